/*
 * Shows eight tower cards in a four-by-two grid where clicking a card only changes the selected
 * index, and a button below the grid sends a ChooseTowerPayload and closes the screen. The
 * constructor flag picks the mode: by default one confirm button sends the fixed id horloge and a
 * line under the grid describes the selection; in the afterSummit mode an ascend button sends
 * "ascend:" plus the selected id and is enabled by render only while the selected tower is
 * AVAILABLE, next to a stay button that just closes. Card sizes are computed in init and read by
 * left, top, cardX and cardY, so init must run before render or clicks.
 */
package fr.jalrinor.spiresky.client;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.net.ChooseTowerPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

public class TowerChoiceScreen extends Screen {

    /**
     * Status chooses the portrait variant, colours, text keys and whether ascending is allowed.
     */
    private enum Status { AVAILABLE, IN_DEV, SOON }

    private record Tower(String id, int color, Status status) {
        /** Portrait de la tour ; variante verrouillée si elle n'est pas disponible. */
        ResourceLocation art(boolean locked) {
            // Unavailable towers load the same path with a _locked suffix.
            return SpireCore.id("textures/gui/towers/" + id + (locked ? "_locked" : "") + ".png");
        }
    }

    /**
     * List order is grid order: index i sits in column i % 4, row i / 4, and only the first entry
     * is AVAILABLE.
     */
    private static final List<Tower> TOWERS = List.of(
            new Tower("horloge", 0xFFE0A050, Status.AVAILABLE),
            new Tower("spirale", 0xFFC9D3B0, Status.IN_DEV),
            new Tower("arbre",   0xFF5EC27A, Status.SOON),
            new Tower("obelisque", 0xFFA070E0, Status.SOON),
            new Tower("pagode",  0xFF3FC8A0, Status.SOON),
            new Tower("corail",  0xFF4FD7E0, Status.SOON),
            new Tower("givre",   0xFFAFE0FF, Status.SOON),
            new Tower("ruche",   0xFFF0B040, Status.SOON));

    private static final int GOLD = 0xFFE8B860;
    private static final int GOLD_DARK = 0xFF7A5524;
    private static final int INK = 0xF0120E0C;

    private final boolean afterSummit;
    /**
     * Index into TOWERS, changed only by clicking a card.
     */
    private int selected = 0;
    /**
     * Card width and height, derived from the screen size in init.
     */
    private int cw, ch;
    private int gap = 8;
    private int artH;
    private float time;
    /**
     * Stays null in the default mode, which render checks before touching it.
     */
    private Button ascendBtn;

    /** Après le sommet : indique si la tour sélectionnée permet de monter. */
    private void drawNextInfo(GuiGraphics g) {
        if (!afterSummit) return;
        // Text starts 6px below the two card rows, wrapped to the grid width with 10px between
        // lines.
        int y = top() + 2 * ch + gap + 6;
        boolean same = TOWERS.get(selected).status() == Status.AVAILABLE;
        String k = same ? "spire_core_sky.next.info_same" : "spire_core_sky.next.info_locked";
        int line = 0;
        for (var l : font.split(Component.translatable(k), 4 * cw + 3 * gap))
            g.drawCenteredString(font, l, width / 2, y + 10 * line++, same ? 0xFFF0C070 : 0xFF9A9090);
    }

    public TowerChoiceScreen() { this(false); }

    /** @param afterSummit true = écran « vers l'étage suivant » (après le sommet d'une tour). */
    public TowerChoiceScreen(boolean afterSummit) {
        super(Component.translatable(afterSummit ? "spire_core_sky.next.title" : "spire_core_sky.choice.title"));
        this.afterSummit = afterSummit;
    }

    /**
     * Centres four cards and three gaps horizontally.
     */
    private int left() { return width / 2 - (4 * cw + 3 * gap) / 2; }
    /**
     * Centres the two rows vertically, lifted 18px in afterSummit mode (4px otherwise) for the
     * extra text and buttons, but never above 46 so the title banner drawn at top - 48 stays on
     * screen.
     */
    private int top()  { return Math.max(46, height / 2 - ch - gap / 2 - (afterSummit ? 18 : 4)); }

