/*
 * Tests SpireBoss scaling. One test boots a game through Launcher, summons the guardian with
 * /spire floor 10 and /spire boss, and checks its max health and armor against the BossType
 * formulas. Another reads the built attribute suppliers of REGULATEUR and MECANISME, and checks
 * that the health and damage scales rise strictly from each type to the next. The last checks byId
 * and its fallback.
 */
package fr.jalrinor.spiresky.entity;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.Spire;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class BossTest {
    /** The base value the mod asks for (the game caps max health at 1024 on top). */
    private static double value(AttributeSupplier s, Holder<Attribute> a) {
        // An empty change callback gives a fresh instance, so getBaseValue is the supplier's base
        // with no modifier applied.
        return s.createInstance(i -> { }, a).getBaseValue();
    }

    @Test
    void guardianSummonedOnFloorTenGetsItsScaledAttributes() {
        Launcher.Session s = Launcher.boot();
        s.run("/spire floor 10");
        s.run("/spire boss");
        SpireBoss boss = null;
        for (Entity e : Spire.spireLevel(s.server()).getAllEntities())
            if (e instanceof SpireBoss b) boss = b;
        assertNotNull(boss, "/spire boss on floor 10 summons the guardian");
        BossType t = boss.bossType();
        assertEquals(t.health * SpireBoss.healthScale(t), boss.getMaxHealth(), 1e-3);
        // Armor grows by 1.2 per ordinal from 2.0: ordinal 0 gives 2.0 and ordinal 9 gives 2.0 +
        // 10.8 = 12.8, the values checked below.
        assertEquals(2.0 + t.ordinal() * 1.2, boss.getAttribute(Attributes.ARMOR).getValue(), 1e-9);
    }

    @Test
    void attributesScaleFromTheFirstBossToTheTenth() {
        AttributeSupplier first = SpireBoss.attributes(BossType.REGULATEUR).build();
        AttributeSupplier tenth = SpireBoss.attributes(BossType.MECANISME).build();
        // Worked values: 240 × 0.7 = 168 for the first boss, and 1200 × 1.0 = 1200 for the tenth.
        assertEquals(240 * 0.7, value(first, Attributes.MAX_HEALTH), 1e-9);
        assertEquals(1200 * 1.0, value(tenth, Attributes.MAX_HEALTH), 1e-9);
        assertEquals(2.0, value(first, Attributes.ARMOR), 1e-9);
        assertEquals(12.8, value(tenth, Attributes.ARMOR), 1e-9);
        assertEquals(0.20f, SpireBoss.damageScale(BossType.REGULATEUR), 1e-6);
        assertEquals(1.00f, SpireBoss.damageScale(BossType.MECANISME), 1e-6);
        BossType[] all = BossType.values();
        for (int i = 1; i < all.length; i++) {
            assertTrue(SpireBoss.damageScale(all[i]) > SpireBoss.damageScale(all[i - 1]), all[i].id);
            assertTrue(SpireBoss.healthScale(all[i]) > SpireBoss.healthScale(all[i - 1]), all[i].id);
        }
    }

    @Test
    void byIdFindsEachTypeAndFallsBackToRegulateur() {
        for (BossType t : BossType.values()) assertSame(t, BossType.byId(t.id));
        assertSame(BossType.REGULATEUR, BossType.byId("nope"));
        assertSame(BossType.REGULATEUR, BossType.byId(null));
    }
}
