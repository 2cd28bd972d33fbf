/*
 * Shows a travel map of floors grouped into ten blocks of ten; clicking an enabled button sends
 * that floor number to the server and closes the screen. init rebuilds the list of clickable
 * buttons from the screen size, the reachable floors and the current floor, while render draws a
 * rotating ring of runes, the panel, the block tiles and those same buttons, and mouseClicked
 * hit-tests them. A button is active only when its floor is in the list and differs from here.
 * render recomputes the tile grid with the same formulas as init, so the two must change together.
 */
package fr.jalrinor.spiresky.client;

import fr.jalrinor.spiresky.net.TravelPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;

/** Carte des runes : portail vers n'importe quelle strate débloquée. */
public class RunicScreen extends Screen {

    private static final int GOLD = 0xFFE8B860;
    private static final int GOLD_DARK = 0xFF6E4A1E;
    private static final int INK = 0xF0140F12;
    private static final int VIOLET = 0xFF8A6AC8;
    private static final int GREY = 0xFF5A5560;
    /**
     * Runes are picked by index modulo the string length, both for the ring and for each tile.
     */
    private static final String RUNES = "ᚠᚢᚦᚨᚱᚲᚷᚹᚺᚾᛁᛃᛇᛈᛉᛊᛏᛒᛖᛗᛚᛜᛞᛟ";

    private final List<Integer> floors;
    /**
     * here marks the floor shown in violet and never clickable; ret is offered as an extra top-row
     * button under the conditions checked in init.
     */
    private final int here, ret;
    /**
     * Cleared and refilled on every init, then read by render and mouseClicked.
     */
    private final List<Pill> pills = new ArrayList<>();
    private float time;
    /**
     * Panel bounds, set in init and reused by render.
     */
    private int px, py, pw, ph;

    public RunicScreen(List<Integer> floors, int here, int ret) {
        super(Component.translatable("spire_core_sky.runic.title"));
        this.floors = floors;
        this.here = here;
        this.ret = ret;
    }

