/*
 * While the blind constraint is active with a world and player present, field_1842 false and no
 * screen open, each HUD pass copies the draw framebuffer into a downscaled texture A, halves that
 * into B, stretches B back into A, then blits A's bottom-centre region over the frame. The
 * downscale comes from local acuity, and both offscreen framebuffers are cached until frame size
 * or factor changes or the constraint ends. Bindings, scissor and viewport are restored
 * afterwards.
 */
package teldaza.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import teldaza.client.state.ClientSessionState;

import java.nio.ByteBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/** Blurs the bottom-centre HUD region for blind players, more strongly the lower their acuity. */
@Environment(EnvType.CLIENT)
public final class BlindHudBlur {
	/**
	 * Region size in GUI units, converted to pixels with the GUI scale each frame.
	 */
	private static final int REGION_WIDTH = 230;
	private static final int REGION_HEIGHT = 62;
	/**
	 * Handles are 0 when unallocated, which ensureBuffers treats as a cache miss.
	 */
	private static int framebufferA;
	private static int framebufferB;
	private static int textureA;
	private static int textureB;
	/**
	 * Cache key for A and B; release sets it back to 0.
	 */
	private static int cachedWidth;
	private static int cachedHeight;
	private static int widthA;
	private static int heightA;
	private static int widthB;
	private static int heightB;
	private static int cachedDownscale;
	/**
	 * Edge flag so release runs once when the constraint ends, not on every inactive frame.
	 */
	private static boolean wasActive;

	private BlindHudBlur() {
	}

	public static void register() {
		HudRenderCallback.EVENT.register((graphics, tickCounter) -> render(graphics));
	}

