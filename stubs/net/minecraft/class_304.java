// Stand-in for the game's key binding; the client stand-in counts its presses in game.
package net.minecraft;

public class class_304 {
	public final String name;
	public final int key;
	public final class_11900 category;
	int presses;

	/**
	 * The key type is dropped here; the game's binding keeps it.
	 */
	public class_304(String name, class_3675.class_307 type, int key, class_11900 category) {
		this.name = name;
		this.key = key;
		this.category = category;
	}

	/** True once for each counted press. */
	public boolean method_1436() {
		if (presses == 0) return false;
		presses--;
		return true;
	}

	public boolean method_1417(class_11908 input) { return input.key() == key; }

	public record class_11900(class_2960 id) {
		public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
	}
}
