/*
 * Builds scrolling credits from the translation keys credits.0 through credits.29, then scrolls
 * them upward, fading the lines near both edges. init wraps each entry and records a colour per
 * line, with a leading '#' marking a heading. render advances the scroll and closes the screen
 * once the last line is off the top. Closing always tries to go on to TowerChoiceScreen(true)
 * rather than back to the previous screen.
 */
package fr.jalrinor.spiresky.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class CreditsScreen extends Screen {
    /**
     * The number of keys scanned; numbers with no translation are skipped, so gaps are allowed.
     */
    public static final int LINES = 30;
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private float scroll;

    public CreditsScreen() {
        super(Component.translatable("spire_core_sky.credits.title"));
    }

    @Override
    protected void init() {
        lines.clear();
        colors.clear();
        int w = Math.min(width - 40, 300);
        for (int i = 0; i < LINES; i++) {
            String key = "spire_core_sky.credits." + i;
            Component c = Component.translatable(key);
            String raw = c.getString();
            // An untranslated key returns the key itself, which is how missing entries are
            // detected.
            if (raw.equals(key)) continue;
            int color = raw.startsWith("#") ? 0xFFF0C070 : 0xFFE8E0D0;
            // A heading becomes a literal without the '#', so it is drawn as plain text in the
            // heading colour.
            if (raw.startsWith("#")) c = Component.literal(raw.substring(1));
            // A blank entry adds a single empty line as a spacer instead of being wrapped.
            if (raw.isBlank()) {
                lines.add(FormattedCharSequence.EMPTY);
                colors.add(color);
                continue;
            }
            for (var l : font.split(c, w)) {
                lines.add(l);
                colors.add(color);
            }
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        g.fillGradient(0, 0, width, height, 0xFF0C0A12, 0xFF1E1628);
        // Advances on each rendered frame by partial × 0.45 pixels, starting from the bottom edge.
        scroll += partial * 0.45f;
        int y0 = height - (int) scroll;
        for (int i = 0; i < lines.size(); i++) {
            int y = y0 + i * 12;
            if (y < -12 || y > height) continue;
            // The alpha ramps up over 40 pixels at each edge: y = 10 gives edge 0.25, so a = 63.
            // It never drops below 8.
            float edge = Math.min(1f, Math.min(y, height - y) / 40f);
            int a = Math.max(8, (int) (255 * edge));
            g.drawCenteredString(font, lines.get(i), width / 2, y, (a << 24) | (colors.get(i) & 0x00FFFFFF));
        }
        // Closes once the last line is 20 pixels above the top; with no lines at all, it closes
        // after scroll passes height + 20.
        if (y0 + lines.size() * 12 < -20) onClose();

        g.drawString(font, Component.translatable("spire_core_sky.credits.skip"), 6, height - 12, 0x80FFFFFF, false);
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Escape and the automatic end both lead here, so skipping the credits also opens
            // TowerChoiceScreen(true).
            minecraft.setScreen(new TowerChoiceScreen(true));
        } else {
            super.onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
