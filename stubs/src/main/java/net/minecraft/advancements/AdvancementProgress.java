// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.AdvancementProgress: only the members this mod calls.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    /** Internal: progress over these criterion names (all are required). */
    public AdvancementProgress(List<String> criteria) { this.criteria = criteria; }

    public boolean isDone() { return !criteria.isEmpty() && done.containsAll(criteria); }

    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && done.add(criterion); }

    public Iterable<String> getRemainingCriteria() {
        List<String> left = new ArrayList<>(criteria);
        left.removeAll(done);
        return left;
    }
}
