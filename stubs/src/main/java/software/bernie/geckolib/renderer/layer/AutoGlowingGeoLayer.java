// Stand-in for GeckoLib 4.5's software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer: only the members this mod calls.
package software.bernie.geckolib.renderer.layer;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    /**
     * Ignores the renderer, unlike GeckoLib.
     */
    public AutoGlowingGeoLayer(GeoEntityRenderer<?> renderer) {
    }
}
