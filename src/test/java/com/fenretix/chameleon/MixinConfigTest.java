/*
 * Checks, by reading the mod's JSON resources and scanning the mixin sources as plain text, that
 * the mixin config lists exactly the mixin source files and that the refmap maps every target
 * string those sources use. The single test first confirms fabric.mod.json names the config and
 * that the config's package is the mixin package. It then compares the config's "mixins" and
 * "client" lists with the mixin folder, as sets and by count. For each mixin it looks up every
 * target string in the refmap and gathers every bad one into one list, so a failure shows all of
 * them at once.
 */
package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The mixin config lists every mixin once, and the refmap maps every target string they use. */
class MixinConfigTest {
    /**
     * Listed one level deep: the file name of every entry, with ".java" removed, counts as a mixin
     * name.
     */
    private static final Path MIXINS = Path.of("src/main/java/com/fenretix/chameleon/mixin");
    private static final Path RES = Path.of("src/main/resources");
    /** method = "...", target = "...", @Accessor("...") and @Invoker("...") strings. */
    private static final Pattern TARGET =
            Pattern.compile("(?:method|target)\\s*=\\s*\"([^\"]+)\"|@(?:Accessor|Invoker)\\(\\s*\"([^\"]+)\"");
    private static final Pattern MIXIN_CLASS =
            Pattern.compile("@(?:org\\.spongepowered\\.asm\\.mixin\\.)?Mixin\\((?:net\\.minecraft\\.)?([\\w.]+)\\.class\\)");
    /**
     * Accepts only a full member reference: an owner Lnet/minecraft/class_N; with at most one
     * nested $class_N, then method_N with a parenthesised descriptor and return type, or field_N:
     * and a type. "Lnet/minecraft/class_1;method_2(I)V" matches, a bare "method_2" does not.
     */
    private static final Pattern INTERMEDIARY =
            Pattern.compile("Lnet/minecraft/class_\\d+(\\$class_\\d+)?;(method_\\d+\\(.*\\).+|field_\\d+:.+)");

    @Test
    void configListsEveryMixinAndRefmapCoversEveryTarget() throws IOException {
        JsonObject mod = read(RES.resolve("fabric.mod.json"));
        // Checked on the array's JSON text containing the quoted name, so a plain string entry and
        // an object entry holding that string both pass.
        assertTrue(mod.getAsJsonArray("mixins").toString().contains("\"chameleon.mixins.json\""));
        JsonObject config = read(RES.resolve("chameleon.mixins.json"));
        // The refmap keys looked up below are built from this same package with slashes, so the
        // two must agree.
        assertEquals("com.fenretix.chameleon.mixin", config.get("package").getAsString());

        List<String> listed = new ArrayList<>();
        for (String side : new String[] {"mixins", "client"}) {
            config.getAsJsonArray(side).forEach(e -> listed.add(e.getAsString()));
        }
        TreeSet<String> sources = new TreeSet<>();
        try (Stream<Path> files = Files.list(MIXINS)) {
            files.forEach(f -> sources.add(f.getFileName().toString().replace(".java", "")));
        }
        // Set equality catches names listed with no source file and sources never listed;
        // duplicates collapse in the set, hence the size check next.
        assertEquals(sources, new TreeSet<>(listed));
        // E.g. listed [A, B, A] against sources {A, B}: the sets are equal but 3 != 2 fails here.
        assertEquals(listed.size(), sources.size(), "a mixin is listed twice");

        JsonObject refmap = read(RES.resolve(config.get("refmap").getAsString()));
        JsonObject named = refmap.getAsJsonObject("data").getAsJsonObject("named:intermediary");
        // Both refmap sections must hold exactly the same mappings.
        assertEquals(refmap.get("mappings"), named);
        List<String> unmapped = new ArrayList<>();
        for (String mixin : sources) {
            // Null when the refmap has no entry for this mixin; every target of that mixin is then
            // reported.
            JsonObject map = refmap.getAsJsonObject("mappings")
                    .getAsJsonObject("com/fenretix/chameleon/mixin/" + mixin);
            String src = Files.readString(MIXINS.resolve(mixin + ".java"));
            // A mixin source with no @Mixin in the matched form fails the test here with
            // NoSuchElementException.
            var owner = MIXIN_CLASS.matcher(src).results().findFirst().orElseThrow();
            // Members of the mixin's own target class; only an @At target names another owner.
            String own = "Lnet/minecraft/" + owner.group(1).replace('.', '$') + ";";
            for (MatchResult m : TARGET.matcher(src).results().toList()) {
                // Group 1 holds method/target strings, group 2 holds @Accessor/@Invoker strings.
                String target = m.group(1) != null ? m.group(1) : m.group(2);
                JsonElement to = map == null ? null : map.get(target);
                // A string passes only if it is mapped, its mapping has the intermediary form, and
                // it is either a target= string (which may name any owner) or its mapping starts
                // with the mixin's own owner. E.g. in a mixin on class_1, method = "foo" mapped to
                // "Lnet/minecraft/class_2;method_3()V" is reported; accessor matches start with
                // "@", so they get the owner check too.
                if (to == null || !INTERMEDIARY.matcher(to.getAsString()).matches()
                        || !(m.group().startsWith("target") || to.getAsString().startsWith(own))) {
                    unmapped.add(mixin + ": " + target);
                }
            }
        }
        // Comparing against an empty list makes the failure message print every unmapped entry.
        assertEquals(List.of(), unmapped);
    }

    /**
     * A file whose top-level value is not a JSON object makes getAsJsonObject throw
     * IllegalStateException.
     */
    private static JsonObject read(Path p) throws IOException {
        return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
    }
}
