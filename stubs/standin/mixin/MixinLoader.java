// Stand-in host: the game's class loader. Each class compiled into this project's own folders (the game's
// stand-ins, the mod, the host and the tests; not the libraries' jars) is read here and handed to Mixin's
// transformer before it is defined, as the game's loader does. The mixin configs are those that
// fabric.mod.json names. The tests install it as the JVM's system class loader (-Djava.system.class.loader);
// the start makes one in Launcher.
package standin.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    static MixinLoader instance;
    static IMixinTransformer transformer;
    private boolean starting;

    public MixinLoader(ClassLoader parent) {
        super(parent);
        instance = this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = name.startsWith("standin.mixin.") ? null : ownBytes(name);
                if (bytes == null) return super.loadClass(name, resolve);
                bytes = transformer().transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** The bytes of a class in this project's own folders (not in a library's jar), or null. */
    private byte[] ownBytes(String name) {
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        if (url == null || !"file".equals(url.getProtocol())) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Mixin, started on the first class it is to transform: the configs, the client side, the default phase. */
    private synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            if (starting) throw new IllegalStateException("class loaded while Mixin starts");
            starting = true;
            MixinBootstrap.init();
            try (InputStream in = getResourceAsStream("fabric.mod.json")) {
                JsonElement mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (JsonElement config : mod.getAsJsonObject().getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.getAsString());
                }
                // A single-player game: the client's environment, so both the common and the client lists apply.
                MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return transformer;
    }
}
