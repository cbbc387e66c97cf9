package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.Chameleon;
import com.fenretix.chameleon.CosmeticLadder;
import com.fenretix.chameleon.client.CosmeticState;
import com.fenretix.chameleon.client.DeathAnimationState;
import com.fenretix.chameleon.client.UiSound;
import com.fenretix.chameleon.mixin.PlayerModelPartsAccessor;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_745;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The cosmetics menu - inventory-style item grid that can <b>live-scroll</b>
 * when there are more items than fit. Tabs pick the category; a category can
 * carry any number of items (3-column grid + mouse-wheel scroll).
 *
 * <p>Every option always shows; anything you don't own is drawn locked, and
 * clicking it shows a short note with the level that unlocks it.
 */
public class CosmeticScreen extends class_437 {

    /**
     * Gun Skin tiles are shifted by one because tile 0 is Random, so tile i shows SKINS[i - 1].
     */
    private static final String[][] SKINS = {
            {"default", "Default"}, {"gold", "Gold"}, {"neon", "Neon"},
            {"camo", "Camo"}, {"carbon", "Carbon"}, {"fade", "Fade"},
            {"reaver", "Reaver"}, {"oni", "Oni"}, {"prime", "Prime"},
    };
    /**
     * Rows are {id, label, rgb}. The row index is what CosmeticState stores locally, while the id
     * string is what the server command receives, so reordering rows changes the meaning of saved
     * indices.
     */
    private static final Object[][] NAMES = {
            {"default", "Default", 0xFFFFFF}, {"red", "Red", 0xFF5555},
            {"gold", "Gold", 0xFFAA00}, {"yellow", "Yellow", 0xFFFF55},
            {"green", "Green", 0x55FF55}, {"aqua", "Aqua", 0x55FFFF},
            {"blue", "Blue", 0x5555FF}, {"pink", "Pink", 0xFF55FF},
            {"purple", "Purple", 0xAA00AA},
    };
    /**
     * Row 0 must stay "none": burstProgress treats effect 0 as idle and plays no preview.
     */
    private static final Object[][] EFFECTS = {
            {"none", "None", 0x555555}, {"explosion", "Explosion", 0xFF8844},
            {"firework", "Firework", 0xFFE066}, {"hearts", "Hearts", 0xFF5C8A},
            {"sparks", "Sparks", 0x66E0FF}, {"soulfire", "Soul Fire", 0x35D8C8},
            {"totem", "Totem", 0x7CFF5C}, {"ender", "Ender", 0xB05CFF},
            {"frost", "Frost", 0xCCF2FF},
    };

    /** Inventory-style 3-wide grid + paper-doll panel - the whole MENU scales to
     *  fit the window so it never runs off screen or crowds. */
    private static final int COLS = 3;
    private static final int TILE_BASE = 58, GAP_BASE = 10, PANEL_W_BASE = 132,
            PANEL_GAP_BASE = 14, MODEL_SIZE_BASE = 56, TOP_SPACE_BASE = 54,
            BOTTOM_SPACE_BASE = 12;
    /**
     * Recomputed by layout(). They start at the base sizes until it runs.
     */
    private int TILE = TILE_BASE, GAP = GAP_BASE, PANEL_W = PANEL_W_BASE,
            PANEL_GAP = PANEL_GAP_BASE, MODEL_SIZE = MODEL_SIZE_BASE,
            topSpace = TOP_SPACE_BASE, bottomSpace = BOTTOM_SPACE_BASE,
            headerH = 34;
    private static final int ACCENT = 0xFFB35CFF;

    /** Recompute every size/spacing from the live scale so the title, tabs, grid,
     *  paper-doll and toast all sit in place together at any window size. The
     *  scale is min(1, avail/needed), floored at 0.45, so it can only shrink. */
    private void layout() {
        final int contentW = PANEL_W_BASE + PANEL_GAP_BASE + COLS * TILE_BASE + (COLS - 1) * GAP_BASE;
        final int contentH = TOP_SPACE_BASE + ROWS * TILE_BASE + (ROWS - 1) * GAP_BASE + BOTTOM_SPACE_BASE; // 5 visible rows
        // Worked numbers: the base content is 340 x 396. A 400 x 300 window gives min(380/340,
        // 280/396) = 0.707, so TILE becomes 41 and GAP becomes 7.
        float s = Math.min(1f, Math.min((field_22789 - 20f) / contentW, (field_22790 - 20f) / contentH));
        // The floor of 0.45 keeps tiles usable. Below it the menu keeps that size even if it
        // overflows the window.
        s = Math.max(0.45f, s);
        TILE = Math.round(TILE_BASE * s);
        GAP = Math.round(GAP_BASE * s);
        PANEL_W = Math.round(PANEL_W_BASE * s);
        PANEL_GAP = Math.round(PANEL_GAP_BASE * s);
        MODEL_SIZE = Math.round(MODEL_SIZE_BASE * s);
        topSpace = Math.round(TOP_SPACE_BASE * s);
        bottomSpace = Math.round(BOTTOM_SPACE_BASE * s);
        // The header never drops below 28 px, even at the smallest scale.
        headerH = Math.max(28, Math.round(34 * s));
    }

    /**
     * One stack is shared by every gun tile and the doll. Only the preview skin changes between
     * draws.
     */
    private final class_1799 gun = new class_1799(Chameleon.PAINT_SHOTGUN);
    private int page = 0;
    private class_745 mannequin;
    /** Note shown after clicking a locked tile. */
    private String flash = "";
    private long flashUntil = 0L;
    /** Effect id being previewed on the paper-doll after equipping (0 = idle). */
    private int burstEffect = 0;
    /** {@link System#currentTimeMillis()} the current preview started. */
    private long burstStart = 0;

    // Hover-sound trackers - a soft click plays whenever the highlighted
    // tile/tab changes. (Sound first, then the tracker is updated.)
    private int hoverTile = -1;
    private int hoverTab = -1;


    public CosmeticScreen() {
        super(class_2561.method_43470("Cosmetics"));
        // Opening sound.
        UiSound.play(class_3417.field_17604, 1.6f, 0.17f);
    }

    /** "Not unlocked" - soft denial tick (distinct from the menu click). */
    private void denySound() {
        UiSound.play(class_3417.field_14624, 0.6f, 0.30f);
    }

