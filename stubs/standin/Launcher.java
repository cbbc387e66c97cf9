// Stand-in host: the start. Boots the mod with the stand-in host, through the game's class loader (MixinLoader),
// then reads lines from standard input until it ends: "/command" runs a command, "key <translation key>" taps
// that key binding for one tick, "tick <n>" runs n ticks, "join <name> <hider|seeker|none> <x> <y> <z>" and
// "leave <name>" bring another player (no client of its own) in and out, anything else is said in public chat.
// At the end the player leaves and the server stops.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import standin.mixin.MixinLoader;

public final class Launcher {
    private Launcher() { }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        // Started by a class loader other than the game's (Maven's exec:java): start again through the game's.
        if (!(Launcher.class.getClassLoader() instanceof MixinLoader)) {
            ClassLoader game = new MixinLoader(Launcher.class.getClassLoader());
            Thread.currentThread().setContextClassLoader(game);
            game.loadClass(Launcher.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        Host.boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            handle(line);
        }
        Host.disconnect();
        Host.stop();
    }

    /** One typed line, as the player would type it; an error in the mod is printed and the session goes on. */
    public static void handle(String line) {
        line = line.strip();
        if (line.isEmpty()) return;
        try {
            if (line.startsWith("/")) {
                Commands.execute(line.substring(1));
            } else if (line.startsWith("key ")) {
                // A tap: held for one tick, then let go.
                String key = line.substring(4).strip();
                if (Keys.press(key)) {
                    Host.tick(1);
                    Keys.release(key);
                }
            } else if (line.startsWith("tick ")) {
                try {
                    Host.tick(Integer.parseInt(line.substring(5).strip()));
                } catch (NumberFormatException e) {
                    System.out.println("Not a number of ticks: " + line.substring(5).strip());
                }
            } else if (line.startsWith("join ")) {
                String[] a = line.split("\\s+");
                int role = a.length == 6 ? List.of("none", "hider", "seeker").indexOf(a[2]) : -1;
                if (role < 0) System.out.println("Usage: join <name> <hider|seeker|none> <x> <y> <z>");
                else Host.joinOther(a[1], role, Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
            } else if (line.startsWith("leave ")) {
                if (!Host.leaveOther(line.substring(6).strip())) System.out.println("No such player: " + line.substring(6).strip());
            } else {
                Host.chat(line);
            }
            Host.settle();
        } catch (RuntimeException | Error e) {
            System.out.println("[error] " + e);
        }
    }
}
