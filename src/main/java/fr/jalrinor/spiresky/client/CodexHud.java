/*
 * Draws a 200-pixel banner at the top centre of the HUD from ClientHooks.codex: a heading for the
 * current floor, the status line, the riddle cut to fit, and a reminder of the codex key. It
 * reuses CodexScreen.statusLine and CodexScreen.key, so the text matches the full screen.
 */
package fr.jalrinor.spiresky.client;

import fr.jalrinor.spiresky.net.CodexPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class CodexHud {
    private CodexHud() {}

    /**
     * Flipped by the HUD key in ClientHooks.clientTick.
     */
    public static boolean shown = true;

    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        CodexPayload d = ClientHooks.codex;
        // A negative kind means there is no current floor. The banner also hides behind any open
        // screen, the hidden GUI or the debug overlay.
        if (!shown || d == null || d.kind() < 0 || mc.options.hideGui
                || mc.screen != null || mc.player == null || mc.getDebugOverlay().showDebugScreen()) return;

        Font font = mc.font;
        int w = 200;
        // With a GUI width of 320, x = (320 - 200) / 2 + 3 = 63; the background starts 3 pixels
        // left of x.
        int x = (g.guiWidth() - w) / 2 + 3;
        int y = 6;
        // Laisse la place à la boss bar du Gardien au-dessus.
        if (d.kind() == 2 && !d.currentSolved()) y += 30;

        Component head = Component.translatable(d.kind() == 1 ? "spire_core_sky.codex.sanctuary"
                : d.kind() == 2 ? "spire_core_sky.codex.guardian" : "spire_core_sky.codex.floor",
                d.current());
        Component st = CodexScreen.statusLine(d);
        String riddle = "";
        // Sanctuaries (kind 1) and solved floors show no riddle, which also shrinks the banner.
        if (!d.currentSolved() && d.kind() != 1) {
            // Le texte réellement affiché, amputé à la largeur du bandeau avec un « … » propre.
            String full = Component.translatable(CodexScreen.key(d.current(), d) + ".text"
                    + (d.vanilla().contains(d.current()) ? ".v" : "")).getString();
            riddle = font.plainSubstrByWidth(full, w - 8);
            // If the text overflowed w - 8, it is cut again to w - 16 so the appended ellipsis
            // still fits.
            if (riddle.length() < full.length()) riddle = font.plainSubstrByWidth(full, w - 16) + "…";
        }
        Component key = Component.translatable("spire_core_sky.codex.hud_key", ClientSetup.CODEX.getTranslatedKeyMessage());

        // 34 pixels without a riddle and 44 with one; the key hint sits at y + h - 14, so at y +
        // 20 or y + 30.
        int h = riddle.isEmpty() ? 34 : 44;
        // Fond sombre translucide, liseré doré en bas.
        g.fill(x - 3, y - 3, x + w, y + h - 3, 0x90100C10);
        g.fill(x - 3, y + h - 4, x + w, y + h - 3, 0xFFE8B860);

        drawCentered(g, font, head, x, w, y, 0xFFF0C070, true);
        drawCentered(g, font, st, x, w, y + 10, d.currentSolved() ? 0xFF9FE0A0 : 0xFFE8D890, true);
        if (!riddle.isEmpty()) {
            drawCentered(g, font, Component.literal(riddle), x, w, y + 20, 0xFFB8A88A, false);
        }
        drawCentered(g, font, key, x, w, y + h - 14, 0xFF807060, false);
    }

    private static void drawCentered(GuiGraphics g, Font font, Component c, int x, int w, int y, int color, boolean shadow) {
        // Centres over the background span x - 3 to x + w: a 103-pixel text starts at x - 3 + (203
        // - 103) / 2 = x + 47.
        g.drawString(font, c, x - 3 + (w + 3 - font.width(c)) / 2, y, color, shadow);
    }
}
