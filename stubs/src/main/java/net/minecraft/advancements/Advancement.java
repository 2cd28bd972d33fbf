// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.Advancement: parent, criterion names and display title only.
package net.minecraft.advancements;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, List<String> criteria, Optional<Component> name) {
}
