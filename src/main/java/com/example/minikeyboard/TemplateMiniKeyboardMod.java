/*
 * Adds a clickable on-screen keyboard to screens of type class_408, plus a settings screen for
 * hiding single keys and for dragging the board. Each time such a screen is initialized, the
 * AFTER_INIT handler builds one button per enabled key at the position from
 * getResolvedX/getResolvedY, and each press feeds a character or key event back into that screen.
 * Static fields hold the shared state (position, disabled key ids, shift flag and visibility), so
 * it outlives any one screen. KeyboardConfigScreen edits the position and disabled set and calls
 * saveConfig after each change; loadConfig reads them once, at client init.
 */
package com.example.minikeyboard;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class TemplateMiniKeyboardMod implements ModInitializer, ClientModInitializer {

	/**
	 * Shared category for both key bindings registered in onInitializeClient.
	 */
	private static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("minikeyboard", "general"));

	/**
	 * Set once in onInitializeClient and read both by the tick handler and by the per-screen key
	 * listener.
	 */
	private static class_304 toggleKey;
	private static class_304 menuKey;

	/**
	 * Shared by every keyboard button; flipped only by the toggle key, and each newly built button
	 * copies it.
	 */
	private static boolean visible = true;
	/**
	 * Static, so the shift state carries over when the screen is closed and rebuilt, and new
	 * buttons start with the matching label.
	 */
	private static boolean shiftActive = false;

	// -1 means "use default anchored position above hotbar"
	// any other value is a user-set absolute screen coordinate
	private static int posX = -1;
	private static int posY = -1;

	/**
	 * Holds unshifted key ids such as "q" or "1" plus entries of SPECIAL_KEYS; shifted characters
	 * are never stored, so disabling "1" also hides "!".
	 */
	private static final Set<String> disabledKeys = new HashSet<>();

	/**
	 * ROWS_SHIFT must keep the same row and column shape as this table, because the build loop
	 * indexes both with the same r and c.
	 */
	private static final String[][] ROWS_NORMAL = {
			{"1","2","3","4","5","6","7","8","9","0","-","="},
			{"q","w","e","r","t","y","u","i","o","p","[","]"},
			{"a","s","d","f","g","h","j","k","l",";","'","\\"},
			{"z","x","c","v","b","n","m",",",".","/"}
	};
	private static final String[][] ROWS_SHIFT = {
			{"!","@","#","$","%","^","&","*","(",")","_","+"},
			{"Q","W","E","R","T","Y","U","I","O","P","{","}"},
			{"A","S","D","F","G","H","J","K","L",":","\"","|"},
			{"Z","X","C","V","B","N","M","<",">","?"}
	};
	/**
	 * Order must match the widths and offsets arrays in KeyboardConfigScreen, which pair with
	 * these ids by index.
	 */
	private static final String[] SPECIAL_KEYS = {"SHIFT","SPACE","BACKSPACE","SEND"};

	// ── Persistence ───────────────────────────────────────────────────────────

	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("minikeyboard.properties");

	// ── Init ──────────────────────────────────────────────────────────────────

	@Override
	public void onInitialize() {}

	/**
	 * A missing file keeps the defaults; any read or parse error is swallowed, so a non-numeric
	 * posY leaves posY and the disabled set unchanged.
	 */
	private static void loadConfig() {
		if (!Files.exists(CONFIG_PATH)) return;
		try (InputStream in = Files.newInputStream(CONFIG_PATH)) {
			Properties props = new Properties();
			props.load(in);
			posX = Integer.parseInt(props.getProperty("posX", "-1"));
			posY = Integer.parseInt(props.getProperty("posY", "-1"));
			String disabled = props.getProperty("disabled", "");
			disabledKeys.clear();
			// The isEmpty guard matters because "".split(" ") returns one empty string, which
			// would otherwise be stored as a disabled id. The " " separator, which no key id holds,
			// must match the one used in saveConfig; ";;", used by older saves, is still read.
			if (!disabled.isEmpty()) disabledKeys.addAll(Arrays.asList(disabled.split(" |;;")));
		} catch (Exception ignored) {}
	}

	/**
	 * Failures are ignored, so changes then live only in memory until the next successful save.
	 */
	private static void saveConfig() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			Properties props = new Properties();
			props.setProperty("posX", String.valueOf(posX));
			props.setProperty("posY", String.valueOf(posY));
			props.setProperty("disabled", String.join(" ", disabledKeys));
			try (OutputStream out = Files.newOutputStream(CONFIG_PATH)) {
				props.store(out, "MiniKeyboard Config");
			}
		} catch (Exception ignored) {}
	}

	// ── Layout helpers ────────────────────────────────────────────────────────

	private static int getBoardWidth()  { return 216; }
	/**
	 * 4 × (16 + 2) = 72 for the character rows, plus 18 for the bottom row, gives 90.
	 */
	private static int getBoardHeight() { return 90; } // (btnH+gap) × 4 rows + special-key row

	// y=0 is the top of the screen; by default the keyboard sits near the bottom, above the hotbar.
	private static int getResolvedX(int screenWidth) {
		// Default centres the board, never nearer than 4 to the left edge; e.g. width 400 gives
		// (400 - 216) / 2 = 92. A saved value is clamped so the whole board stays on screen.
		if (posX < 0) return Math.max(4, (screenWidth - getBoardWidth()) / 2);
		return Math.max(0, Math.min(posX, screenWidth - getBoardWidth()));
	}

	private static int getResolvedY(int screenHeight) {
		// Default leaves 28 below the board; e.g. height 240 gives 240 - 90 - 28 = 122. When the
		// screen is shorter than the board, the clamp of a saved value ends at 0.
		if (posY < 0) return Math.max(4, screenHeight - getBoardHeight() - 28);
		return Math.max(0, Math.min(posY, screenHeight - getBoardHeight()));
	}

	// Returns focus to the first text field of the screen (the chat box) after a button use.
	private static void refocusChat(class_437 screen) {
		// Stops at the first class_342 child in list order; if none exists, focus is left
		// unchanged.
		for (class_364 child : screen.method_25396()) {
			if (child instanceof class_342 chatField) {
				screen.method_25395(chatField);
				chatField.method_25365(true);
				return;
			}
		}
	}

	@Override
	public void onInitializeClient() {
		// Loaded before any screen can be built, so the first board already uses the saved
		// position and disabled keys.
		loadConfig();

		// 299 = F10, 298 = F9
		toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.minikeyboard.toggle", class_3675.class_307.field_1668, 299, CATEGORY
		));
		menuKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.minikeyboard.menu", class_3675.class_307.field_1668, 298, CATEGORY
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The loop drains every queued press, opening the config screen with whatever screen
			// is current as its parent.
			while (menuKey.method_1436()) {
				client.method_1507(new KeyboardConfigScreen(client.field_1755));
			}
		});

		ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
			// Only class_408 screens get the keyboard; every other screen is left untouched.
			if (!(screen instanceof class_408)) return;

			List<class_4185> allButtons = new ArrayList<>();
			// Holds only character-key buttons with their {normal, shifted} pair; the shift button
			// walks it to relabel them. It is local to this one screen build.
			Map<class_4185, String[]> dynamicLabels = new LinkedHashMap<>();

			int baseX = getResolvedX(width);
			int baseY = getResolvedY(height);
			int btnW = 16, btnH = 16, gap = 2;

			for (int r = 0; r < ROWS_NORMAL.length; r++) {
				String[] normalRow = ROWS_NORMAL[r];
				String[] shiftRow  = ROWS_SHIFT[r];
				// Shifts the 10-key bottom row right by one key width (16 + 2) so it sits inset
				// under the 12-key rows.
				int rowOffset = (r == 3) ? 18 : 0;

				for (int c = 0; c < normalRow.length; c++) {
					String normChar = normalRow[c];
					// Skipped keys leave a gap, because x is still computed from column c rather
					// than from a running count.
					if (disabledKeys.contains(normChar)) continue;

					String shftChar = shiftRow[c];
					String currentLabel = shiftActive ? shftChar : normChar;

					// Each key takes 18 pixels: column 11 starts at 198 and ends at 214, inside
					// the 216 board width.
					int x = baseX + rowOffset + c * (btnW + gap);
					int y = baseY + r * (btnH + gap);

					class_4185 btn = class_4185.method_46430(class_2561.method_43470(currentLabel), b -> {
						b.method_25365(false);
						refocusChat(screen);
						// shiftActive is checked at click time so reading it inside the listener is correct
						// — do NOT hoist this outside, or shift state would be ignored
						String out = shiftActive ? shftChar : normChar;
						screen.method_25400(new class_11905(out.charAt(0), 0));
					}).method_46434(x, y, btnW, btnH).method_46431();

					// New buttons copy the current visibility, so a board hidden with the toggle
					// key stays hidden after the screen rebuilds.
					btn.field_22764 = visible;
					allButtons.add(btn);
					// Stores both characters so the labels can switch without looking the tables
					// up again.
					dynamicLabels.put(btn, new String[]{normChar, shftChar});
					Screens.getButtons(screen).add(btn);
				}
			}

			// The fifth row: SHIFT at 0–38, SPACE 40–124, back 126–152, SEND 154–190 and CFG
			// 192–214 relative to baseX.
			int bottomY = baseY + 4 * (btnH + gap);

			if (!disabledKeys.contains("SHIFT")) {
				class_4185 shiftBtn = class_4185.method_46430(
						class_2561.method_43470(shiftActive ? "SHIFT*" : "SHIFT"), b -> {
							b.method_25365(false);
							refocusChat(screen);
							// The flag is global, so the new state also applies to buttons built
							// on later screens.
							shiftActive = !shiftActive;
							b.method_25355(class_2561.method_43470(shiftActive ? "SHIFT*" : "SHIFT"));
							// Relabels every character key at once; the characters they type
							// already follow shiftActive inside each listener.
							for (Map.Entry<class_4185, String[]> entry : dynamicLabels.entrySet())
								entry.getKey().method_25355(class_2561.method_43470(shiftActive ? entry.getValue()[1] : entry.getValue()[0]));
						}).method_46434(baseX, bottomY, 38, btnH).method_46431();
				shiftBtn.field_22764 = visible;
				allButtons.add(shiftBtn);
				Screens.getButtons(screen).add(shiftBtn);
			}

			if (!disabledKeys.contains("SPACE")) {
				class_4185 spaceBtn = class_4185.method_46430(class_2561.method_43470("SPACE"), b -> {
							b.method_25365(false);
							refocusChat(screen);
							screen.method_25400(new class_11905(' ', 0));
						}).method_46434(baseX + 40, bottomY, 84, btnH).method_46431();
				spaceBtn.field_22764 = visible;
				allButtons.add(spaceBtn);
				Screens.getButtons(screen).add(spaceBtn);
			}

			if (!disabledKeys.contains("BACKSPACE")) {
				class_4185 backBtn = class_4185.method_46430(class_2561.method_43470("<-"), b -> {
							b.method_25365(false);
							refocusChat(screen);
							// 259 = backspace key code
							screen.method_25404(new class_11908(259, 0, 0));
						}).method_46434(baseX + 126, bottomY, 26, btnH).method_46431();
				backBtn.field_22764 = visible;
				allButtons.add(backBtn);
				Screens.getButtons(screen).add(backBtn);
			}

			if (!disabledKeys.contains("SEND")) {
				class_4185 enterBtn = class_4185.method_46430(class_2561.method_43470("SEND"), b -> {
							b.method_25365(false);
							refocusChat(screen);
							// 257 = enter key code
							screen.method_25404(new class_11908(257, 0, 0));
						}).method_46434(baseX + 154, bottomY, 36, btnH).method_46431();
				enterBtn.field_22764 = visible;
				allButtons.add(enterBtn);
				Screens.getButtons(screen).add(enterBtn);
			}

			// Config button lives in the right padding of the board
			class_4185 cfgBtn = class_4185.method_46430(class_2561.method_43470("CFG"),
					b -> class_310.method_1551().method_1507(new KeyboardConfigScreen(screen)))
					.method_46434(baseX + 192, bottomY, 22, btnH).method_46431();
			// The CFG button cannot be disabled, so the settings screen stays reachable from the
			// board even after Disable All.
			cfgBtn.field_22764 = visible;
			allButtons.add(cfgBtn);
			Screens.getButtons(screen).add(cfgBtn);

			// Handle the toggle and menu keybinds while the chat screen is open.
			ScreenKeyboardEvents.afterKeyPress(screen).register((s, keyInput) -> {
				// Registered per screen, so every rebuild adds a fresh listener bound to that
				// screen's own allButtons list.
				if (toggleKey.method_1417(keyInput)) {
					visible = !visible;
					for (class_4185 k : allButtons) k.field_22764 = visible;
					refocusChat(screen);
				} else if (menuKey.method_1417(keyInput)) {
					class_310.method_1551().method_1507(new KeyboardConfigScreen(screen));
				}
			});
		});
	}

	// ── Config screen ─────────────────────────────────────────────────────────

	public static class KeyboardConfigScreen extends class_437 {
		/**
		 * Screen reopened by method_25419; may be null when opened from the tick handler with no
		 * current screen.
		 */
		private final class_437 parent;
		private boolean dragging = false;
		private int dragOffsetX = 0;
		private int dragOffsetY = 0;

		public KeyboardConfigScreen(class_437 parent) {
			super(class_2561.method_43470("MiniKeyboard Settings"));
			this.parent = parent;
		}

		@Override
		protected void method_25426() {
			// Runs on every rebuild, before any buttons are added, since each toggle below calls
			// method_25423 to re-run this method.
			method_37067();
			int bx = getResolvedX(field_22789);
			int by = getResolvedY(field_22790);
			int btnW = 16, btnH = 16, gap = 2;

			for (int r = 0; r < ROWS_NORMAL.length; r++) {
				String[] row = ROWS_NORMAL[r];
				int rowOffset = (r == 3) ? 18 : 0;
				for (int c = 0; c < row.length; c++) {
					String keyId = row[c];
					boolean enabled = !disabledKeys.contains(keyId);
					// The §a prefix marks an enabled key and §c a disabled one, matching the
					// ON/OFF legend in method_25394; only the label is upper-cased, and the stored
					// id stays lowercase.
					String label = (enabled ? "§a" : "§c") + keyId.toUpperCase();
					int x = bx + rowOffset + c * (btnW + gap);
					int y = by + r * (btnH + gap);
					method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> {
						// Toggles membership, saves at once, then rebuilds the screen so the label
						// colour updates.
						if (disabledKeys.contains(keyId)) disabledKeys.remove(keyId);
						else disabledKeys.add(keyId);
						saveConfig();
						method_25423(field_22789, field_22790);
					}).method_46434(x, y, btnW, btnH).method_46431());
				}
			}

			int bottomY = by + 4 * (btnH + gap);
			// Same widths and offsets as the bottom row on the chat board, so this preview lines
			// up with it.
			int[] widths  = {38, 84, 26, 36};
			int[] offsets = {0, 40, 126, 154};
			for (int i = 0; i < SPECIAL_KEYS.length; i++) {
				String keyId = SPECIAL_KEYS[i];
				boolean enabled = !disabledKeys.contains(keyId);
				String shortName = keyId.equals("BACKSPACE") ? "<-" : keyId;
				String label = (enabled ? "§a" : "§c") + shortName;
				method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> {
							if (disabledKeys.contains(keyId)) disabledKeys.remove(keyId);
							else disabledKeys.add(keyId);
							saveConfig();
							method_25423(field_22789, field_22790);
						}).method_46434(bx + offsets[i], bottomY, widths[i], btnH).method_46431());
			}

			int topY = 8;
			int cx = field_22789 / 2;
			method_37063(class_4185.method_46430(class_2561.method_43470("Enable All"), b -> {
						disabledKeys.clear(); saveConfig(); method_25423(field_22789, field_22790);
					}).method_46434(cx - 155, topY, 72, 20).method_46431());
			method_37063(class_4185.method_46430(class_2561.method_43470("Disable All"), b -> {
						// Adds every key id from ROWS_NORMAL and SPECIAL_KEYS; shifted characters
						// need no entries because keys are matched by their unshifted id.
						for (String[] row : ROWS_NORMAL) disabledKeys.addAll(Arrays.asList(row));
						disabledKeys.addAll(Arrays.asList(SPECIAL_KEYS));
						saveConfig(); method_25423(field_22789, field_22790);
					}).method_46434(cx - 78, topY, 72, 20).method_46431());
			method_37063(class_4185.method_46430(class_2561.method_43470("Reset Pos"), b -> {
						// -1 makes getResolvedX/getResolvedY fall back to the anchored default
						// position.
						posX = -1; posY = -1; saveConfig(); method_25423(field_22789, field_22790);
					}).method_46434(cx - 1, topY, 72, 20).method_46431());
			method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
					.method_46434(cx + 76, topY, 72, 20).method_46431());
		}

		@Override
		public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
			// Render preview first, then UI on top
			int bx = getResolvedX(field_22789);
			int by = getResolvedY(field_22790);
			int bw = getBoardWidth(), bh = getBoardHeight();

			// Draws a panel 4 pixels wider than the board on each side, with a 16-pixel strip
			// above it for the drag handle and legend.
			context.method_25294(bx - 4, by - 16, bx + bw + 4, by + bh + 4, 0xAA181C24);
			context.method_27535(field_22793,
					class_2561.method_43470("§e[Drag Here to Move] §fClick keys: §aON §f/ §cOFF"),
					bx, by - 12, 0xFFFFFFFF);

			super.method_25394(context, mouseX, mouseY, delta);

			// Re-draw on top of buttons
			context.method_27535(field_22793,
					class_2561.method_43470("§e[Drag Here to Move] §fClick keys: §aON §f/ §cOFF"),
					bx, by - 12, 0xFFFFFFFF);
			super.method_25394(context, mouseX, mouseY, delta);
		}

		@Override
		public boolean method_25402(class_11909 click, boolean doubled) {
			int bx = getResolvedX(field_22789);
			int by = getResolvedY(field_22790);
			int bw = getBoardWidth();
			// Only the 16-pixel strip above the board starts a drag; clicks on the board itself
			// reach the key buttons through super.
			if (click.comp_4798() >= bx - 4 && click.comp_4798() <= bx + bw + 4 && click.comp_4799() >= by - 16 && click.comp_4799() <= by) {
				dragging = true;
				// Records where inside the board the grab happened, so the board moves with the
				// cursor instead of jumping its corner to it.
				dragOffsetX = (int)click.comp_4798() - bx;
				dragOffsetY = (int)click.comp_4799() - by;
				return true;
			}
			return super.method_25402(click, doubled);
		}

		@Override
		public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
			if (dragging) {
				// Clamp to the screen; the top margin keeps the drag handle below the settings buttons
				posX = Math.max(4, Math.min((int)click.comp_4798() - dragOffsetX, field_22789 - getBoardWidth() - 4));
				posY = Math.max(34, Math.min((int)click.comp_4799() - dragOffsetY, field_22790 - getBoardHeight() - 4));
				method_25423(field_22789, field_22790);
				return true;
			}
			return super.method_25403(click, offsetX, offsetY);
		}

		@Override
		public boolean method_25406(class_11909 click) {
			// Position is written to disk only once, when the drag ends, not on each mouse move.
			if (dragging) { dragging = false; saveConfig(); return true; }
			return super.method_25406(click);
		}

		@Override
		public void method_25419() {
			saveConfig();
			// Saves before returning; with no client or a null parent, the parent that is opened
			// follows from the constructor argument.
			if (field_22787 != null) field_22787.method_1507(parent);
		}
	}
}
