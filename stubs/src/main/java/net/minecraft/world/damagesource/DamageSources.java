// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSources: only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    /**
     * The registry access is ignored, and each source carries only its key; the real class
     * resolves a damage type holder from the registry.
     */
    public DamageSources(RegistryAccess registryAccess) {
    }

    private static DamageSource of(ResourceKey<DamageType> key) {
        return new DamageSource(key, null, null);
    }

    public DamageSource generic() {
        return of(DamageTypes.GENERIC);
    }

    public DamageSource fellOutOfWorld() {
        return of(DamageTypes.FELL_OUT_OF_WORLD);
    }

    public DamageSource fall() {
        return of(DamageTypes.FALL);
    }

    public DamageSource onFire() {
        return of(DamageTypes.ON_FIRE);
    }

    public DamageSource lightningBolt() {
        return of(DamageTypes.LIGHTNING_BOLT);
    }

    public DamageSource cactus() {
        return of(DamageTypes.CACTUS);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource arrow(AbstractArrow arrow, Entity owner) {
        return new DamageSource(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource trident(Entity trident, Entity owner) {
        return new DamageSource(DamageTypes.TRIDENT, trident, owner);
    }

    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) {
        return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }
}
