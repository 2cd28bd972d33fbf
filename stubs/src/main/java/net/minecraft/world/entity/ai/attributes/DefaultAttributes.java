// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.DefaultAttributes: only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    // internal: filled by the launcher from EntityAttributeCreationEvent
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    // internal: the supplier for a type; vanilla types get plain defaults
    public static AttributeSupplier get(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) {
            return s;
        }
        // Unknown types get monster defaults; Minecraft has a supplier for each vanilla type.
        return type == EntityType.PLAYER ? Player.createAttributes().build() : Monster.createMonsterAttributes().build();
    }
}
