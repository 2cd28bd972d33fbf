// Stand-in for Minecraft 1.21.1's net.minecraft.ChatFormatting: only the members this mod calls.
package net.minecraft;

/**
 * Only twelve of the game's twenty-two constants exist here, so values() and ordinal() differ from
 * the real enum.
 */
public enum ChatFormatting {
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    BOLD('l', null),
    ITALIC('o', null),
    RESET('r', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() { return color != null; }

    public Integer getColor() { return color; }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    @Override
    public String toString() { return "\u00a7" + code; }
}
