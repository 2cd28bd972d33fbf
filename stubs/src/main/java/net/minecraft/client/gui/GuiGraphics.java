// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.GuiGraphics: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Shapes and textures draw nothing; every text drawn is recorded, in order. */
public class GuiGraphics {
    /** Internal: the scaled GUI size of the stand-in window. */
    public static final int GUI_WIDTH = 640, GUI_HEIGHT = 360; // a 1280x720 window at GUI scale 2

    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {}

    /**
     * Fixed at 640 in this stub, whereas Minecraft's GuiGraphics returns the window's current
     * GUI-scaled width.
     */
    public int guiWidth() { return GUI_WIDTH; }

    public PoseStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int color) {}

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void blit(ResourceLocation atlas, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {}

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, Font.text(text), x, y, color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // The color argument is ignored here and only the text is kept, whereas Minecraft draws
        // the string in that color.
        texts.add(text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.text(text), x, y, color, dropShadow);
    }

    /** Internal: the texts drawn so far. */
    public List<String> drawnText() { return texts; }
}
