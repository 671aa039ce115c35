/*
 * Checks the mod as the game would run it: one launch through the loader stub for the suite, then
 * clicks, key presses, mouse drags and ticks on the shared client stub. Results are read back from
 * its screens, bindings, sent messages and the settings file. The after-each hook returns every
 * test to all keys on at the default spot. Restarts load everything again in a separate class
 * loader to see what the next start reads from the file.
 */
package com.example.minikeyboard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Drives the mod as the game does: started by the loader stand-in from fabric.mod.json, used through the client. */
public class MiniKeyboardTest {
	static final class_310 client = class_310.method_1551();
	static final Path SETTINGS = Path.of("config", "minikeyboard.properties");

	@BeforeAll
	static void start() throws Exception {
		// Deleted before the one launch so the first start uses the defaults.
		Files.deleteIfExists(SETTINGS);
		FabricLoader.launch();
	}

	/**
	 * Enable All and Reset Pos also rewrite the settings file, so the tests do not depend on their
	 * order.
	 */
	@AfterEach
	void enableAllAtTheDefaultSpot() {
		openSettings();
		client.click("Enable All");
		client.click("Reset Pos");
		client.click("Done");
	}

	/**
	 * With no screen open, 298 counts a press on the menu binding; the tick then lets the mod take
	 * that press and open its settings.
	 */
	static void openSettings() {
		client.method_1507(null);
		client.press(298);
		client.tick();
	}

	static class_437 chat() {
		client.method_1507(new class_408());
		return client.field_1755;
	}

	static class_4185 key(String label) { return client.field_1755.button(label); }

	static String at(String label) {
		class_4185 b = key(label);
		return b.x + "," + b.y;
	}

	static long visibleButtons() { return client.field_1755.buttons.stream().filter(b -> b.field_22764).count(); }

	static Properties settings() throws Exception {
		Properties props = new Properties();
		try (Reader in = Files.newBufferedReader(SETTINGS)) { props.load(in); }
		return props;
	}

