// Stand-in for the game's button; here the button is its own builder.
package net.minecraft;

import java.util.function.Consumer;

public class class_4185 implements class_364 {
	public boolean field_22764 = true;
	public class_2561 message;
	/**
	 * Zero until method_46434 sets them; the game's builder defaults to 150 by 20.
	 */
	public int x, y, width, height;
	private final Consumer<class_4185> onPress;

	private class_4185(class_2561 message, Consumer<class_4185> onPress) {
		this.message = message;
		this.onPress = onPress;
	}

	public static class_4185 method_46430(class_2561 message, Consumer<class_4185> onPress) { return new class_4185(message, onPress); }

	public class_4185 method_46434(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}

	public class_4185 method_46431() { return this; }

	public void method_25355(class_2561 message) { this.message = message; }

	boolean contains(double px, double py) { return px >= x && px < x + width && py >= y && py < y + height; }

	void press() { onPress.accept(this); }
}