	private static void render(class_332 graphics) {
		class_310 minecraft = class_310.method_1551();
		boolean active = minecraft.field_1687 != null
			&& minecraft.field_1724 != null
			&& !minecraft.field_1690.field_1842
			&& minecraft.field_1755 == null
			&& ClientSessionState.blindConstraintIsActive();
		if (!active) {
			if (wasActive) {
				release();
				wasActive = false;
			}
			return;
		}
		wasActive = true;
		graphics.method_51452();
		// Acuity 1 gives 1 and no blur, acuity 0 gives 8; e.g. acuity 0.5 gives 1 + round(3.5) =
		// 5.
		int downscale = 1 + Math.round((1.0F - ClientSessionState.localAcuity()) * 7.0F);
		// Acuity above 1 rounds to 0 or below and lands here as well; buffers are freed since
		// nothing is drawn.
		if (downscale <= 1) {
			release();
			return;
		}

		int frameWidth = minecraft.method_22683().method_4489();
		int frameHeight = minecraft.method_22683().method_4506();
		if (frameWidth <= 0 || frameHeight <= 0) {
			return;
		}

		// Saved before ensureBuffers, because createFramebuffer binds a texture and
		// GL_FRAMEBUFFER, which replaces both read and draw bindings.
		int previousReadFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
		int previousDrawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
		int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		boolean scissorWasEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
		if (!ensureBuffers(frameWidth, frameHeight, downscale)) {
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousReadFramebuffer);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDrawFramebuffer);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
			RenderSystem.viewport(0, 0, frameWidth, frameHeight);
			return;
		}
		// Blits obey the scissor test, so it is turned off for the full-frame copies.
		if (scissorWasEnabled) {
			GL11.glDisable(GL11.GL_SCISSOR_TEST);
		}

		// Nearest-sampled coarse downscale; e.g. a 1920x1080 frame at downscale 5 gives A 384x216
		// and B 192x108.
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousDrawFramebuffer);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, framebufferA);
		GL30.glBlitFramebuffer(0, 0, frameWidth, frameHeight, 0, 0, widthA, heightA, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebufferA);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, framebufferB);
		// Halving into B and stretching back with linear filtering blends neighbouring texels,
		// deepening the blur.
		GL30.glBlitFramebuffer(0, 0, widthA, heightA, 0, 0, widthB, heightB, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebufferB);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, framebufferA);
		GL30.glBlitFramebuffer(0, 0, widthB, heightB, 0, 0, widthA, heightA, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);

		double guiScale = minecraft.method_22683().method_4495();
		int guiWidth = graphics.method_51421();
		int guiHeight = graphics.method_51443();
		// E.g. a GUI 480 wide gives guiLeft 125 and guiRight 355; a GUI narrower than 230 clamps
		// to 0 and its full width.
		int guiLeft = Math.max(0, (guiWidth - REGION_WIDTH) / 2);
		int guiRight = Math.min(guiWidth, guiLeft + REGION_WIDTH);
		// Region is centred horizontally and sits at the bottom of the screen.
		int guiTop = Math.max(0, guiHeight - REGION_HEIGHT);
		// Floor on the left and top and ceil on the right widen the rectangle to cover partially
		// touched pixels, e.g. GUI 125..355 at scale 2 gives 250..710.
		int pixelLeft = clamp((int)Math.floor(guiLeft * guiScale), 0, frameWidth);
		int pixelRight = clamp((int)Math.ceil(guiRight * guiScale), 0, frameWidth);
		int pixelTop = clamp((int)Math.floor(guiTop * guiScale), 0, frameHeight);
		// The region reaches the bottom edge of the frame; GL's y axis points upwards.
		int pixelBottom = frameHeight;
		int glBottom = frameHeight - pixelBottom;
		int glTop = frameHeight - pixelTop;
		// Scales the pixel rectangle into A's coordinates; e.g. pixelLeft 250 with frameWidth 1920
		// and widthA 384 gives 50, with integer division truncating.
		int sourceLeft = pixelLeft * widthA / frameWidth;
		int sourceRight = pixelRight * widthA / frameWidth;
		int sourceBottom = glBottom * heightA / frameHeight;
		int sourceTop = glTop * heightA / frameHeight;
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebufferA);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDrawFramebuffer);
		GL30.glBlitFramebuffer(
			sourceLeft, sourceBottom, sourceRight, sourceTop,
			pixelLeft, glBottom, pixelRight, glTop,
			GL11.GL_COLOR_BUFFER_BIT,
			GL11.GL_LINEAR
		);
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousReadFramebuffer);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDrawFramebuffer);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
		if (scissorWasEnabled) {
			GL11.glEnable(GL11.GL_SCISSOR_TEST);
		}
		RenderSystem.viewport(0, 0, frameWidth, frameHeight);
	}

	/**
	 * Reuses the cached pair when size and downscale match; otherwise frees and rebuilds both,
	 * with A at least 4x4 and B at least 2x2. Returns false, everything freed, if either
	 * framebuffer is incomplete.
	 */
	private static boolean ensureBuffers(int frameWidth, int frameHeight, int downscale) {
		if (framebufferA != 0
			&& cachedWidth == frameWidth
			&& cachedHeight == frameHeight
			&& cachedDownscale == downscale) {
			return true;
		}
		release();
		cachedWidth = frameWidth;
		cachedHeight = frameHeight;
		cachedDownscale = downscale;
		widthA = Math.max(4, frameWidth / downscale);
		heightA = Math.max(4, frameHeight / downscale);
		widthB = Math.max(2, widthA / 2);
		heightB = Math.max(2, heightA / 2);
		int[] first = createFramebuffer(widthA, heightA);
		framebufferA = first[0];
		textureA = first[1];
		int[] second = createFramebuffer(widthB, heightB);
		framebufferB = second[0];
		textureB = second[1];
		if (framebufferA == 0 || framebufferB == 0) {
			release();
			return false;
		}
		return true;
	}

	/**
	 * Builds an empty RGBA8 texture with linear, edge-clamped sampling as colour attachment 0 and
	 * leaves both bound for render to restore; on incomplete status deletes both and returns {0,
	 * 0}.
	 */
	private static int[] createFramebuffer(int width, int height) {
		int texture = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer)null);
		int framebuffer = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, texture, 0);
		if (GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) {
			GL30.glDeleteFramebuffers(framebuffer);
			GL11.glDeleteTextures(texture);
			return new int[]{0, 0};
		}
		return new int[]{framebuffer, texture};
	}

	private static int clamp(int value, int minimum, int maximum) {
		return Math.max(minimum, Math.min(value, maximum));
	}

	/**
	 * Clearing the cache key forces the next ensureBuffers to rebuild; with nothing allocated no
	 * GL delete is issued.
	 */
	private static void release() {
		if (framebufferA != 0) {
			GL30.glDeleteFramebuffers(framebufferA);
			framebufferA = 0;
		}
		if (framebufferB != 0) {
			GL30.glDeleteFramebuffers(framebufferB);
			framebufferB = 0;
		}
		if (textureA != 0) {
			GL11.glDeleteTextures(textureA);
			textureA = 0;
		}
		if (textureB != 0) {
			GL11.glDeleteTextures(textureB);
			textureB = 0;
		}
		cachedWidth = 0;
		cachedHeight = 0;
		cachedDownscale = 0;
	}
}
