// Stand-in for the Ex Deorum mod: only its item exdeorum:stone_pebble, which the mod looks up by id.
package standin.mods;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ExDeorum {
    private ExDeorum() {}

    /** Called by Blocks' static init when -Dstandin.mods lists exdeorum. */
    public static void register() {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("exdeorum", "stone_pebble"),
                new Item(new Item.Properties()));
    }
}
