package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.game.MapEntry;
import com.fenretix.chameleon.world.ArenaInstances;
import com.fenretix.chameleon.world.VoidWorlds;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_3218;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** /mcx instance template <map> and /mcx void take the operator into the world they open. */
class ArenaCommandsTest {
    @BeforeAll
    static void seedMap() throws Exception {
        Path maps = Session.runDir().resolve("world/chameleon/maps.json");
        Files.createDirectories(maps.getParent());
        Files.writeString(maps, "[{\"name\":\"Old Town\",\"x\":10.5,\"y\":70,\"z\":-5.5}]");
        Session.start();
    }

    private static class_3218 playerWorld() {
        return (class_3218) Host.serverPlayer().method_37908();
    }

    @Test
    void templateCommandOpensTheTemplateAtTheMapsSpot() {
        String out = Session.type("/mcx instance template Old_Town");
        assertTrue(out.contains("chameleon:tpl_old_town"), out);
        assertSame(Host.server().method_3847(ArenaInstances.templateKey("Old Town")), playerWorld());
        assertTrue(ArenaInstances.templateExistsOnDisk(Host.server(), "Old Town"));
        assertEquals(10.5, Host.client().field_1724.method_23317());
        assertEquals(-5.5, Host.client().field_1724.method_23321());
    }

    @Test
    void voidCommandOpensTheVoidWorldOnItsPad() {
        Session.type("/mcx void");
        assertSame(VoidWorlds.get(Host.server()), playerWorld());
        assertTrue(VoidWorlds.hasPad(playerWorld()));
        assertEquals(VoidWorlds.spawnY(), Host.serverPlayer().method_23318());
        assertTrue(Files.isDirectory(Session.runDir().resolve("world/dimensions/chameleon/spike_void")));
    }

    @Test
    void templateNamesAreSluggedAndInstancesKeepTheMapsSettings() {
        assertEquals("my_map_", ArenaInstances.slug("My Map!"));
        assertEquals("chameleon:tpl_map", ArenaInstances.templateId("").toString());
        MapEntry template = new MapEntry("House", "minecraft:overworld", 1, 2, 3, 90, 0, "house");
        template.weight = 5;
        template.author = "Ann";
        MapEntry copy = ArenaInstances.scope(template, "chameleon:live_house_1");
        assertEquals("chameleon:live_house_1", copy.dimension);
        assertEquals(5, copy.weight);
        assertEquals("Ann", copy.author);
        assertTrue(ArenaInstances.isInstance(copy.dimension));
    }
}