    private record Pill(int x, int y, int w, int h, int floor, Component label, boolean active) {
        /**
         * Half-open hit test: the right and bottom edges are outside.
         */
        boolean in(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    @Override
    protected void init() {
        pills.clear();
        // The panel is capped at 360x250 but keeps an 8px side and 6px vertical margin, then is
        // centred; for a width of 300, pw is 284 and px is 8.
        pw = Math.min(width - 16, 360);
        ph = Math.min(height - 12, 250);
        px = (width - pw) / 2;
        py = (height - ph) / 2;

        // Rangée du haut : sol, étage 1 et, s'il est accessible, l'étage de retour.
        int y0 = py + 40;
        List<Pill> top = new ArrayList<>();
        top.add(pill(0, 0, y0, Component.translatable("spire_core_sky.runic.ground")));
        top.add(pill(1, 0, y0, Component.translatable("spire_core_sky.runic.floor", 1)));
        // Floors ending in 1 or 5 already get their own buttons in the block grid below, so the
        // return button is only added for other reachable floors above 1.
        if (ret > 1 && floors.contains(ret) && ret % 10 != 1 && ret % 10 != 5)
            top.add(pill(ret, 0, y0, Component.translatable("spire_core_sky.runic.return", ret)));
        // Buttons are first built at x 0 just to measure them; the sum of widths plus 6px gaps,
        // minus the last gap, centres the row.
        int total = 0;
        for (Pill p : top) total += p.w + 6;
        int x = width / 2 - (total - 6) / 2;
        for (Pill p : top) {
            pills.add(new Pill(x, y0, p.w, p.h, p.floor, p.label, p.active));
            x += p.w + 6;
        }

        int gy = py + 62;
        int rows = 5;
        // Row height is the space left under the grid top divided by 5, kept between 24 and 34;
        // with ph 250 this is (250 - 72) / 5 = 35, clamped to 34.
        int rh = Math.max(24, Math.min(34, (py + ph - 10 - gy) / rows));
        // Two columns share the width after 10px outer margins and a 10px gap between them.
        int cw = (pw - 30) / 2;
        for (int s = 0; s < 10; s++) {
            // Blocks 0 to 4 fill the left column top to bottom, 5 to 9 the right.
            int col = s / 5, row = s % 5;
            int cx = px + 10 + col * (cw + 10);
            int cy = gy + row * rh;
            // Block s covers floors s*10+1 to s*10+10; for s = 2 the door is 21, the middle floor
            // 25 and the guardian 30.
            int door = s * 10 + 1;
            int sanct = s * 10 + 5;
            // Boutons en bas de la case, posés de droite à gauche.
            int bx = cx + cw - 4;
            int guard = s * 10 + 10;
            // The guardian button is left out entirely rather than greyed when its floor is not
            // reachable.
            if (floors.contains(guard)) {
                Pill guardianPill = pill(guard, 0, 0,
                        Component.translatable("spire_core_sky.runic.guardian", guard));
                // Buttons are packed from the tile's right edge leftwards, each shift leaving a
                // 4px gap; their height is forced to 12 instead of the measured 14.
                bx -= guardianPill.w;
                pills.add(new Pill(bx, cy + rh - 15, guardianPill.w, 12, guard,
                        guardianPill.label, guardianPill.active));
                bx -= 4;
            }
            Pill sanctPill = pill(sanct, 0, 0,
                    Component.translatable("spire_core_sky.runic.sanct", sanct));
            bx -= sanctPill.w;
            pills.add(new Pill(bx, cy + rh - 15, sanctPill.w, 12, sanct, sanctPill.label, sanctPill.active));
            if (s > 0) { // étage 1 = une seule porte, dans la rangée du haut.
                Pill doorPill = pill(door, 0, 0,
                        Component.translatable("spire_core_sky.runic.floor", door));
                bx -= doorPill.w + 4;
                pills.add(new Pill(bx, cy + rh - 15, doorPill.w, 12, door, doorPill.label, doorPill.active));
            }
        }
    }

    private Pill pill(int floor, int x, int y, Component label) {
        // Active only when the floor is reachable and is not the current one; width is the label
        // width plus 10px padding.
        boolean ok = floors.contains(floor) && floor != here;
        return new Pill(x, y, font.width(label) + 10, 14, floor, label, ok);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        // time grows by the partial tick each frame and drives both the ring rotation and the
        // pulsing alpha.
        time += partial;
        int cx = width / 2, cy = height / 2;
        int r = Math.min(width, height) / 2 - 6;
        // 48 runes spaced pi/24 apart make a full circle, flattened vertically to 0.92 and turning
        // slowly with time.
        for (int i = 0; i < 48; i++) {
            double a = i * Math.PI / 24.0 + time * 0.004;
            int x = (int) (cx + Math.cos(a) * r), y = (int) (cy + Math.sin(a) * r * 0.92);
            String ch = String.valueOf(RUNES.charAt(i % RUNES.length()));
            // Alpha swings between 64 and 144, phase-shifted by index so neighbouring runes pulse
            // out of step.
            int al = (int) (64 + 80 * (0.5 + 0.5 * Math.sin(time * 0.05 + i)));
            g.drawString(font, ch, x - font.width(ch) / 2, y - 4, (al << 24) | 0xE0A050, false);
        }
        // Two nested 1px borders, dark then gold, peek out around the gradient fill drawn on top.
        g.fill(px - 2, py - 2, px + pw + 2, py + ph + 2, GOLD_DARK);
        g.fill(px - 1, py - 1, px + pw + 1, py + ph + 1, GOLD);
        g.fillGradient(px, py, px + pw, py + ph, 0xF21A1418, 0xF2100C10);
        g.renderOutline(px + 3, py + 3, pw - 6, ph - 6, 0x806E4A1E);
        for (int[] c : new int[][]{{px + 3, py + 3}, {px + pw - 8, py + 3}, {px + 3, py + ph - 8}, {px + pw - 8, py + ph - 8}})
            g.fill(c[0], c[1], c[0] + 5, c[1] + 5, GOLD);

        g.drawCenteredString(font, title.copy().withStyle(s -> s.withBold(true)), cx, py + 10, 0xFFF0C070);
        g.drawCenteredString(font, Component.translatable("spire_core_sky.runic.hint"), cx, py + 23, 0xFFB0A080);

        int gy = py + 62;
        int rows = 5;
        int rh = Math.max(24, Math.min(34, (py + ph - 10 - gy) / rows));
        int cw = (pw - 30) / 2;
        int reached = 0;
        // Highest reachable floor, or 0 when the list is empty.
        for (int f : floors) reached = Math.max(reached, f);
        for (int s = 0; s < 10; s++) {
            int col = s / 5, row = s % 5;
            int x = px + 10 + col * (cw + 10), y = gy + row * rh;
            // A tile is open when its first floor is at most the highest reached (at least 1, so
            // block 0 is always open) or its middle floor is reachable; with 23 reached, blocks 0
            // to 2 open and block 3 stays sealed unless 35 is listed.
            boolean open = s * 10 + 1 <= Math.max(1, reached) || floors.contains(s * 10 + 5);
            // True when here lies in s*10+1..s*10+10, giving the tile a bright outline.
            boolean hereIn = here > s * 10 && here <= s * 10 + 10;
            g.fill(x, y, x + cw, y + rh - 3, open ? 0xC02A2026 : 0xA0181418);
            g.renderOutline(x, y, cw, rh - 3, hereIn ? 0xFFF0C070 : open ? GOLD_DARK : 0xFF2E2A30);
            String rune = String.valueOf(RUNES.charAt((s * 2) % RUNES.length()));
            g.drawString(font, rune, x + 5, y + 4, open ? GOLD : GREY, false);
            Component name = open ? Component.translatable("spire_core_sky.strate." + s)
                    : Component.translatable("spire_core_sky.runic.sealed");
            g.drawString(font, Component.translatable("spire_core_sky.runic.strate", s + 1).getString()
                    + " · " + name.getString(), x + 15, y + 4, open ? 0xFFF1D6A8 : GREY, false);
        }
        for (Pill p : pills) {
            boolean hover = p.active && p.in(mx, my);
            int bg = !p.active ? 0x80201C22 : hover ? 0xFF8A6A30 : 0xFF3A2C22;
            int border = !p.active ? 0xFF3A3640 : hover ? 0xFFFFE090 : GOLD_DARK;
            // The current floor's button is inactive by construction, so this violet style
            // replaces the greyed look.
            if (p.floor == here) { bg = 0xFF3A2A50; border = VIOLET; }
            g.fill(p.x, p.y, p.x + p.w, p.y + p.h, bg);
            g.renderOutline(p.x, p.y, p.w, p.h, border);
            int color = !p.active ? (p.floor == here ? 0xFFC8B0F0 : GREY) : hover ? 0xFFFFFFFF : 0xFFF0D8A0;
            g.drawCenteredString(font, p.label, p.x + p.w / 2, p.y + (p.h - 8) / 2, color);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        for (Pill p : pills) {
            // The first active button under the cursor wins; clicks on inactive ones fall through
            // to the default handling.
            if (p.active && p.in(mx, my)) {
                minecraft.getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.2f));
                PacketDistributor.sendToServer(new TravelPayload(p.floor));
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean isPauseScreen() {
        // The world keeps running while the map is open.
        return false;
    }
}
