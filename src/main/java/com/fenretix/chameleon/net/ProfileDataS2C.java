/*
 * Server message carrying a player's profile, stats, settings and two people tables, friends and
 * pending requests. Each table is stored as six parallel lists; writePeople encodes a table,
 * readPeople decodes it into People, and friendRow and requestRow read one index back as a Person.
 * The writer's order (header fields, friends, requests, push flag) must match the reader's order
 * exactly, and both sides use the same string limits.
 */
package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server sends profile, stats, settings and friends state. */
public record ProfileDataS2C(
        UUID target, String name, boolean self, boolean friend,
        int level, long xpInto, long xpNeed,
        long hidingPoints, long bestHidingPoints, int wins, int games, int winstreak, int bestWinstreak,
        String achievement, boolean allowFriends, boolean allowParties, boolean hidePlayers, int leaderboardMode,
        List<UUID> friendIds, List<String> friendNames, List<String> friendSkins, List<String> friendSkinSignatures,
        List<Boolean> friendOnline, List<String> friendStatus,
        List<UUID> requestIds, List<String> requestNames, List<String> requestSkins, List<String> requestSkinSignatures,
        List<Boolean> requestOnline, List<String> requestStatus, boolean push
) implements class_8710 {
    /**
     * Row cap shared by writePeople, which truncates to it, and readPeople, which rejects counts
     * above it.
     */
    private static final int MAX_ROWS = 32;

    public static final class_8710.class_9154<ProfileDataS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "profile_data_s2c"));

    /**
     * String limits are paired across writer and reader: 64 for names, 128 for the achievement,
     * 32767 for skins and signatures, 48 for status.
     */
    public static final class_9139<class_9129, ProfileDataS2C> CODEC = class_9139.method_56437(
            (buf, v) -> {
                class_4844.field_48453.encode(buf, v.target);
                buf.method_10788(v.name, 64);
                buf.method_52964(v.self); buf.method_52964(v.friend);
                // Negative XP values are clamped before writing, so an xpInto of -5 arrives as 0;
                // hiding points are written unclamped.
                buf.method_10804(v.level); buf.method_52974(Math.max(0L, v.xpInto)); buf.method_52974(Math.max(0L, v.xpNeed));
                buf.method_52974(v.hidingPoints); buf.method_52974(v.bestHidingPoints);
                buf.method_10804(v.wins); buf.method_10804(v.games); buf.method_10804(v.winstreak); buf.method_10804(v.bestWinstreak);
                buf.method_10788(v.achievement, 128);
                buf.method_52964(v.allowFriends); buf.method_52964(v.allowParties);
                buf.method_52964(v.hidePlayers); buf.method_10804(v.leaderboardMode);
                // Friends are written before requests; readPeople is called in the same order
                // below.
                writePeople(buf, v.friendIds, v.friendNames, v.friendSkins, v.friendSkinSignatures, v.friendOnline, v.friendStatus);
                writePeople(buf, v.requestIds, v.requestNames, v.requestSkins, v.requestSkinSignatures, v.requestOnline, v.requestStatus);
                buf.method_52964(v.push);
            },
            buf -> {
                // Reads fields back in the writer's order; a swapped line shifts every later
                // value.
                UUID target = class_4844.field_48453.decode(buf);
                String name = buf.method_10800(64);
                boolean self = buf.readBoolean(), friend = buf.readBoolean();
                int level = buf.method_10816(); long xpInto = buf.readLong(); long xpNeed = buf.readLong();
                long hidingPoints = buf.readLong(); long bestHidingPoints = buf.readLong();
                int wins = buf.method_10816(), games = buf.method_10816(), streak = buf.method_10816(), bestStreak = buf.method_10816();
                String ach = buf.method_10800(128);
                boolean allowF = buf.readBoolean(), allowP = buf.readBoolean(), hidePlayers = buf.readBoolean();
                int leaderboardMode = buf.method_10816();
                // Both tables come back with lists of equal length n, so the row fallbacks are
                // only needed for instances built locally.
                People fr = readPeople(buf), req = readPeople(buf);
                boolean push = buf.readBoolean();
                return new ProfileDataS2C(target, name, self, friend, level, xpInto, xpNeed, hidingPoints, bestHidingPoints, wins, games,
                        streak, bestStreak, ach, allowF, allowP, hidePlayers, leaderboardMode,
                        fr.ids, fr.names, fr.skins, fr.signatures, fr.online, fr.status,
                        req.ids, req.names, req.skins, req.signatures, req.online, req.status, push);
            }
    );

    /**
     * One row of a people table assembled from the parallel lists.
     */
    public record Person(UUID id, String name, String skin, String skinSignature, boolean online, String status) {}

    public Person friendRow(int index) {
        return row(index, friendIds, friendNames, friendSkins, friendSkinSignatures, friendOnline, friendStatus);
    }

    public Person requestRow(int index) {
        return row(index, requestIds, requestNames, requestSkins, requestSkinSignatures, requestOnline, requestStatus);
    }

    /**
     * ids and names are indexed directly, so an index past either list throws. Skins, signatures
     * and status fall back to an empty string, and online falls back to false, when their list is
     * shorter; a null status also becomes empty. Asking for index 2 with two skins gives an empty
     * skin.
     */
    private static Person row(int i, List<UUID> ids, List<String> names, List<String> skins,
                              List<String> signatures, List<Boolean> online, List<String> status) {
        return new Person(ids.get(i), names.get(i), i < skins.size() ? skins.get(i) : "",
                i < signatures.size() ? signatures.get(i) : "", i < online.size() && online.get(i), i < status.size() && status.get(i) != null ? status.get(i) : "");
    }

    private static void writePeople(class_9129 buf, List<UUID> ids, List<String> names, List<String> skins,
                                    List<String> signatures, List<Boolean> online, List<String> status) {
        // All six lists must be the same length, with no cap at this step; then only the first 32
        // rows are written, so 40 friends send 32.
        int n = Math.min(MAX_ROWS, NetValidation.requireSameSize("profile people", ids, names, skins, signatures, online, status));
        buf.method_10804(n);
        for (int i = 0; i < n; i++) {
            class_4844.field_48453.encode(buf, ids.get(i)); buf.method_10788(names.get(i), 64);
            // Null skins, signatures and statuses are written as empty strings; names have no such
            // substitution.
            buf.method_10788(skins.get(i) != null ? skins.get(i) : "", 32767);
            buf.method_10788(signatures.get(i) != null ? signatures.get(i) : "", 32767);
            buf.method_52964(online.get(i)); buf.method_10788(status.get(i) != null ? status.get(i) : "", 48);
        }
    }

    /**
     * Holder for the six lists that readPeople returns together.
     */
    private record People(
            List<UUID> ids, List<String> names, List<String> skins, List<String> signatures,
            List<Boolean> online, List<String> status
    ) {}

    private static People readPeople(class_9129 buf) {
        // The count is bounded by MAX_ROWS before any list is allocated; 33 rows throws.
        int n = NetValidation.readCount(buf, MAX_ROWS, "profile people");
        List<UUID> ids = new ArrayList<>(n);
        List<String> names = new ArrayList<>(n), skins = new ArrayList<>(n), signatures = new ArrayList<>(n), status = new ArrayList<>(n);
        List<Boolean> online = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ids.add(class_4844.field_48453.decode(buf)); names.add(buf.method_10800(64));
            skins.add(buf.method_10800(32767)); signatures.add(buf.method_10800(32767));
            online.add(buf.readBoolean()); status.add(buf.method_10800(48));
        }
        return new People(ids, names, skins, signatures, online, status);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
