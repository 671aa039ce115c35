// Stand-in for Fabric Loader's common entrypoint type.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
