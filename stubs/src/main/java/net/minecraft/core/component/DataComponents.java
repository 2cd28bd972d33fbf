// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponents: only the members this mod calls.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.WrittenBookContent;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = type("custom_name");
    public static final DataComponentType<Component> ITEM_NAME = type("item_name");
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = type("written_book_content");

    private DataComponents() {}

    /**
     * Types here carry no codec and sit in no registry, unlike Minecraft's component types.
     */
    private static <T> DataComponentType<T> type(String name) {
        return new DataComponentType<>() {
            @Override
            public String toString() { return "minecraft:" + name; }
        };
    }
}
