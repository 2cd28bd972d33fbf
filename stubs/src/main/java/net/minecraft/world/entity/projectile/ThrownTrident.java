// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.ThrownTrident: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public ThrownTrident(Level level, LivingEntity owner, ItemStack pickupItemStack) {
        super(EntityType.TRIDENT, owner, level, pickupItemStack, null);
    }

    @Override
    protected DamageSource hitSource() {
        return damageSources().trident(this, getOwner() == null ? this : getOwner());
    }

    @Override
    protected float hitDamage() {
        // Always 8 in this stub, with no enchantment bonus, unlike Minecraft.
        return 8.0f;
    }
}
