/*
 * Holds client-side hub, party and leaderboard state in static fields that setters update and that
 * rendering and effect checks query. setHub tracks moves into and out of the practice paint zone:
 * entering arms a one-shot size-picker flag, leaving forces PositionLock off, and each call
 * mirrors the zone into CollisionState. Leaderboard pages 1 to 4 are stored per mode, and
 * leaderboardMode selects the page that the getters, title and text builder read. clear resets
 * every field and empties all pages.
 */
package com.fenretix.chameleon.client;

import com.fenretix.chameleon.CollisionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/** Client-side optional-feature state from the lobby, party, and leaderboard. */
public final class SocialClientState {
	private static boolean inHub;
	private static boolean hideHubPlayers;
	private static boolean inPaintZone;
	private static boolean pendingPracticeSizePicker;
	private static int leaderboardMode = 1;
	private static volatile Set<UUID> party = Set.of();
	private static final List<String>[] LEADERBOARD_NAMES = new List[] {List.of(), List.of(), List.of(), List.of(), List.of()};
	private static final List<Long>[] LEADERBOARD_VALUES = new List[] {List.of(), List.of(), List.of(), List.of(), List.of()};
	private static final double EFFECT_RADIUS = 1.5D, SELF_KEEP = 1.5D;

	private SocialClientState() {}

	public static void setHub(boolean hub, boolean hidePlayers, boolean paintZone) {
		// This is computed before the fields are overwritten. It is true only when the player was
		// in the hub's paint zone and the new state leaves either the hub or the zone.
		boolean leavingPractice = inHub && inPaintZone && (!hub || !paintZone);
		// The flag is set only on entry into the zone, not on repeated updates while already
		// inside. It stays set until consumePracticeSizePicker reads it.
		if (hub && paintZone && !inPaintZone) pendingPracticeSizePicker = true;
		inHub = hub;
		hideHubPlayers = hidePlayers;
		inPaintZone = paintZone;
		// Keep the shared collision flag in sync with the practice zone.
		CollisionState.practiceSolid = hub && paintZone;
		if (leavingPractice) {
			class_310 client = class_310.method_1551();
			PositionLock.forceOff(client);
		}
	}

	public static boolean canPracticePaint() { return inHub && inPaintZone; }

	/** Returns true once after entering the practice paint zone. */
	public static boolean consumePracticeSizePicker() {
		if (!pendingPracticeSizePicker) return false;
		pendingPracticeSizePicker = false;
		return true;
	}
	public static boolean shouldHideHubPlayers() { return inHub && hideHubPlayers; }

	public static void setParty(List<UUID> members) {
		// Set.copyOf collapses duplicate UUIDs. Because the field is volatile, the replaced set is
		// visible to other threads.
		party = members.isEmpty() ? Set.of() : Set.copyOf(members);
	}

	public static boolean inParty() { return !party.isEmpty(); }

	public static boolean isPartyMember(UUID id) { return id != null && party.contains(id); }

	public static boolean shouldHideHubPlayer(UUID id) {
		// Hiding applies only in the hub with hiding enabled and while the phase is IDLE. A null
		// id or a party member is never hidden, and neither is the local player.
		if (!shouldHideHubPlayers() || HideSeekGame.getPhase() != HideSeekGame.Phase.IDLE || id == null || isPartyMember(id)) return false;
		class_310 client = class_310.method_1551();
		return client.field_1724 == null || !id.equals(client.field_1724.method_5667());
	}

	public static boolean hiddenPlayerEffectAt(double x, double y, double z) {
		if (!shouldHideHubPlayers() || HideSeekGame.getPhase() != HideSeekGame.Phase.IDLE) return false;
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null || client.field_1724 == null) return false;
		// Effects close to the local player are never treated as hidden.
		if (client.field_1724.method_5649(x, y, z) < SELF_KEEP * SELF_KEEP) return false;
		for (class_1657 other : client.field_1687.method_18456()) {
			if (other == client.field_1724 || isPartyMember(other.method_5667())) continue;
			// A hit is a vertical cylinder of radius 1.5 around each non-party player, from 1
			// below to 2.6 above its y. An effect offset 1.0 in x and 1.0 in z is about 1.41 away
			// and counts if its height is in range.
			double dx = other.method_23317() - x, dz = other.method_23321() - z;
			double dy = y - other.method_23318();
			// Cylinder around the other player's body.
			if (dx * dx + dz * dz <= EFFECT_RADIUS * EFFECT_RADIUS && dy > -1.0D && dy < 2.6D) return true;
		}
		return false;
	}

	public static boolean inHub() { return inHub; }

	public static void setLeaderboard(int mode, List<String> names, List<Long> values) {
		if (mode == 0) {
			for (int i = 1; i <= 4; i++) {
				LEADERBOARD_NAMES[i] = List.of();
				LEADERBOARD_VALUES[i] = List.of();
			}
			// Mode 0 clears pages 1 to 4 and selects page 1 again instead of storing lists.
			leaderboardMode = 1; return;
		}
		// Out-of-range modes are clamped, so 7 writes page 4 and -2 writes page 1. The lists are
		// copied, so later changes to the caller's lists leave the stored page alone.
		int page = Math.max(1, Math.min(4, mode));
		LEADERBOARD_NAMES[page] = new ArrayList<>(names);
		LEADERBOARD_VALUES[page] = new ArrayList<>(values);
	}
	public static int leaderboardMode() { return leaderboardMode; }
	public static List<String> leaderboardNames() { return LEADERBOARD_NAMES[leaderboardMode]; }
	public static List<Long> leaderboardValues() { return LEADERBOARD_VALUES[leaderboardMode]; }
	public static int cycleLeaderboard() {
		// Cycles 1, 2, 3, 4 and back to 1, since 4 % 4 + 1 = 1.
		leaderboardMode = leaderboardMode % 4 + 1;
		return leaderboardMode;
	}
	public static String leaderboardTitle() {
		return switch (leaderboardMode) {
			case 2 -> "BEST MATCH";
			case 3 -> "TOP LEVELS";
			case 4 -> "WINSTREAKS";
			default -> "HIDING POINTS";
		};
	}

	public static class_2561 physicalLeaderboardText() {
		var names = leaderboardNames(); var values = leaderboardValues();
		String unit = leaderboardMode == 3 ? "" : leaderboardMode == 4 ? " wins" : " pts";
		StringBuilder text = new StringBuilder("§6§l" + leaderboardTitle() + " §8[" + leaderboardMode + "/4]\n§8━━━━━━━━━━━━━━━━\n");
		// An empty list on either side gives a placeholder line. Otherwise up to ten rows are
		// written, and the first three ranks get their own colour codes. A newline goes only
		// between rows, so the footer's leading newline ends the last one.
		if (names.isEmpty() || values.isEmpty()) text.append("§7No ranked games yet");
		else {
			int count = Math.min(10, Math.min(names.size(), values.size()));
			for (int i = 0; i < count; i++) {
				String colour = i == 0 ? "§e" : i == 1 ? "§f" : i == 2 ? "§6" : "§7";
				text.append(colour).append(i + 1).append(". §f").append(names.get(i))
					.append(" §8— §e").append(values.get(i)).append(unit);
				if (i + 1 < count) text.append('\n');
			}
		}
		text.append("\n§7Right-click to switch");
		return class_2561.method_43470(text.toString());
	}

	public static void clear() {
		inHub = false; hideHubPlayers = false; inPaintZone = false; CollisionState.practiceSolid = false;
		pendingPracticeSizePicker = false; party = Set.of();
		setLeaderboard(0, List.of(), List.of());
	}
}
