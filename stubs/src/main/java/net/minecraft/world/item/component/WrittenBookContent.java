// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.component.WrittenBookContent: only the members this mod calls.
package net.minecraft.world.item.component;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

import java.util.List;

public record WrittenBookContent(Filterable<String> title, String author, int generation,
                                 List<Filterable<Component>> pages, boolean resolved) {
    public WrittenBookContent {
        pages = List.copyOf(pages);
    }
}
