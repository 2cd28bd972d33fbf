// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.GoalSelector: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Plain selector: goals share one slot; a lower priority number takes it over. */
public class GoalSelector {
    /**
     * Goals carry no control flags in this stub, so only one goal runs at a time, unlike
     * Minecraft, where goals whose flags do not clash run together.
     */
    private final List<Entry> goals = new ArrayList<>();
    private Entry running;

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        if (running != null && !running.goal.canContinueToUse()) {
            running.goal.stop();
            running = null;
        }
        for (Entry e : goals) {
            if (e == running) {
                break;
            }
            if (running != null && (e.priority >= running.priority || !running.goal.isInterruptable())) {
                break;
            }
            if (e.goal.canUse()) {
                if (running != null) {
                    running.goal.stop();
                }
                running = e;
                e.goal.start();
                break;
            }
        }
        if (running != null) {
            running.goal.tick();
        }
    }

    private record Entry(int priority, Goal goal) {
    }
}
