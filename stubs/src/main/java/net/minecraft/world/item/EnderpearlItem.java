// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.EnderpearlItem: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

public class EnderpearlItem extends Item {
    public EnderpearlItem(Item.Properties properties) { super(properties); }

    /** Throws a pearl along the look, speed 1.5; it teleports the thrower where it lands. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // No sound, stat or cooldown, unlike Minecraft's 20-tick pearl cooldown.
        if (!level.isClientSide) {
            ThrownEnderpearl pearl = new ThrownEnderpearl(level, player);
            var look = player.getViewVector(1.0f);
            pearl.shoot(look.x, look.y, look.z, 1.5f, 1.0f);
            level.addFreshEntity(pearl);
        }
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
