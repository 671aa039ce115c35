/*
 * Starts the mod from its defaults, since the saved settings are deleted before the launch through
 * the loader stub, then plays it on the shared client. It types and sends a chat message by
 * clicking key labels and hides and shows the board with 299. It then opens settings with 298 to
 * switch off Q and drag the board, and prints the settings file and the board's new spot.
 */
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_408;

/** Plays the game's part: starts the mod as Fabric Loader does, in a fresh game folder, and uses it as a player would. */
public class MiniKeyboardExample {
	public static void main(String[] args) throws Exception {
		Path settings = Path.of("config", "minikeyboard.properties");
		Files.deleteIfExists(settings);
		FabricLoader.launch();
		class_310 client = class_310.method_1551();

		client.method_1507(new class_408());
		// Shift stays on until SHIFT* is clicked, so this types Hi! ox, then <- deletes the x and
		// Hi! o is sent.
		for (String key : new String[] {"SHIFT", "H", "SHIFT*", "i", "SHIFT", "!", "SHIFT*", "SPACE", "o", "x", "<-", "SEND"})
			client.click(key);
		System.out.println("Sent: " + client.sent);

		client.method_1507(new class_408());
		client.press(299);
		System.out.println("Keyboard buttons visible after F10: " + client.field_1755.buttons.stream().filter(b -> b.field_22764).count());
		client.press(299);

		client.press(298);
		client.click("§aQ");
		class_4185 first = client.field_1755.button("§a1");
		// The press is 8 px above key 1, on the header, and the drag moves the board by 20,-10.
		client.mouse(first.x + 8, first.y - 8, first.x + 28, first.y - 18);
		client.click("Done");
		System.out.println(settings + ":\n" + Files.readString(settings));

		client.method_1507(new class_408());
		class_4185 one = client.field_1755.button("1");
		System.out.println("Chat keyboard at " + one.x + "," + one.y + "; q key there: " + (client.field_1755.button("q") != null));
	}
}
