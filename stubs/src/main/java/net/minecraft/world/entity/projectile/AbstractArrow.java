// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.AbstractArrow: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private ItemStack pickupItemStack = ItemStack.EMPTY;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
            ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack;
        setOwner(owner);
        setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
        this.pickup = Pickup.ALLOWED;
    }

    @Override
    protected double getGravity() {
        return 0.05;
    }

    @Override
    protected int lifetime() {
        return 1200;
    }

    protected DamageSource hitSource() {
        return damageSources().arrow(this, getOwner() == null ? this : getOwner());
    }

    protected float hitDamage() {
        return (float) Math.ceil(Math.min(getDeltaMovement().length() * baseDamage, Integer.MAX_VALUE));
    }

    protected void doPostHurtEffects(LivingEntity target) {
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        if (target.hurt(hitSource(), hitDamage())) {
            doPostHurtEffects(target);
        }
        // Removed after every hit in this stub; in Minecraft, an arrow that fails to hurt its
        // target bounces off, and one that hits a block sticks in it.
        discard();
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
