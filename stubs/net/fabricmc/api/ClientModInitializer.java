// Stand-in for Fabric Loader's ClientModInitializer: only the members this mod calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
