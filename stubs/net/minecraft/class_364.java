// Stand-in for the game's screen element: by default it takes no input.
package net.minecraft;

public interface class_364 {
	default boolean method_25400(class_11905 input) { return false; }

	default boolean method_25404(class_11908 input) { return false; }

	default void method_25365(boolean focused) {}
}
