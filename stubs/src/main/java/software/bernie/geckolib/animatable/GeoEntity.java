// Stand-in for GeckoLib 4.5's software.bernie.geckolib.animatable.GeoEntity: only the members this mod calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    /** Plain: triggers the clip on this entity's controller (no client packet). */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getUUID().getLeastSignificantBits())
                .tryTriggerAnimation(controllerName, animName);
    }
}
