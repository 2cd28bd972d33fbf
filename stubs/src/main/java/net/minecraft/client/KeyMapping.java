// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name, category;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keysym, int scancode) {
        // Keysym only; Minecraft compares scancodes when the key is unknown.
        return keysym == key;
    }

    /** The bound key's name: a letter or digit itself, else its GLFW code. */
    public Component getTranslatedKeyMessage() {
        boolean plain = (key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9');
        return Component.literal(plain ? String.valueOf((char) key) : "key." + key);
    }

    /** Internal: a press of this key (what KeyMapping.click does for a bound key). */
    void click() { clickCount++; }
}