    /** A SUBTLE per-panel confirm so every menu FEELS different - quiet (~0.17) but
     *  distinctly flavoured per category. */
    private void equipSound(int tile) {
        switch (page) {
            case 0 -> UiSound.play(class_3417.field_22463, 1.4f, 0.17f);                  // gun skin
            case 1 -> UiSound.play(class_3417.field_14725, 0.85f + tile * 0.07f, 0.17f);  // name chime climbs
            case 2 -> UiSound.play(class_3417.field_14800, 1.2f, 0.17f);                  // effect
            case 3 -> UiSound.play(class_3417.field_14581, 1.1f, 0.17f);                  // outfit
            case 4 -> UiSound.play(class_3417.field_26980, 1.3f, 0.17f);                  // trail
            case 5 -> UiSound.play(class_3417.field_15047, 0.9f, 0.17f);                  // death anim
            default -> { }
        }
    }

    /** Call every render frame: plays a soft click when the highlighted
     *  tile/tab changes, then remembers the new one. */
    private void hoverTick(int mouseX, int mouseY) {
        int t = hoveredTile(mouseX, mouseY, -1);
        int b = hoveredTab(mouseX, mouseY);
        // Only entering a tile plays a sound. Leaving to empty space (-1) is silent, and
        // re-entering counts as a change.
        if (t != hoverTile && t >= 0) UiSound.play(class_3417.field_15015, 1.9f, 0.06f); // last = -1 ("none") counts as entering one
        if (b != hoverTab && b >= 0) UiSound.play(class_3417.field_15015, 1.6f, 0.06f);
        hoverTile = t;
        hoverTab = b;
    }

    @Override
    public void method_25419() {
        // The sound is played before super closes the screen.
        UiSound.play(class_3417.field_17603, 1.6f, 0.17f); // closing sound
        super.method_25419();
    }

    // ---- geometry ------------------------------------------------------
    private int gridW() { return COLS * TILE + (COLS - 1) * GAP; }
    private int gridH() { return ROWS * TILE + (ROWS - 1) * GAP; }
    /** Left edge of the (preview + grid) block - they are centred as one. */
    private int contentX() {
        // Preview panel and grid are centred as one block.
        return field_22789 / 2 - (PANEL_W + PANEL_GAP + gridW()) / 2;
    }
    private int gridX() { return contentX() + PANEL_W + PANEL_GAP; }
    // Centre the title space + visible rows + bottom space vertically, never
    // pushing the grid above the title space.
    private int gridY() {
        int visH = topSpace + gridH() + bottomSpace;
        // Never higher than topSpace + 2, so the tabs and title above keep their room.
        return Math.max(topSpace + 2, (field_22790 - visH) / 2 + topSpace);
    }

    // Inventory slot -> rendered position, shifted by the scroll offset.
    private int tileX(int i) { return gridX() + (i % COLS) * (TILE + GAP); }
    /**
     * Rows above scrollRow give negative offsets. Every caller skips them through tileVisible
     * before drawing or hit-testing.
     */
    private int tileY(int i) { return gridY() + ((i / COLS) - scrollRow) * (TILE + GAP); }

    // ---- tabs ----------------------------------------------------------
    private static final String[] TAB_LABELS = {"Gun Skin", "Name", "Effect", "Outfit", "Trail", "Death"};
    /**
     * TAB_LABELS, TAB_CMDS and TAB_CATEGORY are parallel and indexed by page, so they must keep
     * the same order and length.
     */
    private static final String[] TAB_CMDS   = {"gunskin", "namecolor", "mceffect", "outfit", "trail", "deathanimation"};
    /** Per-category keys passed to {@link CosmeticState#owns} and the level ladder. */
    private static final String[] TAB_CATEGORY = {"skin", "name", "effect", "outfit", "trail", "death"};
    private static final int PAGE_GUN = 0, PAGE_NAME = 1, PAGE_EFFECT = 2,
            PAGE_OUTFIT = 3, PAGE_TRAIL = 4, PAGE_DEATH = 5;

    /** Trail catalog; colour = a representative swatch. */
    private static final Object[][] TRAILS = {
            {"none", "None", 0x555555}, {"flame", "Flame", 0xFF7A1E},
            {"heart", "Heart", 0xFF5C8A}, {"note", "Note", 0x8BE0FF},
            {"cloud", "Cloud", 0xDDDDDD}, {"soul", "Soul", 0x35D8C8},
            {"ender", "Ender", 0xB05CFF},
    };
    /** Kill-animation picker. Tile 0 is "Random": a style is rolled per pick. */
    private static final Object[][] DEATHS = {
            {"random", "Random", 0xBBBBBB}, {"classic", "None", 0x888888},
            {"vortex", "Vortex", 0xB05CFF}, {"knockout", "Knockout", 0xFF8844},
            {"pop", "Pop", 0xFF5C8A},
    };
    /** Outfit previews are drawn as icons in the slot renderer, not as flat swatches. */
    private static final Object[][] OUTFITS = {
            {"none", "None", 0x555555},
            {"splash", "Paint Splash", 0xEAEAEA},
            {"gold", "Gold Royal", 0xE6B94D},
            {"neon", "Neon Riot", 0x26F7E8},
            {"camo", "Camo Tech", 0x638B55},
            {"carbon", "Carbon Noir", 0x34343D},
            {"fade", "Fade Saint", 0xCBBBA0},
            {"reaver", "Reaver", 0x633C85},
            {"oni", "Oni", 0xB53232},
            {"prime", "Prime", 0x4D7FE6},
            {"bee", "Bee", 0xF5C518},
            {"astronaut", "Astronaut", 0xECECEC},
            {"hazmat", "Hazmat", 0xF1DC37},
            {"ghostbuster", "Ghostbuster", 0xC2A46B},
    };

    /** Entries HIDDEN from the outfit menu (not deleted - keeps every other
     *  outfit's id stable). */
    private static final Set<Integer> RETIRED_OUTFITS = Set.of(10);

    /** Menu slot -> visible outfit id; only removes retired rows from the grid. */
    private static final int[] OUTFIT_SLOTS = buildOutfitSlots();

