// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.item.ItemEntity: only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A dropped stack: falls, is picked up by a player touching it, despawns after 5 minutes. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0f);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        this.item = stack;
        this.pickupDelay = 10;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() {
        return item;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        // Nearby dropped stacks are never merged in this stub, unlike Minecraft, which merges
        // matching item entities that lie close together.
        if (item.isEmpty() || ++age >= 6000) {
            discard();
            return;
        }
        if (pickupDelay > 0) {
            pickupDelay--;
            return;
        }
        AABB box = getBoundingBox().inflate(1.0, 0.5, 1.0);
        for (Player p : level().getEntitiesOfClass(Player.class, box, p -> p.isAlive() && !p.isSpectator())) {
            p.getInventory().add(item);
            if (item.isEmpty()) {
                discard();
                return;
            }
        }
    }
}
