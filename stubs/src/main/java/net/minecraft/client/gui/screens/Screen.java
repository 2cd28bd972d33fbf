// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.Screen: only the members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    public void removed() {}

    /** Draws the widgets. */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only the widgets are drawn in this stub, whereas Minecraft's Screen.render draws the
        // background first.
        for (AbstractWidget w : widgets) w.render(g, mouseX, mouseY, partialTick);
    }

    public boolean isPauseScreen() { return true; }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { minecraft.setScreen(null); }

    /** The first widget under the mouse takes the click. */
    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : new ArrayList<>(widgets)) {
            if (w.mouseClicked(mx, my, button)) return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) { return false; }

    /** Escape (256) closes the screen when it allows it. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled here, whereas Minecraft's Screen also moves focus on Tab and
        // arrow keys.
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }
}
