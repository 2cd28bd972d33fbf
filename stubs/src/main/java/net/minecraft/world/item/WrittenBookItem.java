// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.WrittenBookItem: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.WrittenBookContent;

public class WrittenBookItem extends Item {
    public WrittenBookItem(Item.Properties properties) { super(properties); }

    // A non-blank title names the book; otherwise the item name.
    @Override
    public Component getName(ItemStack stack) {
        WrittenBookContent c = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        String title = c == null ? "" : c.title().raw();
        return title.isBlank() ? super.getName(stack) : Component.literal(title);
    }
}
