// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.CollisionContext: only the members this mod calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() { return new CollisionContext() {}; }
}
