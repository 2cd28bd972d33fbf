// Stand-in for GeckoLib 4.5's software.bernie.geckolib.animation.RawAnimation: only the members this mod calls.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<String> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animName) {
        stages.add(animName);
        return this;
    }

    public RawAnimation thenLoop(String animName) {
        // Keeps a text label only; GeckoLib stores a stage with a loop type.
        stages.add(animName + " (loop)");
        return this;
    }
}
