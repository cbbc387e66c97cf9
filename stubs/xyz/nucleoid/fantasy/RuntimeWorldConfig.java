// Stand-in for Fantasy's RuntimeWorldConfig: the settings are accepted; a stand-in world has no generation,
// weather, time of day or game rules to apply them to.
package xyz.nucleoid.fantasy;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_2794;
import net.minecraft.class_2874;
import net.minecraft.class_5321;

public final class RuntimeWorldConfig {
    public RuntimeWorldConfig() { }
    public RuntimeWorldConfig setDifficulty(class_1267 difficulty) { return this; }
    public RuntimeWorldConfig setDimensionType(class_5321<class_2874> dimensionType) { return this; }
    public RuntimeWorldConfig setGameRule(class_1928.class_4313<class_1928.class_4310> key, boolean value) { return this; }
    public RuntimeWorldConfig setGenerator(class_2794 generator) { return this; }
    public RuntimeWorldConfig setSeed(long seed) { return this; }
    public RuntimeWorldConfig setShouldTickTime(boolean shouldTickTime) { return this; }
    public RuntimeWorldConfig setSunny(int sunnyTicks) { return this; }
    public RuntimeWorldConfig setTimeOfDay(long timeOfDay) { return this; }
}
