/*
 * Provides a display-only entity that shows a ranked player on a leaderboard. It keeps the profile
 * UUID, name, place and skin value/signature as registered entity data keys. The setters and
 * getters write and read those keys, and the NBT write/read pair persists the same five values.
 * Setup calls in the constructor are repeated after loading, and each tick clears a vector
 * property and field_6017, so the body stays put.
 */
package com.fenretix.chameleon.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

/** Display-only player body for leaderboard places. It has no AI or gravity, is invulnerable and
 *  cannot be pushed. */
public final class LeaderboardNpcEntity extends class_1314 {
    /**
     * Each key is registered against this class with a serializer type and given a default in
     * method_5693. The name and both skin keys share the string serializer.
     */
    private static final class_2940<Optional<UUID>> PROFILE_UUID =
            class_2945.method_12791(LeaderboardNpcEntity.class, class_2943.field_13313);
    private static final class_2940<String> PROFILE_NAME =
            class_2945.method_12791(LeaderboardNpcEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> PLACE =
            class_2945.method_12791(LeaderboardNpcEntity.class, class_2943.field_13327);
    private static final class_2940<String> SKIN_VALUE =
            class_2945.method_12791(LeaderboardNpcEntity.class, class_2943.field_13326);
    private static final class_2940<String> SKIN_SIGNATURE =
            class_2945.method_12791(LeaderboardNpcEntity.class, class_2943.field_13326);

    /**
     * The four setup calls here are repeated at the end of method_5749, so a loaded entity ends up
     * in the same state as a freshly built one.
     */
    public LeaderboardNpcEntity(class_1299<? extends LeaderboardNpcEntity> type, class_1937 world) {
        super(type, world);
        this.method_5977(true);
        this.method_5875(true);
        this.method_5684(true);
        this.method_5971();
    }

    @Override
    protected void method_5959() {
        // Display-only: no goals.
    }

    /**
     * The base registration runs first, then all five keys get defaults: an empty UUID, empty
     * strings and place 0.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(PROFILE_UUID, Optional.empty());
        builder.method_56912(PROFILE_NAME, "");
        builder.method_56912(PLACE, 0);
        builder.method_56912(SKIN_VALUE, "");
        builder.method_56912(SKIN_SIGNATURE, "");
    }

    /**
     * The UUID goes through Optional.of, so a null uuid throws instead of clearing the profile. A
     * null name is stored as "", and a negative place is clamped, so -3 becomes 0.
     */
    public void setRankedPlayer(UUID uuid, String name, int place) {
        field_6011.method_12778(PROFILE_UUID, Optional.of(uuid));
        field_6011.method_12778(PROFILE_NAME, name == null ? "" : name);
        field_6011.method_12778(PLACE, Math.max(0, place));
    }

    public Optional<UUID> getProfileUuid() { return field_6011.method_12789(PROFILE_UUID); }
    public String getProfileName() { return field_6011.method_12789(PROFILE_NAME); }
    public int getPlace() { return field_6011.method_12789(PLACE); }

    public void setSkinProperty(String value, String signature) {
        field_6011.method_12778(SKIN_VALUE, value == null ? "" : value);
        field_6011.method_12778(SKIN_SIGNATURE, signature == null ? "" : signature);
    }

    public String getSkinValue() { return field_6011.method_12789(SKIN_VALUE); }
    public String getSkinSignature() { return field_6011.method_12789(SKIN_SIGNATURE); }

    /**
     * The two resets run after the base tick, so they override whatever it set during the same
     * tick.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        this.method_18799(class_243.field_1353);
        this.field_6017 = 0f;
    }

    /**
     * Each of these returns false or ignores its argument: the damage-style override taking a
     * source and an amount never reports a hit.
     */
    @Override public boolean method_5810() { return false; }
    @Override protected void method_6087(class_1297 entity) {}
    @Override public boolean method_5643(class_1282 source, float amount) { return false; }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // The UUID key is written only when present, and on load it is restored only if that key
        // exists. Otherwise the default empty Optional stays.
        getProfileUuid().ifPresent(id -> nbt.method_25927("ProfileUuid", id));
        nbt.method_10582("ProfileName", getProfileName());
        nbt.method_10569("Place", getPlace());
        nbt.method_10582("SkinValue", getSkinValue());
        nbt.method_10582("SkinSignature", getSkinSignature());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        // The base class reads first, so the setup calls that follow override anything it
        // restored. Place is clamped to zero or above here too.
        super.method_5749(nbt);
        if (nbt.method_25928("ProfileUuid")) field_6011.method_12778(PROFILE_UUID, Optional.of(nbt.method_25926("ProfileUuid")));
        field_6011.method_12778(PROFILE_NAME, nbt.method_10558("ProfileName"));
        field_6011.method_12778(PLACE, Math.max(0, nbt.method_10550("Place")));
        field_6011.method_12778(SKIN_VALUE, nbt.method_10558("SkinValue"));
        field_6011.method_12778(SKIN_SIGNATURE, nbt.method_10558("SkinSignature"));
        this.method_5977(true);
        this.method_5875(true);
        this.method_5684(true);
        this.method_5971();
    }
}
