// Stand-in for Minecraft 1.21.1's net.minecraft.util.FormattedCharSink: only the members this mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
