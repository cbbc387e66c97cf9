// Stand-in for Fabric Loader's FabricLoader: the config folder under the stand-in host's run directory; only this mod is loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    Path getConfigDir();

    boolean isModLoaded(String id);

    static FabricLoader getInstance() {
        return new FabricLoader() {
            @Override public Path getConfigDir() { return standin.Host.runDir().resolve("config"); }
            @Override public boolean isModLoaded(String id) {
                return id.equals("chameleon") || id.equals("minecraft") || id.equals("fabricloader") || id.equals("fabric-api") || id.equals("java");
            }
        };
    }
}
