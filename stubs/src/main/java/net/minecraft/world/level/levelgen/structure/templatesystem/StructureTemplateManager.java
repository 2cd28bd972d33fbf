// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager: type only.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
