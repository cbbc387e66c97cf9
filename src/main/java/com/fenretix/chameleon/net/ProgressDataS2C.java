/*
 * Carries an account progress snapshot from server to client and converts it to and from a buffer
 * through the private write and read methods behind CODEC. write emits the header fields (view,
 * streak, best streak, tracked id), then three count-prefixed sections for quests, achievements
 * and starter steps, then the starter completion flag and reward. read consumes exactly the same
 * sequence in the same order, so a field added, removed or moved in one method must be mirrored in
 * the other. Each section is capped by its MAX constant on both sides, and write clamps negative
 * numbers before sending them.
 */
package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Account progress snapshot for quests, achievements, and starter steps. */
public record ProgressDataS2C(String openView, int streak, int bestStreak, String trackedId, List<Quest> quests, List<Achievement> achievements, List<StarterStep> starterSteps,
                                  boolean starterComplete, String starterReward)
        implements class_8710 {
    /**
     * Per-section caps shared by both directions: write sends only the first MAX entries of each
     * list, and read hands the same value to NetValidation.readCount, so changing one constant
     * affects encoding and decoding together.
     */
    private static final int MAX_QUESTS = 8;
    private static final int MAX_ACHIEVEMENTS = 32;
    private static final int MAX_STARTER_STEPS = 12;

    /**
     * Field order in each nested record matches the argument order read uses to build it. Quest
     * progress and target are ints, while Achievement uses longs for the same pair.
     */
    public record Quest(String id, String text, boolean weekly, boolean done, int progress, int target, int xp) {}
    public record Achievement(String id, String title, String description, boolean unlocked, boolean featured, long progress, long target, int xp) {}
    public record StarterStep(String id, String text, boolean done) {}

    public static final class_8710.class_9154<ProgressDataS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "progress_data_s2c"));

    public static final class_9139<class_9129, ProgressDataS2C> CODEC = class_9139.method_56437(
            (buffer, progress) -> write(buffer, progress),
            buffer -> read(buffer));

    private static void write(class_9129 buffer, ProgressDataS2C progress) {
        buffer.method_10788(progress.openView, 16);
        // Negative streaks are sent as 0, so a streak of -3 arrives as 0. read takes whatever
        // value it receives without clamping again.
        buffer.method_10804(Math.max(0, progress.streak));
        buffer.method_10804(Math.max(0, progress.bestStreak));
        buffer.method_10788(progress.trackedId, 64);
        // The count written is the truncated size, and the loop below uses the same bound. For
        // example, a list of 10 quests sends a count of 8 followed by exactly 8 entries, so the
        // count and the entries always agree.
        buffer.method_10804(Math.min(MAX_QUESTS, progress.quests.size()));
        for (int i = 0; i < Math.min(MAX_QUESTS, progress.quests.size()); i++) {
            Quest quest = progress.quests.get(i);
            buffer.method_10788(quest.id, 64);
            buffer.method_10788(quest.text, 160);
            buffer.method_52964(quest.weekly);
            buffer.method_52964(quest.done);
            buffer.method_10804(Math.max(0, quest.progress));
            // target is floored at 1 while progress is floored at 0. A quest with target 0
            // therefore arrives with target 1, so a progress-over-target ratio built from this
            // writer's output never divides by zero.
            buffer.method_10804(Math.max(1, quest.target));
            buffer.method_10804(Math.max(0, quest.xp));
        }
        buffer.method_10804(Math.min(MAX_ACHIEVEMENTS, progress.achievements.size()));
        for (int i = 0; i < Math.min(MAX_ACHIEVEMENTS, progress.achievements.size()); i++) {
            Achievement achievement = progress.achievements.get(i);
            buffer.method_10788(achievement.id, 64);
            buffer.method_10788(achievement.title, 96);
            buffer.method_10788(achievement.description, 192);
            buffer.method_52964(achievement.unlocked);
            buffer.method_52964(achievement.featured);
            // Achievement progress and target go through the long-valued write, matched by
            // readLong on the read side. target is floored at 1 here as well.
            buffer.method_52974(Math.max(0, achievement.progress));
            buffer.method_52974(Math.max(1, achievement.target));
            buffer.method_10804(Math.max(0, achievement.xp));
        }
        buffer.method_10804(Math.min(MAX_STARTER_STEPS, progress.starterSteps.size()));
        for (int i = 0; i < Math.min(MAX_STARTER_STEPS, progress.starterSteps.size()); i++) {
            StarterStep step = progress.starterSteps.get(i);
            buffer.method_10788(step.id, 32);
            buffer.method_10788(step.text, 160);
            buffer.method_52964(step.done);
        }
        // These trailing fields follow all three list sections, so a reader must finish every loop
        // before it reaches them.
        buffer.method_52964(progress.starterComplete);
        buffer.method_10788(progress.starterReward, 96);
    }

    /**
     * Reads fields in the order write emitted them. Each section count comes from
     * NetValidation.readCount with the matching MAX constant and a label. Numeric fields are kept
     * as received.
     */
    private static ProgressDataS2C read(class_9129 buffer) {
        String openView = buffer.method_10800(16);
        int streak = buffer.method_10816();
        int bestStreak = buffer.method_10816();
        String trackedId = buffer.method_10800(64);
        int quests = NetValidation.readCount(buffer, MAX_QUESTS, "progress quests");
        List<Quest> questList = new ArrayList<>(quests);
        for (int i = 0; i < quests; i++) {
            // Java evaluates constructor arguments left to right, so the buffer is consumed as id,
            // text, weekly, done, progress, target, xp, which is the order the write loop emitted
            // them.
            questList.add(new Quest(
                    buffer.method_10800(64),
                    buffer.method_10800(160),
                    buffer.readBoolean(),
                    buffer.readBoolean(),
                    buffer.method_10816(),
                    buffer.method_10816(),
                    buffer.method_10816()));
        }
        int achievements = NetValidation.readCount(buffer, MAX_ACHIEVEMENTS, "progress achievements");
        List<Achievement> achievementList = new ArrayList<>(achievements);
        for (int i = 0; i < achievements; i++) {
            achievementList.add(new Achievement(
                    buffer.method_10800(64),
                    buffer.method_10800(96),
                    buffer.method_10800(192),
                    buffer.readBoolean(),
                    buffer.readBoolean(),
                    buffer.readLong(),
                    buffer.readLong(),
                    buffer.method_10816()));
        }
        int starterSteps = NetValidation.readCount(buffer, MAX_STARTER_STEPS, "starter steps");
        List<StarterStep> starterList = new ArrayList<>(starterSteps);
        for (int i = 0; i < starterSteps; i++) {
            starterList.add(new StarterStep(
                    buffer.method_10800(32),
                    buffer.method_10800(160),
                    buffer.readBoolean()));
        }
        boolean starterComplete = buffer.readBoolean();
        String starterReward = buffer.method_10800(96);
        return new ProgressDataS2C(openView, streak, bestStreak, trackedId, questList, achievementList, starterList, starterComplete, starterReward);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
