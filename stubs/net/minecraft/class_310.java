// Stand-in for the game's client: the open screen in a 480x270 window, and the host's key presses,
// mouse clicks, ticks and sent chat messages.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
	private static final class_310 INSTANCE = new class_310();
	public class_437 field_1755;
	public final List<class_304> bindings = new ArrayList<>();
	public final List<String> sent = new ArrayList<>();

	public static class_310 method_1551() { return INSTANCE; }

	/** Opens the screen at the window's size; null is back in game. */
	public void method_1507(class_437 screen) {
		field_1755 = screen;
		// Null always means in game here; the game opens its title screen instead when no world is
		// loaded.
		if (screen == null) return;
		screen.field_22787 = this;
		// Always 480x270 here, where the game uses its scaled window size.
		screen.method_25423(480, 270);
	}

	/** A key press: to the open screen and then its key listeners, or in game a press of each binding on that key. */
	public void press(int key) {
		class_11908 input = new class_11908(key, 0, 0);
		class_437 screen = field_1755;
		if (screen == null) {
			for (class_304 binding : bindings) if (binding.method_1417(input)) binding.presses++;
			return;
		}
		screen.method_25404(input);
		screen.afterKeyPress.fire(listener -> listener.afterKeyPress(screen, input));
	}

	public void tick() { ClientTickEvents.END_CLIENT_TICK.fire(listener -> listener.onEndTick(this)); }

	/** A mouse press at (x, y), moved to (toX, toY) where that is elsewhere, and released there. */
	public void mouse(double x, double y, double toX, double toY) {
		class_437 screen = field_1755;
		screen.method_25402(new class_11909(x, y), false);
		if (toX != x || toY != y) screen.method_25403(new class_11909(toX, toY), toX - x, toY - y);
		screen.method_25406(new class_11909(toX, toY));
	}

	/** A click at the middle of the open screen's visible button with this label. */
	public void click(String label) {
		class_4185 b = field_1755.button(label);
		if (b == null) throw new IllegalStateException("no visible button " + label);
		double x = b.x + b.width / 2.0, y = b.y + b.height / 2.0;
		mouse(x, y, x, y);
	}
}
