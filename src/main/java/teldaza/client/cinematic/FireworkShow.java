/*
 * Simulates a handful of client-side rockets in front of the local player. launch places one
 * rocket at a random spot ahead and plays a launch sound. Each tick call climbs every pending
 * rocket, trails a particle behind it, and at its fuse spawns the burst and drops the rocket. The
 * rockets list is the only state shared between them; clear empties it, and tick also empties it
 * when no level is loaded.
 */
package teldaza.client.cinematic;

import teldaza.game.PlayerRole;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9283;

/**
 * A small show of client-side firework rockets — pure particle noise, no
 * entities, models or server involvement. Rockets are launched in front of
 * the camera, rise with a trail, and pop into role-coloured bursts via the
 * vanilla firework particle.
 */
@Environment(EnvType.CLIENT)
final class FireworkShow {

	/**
	 * The first shape appears twice among the five entries, so a random pick lands on it two times
	 * in five.
	 */
	private static final class_9283.class_1782[] SHAPES = {
			class_9283.class_1782.field_7977,
			class_9283.class_1782.field_7976,
			class_9283.class_1782.field_7973,
			class_9283.class_1782.field_7970,
			class_9283.class_1782.field_7977
	};

	/**
	 * Two colours are drawn independently from these five, so a burst is single-coloured when both
	 * picks match.
	 */
	private static final int[] COLORS = {
			PlayerRole.DEAF.rgb(), PlayerRole.MUTE.rgb(), PlayerRole.BLIND.rgb(),
			0xFFD54F, 0xFFFFFF
	};

	private final List<Rocket> rockets = new ArrayList<>();
	private final Random random = new Random();

	void launch(class_310 client) {
		class_746 player = client.field_1724;
		if (player == null || client.field_1687 == null) {
			return;
		}

		// Forward is (-sin yaw, cos yaw) on the X/Z plane, and side is applied along the
		// perpendicular (-fwdZ, fwdX). The rocket therefore starts 16 to 28 blocks ahead, up to 16
		// blocks left or right, and one block above the player's position.
		double yaw = Math.toRadians(player.method_36454());
		double fwdX = -Math.sin(yaw);
		double fwdZ = Math.cos(yaw);
		double dist = 16.0 + random.nextDouble() * 12.0;
		double side = (random.nextDouble() * 2.0 - 1.0) * 16.0;

		Rocket rocket = new Rocket();
		rocket.x = player.method_23317() + fwdX * dist - fwdZ * side;
		rocket.y = player.method_23318() + 1.0;
		rocket.z = player.method_23321() + fwdZ * dist + fwdX * side;
		// The fuse is 24 to 33 ticks. With the climb in tick, that gives about 14.4 blocks of rise
		// at 24 ticks and about 25.7 at 33.
		rocket.fuse = 24 + random.nextInt(10);
		rocket.explosion = new class_9283(
				SHAPES[random.nextInt(SHAPES.length)],
				IntList.of(COLORS[random.nextInt(COLORS.length)], COLORS[random.nextInt(COLORS.length)]),
				IntList.of(0xFFFFFF),
				true,
				random.nextBoolean());
		rockets.add(rocket);

		CinematicSounds.playAt("victory.launch", rocket.x, rocket.y, rocket.z, 1.0F, 3.0F);
	}

	void tick(class_310 client) {
		class_638 level = client.field_1687;
		// Without a level the rockets cannot be drawn, so they are discarded instead of carried
		// into a later world.
		if (level == null) {
			rockets.clear();
			return;
		}

		Iterator<Rocket> iterator = rockets.iterator();
		while (iterator.hasNext()) {
			Rocket rocket = iterator.next();
			// Speed grows by 0.04 per tick from 0.10, so after n ticks it is 0.10 + 0.04n, an
			// accelerating climb. Iterating with the iterator lets exploded rockets be removed
			// mid-loop.
			rocket.age++;
			rocket.velocityY += 0.04;
			rocket.y += rocket.velocityY;

			level.method_8406(class_2398.field_11248, rocket.x, rocket.y - 0.3, rocket.z,
					random.nextGaussian() * 0.05, -rocket.velocityY * 0.5, random.nextGaussian() * 0.05);

			if (rocket.age >= rocket.fuse) {
				level.method_8547(rocket.x, rocket.y, rocket.z, 0.0, 0.0, 0.0, List.of(rocket.explosion));
				iterator.remove();
			}
		}
	}

	void clear() {
		rockets.clear();
	}

	@Environment(EnvType.CLIENT)
	private static final class Rocket {

		private double x;
		private double y;
		private double z;
		private double velocityY = 0.10;
		private int age;
		private int fuse;
		private class_9283 explosion;
	}
}
