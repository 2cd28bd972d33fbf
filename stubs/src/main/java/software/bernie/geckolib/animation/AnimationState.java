// Stand-in for GeckoLib 4.5's software.bernie.geckolib.animation.AnimationState: only the members this mod calls.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final boolean isMoving;
    private RawAnimation animation;

    public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean isMoving) {
        this.animatable = animatable;
        // Drops limbSwing, limbSwingAmount and partialTick, which GeckoLib's AnimationState keeps
        // for its getters.
        this.isMoving = isMoving;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        this.animation = animation;
        return PlayState.CONTINUE;
    }
}
