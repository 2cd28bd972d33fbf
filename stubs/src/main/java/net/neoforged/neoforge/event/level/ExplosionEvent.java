// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.level.ExplosionEvent: only the members this mod calls.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Level level;

    public ExplosionEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affected;

        public Detonate(Level level, List<BlockPos> affected) {
            super(level);
            this.affected = affected;
        }

        /** Mutable: the blocks left in it are destroyed. */
        public List<BlockPos> getAffectedBlocks() { return affected; }
    }
}
