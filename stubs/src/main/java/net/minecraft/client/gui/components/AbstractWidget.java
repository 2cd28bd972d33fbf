// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.AbstractWidget: only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, y;
    protected int width, height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Draws the label centred (the button art itself is not drawn). */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (visible) g.drawCenteredString(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFF : 0xA0A0A0);
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (!active || !visible || button != 0 || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        // No click sound is played in this stub, unlike Minecraft, which plays the button press
        // sound before calling onClick.
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}

    public void setMessage(Component message) { this.message = message; }

    public Component getMessage() { return message; }
}