	/** Starts the mod anew in a class loader of its own, as the next start of the game would, and lists its chat keyboard. */
	@SuppressWarnings("unchecked")
	static List<String> restart() throws Exception {
		List<URL> urls = new ArrayList<>();
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(Path.of(path).toUri().toURL());
		// With the platform loader as parent, the test class, mod and stubs load again with fresh
		// statics, such as a new client. Only java.base types like List and String are shared, so
		// the result can cross back.
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
			return (List<String>) loader.loadClass(MiniKeyboardTest.class.getName()).getMethod("startAndOpenChat").invoke(null);
		}
	}

	/**
	 * Public so restart can call it by reflection in the new class loader.
	 */
	public static List<String> startAndOpenChat() throws Exception {
		FabricLoader.launch();
		return chat().buttons.stream().map(b -> b.message.text() + "@" + b.x + "," + b.y).toList();
	}

	@Test
	void startRegistersToggleAndMenuKeysInTheModsCategory() {
		assertEquals(List.of("key.minikeyboard.toggle 299", "key.minikeyboard.menu 298"), client.bindings.stream().map(b -> b.name + " " + b.key).toList());
		for (class_304 binding : client.bindings)
			assertEquals(class_304.class_11900.method_74698(class_2960.method_60655("minikeyboard", "general")), binding.category);
	}

	@Test
	void onlyTheChatScreenGetsTheBoardAtItsDefaultSpot() {
		assertEquals(51, chat().buttons.size());
		assertEquals("132,152", at("1"));
		assertEquals("312,206", at("/"));
		assertEquals("132,224", at("SHIFT"));
		assertEquals("324,224", at("CFG"));
		openSettings();
		// Settings keys carry a §a or §c prefix, so a bare 1 means a chat keyboard.
		assertNull(key("1"));
	}

	@Test
	void keysTypeTheFaceShownShiftHoldsAndSpaceBackspaceSendWork() {
		chat();
		client.click("SHIFT");
		// Escape closes the chat; the next chat still shows SHIFT*, so shift outlives the screen.
		client.press(256);
		class_437 chat = chat();
		assertNotNull(key("SHIFT*"));
		for (String label : new String[] {"H", "SHIFT*", "i", "SPACE", "o", "x", "<-"}) client.click(label);
		// H is typed with shift on, then i, space, o and x, and <- removes the x.
		assertEquals("Hi o", chat.method_25396().stream().filter(e -> e instanceof class_342).map(e -> ((class_342) e).text.toString()).findFirst().get());
		client.click("SEND");
		assertEquals("Hi o", client.sent.get(client.sent.size() - 1));
		assertNull(client.field_1755);
	}

	@Test
	void f10HidesAndShowsTheBoardAndTheNextChatKeepsIt() {
		chat();
		client.press(299);
		assertEquals(0, visibleButtons());
		chat();
		assertEquals(0, visibleButtons());
		client.press(299);
		assertEquals(51, visibleButtons());
	}

	@Test
	void settingsOpenFromF9InGameF9InChatAndCfgAndReturnWhenceOpened() {
		openSettings();
		assertInstanceOf(TemplateMiniKeyboardMod.KeyboardConfigScreen.class, client.field_1755);
		client.click("Done");
		assertNull(client.field_1755);
		class_437 chat = chat();
		client.press(298);
		assertInstanceOf(TemplateMiniKeyboardMod.KeyboardConfigScreen.class, client.field_1755);
		client.press(256);
		assertSame(chat, client.field_1755);
		client.click("CFG");
		client.click("Done");
		assertSame(chat, client.field_1755);
	}

	@Test
	void aSwitchedOffKeyIsSavedAndLeavesAHoleOnTheChatKeyboard() throws Exception {
		openSettings();
		client.click("§aW");
		client.click("§aSEND");
		assertNotNull(key("§cW"));
		// Read before Done: each switch is saved at once.
		assertTrue(settings().getProperty("disabled").contains("SEND"));
		chat();
		assertNull(key("w"));
		assertNull(key("SEND"));
		// q stays at 132,170 and e at 168,170, two 18 px slots on, so w leaves an empty slot.
		assertEquals("132,170", at("q"));
		assertEquals("168,170", at("e"));
	}

	@Test
	void disableAllKeepsOnlyCfgAndEnableAllAndResetPosUndoIt() throws Exception {
		openSettings();
		client.click("Disable All");
		assertEquals(0, client.field_1755.buttons.stream().filter(b -> b.message.text().startsWith("§a")).count());
		chat();
		assertEquals(List.of("CFG"), client.field_1755.buttons.stream().map(b -> b.message.text()).toList());
		openSettings();
		client.click("Enable All");
		client.mouse(140, 144, 160, 134);
		client.click("Reset Pos");
		assertEquals("-1", settings().getProperty("posX"));
		assertEquals(51, chat().buttons.size());
		assertEquals("132,152", at("1"));
	}

	@Test
	void draggingTheHeaderMovesTheBoardClampedAndSavesOnRelease() throws Exception {
		openSettings();
		// This press lands on key 1, switching it off (hence §c1), and dragging from a key does
		// not move the board.
		client.mouse(141, 161, 200, 200);
		assertEquals("132,152", at("§c1"));
		// 8 px above key 1 is the header; dragging by 20,-10 moves 132,152 to 152,142.
		client.mouse(140, 144, 160, 134);
		assertEquals("152,142", at("§c1"));
		assertEquals("152", settings().getProperty("posX"));
		assertEquals("142", settings().getProperty("posY"));
		client.mouse(160, 134, -500, -500);
		assertEquals("4,34", at("§c1"));
		// 8 px right of and above 4,34, the header again.
		client.mouse(12, 26, 900, 900);
		assertEquals("260,176", at("§c1"));
		chat();
		// Key 1 is off, so 2 at 278 sits one 18 px slot right of 260.
		assertEquals("278,176", at("2"));
	}

	@Test
	void settingsScreenDrawsBackdropHintAndKeys() {
		openSettings();
		class_332 context = new class_332();
		client.field_1755.method_25394(context, 0, 0, 0);
		// Backdrop first, 4 px left of and 16 px above key 1 at 132,152.
		assertEquals("fill 128,136,352,246 aa181c24", context.drawn.get(0));
		assertEquals("text 132,140 §e[Drag Here to Move] §fClick keys: §aON §f/ §cOFF", context.drawn.get(1));
		assertTrue(context.drawn.contains("text 134,156 §a1"));
	}

	@Test
	void theBoardStaysOnAScreenSmallerThanIt() {
		chat().method_25423(200, 100);
		assertEquals("4,4", at("1"));
		openSettings();
		client.mouse(140, 144, 160, 134);
		chat().method_25423(200, 100);
		assertEquals("0,10", at("1"));
	}

	@Test
	void thePositionAndSwitchedOffKeysAreReadBackAtTheNextStart() throws Exception {
		openSettings();
		for (String label : new String[] {"§a;", "§a=", "§aQ"}) client.click(label);
		client.mouse(140, 144, 160, 134);
		List<String> board = restart();
		// 51 - 3 = 48 keys, at the dragged spot read back from the file.
		assertEquals(48, board.size());
		assertTrue(board.contains("1@152,142"));
		assertTrue(board.stream().noneMatch(b -> b.startsWith(";@") || b.startsWith("=@") || b.startsWith("q@")));
		Files.writeString(SETTINGS, "disabled=q;;w\n");
		assertEquals(49, restart().size());
	}

	@Test
	void aValueThatFailsToParseStopsTheLoadThere() throws Exception {
		Files.writeString(SETTINGS, "posX=10\nposY=oops\ndisabled=q\n");
		List<String> board = restart();
		// posY failed, so y kept its default 152 and the disabled line after it was never applied.
		assertTrue(board.contains("1@10,152"));
		assertTrue(board.contains("q@10,170"));
	}

	@Test
	void anEmptyOffSetSwitchesNothingOffAndASpotOffTheScreenIsClamped() throws Exception {
		Files.writeString(SETTINGS, "posX=400\nposY=300\ndisabled=\n");
		List<String> board = restart();
		assertEquals(51, board.size());
		assertTrue(board.contains("1@264,180"));
	}
}