    private static int[] buildOutfitSlots() {
        // Every entry in RETIRED_OUTFITS must be a real OUTFITS index. An out-of-range entry still
        // shrinks the array, and the loop below would then overrun it during class initialisation.
        int[] s = new int[OUTFITS.length - RETIRED_OUTFITS.size()];
        int n = 0;
        for (int i = 0; i < OUTFITS.length; i++) {
            // With outfit 10 retired this gives {0..9, 11, 12, 13}: slot 10 shows id 11, and slot
            // and id differ from there on.
            if (!RETIRED_OUTFITS.contains(i)) s[n++] = i;
        }
        return s;
    }

    /** Menu slot -> outfit ITEM id (identity off the Outfit tab). */
    private int slotToId(int slot) {
        // Identity mapping on every other tab, so callers can use slotToId unconditionally.
        if (page != PAGE_OUTFIT) return slot;
        // An out-of-range slot falls back to outfit 0 (None).
        return (slot >= 0 && slot < OUTFIT_SLOTS.length) ? OUTFIT_SLOTS[slot] : 0;
    }

    /** Outfit ITEM id -> menu slot (highlights the equipped outfit). */
    private int idToSlot(int id) {
        if (page != PAGE_OUTFIT) return id;
        for (int i = 0; i < OUTFIT_SLOTS.length; i++) if (OUTFIT_SLOTS[i] == id) return i;
        // An id with no slot, such as a retired outfit, highlights slot 0.
        return 0;
    }

    // ---- scrolling -----------------------------------------------------
    /** Rows visible at once (must match the headroom in {@code gridH()}) - 5
     *  tiles deep, the rest by scrolling. */
    private static final int ROWS = 5;
    private int scrollRow = 0;
    /**
     * Rows needed, rounded up. The largest tab, Outfit, has 13 slots and needs 5 rows, so
     * maxScroll stays 0 on every tab until a tab passes 15 tiles.
     */
    private int rowCount() { return (count() + COLS - 1) / COLS; }
    private int maxScroll() { return Math.max(0, rowCount() - ROWS); }
    private boolean tileVisible(int i) {
        int row = i / COLS;
        return row >= scrollRow && row < scrollRow + ROWS;
    }

    /** The catalog id a tile maps to: the shown skins under Gun Skin (tile 0 =
     *  Random), the OUTFIT slot->item-id mapping under Outfit, otherwise the
     *  tab's table index. */
    private String argOf(int i) {
        if (page == PAGE_GUN) return i == 0 ? "random" : SKINS[i - 1][0];
        if (page == PAGE_OUTFIT) return (String) OUTFITS[slotToId(i)][0];
        Object[][] t = table();
        return t == null ? SKINS[i][0] : (String) t[i][0];
    }

    /** Owned now, or free. Random is always selectable. Everything else asks
     *  {@link CosmeticState}. */
    private boolean unlocked(int i) {
        if (page == PAGE_GUN || page == PAGE_DEATH) {
            if (i == 0) return true;
            // Index 1 (the Default skin / the "None" kill animation) is free.
            return CosmeticState.owns(TAB_CATEGORY[page], argOf(i), i == 1);
        }
        // On the other tabs item 0 is the free one.
        return CosmeticState.owns(
                TAB_CATEGORY[page], argOf(i), i == 0);
    }

    // Colour tables for the table-driven tabs; null for Gun Skin and Outfit.
    private Object[][] table() {
        return switch (page) {
            case PAGE_NAME -> NAMES;
            case PAGE_EFFECT -> EFFECTS;
            case PAGE_TRAIL -> TRAILS;
            case PAGE_DEATH -> DEATHS;
            default -> null; // gun skin (handled), outfit (icons in drawOutfit)
        };
    }

    // ---- lifecycle -----------------------------------------------------
    /** Tabs share the full content width, 3px apart, above the grid. */
    private int tabW() { return (PANEL_W + PANEL_GAP + gridW() - (TAB_LABELS.length - 1) * 3) / TAB_LABELS.length; }
    private int tabX(int i) { return contentX() + i * (tabW() + 3); }
    private int tabY() { return gridY() - tabH() - 8; }                            // label row, just above the grid
    /**
     * e.g. TILE 41 gives round(15.55) = 16. It never goes below 14.
     */
    private int tabH() { return Math.max(14, Math.round(22f * TILE / TILE_BASE)); } // scales with the menu
    private int count() {
        if (page == PAGE_GUN) return SKINS.length + 1;          // + Random
        if (page == PAGE_OUTFIT) return OUTFIT_SLOTS.length;    // visible outfits only
        Object[][] t = table();
        return t == null ? SKINS.length : t.length;
    }

    @Override
    protected void method_25426() {
        // Must run first: gridX and tabY below read the scaled sizes.
        layout();
        // The X sits at the grid's top-right, above the tab strip
        // (clamped to the top edge for tiny windows).
        method_37063(CloseXButton.atCorner(gridX() + gridW(),
                Math.max(0, tabY() - 26), this::method_25419));
    }

    private void setPage(int newPage) {
        // Pitch rises by 0.05 per tab, from 0.85 on Gun Skin to 1.10 on Death.
        UiSound.click(0.85f + newPage * 0.05f); // per-tab pitch
        page = newPage;
        // The new tab may have fewer rows, so scrolling starts from the top.
        scrollRow = 0;
        // Opening the EFFECTS tab plays the equipped effect once on the
        // paper-doll.
        if (newPage == PAGE_EFFECT && field_22787 != null && field_22787.field_1724 != null)
            playBurst(CosmeticState.effect(field_22787.field_1724.method_5667()));
    }

    /** Start a (re)play of the big paper-doll preview for {@code effect}. */
    private void playBurst(int effect) {
        burstEffect = effect;
        burstStart = System.currentTimeMillis();
    }

