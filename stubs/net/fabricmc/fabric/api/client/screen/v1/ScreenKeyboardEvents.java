// Stand-in for Fabric API's per-screen key events; the client stand-in fires them after the screen's key press.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11908;
import net.minecraft.class_437;

public final class ScreenKeyboardEvents {
	public static Event<AfterKeyPress> afterKeyPress(class_437 screen) { return screen.afterKeyPress; }

	public interface AfterKeyPress {
		void afterKeyPress(class_437 screen, class_11908 input);
	}
}
