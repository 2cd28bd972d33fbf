/*
 * Defines a fixed table of boss profiles, each giving body width and height, render scale, whether
 * it flies and its hover value, health, speed, a minion type with a count, and an ordered list of
 * attacks. Each attack row goes through the helper a, which builds an Attack record, so every move
 * fits on one line. Code that holds only a stored string gets the profile back through byId.
 */
package fr.jalrinor.spiresky.entity;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * Les types de boss, chacun avec son gabarit et un CORPUS d'attaques.
 * Chaque attaque decrit son animation, son rythme (preparation, duree,
 * recharge), sa portee, sa puissance et si elle est reservee a la phase 2.
 */
public enum BossType {
	// id            w    h    scale fly  hover hp   spd  minion minions
	REGULATEUR("regulateur", 2.2f, 4.8f, 0.85f, true, 4.0, 240, 0.30, () -> EntityType.HUSK, 2, List.of(
			a(Kind.SWEEP, "sweep", 11, 22, 40, 5.5f, 12, false),
			a(Kind.VOLLEY_BULLET, "volley", 10, 20, 90, 20, 3, false),
			a(Kind.SLAM, "slam", 13, 24, 140, 7, 8, false),
			a(Kind.FREEZE, "freeze", 15, 30, 260, 20, 0, true),
			a(Kind.SUMMON, "volley", 10, 20, 420, 0, 0, true))),
	/**
	 * Rows share one column order, so each row's list of attacks, including the ones marked for
	 * phase 2, is read the same way the header comment above the table lays out.
	 */
	AIGUILLE("aiguille", 2.0f, 4.5f, 0.7f, true, 3.5, 320, 0.34, () -> EntityType.VEX, 3, List.of(
			a(Kind.SPIN, "spin", 8, 28, 90, 5, 10, false),
			a(Kind.DASH, "stab", 12, 20, 70, 16, 14, false),
			a(Kind.VOLLEY_ARROW, "volley", 10, 20, 60, 24, 5, false),
			a(Kind.SUMMON, "volley", 10, 20, 400, 0, 0, true))),
	CHAUDIERE("chaudiere", 3.2f, 4.0f, 1.0f, false, 0, 400, 0.22, () -> EntityType.MAGMA_CUBE, 3, List.of(
			a(Kind.SLAM, "slam", 12, 24, 120, 7, 10, false),
			a(Kind.VOLLEY_FIRE, "volley", 10, 20, 60, 24, 4, false),
			a(Kind.FLAME_RING, "vent", 14, 28, 110, 6, 7, false),
			a(Kind.SUMMON, "vent", 14, 28, 400, 0, 0, true))),
	ORFEVRE("orfevre", 2.6f, 3.8f, 1.0f, true, 2.0, 480, 0.30, () -> EntityType.HUSK, 2, List.of(
			a(Kind.SLAM, "slam", 12, 22, 90, 5, 13, false),
			a(Kind.SWEEP, "sweep", 10, 20, 60, 5, 11, false),
			a(Kind.FLAME_CONE, "flame", 8, 32, 120, 7, 5, false),
			a(Kind.VOLLEY_BULLET, "volley", 10, 20, 120, 20, 4, true),
			a(Kind.SUMMON, "volley", 10, 20, 400, 0, 0, true))),
	/**
	 * Power is a float, so small fractional values such as 0.6f for PULL are kept as they are
	 * rather than rounded.
	 */
	SCAPHANDRIER("scaphandrier", 2.6f, 4.0f, 1.0f, true, 3.0, 560, 0.28, () -> EntityType.DROWNED, 3, List.of(
			a(Kind.PULL, "pull", 10, 32, 110, 14, 0.6f, false),
			a(Kind.VOLLEY_TRIDENT, "volley", 10, 20, 70, 24, 3, false),
			a(Kind.SLAM, "slam", 12, 24, 130, 7, 10, false),
			a(Kind.SUMMON, "pull", 10, 32, 400, 0, 0, true))),
	AERONAUTE("aeronaute", 3.0f, 3.8f, 0.9f, true, 8.0, 640, 0.32, () -> EntityType.PHANTOM, 2, List.of(
			a(Kind.BOMBS, "bomb", 10, 24, 90, 30, 4, false),
			a(Kind.VOLLEY_FIRE, "volley", 6, 16, 50, 30, 3, false),
			a(Kind.GUST, "gust", 10, 24, 110, 10, 1.8f, false),
			a(Kind.SUMMON, "gust", 10, 24, 420, 0, 0, true))),
	CONDUCTEUR("conducteur", 2.2f, 2.4f, 0.9f, true, 4.5, 720, 0.36, () -> EntityType.VEX, 3, List.of(
			a(Kind.LIGHTNING, "lightning", 12, 28, 100, 28, 9, false),
			a(Kind.SHOCK, "shock", 8, 24, 90, 8, 8, false),
			a(Kind.DASH, "dash", 10, 20, 70, 18, 15, false),
			a(Kind.LIGHTNING, "lightning", 12, 28, 60, 28, 9, true))),
	AUTOMATE("automate", 2.4f, 4.6f, 0.85f, true, 2.0, 800, 0.32, () -> EntityType.HUSK, 3, List.of(
			a(Kind.TELEPORT, "teleport", 8, 16, 80, 24, 0, false),
			a(Kind.SWEEP, "sweep", 10, 20, 40, 5, 16, false),
			a(Kind.VOLLEY_BULLET, "volley", 10, 20, 90, 24, 5, false),
			a(Kind.SUMMON, "volley", 10, 20, 400, 0, 0, true))),
	HORLOGER("horloger", 2.2f, 4.6f, 0.9f, true, 4.0, 880, 0.30, () -> EntityType.STRAY, 3, List.of(
			a(Kind.FREEZE, "freeze", 14, 30, 160, 22, 0, false),
			a(Kind.REWIND, "rewind", 16, 32, 220, 24, 0, false),
			a(Kind.VOLLEY_ARROW, "volley", 10, 20, 50, 28, 7, false),
			a(Kind.SUMMON, "volley", 10, 20, 400, 0, 0, true))),
	MECANISME("mecanisme", 3.0f, 4.8f, 0.8f, true, 5.0, 1200, 0.30, () -> EntityType.VEX, 4, List.of(
			a(Kind.SWEEP, "sweep", 12, 24, 70, 8, 18, false),
			a(Kind.LIGHTNING, "lightning", 12, 28, 120, 30, 10, false),
			a(Kind.SLAM, "slam", 12, 24, 140, 9, 12, false),
			a(Kind.VOLLEY_BULLET, "volley", 10, 20, 90, 30, 6, false),
			a(Kind.FREEZE, "freeze", 14, 30, 260, 24, 0, true),
			a(Kind.REWIND, "freeze", 14, 30, 300, 24, 0, true),
			a(Kind.BOMBS, "lightning", 12, 28, 160, 30, 5, true),
			a(Kind.SUMMON, "volley", 10, 20, 460, 0, 0, true)));

