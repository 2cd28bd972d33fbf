// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.Font: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A monospace font: every character is 6 pixels wide, lines are 9 high. */
public class Font {
    /**
     * Every character is 6 wide in this stub; the game's font gives each glyph its own width.
     */
    private static final int CHAR = 6;

    public int width(String s) {
        return s == null ? 0 : s.codePointCount(0, s.length()) * CHAR;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** The longest start of s that fits in maxWidth. */
    public String plainSubstrByWidth(String s, int maxWidth) {
        int n = Math.max(0, maxWidth / CHAR);
        return s.codePointCount(0, s.length()) <= n ? s : s.substring(0, s.offsetByCodePoints(0, n));
    }

    /** Word wrap at spaces (and newlines); a word longer than a line is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        int max = Math.max(1, maxWidth / CHAR);
        for (String para : text.getString().split("\n", -1)) {
            int[] cp = para.codePoints().toArray();
            int start = 0;
            while (cp.length - start > max) {
                int cut = start + max;
                while (cut > start && cp[cut] != ' ') cut--;
                if (cut > start) {
                    out.add(line(cp, start, cut));
                    start = cut + 1;
                } else {
                    out.add(line(cp, start, start + max));
                    start += max;
                }
            }
            out.add(line(cp, start, cp.length));
        }
        return out;
    }

    private static FormattedCharSequence line(int[] cp, int from, int to) {
        return FormattedCharSequence.forward(new String(cp, from, to - from), Style.EMPTY);
    }

    /** Internal: the plain text of a line. */
    public static String text(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((i, style, c) -> {
            sb.appendCodePoint(c);
            return true;
        });
        return sb.toString();
    }

    /** Records the text as drawn in the world this frame; returns the end x. */
    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        String s = text.getString();
        // Records rather than draws, unlike the game.
        Minecraft.getInstance().frameText.add(s);
        return (int) x + width(s) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
