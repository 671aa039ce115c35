// Stand-in for the game's screen: its elements, focus, init, drawing and mouse and key input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.event.Event;

public class class_437 {
	public class_310 field_22787;
	public int field_22789, field_22790;
	public final class_327 field_22793 = new class_327();
	public final List<class_4185> buttons = new ArrayList<>();
	private final List<class_364> others = new ArrayList<>();
	private class_364 focused;
	/** This screen's key listeners, emptied at each init. */
	public Event<ScreenKeyboardEvents.AfterKeyPress> afterKeyPress = new Event<>();

	protected class_437(class_2561 title) {}

	public List<class_364> method_25396() {
		// Non-buttons come first here; the game's screen keeps children in add order.
		List<class_364> children = new ArrayList<>(others);
		children.addAll(buttons);
		return children;
	}

	public void method_25395(class_364 element) { focused = element; }

	public boolean method_25400(class_11905 input) { return focused != null && focused.method_25400(input); }

	/** 256, Escape, closes the screen; any other key goes to the focused element. */
	public boolean method_25404(class_11908 input) {
		if (input.key() != 256) return focused != null && focused.method_25404(input);
		method_25419();
		return true;
	}

	protected void method_25426() {}

	protected void method_37067() {
		buttons.clear();
		others.clear();
		focused = null;
	}

	protected <T extends class_364> T method_37063(T element) {
		if (element instanceof class_4185 button) buttons.add(button);
		else others.add(element);
		return element;
	}

	public void method_25423(int width, int height) {
		field_22789 = width;
		field_22790 = height;
		method_37067();
		afterKeyPress = new Event<>();
		method_25426();
		ScreenEvents.AFTER_INIT.fire(listener -> listener.afterInit(field_22787, this, width, height));
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_4185 b : buttons) {
			if (!b.field_22764) continue;
			// Only buttons are drawn here, as fill and label; the game renders every drawable.
			context.method_25294(b.x, b.y, b.x + b.width, b.y + b.height, 0xFF404040);
			context.method_27535(field_22793, b.message, b.x + 2, b.y + 4, 0xFFFFFFFF);
		}
	}

	/** Focuses and presses the visible button under the point. */
	public boolean method_25402(class_11909 click, boolean doubled) {
		for (class_4185 b : buttons) {
			if (b.field_22764 && b.contains(click.comp_4798(), click.comp_4799())) {
				method_25395(b);
				b.press();
				return true;
			}
		}
		return false;
	}

	/**
	 * Drags reach no element here; the game's screen passes them to its focused element.
	 */
	public boolean method_25403(class_11909 click, double offsetX, double offsetY) { return false; }

	public boolean method_25406(class_11909 click) { return false; }

	public void method_25419() { field_22787.method_1507(null); }

	/** The visible button with this label, or null. */
	public class_4185 button(String label) {
		for (class_4185 b : buttons) if (b.field_22764 && b.message.text().equals(label)) return b;
		return null;
	}
}
