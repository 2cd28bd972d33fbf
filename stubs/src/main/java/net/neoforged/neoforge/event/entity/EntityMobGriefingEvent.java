// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.EntityMobGriefingEvent: only the members this mod calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityMobGriefingEvent extends EntityEvent {
    private final Level level;
    /**
     * Always starts true here, while NeoForge starts it from the level's mobGriefing game rule.
     */
    private boolean canGrief = true;

    public EntityMobGriefingEvent(Level level, Entity entity) {
        super(entity);
        this.level = level;
    }

    public Level getLevel() { return level; }

    public boolean canGrief() { return canGrief; }

    public void setCanGrief(boolean canGrief) { this.canGrief = canGrief; }
}
