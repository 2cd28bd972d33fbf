/*
 * Client-only mod-bus registrations: two key mappings, a HUD layer for CodexHud drawn above the
 * hotbar, and one entity renderer per BossType.
 */
package fr.jalrinor.spiresky.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.entity.BossType;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "spire_core_sky", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    /**
     * Defaults to K and is read by ClientHooks.clientTick and CodexScreen.keyPressed; registering
     * it in keys makes it rebindable.
     */
    public static final KeyMapping CODEX = new KeyMapping("key.spire_core_sky.codex",
            InputConstants.KEY_K, "key.categories.spire_core_sky");

    /**
     * Defaults to J; each press flips CodexHud.shown.
     */
    public static final KeyMapping HUD = new KeyMapping("key.spire_core_sky.hud",
            InputConstants.KEY_J, "key.categories.spire_core_sky");

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(CODEX);
        event.register(HUD);
    }

    @SubscribeEvent
    public static void layers(RegisterGuiLayersEvent event) {
        // The layer is always registered; CodexHud.render decides for itself whether to draw
        // anything.
        event.registerAbove(VanillaGuiLayers.HOTBAR, SpireCore.id("codex_hud"), (g, partial) -> CodexHud.render(g, partial));
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Loops over every BossType value, and each lambda captures its own t, so each renderer
        // knows which boss it draws; SpireCore.BOSSES must hold an entry for each value.
        for (BossType t : BossType.values()) {
            event.registerEntityRenderer(SpireCore.BOSSES.get(t).get(), ctx -> new BossRenderer(ctx, t));
        }
    }
}
