// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Slime: only the members this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(size, 127));
        // Size sets only max health and xp in this stub; Minecraft's Slime also sets movement
        // speed and attack damage from it.
        AttributeInstance max = getAttribute(Attributes.MAX_HEALTH);
        if (max != null) {
            max.setBaseValue(this.size * this.size);
        }
        if (resetHealth) {
            setHealth(getMaxHealth());
        }
        this.xpReward = this.size;
    }

    @Override
    public float getBbWidth() {
        return super.getBbWidth() * size;
    }

    @Override
    public float getBbHeight() {
        return super.getBbHeight() * size;
    }
}