    /** Burst progress 0..1, or -1 when idle. */
    private float burstProgress() {
        // Effect 0 is "none", so there is nothing to preview.
        if (burstEffect <= 0) return -1f;
        long e = System.currentTimeMillis() - burstStart;
        // After 1500 ms the preview turns itself off, so the idle hint shows again.
        if (e >= CosmeticFxPreview.BURST_MS) { burstEffect = 0; return -1f; }
        return e / (float) CosmeticFxPreview.BURST_MS;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button == 0) {
            for (int i = 0; i < TAB_LABELS.length; i++) {
                int x = tabX(i);
                if (mx >= x && mx < x + tabW() && my >= tabY() && my < tabY() + tabH()) {
                    setPage(i);
                    return true;
                }
            }
            for (int i = 0; i < count(); i++) {
                if (!tileVisible(i)) continue;
                int x = tileX(i), y = tileY(i);
                if (mx >= x && mx < x + TILE && my >= y && my < y + TILE) {
                    // Without a player the click is consumed and nothing is equipped.
                    if (field_22787 == null || field_22787.field_1724 == null) return true;
                    if (!unlocked(i)) {
                        denySound();
                        // Name the item, the level that unlocks it, and the
                        // player's current level.
                        int req = CosmeticLadder.levelFor(TAB_CATEGORY[page], argOf(i));
                        // A level of 0 or less means no level unlocks the item, so a different
                        // note is shown.
                        flash = req > 0
                                ? "§e" + argOf(i) + "§7 unlocks free at level §e" + req
                                        + "§7 — you're level §f" + CosmeticState.level()
                                : "§cYou don't own §e" + argOf(i) + "§c — not on sale yet.";
                        // The note stays up for 2.6 s.
                        flashUntil = System.currentTimeMillis() + 2600L;
                        return true;
                    }
                    UiSound.click(1.0f);
                    equipSound(i);
                    // Apply locally right away, then send the command to the server.
                    UUID id = field_22787.field_1724.method_5667();
                    switch (page) {
                        case PAGE_NAME   -> { CosmeticState.setNameColor(id, i);
                                              CosmeticState.noteLocalNameColor(i); }
                        case PAGE_EFFECT -> { CosmeticState.setEffect(id, i);
                                              CosmeticState.noteLocalEffect(i);
                                              playBurst(i); }
                        case PAGE_OUTFIT -> { CosmeticState.setOutfit(id, slotToId(i));
                                              CosmeticState.noteLocalOutfit(slotToId(i)); }
                        case PAGE_TRAIL  -> { CosmeticState.setTrail(id, i);
                                              CosmeticState.noteLocalTrail(i); }
                        case PAGE_DEATH  -> {
                            // "Random" (tile 0) picks a style from the clock for the
                            // local preview and flags the selection as random. A
                            // concrete style plays on the doll immediately.
                            int style = i == 0 ? 1 + (int) ((System.currentTimeMillis() / 700L) % 3) : i - 1;
                            DeathAnimationState.setSelected(id, style, i == 0);
                            // Style 0 is the "None" animation, so nothing is played for it. Random
                            // always plays, because its style is at least 1.
                            if (style > 0) DeathAnimationState.play(id, style);
                        }
                    }
                    // The command is "<tab cmd> <catalog id>", e.g. "gunskin random". Gun Skin has
                    // no local case above, so it changes only through this command.
                    field_22787.field_1724.field_3944.method_45730(
                            TAB_CMDS[page] + " " + argOf(i));
                    return true;
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    // ---- render --------------------------------------------------------
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        class_310 mc = class_310.method_1551();
        // The background and widgets draw first. Tiles and the preview draw over them.
        super.method_25394(ctx, mouseX, mouseY, delta);
        hoverTick(mouseX, mouseY);
        int selected = -1;
        if (mc.field_1724 != null) {
            selected = switch (page) {
                // Gun Skin tiles are the skin index + 1, with Random taking tile 0.
                case PAGE_GUN    -> CosmeticState.selectedRandomGunSkin(mc.field_1724.method_5667()) // Random -> tile 0
                        ? 0 : CosmeticState.selectedGunSkin(mc.field_1724.method_5667()) + 1;
                case PAGE_NAME   -> CosmeticState.selectedNameColor(mc.field_1724.method_5667());
                case PAGE_EFFECT -> CosmeticState.selectedEffect(mc.field_1724.method_5667());
                // The stored outfit is an item id, so it is turned back into a menu slot for the
                // highlight.
                case PAGE_OUTFIT -> idToSlot(CosmeticState.selectedOutfit(mc.field_1724.method_5667()));
                case PAGE_TRAIL  -> CosmeticState.selectedTrail(mc.field_1724.method_5667());
                // Death tiles are the style + 1, with Random taking tile 0.
                case PAGE_DEATH  -> DeathAnimationState.randomDeath(mc.field_1724.method_5667()) // Random -> tile 0
                        ? 0 : DeathAnimationState.selected(mc.field_1724.method_5667()) + 1;
                default          -> -1;
            };
        }

        // Title just above the tabs.
        ctx.method_27534(field_22793,
                class_2561.method_43470("§d§lCosmetics"), field_22789 / 2, Math.max(2, tabY() - 14), 0xFFFFFF);

        drawTabs(ctx, mouseX, mouseY);

        for (int i = 0; i < count(); i++) {
            if (!tileVisible(i)) continue;
            int x = tileX(i), y = tileY(i);
            boolean hover = mouseX >= x && mouseX < x + TILE && mouseY >= y && mouseY < y + TILE;
            ctx.method_25294(x, y, x + TILE, y + TILE, hover ? 0xC0202030 : 0x90101018);
            // The selected border wins over the hover border.
            int border = (i == selected) ? 0xFF55FF55 : (hover ? 0xFFFFFFFF : 0xFF404050);
            ctx.method_49601(x, y, TILE, TILE, border);

            Object[][] t = table();
            if (page == PAGE_GUN) {
                if (i == 0) drawRandomGun(ctx, x, y);
                else drawGun(ctx, i - 1, x, y);
                drawTileLabel(ctx, i == 0 ? "Random" : SKINS[i - 1][1], -1, x, y + TILE - 12);
            } else if (page == PAGE_OUTFIT) {
                drawOutfit(ctx, slotToId(i), x, y);
                drawTileLabel(ctx, (String) OUTFITS[slotToId(i)][1], -1,
                        x, y + TILE - 12);
            } else if ((page == PAGE_EFFECT || page == PAGE_TRAIL) && i > 0) {
                // Non-None effect/trail tiles show a LIVE looping preview
                // instead of a flat colour swatch.
                ctx.method_44379(x + 2, y + 2, x + TILE - 2, y + TILE - 14);
                // The finally block pops the scissor even if the preview throws, so later tiles
                // are not clipped.
                try {
                    CosmeticFxPreview.render(ctx, i, page == PAGE_TRAIL,
                            x + TILE / 2, y + TILE / 2 - 6, y + TILE - 16);
                } finally {
                    ctx.method_44380();
                }
                // Effect and Trail always have a table, so t is non-null here.
                drawTileLabel(ctx, (String) t[i][1], (int) t[i][2], x, y + TILE - 12);
            } else {
                // A colour swatch, with the cosmetic's name below in its colour.
                int rgb = (int) t[i][2];
                int pad = Math.max(3, TILE / 7);             // swatch scales with the tile
                // With TILE 58: pad 8, and the swatch runs from y+8 to y+27, never into the label
                // band at y+44.
                int top = y + pad, bot = Math.min(y + TILE - 14, top + Math.max(8, TILE / 3));
                ctx.method_25294(x + pad, top, x + TILE - pad, bot, 0xFF000000 | rgb);
                ctx.method_49601(x + pad, top, TILE - pad * 2, bot - top, 0xFF000000);
                drawTileLabel(ctx, (String) t[i][1], rgb, x, y + TILE - 12);
            }

            // LEVEL LOCK: unowned tiles get a smoked card + padlock, and the
            // level it unlocks at printed in place of a price. Drawn on a raised
            // Z so it covers the icon in the tile.
            if (!unlocked(i)) {
                int unlockReq = CosmeticLadder.levelFor(TAB_CATEGORY[page], argOf(i));
                ctx.method_51448().method_22903();
                // Z 260 lifts the smoke card and padlock over the item icon drawn in the tile.
                ctx.method_51448().method_46416(0.0f, 0.0f, 260.0f);
                ctx.method_25294(x + 1, y + 1, x + TILE - 1, y + TILE - 1, 0xC4000000);
                drawLock(ctx, x + TILE / 2, y + TILE / 2 - 4);
                drawTileLabel(ctx, unlockReq > 0 ? "§e§lLVL " + unlockReq : "§7§lLOCKED", -1,
                        x, y + TILE - 12);
                ctx.method_51448().method_22909();
            }
        }


        // Scroll indicator on the grid's right edge.
        drawScrollbar(ctx);

        // The big player preview + your current picks.
        drawPlayerPreview(ctx, mouseX, mouseY, selected);

        // Locked-tile note - drawn LAST and in front so it's never hidden.
        if (System.currentTimeMillis() < flashUntil && !flash.isEmpty()) {
            class_2561 msg = class_2561.method_43470(flash);
            int w = field_22793.method_27525(msg) + 12;
            int nx = field_22789 / 2 - w / 2;
            // Clamped so the note stays on screen in short windows.
            int ny = Math.min(field_22790 - 12, gridY() + gridH() + 14);
            ctx.method_51448().method_22903();
            // 500 sits above the lock cards (260) and the effect preview (320).
            ctx.method_51448().method_46416(0.0f, 0.0f, 500.0f);   // above all siblings
            ctx.method_25294(nx, ny - 4, nx + w, ny + 12, 0xE0000000);
            ctx.method_49601(nx, ny - 4, w, 16, 0xFF7A4AA8);
            ctx.method_27534(field_22793, msg, field_22789 / 2, ny, 0xFFFFFF);
            ctx.method_51448().method_22909();
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        if (maxScroll() > 0 && v != 0) {
            int before = scrollRow;
            // One row per wheel notch whatever the delta's size. A positive v (wheel up) scrolls
            // towards row 0.
            scrollRow = Math.max(0, Math.min(maxScroll(), scrollRow - (int) Math.signum(v)));
            // Consumed only if the grid actually moved. At either end the event goes on to super.
            if (before != scrollRow) {
                UiSound.play(class_3417.field_15015, 1.7f, 0.06f);
                return true;
            }
        }
        return super.method_25401(mx, my, h, v);
    }

    @Override
    public boolean method_25404(int key, int scancode, int mods) {
        // Arrow and page keys are taken only when the grid can scroll. Otherwise they reach super.
        if (maxScroll() > 0) {
            int step = switch (key) {
                case 265 -> -1;   // up
                case 264 -> 1;    // down
                case 266 -> -5;   // page up
                case 267 -> 5;    // page down
                default -> 0;
            };
            if (step != 0) {
                // Page keys jump 5 rows, clamped to 0..maxScroll.
                scrollRow = Math.max(0, Math.min(maxScroll(), scrollRow + step));
                return true;
            }
        }
        return super.method_25404(key, scancode, mods);
    }

    /** A slim scrollbar for the grid's right edge (drawn only when scrollable). */
    private void drawScrollbar(class_332 ctx) {
        if (maxScroll() <= 0) return;
        int x = gridX() + gridW() + 3, y = gridY(), h = gridH(), w = 4;
        ctx.method_25294(x, y, x + w, y + h, 0x60000000);
        // The thumb is proportional to the visible share, e.g. gridH 330 with 7 rows gives 330 * 5
        // / 7 = 235. It is never shorter than 12.
        int thumb = Math.max(12, h * ROWS / rowCount());
        // maxScroll() is at least 1 here because of the early return, so the division is defined.
        int ty = y + Math.round((h - thumb) * ((float) scrollRow / maxScroll()));
        ctx.method_25294(x, ty, x + w, ty + thumb, ACCENT);
    }

    /** Category tabs drawn ABOVE the grid. The active tab is raised 3px and
     *  framed in the accent colour; hovered tabs are lightened. */
    private void drawTabs(class_332 ctx, int mouseX, int mouseY) {
        int w = tabW(), y = tabY();
        for (int i = 0; i < TAB_LABELS.length; i++) {
            int x = tabX(i);
            boolean active = i == page;
            boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + tabH();
            // Only the drawing is raised 3 px. The hit area stays at tabY.
            int top = active ? y - 3 : y;
            ctx.method_25294(x, top, x + w, y + tabH(), active ? 0xFF3A1E55 : (hover ? 0xC02A2A38 : 0x9014141C));
            if (active) {
                ctx.method_25294(x, top, x + w, top + 3, ACCENT);
                ctx.method_25294(x, y + tabH() - 3, x + w, y + tabH(), ACCENT);
                ctx.method_49601(x, top, w, y + tabH() - top, ACCENT);
            } else {
                ctx.method_49601(x, top, w, tabH(), hover ? 0xFF6A6E80 : 0xFF32323F);
            }
            String label = (active ? "§f§l" : (hover ? "§f" : "§7")) + TAB_LABELS[i];
            drawFittedLabel(ctx, label, -1, x + w / 2,
                    y + (tabH() - 8) / 2 + (active ? -1 : 0), w - 4);
        }
    }

    /** A label centred on a tile, fitted to the tile's width. */
    private void drawTileLabel(class_332 ctx, String raw, int rgb, int x, int baseY) {
        drawFittedLabel(ctx, raw, rgb, x + TILE / 2, baseY, TILE - 4);
    }

    /** Smallest scale a tile label may shrink to before it is ellipsized instead. */
    private static final float LABEL_MIN_SCALE = 0.60f;

    /**
     * A centred label that ALWAYS fits {@code room} pixels: it scales down when
     * the text overflows, and past {@link #LABEL_MIN_SCALE} it shrinks no more
     * and is ellipsized instead. A non-negative {@code rgb} colours the text.
     */
    private void drawFittedLabel(class_332 ctx, String raw, int rgb, int cx, int y, int room) {
        String text = raw;
        float sc = 1f;
        int w = field_22793.method_27525(class_2561.method_43470(text));
        if (w > room) {
            // e.g. an 80 px label in 54 px scales to 0.675. A 120 px label would need 0.45, so it
            // is held at 0.60 and ellipsized.
            sc = Math.max(LABEL_MIN_SCALE, room / (float) w);
            if (w * sc > room) {
                String base = text;
                // Keeps at least one character before the ellipsis.
                while (base.length() > 1
                        && field_22793.method_27525(class_2561.method_43470(base + "…")) * sc > room) {
                    base = base.substring(0, base.length() - 1);
                    // A § and its code letter are two characters. Dropping the letter alone would
                    // leave a bare § that swallows the ellipsis.
                    if (base.endsWith("§")) base = base.substring(0, base.length() - 1); // don't strand a bare code char
                }
                text = base + "…";
            }
        }
        class_2561 label = rgb >= 0
                ? class_2561.method_43470(text).method_54663(rgb)
                : class_2561.method_43470(text);
        ctx.method_51448().method_22903();
        // Shifts scaled text down so it stays centred in the 8 px line, e.g. sc 0.6 adds 1.6 px.
        ctx.method_51448().method_46416(cx, y + (8f - 8f * sc) / 2f, 0);
        ctx.method_51448().method_22905(sc, sc, 1f);
        ctx.method_27534(field_22793, label, 0, 0, 0xFFFFFF);
        ctx.method_51448().method_22909();
    }

    /** A small padlock, drawn in pixels over a locked tile. */
    private void drawLock(class_332 ctx, int cx, int cy) {
        int c = 0xFFE2C24A;             // brass
        // shackle
        ctx.method_25294(cx - 5, cy - 8, cx + 5, cy - 6, c);
        ctx.method_25294(cx - 5, cy - 6, cx - 3, cy - 1, c);
        ctx.method_25294(cx + 3, cy - 6, cx + 5, cy - 1, c);
        // body
        ctx.method_25294(cx - 7, cy - 1, cx + 7, cy + 9, c);
        // keyhole
        ctx.method_25294(cx - 1, cy + 1, cx + 1, cy + 6, 0xFF3A2E00);
    }

    // ---- item rendering ------------------------------------------------
    /** Regions cut out of the outfit textures for a flat outfit icon,
     *  {u, v, w, h, x, y} (x/y in the 16x32 icon). */
    private static final int[][] ICON_CLOTH = {
            {20, 36, 8, 12, 4, 8},   // body
            {44, 36, 4, 12, 0, 8},   // arm
            {52, 52, 4, 12, 12, 8},  // arm
            {4, 36, 4, 12, 4, 20},   // leg
            {4, 52, 4, 12, 8, 20},   // leg
    };
    private static final int[][] ICON_OUTER = {
            {8, 8, 8, 8, 4, 0},      // hat
            {20, 20, 8, 12, 4, 8},   // jacket body
            {44, 20, 4, 12, 0, 8},   // jacket sleeve
            {36, 52, 4, 12, 12, 8},  // jacket sleeve
    };

    /** Paper-doll yaw offsets from 180 degrees, so the doll faces the viewer at
     *  an angle. */
    private static final float BODY_TURN = 32.0f;
    private static final float HEAD_TURN = 14.0f;
    /** The trail view turns the doll further. */
    private static final float TRAIL_BODY_TURN = 62.0f;
    private static final float TRAIL_HEAD_TURN = 26.0f;

    /**
     * A FLAT icon of the outfit: the player's own face plus the outfit's
     * cloth and outer layers, flattened and scaled to fill the tile.
     */
    private void drawOutfit(class_332 ctx, int outfit, int x, int y) {
        if (outfit <= 0) return; // None draws no icon
        String key = (String) OUTFITS[outfit][0];
        class_2960 base = class_2960.method_60655("chameleon",
                "textures/entity/outfit/" + key + ".png");
        class_2960 outer = class_2960.method_60655("chameleon",
                "textures/entity/outfit/" + key + "_outer.png");
        int cloth = 16;                                  // icon is 16 wide, 32 tall
        // Leave room below for the outfit's NAME label (same bottom band every
        // other tab uses) - the icon only fills the upper portion of the tile.
        int iconBot = y + TILE - 13, iconTop = y + 2;
        // With TILE 58 the icon band is 43 px: 43/32 = 1.34 against 52/16 = 3.25, so height sets s
        // = 1.34. It never goes below 0.4.
        float s = Math.max(0.4f, Math.min((iconBot - iconTop) / 32f, (TILE - 6) / (float) cloth));
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x + (TILE - cloth * s) / 2f,
                iconTop + Math.max(0, (iconBot - iconTop - 32 * s) / 2f), 0);
        ctx.method_51448().method_22905(s, s, 1f);
        // The HEAD - the live player's own skin face, drawn first.
        if (field_22787 != null && field_22787.field_1724 != null) {
            class_2960 mySkin =
                    field_22787.field_1724.method_52814().comp_1626();
            // The face is an 8x8 region of a 64x64 skin, placed at icon (4, 0), the same cell the
            // hat uses in ICON_OUTER.
            ctx.method_25293(mySkin,
                    4, 0, 8, 8, 8, 8, 8, 8, 64, 64);
        }
        // The CLOTHES - cloth layer, then the outer layer over it.
        for (int[] f : ICON_CLOTH)
            ctx.method_25293(base,
                    f[4], f[5], f[2], f[3], f[0], f[1], f[2], f[3], 64, 64);
        // The outer layer is drawn after the cloth so jacket and hat cover it.
        for (int[] f : ICON_OUTER)
            ctx.method_25293(outer,
                    f[4], f[5], f[2], f[3], f[0], f[1], f[2], f[3], 64, 64);
        ctx.method_51448().method_22909();
    }

    /** Gun item draw, centred in a tile and scaled to fit its size. */
    private void drawGun(class_332 ctx, int skin, int x, int y) {
        int size = 16;
        // With TILE 58 the 16 px item scales to 2.625. Small tiles are floored at 0.6.
        float s = Math.max(0.6f, (TILE - size) / (float) size); // scale up to the tile
        int ox = x + (TILE - (int) (size * s)) / 2;
        // Centred in the area above the 15 px label band, never above the tile's top + 2.
        int oy = y + 2 + Math.max(0, (TILE - 15 - (int) (size * s)) / 2);
        // The preview skin is set only while this item draws.
        CosmeticState.setPreviewSkin(skin);
        try {
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(ox, oy, 0);
            ctx.method_51448().method_22905(s, s, 1f);
            ctx.method_51427(gun, 0, 0);
            ctx.method_51448().method_22909();
        } finally {
            CosmeticState.setPreviewSkin(-1); // always restore the held gun
        }
    }

    /** "Random" tile: the default gun under a frosted card with shuffle-style
     *  marks on top. */
    private void drawRandomGun(class_332 ctx, int x, int y) {
        // Skin 0 (Default) sits under the frosted card.
        drawGun(ctx, 0, x, y);
        ctx.method_51448().method_22903();
        // Same raise as the lock card, so the card covers the gun icon.
        ctx.method_51448().method_46416(0, 0, 260.0f);
        ctx.method_25294(x + 4, y + 4, x + TILE - 4, y + TILE - 16, 0x8C555555); // frosted card
        int c = 0xFFE8E8E8;
        int cx = x + TILE / 2, cy = y + (TILE - 12) / 2, r = Math.max(6, TILE / 3);
        // Two opposing arrows.
        ctx.method_25294(cx - r, cy - 7, cx + r - 2, cy - 5, c);
        ctx.method_25294(cx + r - 4, cy - 9, cx + r, cy - 3, c);
        ctx.method_25294(cx - r + 2, cy + 5, cx + r, cy + 7, c);
        ctx.method_25294(cx - r, cy + 3, cx - r + 4, cy + 9, c);
        ctx.method_51448().method_22909();
    }

    /** Create (or re-create for a new world) the preview player entity. */
    private void ensureMannequin() {
        if (field_22787 == null || field_22787.field_1687 == null || field_22787.field_1724 == null) return;
        // The doll is built for one world and is rebuilt when the client's world changes.
        if (mannequin == null || mannequin.method_37908() != field_22787.field_1687) {
            mannequin = new class_745(field_22787.field_1687,
                    field_22787.field_1724.method_7334());
        }
        // Copy the player's model-part toggles (hat, jacket, ...) onto the doll.
        mannequin.method_5841().method_12778(PlayerModelPartsAccessor.cham$modelParts(),
                field_22787.field_1724.method_5841().method_12789(PlayerModelPartsAccessor.cham$modelParts()));
        // The doll holds the shared gun stack, so the preview skin set before drawing shows in its
        // hand.
        mannequin.method_5673(class_1304.field_6173, gun);
    }

    private int hoveredTab(int mouseX, int mouseY) {
        for (int i = 0; i < TAB_LABELS.length; i++) {
            int x = tabX(i);
            if (mouseX >= x && mouseX < x + tabW() && mouseY >= tabY() && mouseY < tabY() + tabH())
                return i;
        }
        return -1;
    }
    /**
     * The fallback is returned when no visible tile is under the mouse. The preview passes the
     * selected tile here.
     */
    private int hoveredTile(int mouseX, int mouseY, int fallback) {
        for (int i = 0; i < count(); i++) {
            if (!tileVisible(i)) continue;
            int x = tileX(i), y = tileY(i);
            if (mouseX >= x && mouseX < x + TILE && mouseY >= y && mouseY < y + TILE)
                return i;
        }
        return fallback;
    }

    /** The paper-doll: the local player wearing the HOVERED pick (or the
     *  current pick when nothing is hovered) on the current tab, with a name
     *  tag in the chosen colour and the trail/effect preview on its tabs. */
    private void drawPlayerPreview(class_332 ctx, int mouseX, int mouseY, int selectedTile) {
        ensureMannequin();
        if (mannequin == null) return;
        int preview = hoveredTile(mouseX, mouseY, selectedTile);
        UUID self = field_22787.field_1724.method_5667();
        // Hovered or selected tile minus one. Random (0) and nothing selected (-1) both preview
        // skin 0.
        int skin = page == PAGE_GUN
                ? (preview <= 0 ? 0 : preview - 1)
                : CosmeticState.gunSkinRaw(self);
        // Only the tab being browsed previews its pick; everything else shows
        // what is equipped.
        int outfit = (page == PAGE_OUTFIT && preview >= 0) ? slotToId(preview) : CosmeticState.outfit(self);
        // The name index is clamped to the NAMES range later, before it is used as a colour.
        int nameIdx = (page == PAGE_NAME && preview >= 0) ? preview : CosmeticState.nameColor(self);
        int trail = (page == PAGE_TRAIL && preview >= 0) ? preview : CosmeticState.trail(self);

        // Panel left of the grid, same height as the grid.
        int px1 = contentX(), py1 = gridY(), px2 = px1 + PANEL_W, py2 = py1 + gridH();
        ctx.method_25294(px1, py1, px2, py2, 0x70101018);
        ctx.method_49601(px1, py1, px2 - px1, py2 - py1, 0xFF404050);
        ctx.method_25294(px1, py1, px2, py1 + 2, ACCENT);
        int cxPanel = (px1 + px2) / 2;
        ctx.method_27534(field_22793, class_2561.method_43470("§7Your loadout"),
                cxPanel, py1 + 8, 0xFFDDDDDD);
        ctx.method_27534(field_22793,
                class_2561.method_43470("§8Level §f" + CosmeticState.level()),
                cxPanel, py1 + 19, 0xFFAAAAAA);

        // On the Trail tab the doll moves right and down so the trail has room;
        // elsewhere it stays centred in the panel.
        boolean trailView = page == PAGE_TRAIL;
        int mSize = Math.round(MODEL_SIZE * 0.9f);     // half the doll's drawn height
        // e.g. MODEL_SIZE 56 gives mSize 50, and gridH 330 with headerH 34 gives a 123 px gap
        // above the head. The gap is never under 10.
        int headTop = py1 + headerH + Math.max(10, (gridH() - headerH - 2 * mSize) / 2); // top of the head, centred vertically
        int smCx = trailView ? (px1 + px2) / 2 + 20 : (px1 + px2) / 2;
        if (trailView) headTop += 14;
        int smCy = headTop + mSize;
        int clipLeft = px1 + 2, clipRight = px2 - 2, clipTop = py1 + 20, clipBottom = py2 - 2;

        // A gentle vertical bob of up to a pixel or two.
        int bob = (int) Math.round(Math.sin(System.currentTimeMillis() / 620.0) * 1.5);
        // This preview state is shared, so it is set just for this draw and cleared in the finally
        // block even if drawing throws.
        CosmeticState.setPreviewSkin(skin);
        CosmeticState.setPreviewOutfit(outfit);
        CosmeticState.setPreviewMannequin(true);
        try {
            drawMannequin(ctx, clipLeft, clipTop, clipRight, clipBottom, smCx, smCy + bob, 180.0f - (trailView ? TRAIL_BODY_TURN : BODY_TURN), 180.0f - (trailView ? TRAIL_HEAD_TURN : HEAD_TURN), 0f);
        } finally {
            CosmeticState.setPreviewMannequin(false);
            CosmeticState.setPreviewSkin(-1);
            CosmeticState.setPreviewOutfit(-1);
        }

        // PLAYER NAME TAG over the doll's head, in its chosen colour, on a dark
        // translucent backdrop.
        int nameRgb = (int) NAMES[Math.max(0, Math.min(NAMES.length - 1, nameIdx))][2];
        String shown = field_22787.field_1724.method_7334().getName();
        int tw = field_22793.method_1727(shown) + 8;
        // 13 px above the top of the head, moving with the bob.
        int tx = smCx - tw / 2, ty = smCy - mSize + bob - 13;
        ctx.method_25294(tx, ty - 2, tx + tw, ty + 10, 0x88000000);
        ctx.method_27534(field_22793,
                class_2561.method_43470(shown).method_54663(nameRgb), smCx, ty, 0xFFFFFFFF);

        // Trail / effect preview, z-raised above the panel and scissored to it.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 320.0f);
        ctx.method_44379(px1 + 1, py1 + 1, px2 - 1, py2 - 1);
        try {
            if (trailView) {
                // From the doll's feet up towards the panel's left side.
                int feetY = smCy + mSize + bob;
                // The trail rises 34 px from the feet towards the panel's left edge.
                int apexY = feetY - 34;
                int apexX = px1 + 16;
                CosmeticFxPreview.trailPath(ctx, trail, smCx - 8, feetY, apexX, apexY, 1.5f);
            } else if (page == PAGE_EFFECT) {
                float bp = burstProgress();
                // The burst runs only on the Effect tab. Otherwise a hint shows where the burst
                // would play.
                if (bp >= 0) CosmeticFxPreview.burst(ctx, burstEffect, smCx, smCy - 6 + bob, bp, 2.1f);
                else ctx.method_27534(field_22793,
                        class_2561.method_43470("§8click an effect to play it"), smCx, py2 - 14, 0xFFFFFF);
            }
        } finally {
            // Pops in reverse order of the pushes: the scissor first, then the matrix.
            ctx.method_44380();
            ctx.method_51448().method_22909();
        }
    }

    /**
     * The preview player posed at the given angles - {@code bodyYaw} turns the
     * torso + legs, {@code headYaw} turns the head - inside a SCISSORED
     * sub-viewport so nothing overflows its panel. {@code camTiltDeg} pitches
     * the camera; it goes into the quaternion and into the model's pitch.
     */
    private void drawMannequin(class_332 ctx, int ax1, int ay1, int ax2, int ay2,
                               float smCx, float smCy, float bodyYaw, float headYaw,
                               float camTiltDeg) {
        ctx.method_44379(ax1, ay1, ax2, ay2);
        // Degrees to radians (pi / 180).
        Quaternionf quat = new Quaternionf().rotateX(camTiltDeg * 0.017453292f);
        // The doll is flipped by pi around Z, then given the camera tilt.
        Quaternionf leaning = new Quaternionf().rotateZ((float) Math.PI).mul(quat);
        mannequin.field_6283 = bodyYaw;
        mannequin.field_6220 = bodyYaw;
        mannequin.method_36456(headYaw);
        mannequin.field_5982 = headYaw;
        mannequin.field_6241 = headYaw;
        mannequin.field_6259 = headYaw;
        // The model's pitch mirrors the camera tilt so the head stays level with the view.
        mannequin.method_36457(-camTiltDeg);
        mannequin.field_6004 = -camTiltDeg;
        float drawScale = mannequin.method_55693();
        Vector3f offset = new Vector3f(0, mannequin.method_17682() / 2f, 0);
        class_490.method_48472(ctx, smCx, smCy,
                MODEL_SIZE / drawScale, offset, leaning, quat, mannequin);
        ctx.method_44380();
    }

    @Override
    public boolean method_25421() { return false; }
}
