// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.Arrow: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity owner, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        super(EntityType.ARROW, owner, level, pickupItemStack, firedFromWeapon);
    }

    public void addEffect(MobEffectInstance effect) {
        effects.add(effect);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        // The same instances go to every target with no source entity; Minecraft passes the
        // arrow's shooter as the effect source.
        for (MobEffectInstance e : effects) {
            target.addEffect(e);
        }
    }
}
