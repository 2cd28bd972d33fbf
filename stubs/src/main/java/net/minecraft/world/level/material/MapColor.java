// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.MapColor: only the members this mod calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor GOLD = new MapColor(30, 0xFAEE4D);
    public static final MapColor COLOR_ORANGE = new MapColor(15, 0xD87F33);
    public static final MapColor COLOR_YELLOW = new MapColor(18, 0xE5E533);
    public static final MapColor COLOR_PURPLE = new MapColor(24, 0x7F3FB2);
    public static final MapColor COLOR_BROWN = new MapColor(26, 0x664C33);

    public final int id;
    public final int col;

    /**
     * Unlike Minecraft's constructor, this one neither checks that the id is within 0 to 63 nor
     * registers the color for lookup by id.
     */
    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
