// Stand-in for GeckoLib 4.5's software.bernie.geckolib.renderer.layer.GeoRenderLayer: only the members this mod calls.
package software.bernie.geckolib.renderer.layer;

import software.bernie.geckolib.animatable.GeoAnimatable;

public abstract class GeoRenderLayer<T extends GeoAnimatable> {
}
