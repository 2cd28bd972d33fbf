// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LightningBolt: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/** Strikes once (unless visual only), then goes away after a few ticks. */
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        setNoGravity(true);
        this.flashes = random.nextInt(3) + 1;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void tick() {
        tickCount++;
        if (level().isClientSide) {
            return;
        }
        // Hits entities only on tick one via hurt and ignite, skipping the real bolt's fire
        // blocks, sound and thunderHit conversions.
        if (tickCount == 1 && !visualOnly) {
            for (Entity e : level().getEntitiesOfClass(Entity.class, getBoundingBox().inflate(3.0, 6.0, 3.0),
                    Entity::isAlive)) {
                if (e != this && e.hurt(damageSources().lightningBolt(), 5.0f)) {
                    e.igniteForSeconds(8.0f);
                }
            }
        }
        if (--life < 0) {
            if (flashes-- <= 0) {
                discard();
            } else {
                life = random.nextInt(10) + 1;
            }
        }
    }
}
