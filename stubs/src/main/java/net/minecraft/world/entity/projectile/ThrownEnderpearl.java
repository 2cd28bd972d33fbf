// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.ThrownEnderpearl: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

/** Flies like a snowball; where it lands, the thrower is teleported (EntityTeleportEvent.EnderPearl first). */
public class ThrownEnderpearl extends Projectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    public ThrownEnderpearl(Level level, LivingEntity owner) {
        this(EntityType.ENDER_PEARL, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
    }

    @Override
    protected double getGravity() { return 0.03; }

    @Override
    protected void onHitEntity(LivingEntity target) { land(); }

    @Override
    protected void onHitBlock(BlockPos pos) { land(); }

    /**
     * Only a server player owner is moved in this stub and no endermite ever spawns; Minecraft
     * also moves other living owners and sometimes spawns one.
     */
    private void land() {
        if (getOwner() instanceof ServerPlayer p && p.level() == level()
                && !NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderPearl(p, getX(), getY(), getZ())).isCanceled()) {
            p.teleportTo(getX(), getY(), getZ());
            p.fallDistance = 0;
            p.hurt(p.damageSources().fall(), 5.0f);
        }
        discard();
    }
}
