// Stand-in for Fabric API's key binding registration.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
	public static class_304 registerKeyBinding(class_304 binding) {
		// A binding registered twice is added again here; Fabric API throws on it.
		class_310.method_1551().bindings.add(binding);
		return binding;
	}
}