	public final String id;
	public final float width;
	public final float height;
	public final float renderScale;
	public final boolean flying;
	public final double hover;
	public final double health;
	public final double speed;
	/**
	 * A Supplier is used, so the EntityType constant is only read when get is called, not while
	 * the enum constants are being built.
	 */
	public final Supplier<EntityType<? extends Mob>> minion;
	public final int minions;
	/**
	 * Each list comes from List.of, so it cannot be changed, and it keeps the order written in the
	 * constant's row.
	 */
	public final List<Attack> attacks;

	/**
	 * Several Kind values are used by more than one boss, and the same Kind can appear twice in
	 * one list. For example, MECANISME and CONDUCTEUR each list LIGHTNING twice.
	 */
	public enum Kind {
		SWEEP, SLAM, SPIN, DASH, VOLLEY_FIRE, VOLLEY_BULLET, VOLLEY_ARROW, VOLLEY_TRIDENT,
		FLAME_CONE, FLAME_RING, PULL, BOMBS, LIGHTNING, SHOCK, FREEZE, REWIND, TELEPORT, GUST, SUMMON
	}

	/** Une attaque : ce qu'elle fait et comment elle se mesure. */
	public record Attack(Kind kind, String anim, int windup, int duration, int cooldown,
			float range, float power, boolean phase2) {
	}

	/**
	 * Passes the arguments on in the Attack record's field order. For example, REGULATEUR's first
	 * row gives SWEEP with animation "sweep", windup 11, duration 22, cooldown 40, range 5.5,
	 * power 12, and not phase 2.
	 */
	private static Attack a(Kind k, String anim, int windup, int duration, int cd, float r, float p, boolean p2) {
		return new Attack(k, anim, windup, duration, cd, r, p, p2);
	}

	/**
	 * Stores every argument as given, with no checks. A boss that does not fly, such as CHAUDIERE,
	 * still gets its hover value, which is 0.
	 */
	BossType(String id, float w, float h, float scale, boolean flying, double hover, double health, double speed,
			Supplier<EntityType<? extends Mob>> minion, int minions, List<Attack> attacks) {
		this.id = id;
		this.width = w;
		this.height = h;
		this.renderScale = scale;
		this.flying = flying;
		this.hover = hover;
		this.health = health;
		this.speed = speed;
		this.minion = minion;
		this.minions = minions;
		this.attacks = attacks;
	}

	/**
	 * Checks the constants in declaration order and returns the first one whose id is equal. Ids
	 * are unique, so at most one can match.
	 */
	public static BossType byId(String id) {
		for (BossType t : values()) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		// Any unknown id, such as "x", or a null id falls back to REGULATEUR. Callers therefore
		// cannot tell a bad id apart from a real "regulateur".
		return REGULATEUR;
	}
}
