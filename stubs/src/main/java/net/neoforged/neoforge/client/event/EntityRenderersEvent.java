// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.EntityRenderersEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

/**
 * This stub's class does not implement IModBusEvent, unlike NeoForge, where EntityRenderersEvent
 * is a mod-bus event.
 */
public abstract class EntityRenderersEvent extends Event {
    /** Mod bus, at start. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public RegisterRenderers() {}

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                EntityRendererProvider<T> provider) {
            EntityRenderers.register(entityType, provider);
        }
    }
}
