/*
 * Scans every Java source under the mod package as text for the resource names it builds, and
 * checks that each matching file, lang key, model, sound or shader exists under
 * src/main/resources. check runs a series of regexes over each file and hands every name found to
 * lang, model, sound, shader or file. Those helpers build paths with id, read JSON with json and
 * add whatever is absent to the shared missing list; model follows parents and overrides in turn.
 * Painting variant files are checked for their textures as well, and the test fails once at the
 * end listing every missing entry.
 */
package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every resource name the code builds has its file under src/main/resources. */
class ResourceNamesTest {
    private static final Path SRC = Path.of("src/main/java/com/fenretix/chameleon");
    private static final Path RES = Path.of("src/main/resources");
    /**
     * JUnit makes a new instance for each test method, so this list starts empty for the test.
     */
    private final List<String> missing = new ArrayList<>();

    @Test
    void everyNameTheCodeBuildsHasItsResource() throws IOException {
        try (Stream<Path> files = Files.walk(SRC)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                // The relative path, e.g. "block/Foo.java", is what the block rule in check tests
                // for its "block" prefix.
                check(SRC.relativize(p).toString(), Files.readString(p));
            }
        }
        // Painting variants: the picker draws <asset ns>:textures/painting/<asset path>.png.
        try (Stream<Path> variants = Files.list(RES.resolve("data/chameleon/painting_variant"))) {
            for (Path v : variants.toList()) {
                // An asset_id of "chameleon:foo" needs
                // src/main/resources/assets/chameleon/textures/painting/foo.png.
                file(id(json(v).get("asset_id").getAsString(), "textures/painting", ".png"));
            }
        }
        assertEquals(List.of(), missing);
    }

    private void check(String file, String src) {
        // Translation keys: key bindings, their category, translatable texts.
        for (MatchResult m : all("\"((?:key|category)\\.chameleon[\\w.]*)\"", src)) lang("chameleon", m.group(1));
        // Every literal passed to method_43471 must be a chameleon lang key too.
        for (MatchResult m : all("method_43471\\(\"([^\"]+)\"\\)", src)) lang("chameleon", m.group(1));
        // Literal identifiers: textures, and the core shaders where shaders are registered.
        for (MatchResult m : all("method_60655\\(\"(\\w+)\",\\s*\"([\\w/.]+)\"\\)", src)) {
            if (m.group(2).startsWith("textures/")) file("assets/" + m.group(1) + "/" + m.group(2));
            else if (src.contains("CoreShaderRegistrationCallback")) shader(m.group(1) + ":" + m.group(2));
        }
        // Texture paths built from the NAMES list of the same file.
        for (MatchResult names : all("String\\[\\] NAMES = \\{([^}]*)}", src)) {
            for (MatchResult p : all("method_60655\\(\"(\\w+)\", \"(textures/[\\w/]+)\" \\+ \\w+ \\+ \"([\\w.]+)\"", src)) {
                for (MatchResult n : all("\"(\\w+)\"", names.group(1))) {
                    file("assets/" + p.group(1) + "/" + p.group(2) + n.group(1) + p.group(3));
                }
            }
        }
        // Blocks and their items: reg("name", ...) in block/ under the file's namespace constant.
        for (MatchResult ns : all("static final String \\w+_ID = \"(\\w+)\"", src)) {
            // Only files under block/ that also declare a static final ..._ID string are checked;
            // each reg("name") then needs its blockstate, the model of every variant, a
            // block.ns.name lang key, and an ns:item/name model when the file mentions
            // field_41178.
            if (!file.startsWith("block")) continue;
            for (MatchResult m : all("\\breg\\(\"(\\w+)\"", src)) {
                String id = ns.group(1) + ":" + m.group(1);
                JsonObject state = json(Path.of(id(id, "blockstates", ".json")));
                if (state != null) state.getAsJsonObject("variants").entrySet().forEach(e ->
                        model(e.getValue().getAsJsonObject().get("model").getAsString()));
                lang(ns.group(1), "block." + id.replace(':', '.'));
                if (src.contains("field_41178")) model(ns.group(1) + ":item/" + m.group(1));
            }
        }
        // Chameleon's items, sound and entity, registered under id("name").
        for (MatchResult m : all("method_10230\\(class_7923\\.(field_\\d+), id\\(\"(\\w+)\"\\)", src)) {
            switch (m.group(1)) {
                case "field_41178" -> { model("chameleon:item/" + m.group(2)); lang("chameleon", "item.chameleon." + m.group(2)); }
                case "field_41177" -> lang("chameleon", "entity.chameleon." + m.group(2));
                case "field_41172" -> sound(m.group(2));
                default -> { }
            }
        }
        // Model predicates on the paint shotgun: its item model overrides on each.
        for (MatchResult m : all("PAINT_SHOTGUN, class_2960\\.method_60655\\(\"(\\w+)\", \"(\\w+)\"\\)", src)) {
            // A missing gun model is recorded by json and its override check is skipped; otherwise
            // every predicate on PAINT_SHOTGUN must appear quoted in the model's overrides.
            JsonObject gun = json(Path.of(id("chameleon:item/paint_shotgun", "models", ".json")));
            String predicate = m.group(1) + ":" + m.group(2);
            if (gun != null && !gun.get("overrides").toString().contains('"' + predicate + '"')) {
                missing.add("paint_shotgun override on " + predicate);
            }
        }
    }

    private void shader(String id) {
        // A missing program file is recorded by json and ends the check; otherwise its vertex and
        // fragment names must exist as .vsh and .fsh files.
        JsonObject program = json(Path.of(id(id, "shaders/core", ".json")));
        if (program == null) return;
        file(id(program.get("vertex").getAsString(), "shaders/core", ".vsh"));
        file(id(program.get("fragment").getAsString(), "shaders/core", ".fsh"));
    }

    private void sound(String name) {
        JsonObject sounds = json(RES.resolve("assets/chameleon/sounds.json"));
        if (sounds == null) return;
        if (!sounds.has(name)) { missing.add("sounds.json: " + name); return; }
        // An entry may be a plain string or an object with a name; either becomes
        // sounds/<path>.ogg under its namespace.
        for (JsonElement s : sounds.getAsJsonObject(name).getAsJsonArray("sounds")) {
            String id = s.isJsonObject() ? s.getAsJsonObject().get("name").getAsString() : s.getAsString();
            file(id(id, "sounds", ".ogg"));
        }
    }

    /** A model, its own textures, its parent and the models its overrides name. */
    private void model(String id) {
        JsonObject m = json(Path.of(id(id, "models", ".json")));
        if (m == null) return;
        if (m.has("textures")) m.getAsJsonObject("textures").entrySet().forEach(e -> {
            String t = e.getValue().getAsString();
            // Names starting with "#" and names in the minecraft namespace are not checked as
            // files.
            if (!t.startsWith("#") && !t.startsWith("minecraft:")) file(id(t, "textures", ".png"));
        });
        // Parents outside the minecraft namespace, and every override model, are checked the same
        // way.
        if (m.has("parent") && !m.get("parent").getAsString().startsWith("minecraft:")) model(m.get("parent").getAsString());
        if (m.has("overrides")) m.getAsJsonArray("overrides").forEach(o -> model(o.getAsJsonObject().get("model").getAsString()));
    }

    private void lang(String ns, String key) {
        // The lang file is read again on each call; a missing one is recorded by json and the key
        // check is skipped.
        JsonObject lang = json(RES.resolve("assets/" + ns + "/lang/en_us.json"));
        if (lang != null && !lang.has(key)) missing.add(ns + " lang: " + key);
    }

    /** ns:path as the resource file assets/ns/folder/path + ext. */
    private static String id(String id, String folder, String ext) {
        // The id must contain a ':'; "chameleon:item/paint_shotgun" with "models", ".json" gives
        // src/main/resources/assets/chameleon/models/item/paint_shotgun.json, while an id without
        // one throws ArrayIndexOutOfBoundsException.
        String[] p = id.split(":");
        return RES.resolve("assets/" + p[0] + "/" + folder + "/" + p[1] + ext).toString();
    }

    private void file(String path) {
        // Paths from id already start with the resources root, and other callers pass paths
        // relative to it; both end as one full path.
        Path p = path.startsWith(RES.toString()) ? Path.of(path) : RES.resolve(path);
        if (!Files.isRegularFile(p)) missing.add(p.toString());
    }

    private JsonObject json(Path p) {
        // A missing file is recorded and null returned, so callers skip the checks that need its
        // contents; a read failure is rethrown unchecked.
        if (!Files.isRegularFile(p)) { missing.add(p.toString()); return null; }
        try {
            return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<MatchResult> all(String regex, String text) {
        // Compiles the regex on each call and returns every non-overlapping match in order.
        return Pattern.compile(regex).matcher(text).results().toList();
    }
}
