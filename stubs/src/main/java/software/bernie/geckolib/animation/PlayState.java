// Stand-in for GeckoLib 4.5's software.bernie.geckolib.animation.PlayState: only the members this mod calls.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE, STOP
}
