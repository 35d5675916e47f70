/*
 * Draws a panel at the right edge, centred vertically, on every HUD render. It shows the elapsed
 * session time and, unless CinematicDirector hides roles, the holder of each of three roles.
 * Nothing is drawn without field_1724, when field_1842 is set, or while a cinematic hides the HUD.
 * Lines are rebuilt from ClientSessionState on each frame.
 */
package teldaza.client.hud;

import teldaza.client.cinematic.CinematicDirector;
import teldaza.client.state.ClientSessionState;
import teldaza.game.PlayerRole;
import teldaza.network.RoleEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class TeldazaHud {

	private static final int PADDING = 6;
	private static final int LINE_HEIGHT = 11;
	private static final int BACKGROUND_COLOR = 0xA0101010;
	private static final int TEXT_COLOR = 0xFFF2F2F2;
	private static final int MUTED_TEXT_COLOR = 0xFFB8B8B8;

	private TeldazaHud() {
	}

	public static void register() {
		HudRenderCallback.EVENT.register((graphics, tickCounter) -> render(graphics));
	}

	private static void render(class_332 graphics) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1724 == null || minecraft.field_1690.field_1842) {
			return;
		}
		if (CinematicDirector.hidesHud()) {
			// Une cinematique en cours masque le panneau.
			return;
		}

		class_327 font = minecraft.field_1772;
		List<String> lines = buildLines();
		// The box follows the widest line; orElse(0) is never reached, because buildLines always
		// adds the time line.
		int contentWidth = lines.stream().mapToInt(font::method_1727).max().orElse(0);
		int boxWidth = contentWidth + PADDING * 2;
		int boxHeight = lines.size() * LINE_HEIGHT + PADDING * 2;
		// Keeps 8 pixels from the right edge, and top centres the box vertically.
		int left = graphics.method_51421() - boxWidth - 8;
		int top = (graphics.method_51443() - boxHeight) / 2;
		int borderColor = 0xFF55BFEA;

		graphics.method_25294(left, top, left + boxWidth, top + boxHeight, BACKGROUND_COLOR);
		graphics.method_25294(left, top, left + boxWidth, top + 2, borderColor);
		for (int index = 0; index < lines.size(); index++) {
			// Only the first line, the time, uses the brighter colour.
			int color = index == 0 ? TEXT_COLOR : MUTED_TEXT_COLOR;
			graphics.method_51433(font, lines.get(index), left + PADDING, top + PADDING + index * LINE_HEIGHT, color, true);
		}
	}

	private static List<String> buildLines() {
		List<String> lines = new ArrayList<>();
		lines.add("Temps : " + formatElapsedTime(ClientSessionState.elapsedMillis()));
		if (!CinematicDirector.hidesRoles()) {
			lines.add(roleLine(PlayerRole.DEAF));
			lines.add(roleLine(PlayerRole.MUTE));
			lines.add(roleLine(PlayerRole.BLIND));
		}
		return lines;
	}

	private static String formatElapsedTime(long elapsedMillis) {
		// For example, 3,725,000 ms gives 3725 s, split into 5 s and 62 min, which gives 1 h 2 min
		// and prints 1:02:05; under an hour it prints mm:ss.
		long totalSeconds = elapsedMillis / 1_000L;
		long seconds = totalSeconds % 60L;
		long totalMinutes = totalSeconds / 60L;
		long minutes = totalMinutes % 60L;
		long hours = totalMinutes / 60L;
		if (hours > 0L) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	private static String roleLine(PlayerRole role) {
		// Uses the first entry with this role in the roles map's iteration order, and prints "-"
		// when no player holds the role.
		Optional<RoleEntry> holder = ClientSessionState.roles().values().stream()
			.filter(entry -> entry.role() == role)
			.findFirst();
		return role.displayName() + " : " + holder.map(RoleEntry::playerName).orElse("-");
	}
}
