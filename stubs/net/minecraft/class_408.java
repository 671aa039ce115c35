// Stand-in for the game's chat screen: one text field, and Enter sends its text and closes the chat.
package net.minecraft;

public class class_408 extends class_437 {
	private class_342 chatField;

	public class_408() { super(class_2561.method_43470("Chat")); }

	@Override
	protected void method_25426() {
		chatField = method_37063(new class_342());
		method_25395(chatField);
	}

	@Override
	public boolean method_25404(class_11908 input) {
		if (input.key() != 257) return super.method_25404(input);
		// Sent untrimmed, even empty, unlike the game's chat.
		field_22787.sent.add(chatField.text.toString());
		field_22787.method_1507(null);
		return true;
	}
}
