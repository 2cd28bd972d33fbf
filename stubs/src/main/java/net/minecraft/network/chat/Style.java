// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Style: only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);
    private final Integer color;
    private final Boolean bold, italic;

    private Style(Integer color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * Returns the RGB as an Integer here, where Minecraft returns a TextColor.
     */
    public Integer getColor() { return color; }

    public boolean isBold() { return bold == Boolean.TRUE; }

    public boolean isItalic() { return italic == Boolean.TRUE; }

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic); }

    public Style withColor(ChatFormatting f) { return f == null ? this : new Style(f.getColor(), bold, italic); }

    public Style withBold(Boolean b) { return new Style(color, b, italic); }

    public Style withItalic(Boolean i) { return new Style(color, bold, i); }

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.BOLD) return withBold(true);
        if (f == ChatFormatting.ITALIC) return withItalic(true);
        if (f == ChatFormatting.RESET) return EMPTY;
        return f.isColor() ? withColor(f) : this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(s.color, color) && s.bold == bold && s.italic == italic;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(color, bold, italic); }
}