    @Override
    protected void init() {
        // Taille des cartes bornée pour rester dans l'écran.
        ch = Mth.clamp((height - (afterSummit ? 150 : 110)) / 2, afterSummit ? 90 : 110, 190);
        cw = Mth.clamp((int) (ch * 0.62), 72, Math.min(120, (width - 60) / 4));
        artH = (int) (ch * 0.56);
        if (afterSummit) {
            // Two 180px buttons sit side by side 8px apart, 32px below the grid, leaving room for
            // the wrapped info text above them.
            int y = top() + 2 * ch + gap + 32;
            ascendBtn = addRenderableWidget(Button.builder(Component.translatable("spire_core_sky.next.ascend"),
                    b -> {
                        // The id is read when the button is pressed, so it follows the latest
                        // selection.
                        PacketDistributor.sendToServer(new ChooseTowerPayload("ascend:" + TOWERS.get(selected).id()));
                        onClose();
                    }).bounds(width / 2 - 184, y, 180, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("spire_core_sky.next.stay"),
                            b -> onClose())
                    .bounds(width / 2 + 4, y, 180, 20).build());
        } else {
            addRenderableWidget(Button.builder(Component.translatable("spire_core_sky.choice.confirm"),
                    b -> {
                        PacketDistributor.sendToServer(new ChooseTowerPayload("horloge"));
                        onClose();
                    }).bounds(width / 2 - 90, top() + 2 * ch + gap + 10, 180, 20).build());
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        for (int i = 0; i < TOWERS.size(); i++) {
            int x = cardX(i), y = cardY(i);
            // Returning true stops a card click from reaching the widgets; clicks outside every
            // card go to the buttons.
            if (mx >= x && mx < x + cw && my >= y && my < y + ch) { selected = i; return true; }
        }
        return super.mouseClicked(mx, my, button);
    }

    private int cardX(int i) { return left() + (i % 4) * (cw + gap); }
    private int cardY(int i) { return top() + (i / 4) * (ch + gap); }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Updated before super.render draws the widgets so the button's state and label match the
        // current selection each frame.
        if (ascendBtn != null) { // montée possible seulement si la tour sélectionnée est disponible
            boolean same = TOWERS.get(selected).status() == Status.AVAILABLE;
            ascendBtn.active = same;
            ascendBtn.setMessage(Component.translatable(same
                    ? "spire_core_sky.next.ascend_same" : "spire_core_sky.next.ascend"));
        }
        super.render(g, mouseX, mouseY, partial);
        time += partial;

        // The backdrop extends 14px beside the grid, 40px above it for the title and 58 or 38px
        // below for the buttons and text.
        int L = left() - 14, T = top() - 40, R = left() + 4 * cw + 3 * gap + 14, B = top() + 2 * ch + gap + (afterSummit ? 58 : 38);
        g.fill(L, T, R, B, 0xC0100C0A);
        frame(g, L, T, R, B, GOLD, GOLD_DARK);
        // Motifs d'angle du cadre
        ornament(g, L, T); ornament(g, R - 7, T); ornament(g, L, B - 7); ornament(g, R - 7, B - 7);

        // The title banner is the title width plus 40px and straddles the backdrop's top edge.
        int tw = font.width(title) + 40;
        g.fill(width / 2 - tw / 2, T - 8, width / 2 + tw / 2, T + 10, 0xFF1C1510);
        frame(g, width / 2 - tw / 2, T - 8, width / 2 + tw / 2, T + 10, GOLD, GOLD_DARK);
        g.drawCenteredString(font, title, width / 2, T - 3, 0xFFFFD890);
        g.drawCenteredString(font, Component.translatable(
                afterSummit ? "spire_core_sky.next.sub" : "spire_core_sky.choice.sub"),
                width / 2, T + 16, 0xFFC8B89A);

        for (int i = 0; i < TOWERS.size(); i++) card(g, i, mouseX, mouseY);

        // Après le sommet, drawNextInfo remplace cette description.
        Tower sel = TOWERS.get(selected);
        Component info = sel.status() == Status.AVAILABLE
                ? Component.translatable("spire_core_sky.tower." + sel.id() + ".long")
                : Component.translatable("spire_core_sky.choice.locked");
        // In the default mode this line sits 34px below the grid, under the confirm button placed
        // at 10px.
        if (!afterSummit)
            g.drawCenteredString(font, info, width / 2, top() + 2 * ch + gap + 34,
                    sel.status() == Status.AVAILABLE ? 0xFFE8DCC0 : 0xFFFF9070);
        drawNextInfo(g);
    }

