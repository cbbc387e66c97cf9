// Stand-in for Fabric Loader's ClientModInitializer: only the members this mod calls.
package net.fabricmc.api;

import java.util.*;
import java.util.function.*;

public interface ClientModInitializer {
    void onInitializeClient();
}
