// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Mod bus, at start. Vanilla layers draw nothing here, so each new layer goes after the ones before it. */
public class RegisterGuiLayersEvent extends Event {
    public RegisterGuiLayersEvent() {}

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        // Ignores other and id; NeoForge orders the layer by other.
        Minecraft.getInstance().hudLayers.add(layer);
    }
}
