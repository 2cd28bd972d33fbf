/*
 * Renders SpireBoss entities with GeckoLib. Shadow size and scale come from the BossType given to
 * the constructor, while the nested model resolves each asset path per entity from that entity's
 * boss type id. Model, texture and animation files must all follow the same directory and suffix
 * pattern under the mod namespace.
 */
package fr.jalrinor.spiresky.client;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.entity.BossType;
import fr.jalrinor.spiresky.entity.SpireBoss;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/** Client half: a GeckoLib renderer whose model, texture and animation files
 *  are picked from the boss type id. */
public class BossRenderer extends GeoEntityRenderer<SpireBoss> {

    public BossRenderer(EntityRendererProvider.Context ctx, BossType type) {
        super(ctx, new BossModel());
        // The shadow is 60% of the type's width, so a width of 2.0 gives a 1.2-block shadow.
        this.shadowRadius = type.width * 0.6F;
        withScale(type.renderScale);
        // glowmask layer
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    public static class BossModel extends GeoModel<SpireBoss> {
        @Override
        public ResourceLocation getModelResource(SpireBoss boss) {
            // For an id x this resolves geo/entity/x.geo.json. The texture and animation paths use
            // the same id, so all three files must exist for every boss type.
            return SpireCore.id("geo/entity/" + boss.bossType().id + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(SpireBoss boss) {
            return SpireCore.id("textures/entity/" + boss.bossType().id + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(SpireBoss boss) {
            return SpireCore.id("animations/entity/" + boss.bossType().id + ".animation.json");
        }
    }
}