    private void card(GuiGraphics g, int i, int mouseX, int mouseY) {
        Tower t = TOWERS.get(i);
        int x = cardX(i), y = cardY(i);
        boolean avail = t.status() == Status.AVAILABLE;
        boolean hover = mouseX >= x && mouseX < x + cw && mouseY >= y && mouseY < y + ch;
        boolean sel = i == selected;

        if (sel) { // halo pulsant
            // Alpha pulses between 30 and 190 and is combined with the tower's own RGB.
            int glowAlpha = (int) (110 + 80 * Math.sin(time * 0.12));
            int glow = (glowAlpha << 24) | (t.color() & 0xFFFFFF);
            g.fill(x - 3, y - 3, x + cw + 3, y + ch + 3, glow);
        }
        g.fill(x, y, x + cw, y + ch, INK);
        int edge = avail ? t.color() : 0xFF4A4A4A;
        frame(g, x, y, x + cw, y + ch, sel ? 0xFFFFF0C0 : edge, 0xFF2A221C);

        // Portrait
        int ax = x + 4, ay = y + 4, aw = cw - 8;
        // The whole 64x96 texture is scaled into the portrait area of width aw and height artH.
        g.blit(t.art(!avail), ax, ay, aw, artH, 0.0F, 0.0F, 64, 96, 64, 96);
        frame(g, ax - 1, ay - 1, ax + aw + 1, ay + artH + 1, avail ? GOLD_DARK : 0xFF303030, 0xFF000000);
        if (!avail) {
            g.fill(ax, ay, ax + aw, ay + artH, 0x50000000);
            g.drawCenteredString(font, "?", x + cw / 2, ay + artH / 2 - 4, 0xFFB0B0B0);
        }
        if (hover && !sel) g.fill(x + 1, y + 1, x + cw - 1, y + ch - 1, 0x18FFFFFF);

        // Titre + flavor
        int ty = ay + artH + 5;
        Component name = Component.translatable("spire_core_sky.tower." + t.id());
        g.drawCenteredString(font, name, x + cw / 2, ty, avail ? 0xFFFFFFFF : 0xFF8A8A8A);
        g.fill(x + 10, ty + 11, x + cw - 10, ty + 12, avail ? GOLD_DARK : 0xFF333333);
        Component desc = Component.translatable("spire_core_sky.tower." + t.id() + (avail ? ".desc" : ".teaser"));
        List<FormattedCharSequence> lines = font.split(desc, cw - 10);
        // Lines that fit between the description top and the status strip at 9px each, at least
        // one; further wrapped lines are dropped.
        int maxLines = Math.max(1, (y + ch - 14 - (ty + 15)) / 9);
        for (int l = 0; l < Math.min(maxLines, lines.size()); l++)
            g.drawString(font, lines.get(l), x + 5, ty + 15 + l * 9, avail ? 0xFFD0C4AC : 0xFF7A7A7A, false);

        // Bandeau d'état
        Component st = Component.translatable(switch (t.status()) {
            case AVAILABLE -> "spire_core_sky.choice.available";
            case IN_DEV -> "spire_core_sky.choice.in_dev";
            case SOON -> "spire_core_sky.choice.soon";
        });
        int sc = switch (t.status()) {
            case AVAILABLE -> 0xFF2E6B2E;
            case IN_DEV -> 0xFF7A5A10;
            case SOON -> 0xFF3A3A3A;
        };
        g.fill(x + 2, y + ch - 12, x + cw - 2, y + ch - 2, sc);
        g.drawCenteredString(font, st, x + cw / 2, y + ch - 11, 0xFFFFFFFF);
    }

    /**
     * Draws a 1px bevel with light top and left edges and dark bottom and right edges inside the
     * exclusive bounds.
     */
    private static void frame(GuiGraphics g, int x0, int y0, int x1, int y1, int light, int dark) {
        g.fill(x0, y0, x1, y0 + 1, light);
        g.fill(x0, y0, x0 + 1, y1, light);
        g.fill(x0, y1 - 1, x1, y1, dark);
        g.fill(x1 - 1, y0, x1, y1, dark);
    }

    /**
     * Four nested squares of 7, 5, 3 and 1 pixels form each corner ornament.
     */
    private static void ornament(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 7, y + 7, 0xFF2A1E12);
        g.fill(x + 1, y + 1, x + 6, y + 6, GOLD);
        g.fill(x + 2, y + 2, x + 5, y + 5, 0xFF8A5A20);
        g.fill(x + 3, y + 3, x + 4, y + 4, 0xFFFFF0B0);
    }

    /**
     * Escape does nothing, so the screen only closes through its buttons.
     */
    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public boolean isPauseScreen() { return false; }
}
