// Stand-in host: the start. Boots the mod with the stand-in host, through the game's class loader (MixinLoader),
// then reads lines from standard input until it ends: "/command" runs a command, "key <translation key>" taps
// that key binding for one tick, "tick <n>" runs n ticks, "join <name> <hider|seeker|none> <x> <y> <z>" and
// "leave <name>" bring another player (no client of its own) in and out, "screen" prints one frame, "click",
// "drag", "scroll", "press" and "type" go to the open screen (with none, "press" holds a key and "scroll" turns
// the wheel) and "look" turns the player (each then runs one tick), anything else is said in public chat. At the
// end the player leaves and the server stops.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import net.minecraft.class_310;
import net.minecraft.class_746;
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
                int role = a.length == 6 && Stream.of(a[3], a[4], a[5]).allMatch(v -> v.matches("-?\\d*\\.?\\d+"))
                        ? List.of("none", "hider", "seeker").indexOf(a[2]) : -1;
                if (role < 0) System.out.println("Usage: join <name> <hider|seeker|none> <x> <y> <z>");
                else Host.joinOther(a[1], role, Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
            } else if (line.startsWith("leave ")) {
                if (!Host.leaveOther(line.substring(6).strip())) System.out.println("No such player: " + line.substring(6).strip());
            } else if (line.equals("screen")) {
                Host.client().field_1773.render(Host.client());
            } else if (line.startsWith("look ")) {
                look(line.split("\\s+"));
            } else if (INPUT.contains(line.split(" ")[0])) {
                input(line);
            } else {
                Host.chat(line);
            }
            Host.settle();
        } catch (RuntimeException | Error e) {
            System.out.println("[error] " + e);
        }
    }

    private static final List<String> INPUT = List.of("click", "drag", "scroll", "press", "type");

    /**
     * A line for the open screen, delivered as the game's mouse and keyboard would, then one tick:
     * "click <x> <y> [button]", "drag <x1> <y1> <x2> <y2> [button]", "scroll <x> <y> <amount>",
     * "press [ctrl+][shift+][alt+]<key>", "type <text>". Buttons: 0 left, 1 right, 2 middle. With no screen
     * open, the wheel goes to the mouse handler and a pressed key is held for the tick.
     */
    private static void input(String line) {
        class_310 client = Host.client();
        String[] a = line.split("\\s+");
        if (client.field_1755 == null && !a[0].equals("press") && !a[0].equals("scroll")) {
            System.out.println("No screen is open");
            return;
        }
        // The screen has been drawn before the player can point at it.
        if (client.field_1755 != null && !a[0].equals("press") && !a[0].equals("type")) {
            PrintStream console = System.out;
            System.setOut(new PrintStream(OutputStream.nullOutputStream()));
            try {
                client.field_1773.render(client);
            } finally {
                System.setOut(console);
            }
        }
        int held = -1;
        try {
            double[] n = new double[a.length];
            for (int i = 1; i < a.length && !a[0].equals("press") && !a[0].equals("type"); i++) n[i] = Double.parseDouble(a[i]);
            switch (a[0]) {
                case "click" -> client.mouse().click(n[1], n[2], a.length > 3 ? (int) n[3] : 0);
                case "drag" -> client.mouse().drag(n[1], n[2], n[3], n[4], a.length > 5 ? (int) n[5] : 0);
                case "scroll" -> client.mouse().scroll(n[1], n[2], n[3]);
                case "press" -> {
                    String[] keys = a[1].toLowerCase(Locale.ROOT).split("\\+");
                    int modifiers = 0;
                    for (int i = 0; i < keys.length - 1; i++)
                        modifiers |= switch (keys[i]) { case "shift" -> 1; case "ctrl" -> 2; case "alt" -> 4; default -> 0; };
                    client.field_1774.press(held = keyCode(keys[keys.length - 1]), modifiers);
                }
                default -> client.field_1774.type(line.length() > 5 ? line.substring(5) : "");
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("Usage: click <x> <y> [button] | drag <x1> <y1> <x2> <y2> [button] | scroll <x> <y> <amount> | press <key> | type <text>");
            return;
        }
        Host.tick(1);
        client.field_1774.release(held);
    }

    /** The GLFW key code of a key name: escape, enter, tab, backspace, delete, space, up, down, left, right, f1-f12, or one character. */
    private static int keyCode(String name) {
        return switch (name) {
            case "escape" -> 256;
            case "enter" -> 257;
            case "tab" -> 258;
            case "backspace" -> 259;
            case "delete" -> 261;
            case "space" -> 32;
            case "right" -> 262;
            case "left" -> 263;
            case "down" -> 264;
            case "up" -> 265;
            default -> name.matches("f([1-9]|1[0-2])") ? 289 + Integer.parseInt(name.substring(1))
                    : name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        };
    }

    /** "look <yaw> <pitch>": the player turns to that view, as the mouse turns it outside a screen, then one tick. */
    private static void look(String[] a) {
        class_746 player = Host.client().field_1724;
        if (a.length != 3 || player == null || !(a[1] + " " + a[2]).matches("-?[\\d.]+ -?[\\d.]+")) {
            System.out.println("Usage: look <yaw> <pitch>");
            return;
        }
        player.method_36456(player.field_5982 = Float.parseFloat(a[1]));
        player.method_36457(player.field_6004 = Math.max(-90, Math.min(90, Float.parseFloat(a[2]))));
        Host.tick(1);
    }
}
