// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.AdvancementHolder: only the members this mod calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
