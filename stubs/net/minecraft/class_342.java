// Stand-in for the game's text field: holds its text, with the cursor at its end.
package net.minecraft;

public class class_342 implements class_364 {
	public final StringBuilder text = new StringBuilder();

	@Override
	public boolean method_25400(class_11905 input) {
		// No length limit here, unlike the game's text field.
		text.appendCodePoint(input.codepoint());
		return true;
	}

	/** 259, backspace, deletes the character before the cursor. */
	@Override
	public boolean method_25404(class_11908 input) {
		if (input.key() != 259 || text.isEmpty()) return false;
		text.setLength(text.length() - 1);
		return true;
	}
}
