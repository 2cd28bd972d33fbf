/*
 * A full-screen codex with five tabs, all built from one CodexPayload. rebuild turns the selected
 * tab into a list of lines wrapped to the panel width, and render draws the panel, the tab row,
 * the slice of lines starting at scroll and a scrollbar. Clicks, arrow-style keys and the mouse
 * wheel change tab or scroll and call rebuild where needed. The selected tab is static, so it
 * survives the new instances ClientHooks.codex creates, while scroll starts at zero for each
 * instance. init must set the panel geometry before rebuild, because wrapping depends on pw.
 */
package fr.jalrinor.spiresky.client;

import fr.jalrinor.spiresky.net.CodexPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/**
 * Le Codex. Sa touche (K par défaut) l'ouvre et le referme.
 */
public class CodexScreen extends Screen {
    private static final int GOLD = 0xFFE8B860, GOLD_DARK = 0xFF6E4A1E;
    private static final String[] TABS = {"current", "solved", "guardians", "notebook", "world"};
    private final CodexPayload d;
    /**
     * Static so that it survives a reopen or a rebuild triggered by a new payload.
     */
    private static int tab; // mémorisé entre deux ouvertures
    /**
     * Lines already wrapped for the current tab; only rebuild fills them.
     */
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    /**
     * Panel rectangle; scroll is the index of the first visible line.
     */
    private int px, py, pw, ph, scroll;

    public CodexScreen(CodexPayload d) {
        super(Component.translatable("spire_core_sky.codex.title"));
        this.d = d;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // At most 360 by 250, with at least 10 pixels of margin: a window 300 wide gives pw 280
        // and px 10.
        pw = Math.min(360, width - 20);
        ph = Math.min(250, height - 20);
        px = (width - pw) / 2;
        py = (height - ph) / 2;
        // Rebuilt here because font and width exist only once init runs; a resize runs init again
        // and rewraps.
        rebuild();
    }

    private int tabW() {
        // The five tabs share the width minus 6 pixels of padding on each side: pw 360 gives 69
        // pixels per tab.
        return (pw - 12) / TABS.length;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int ty = py + 24;
        if (my >= ty && my < ty + 14) {
            // With tw 69, a click at px + 6 + 150 gives i = 2. The mx >= px + 6 test is needed
            // because the int cast truncates small negatives to 0.
            int i = (int) ((mx - px - 6) / tabW());
            if (mx >= px + 6 && i >= 0 && i < TABS.length && i != tab) {
                tab = i;
                scroll = 0;
                rebuild();
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Each wheel notch moves three lines, kept between 0 and maxScroll.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(sy) * 3));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // The same key that opens the codex closes it.
        if (ClientSetup.CODEX.matches(key, scan)) {
            onClose();
            return true;
        }
        if (key == 263 || key == 262) {
            // Key 262 moves to the next tab and 263 to the previous one. Adding TABS.length - 1
            // avoids a negative modulo, so tab 0 goes back to 4.
            tab = (tab + (key == 262 ? 1 : TABS.length - 1)) % TABS.length;
            scroll = 0;
            rebuild();
            return true;
        }
        if (key == 265 || key == 264) {
            // Keys 265 and 264 move one line up or down.
            scroll = Math.max(0, Math.min(maxScroll(), scroll + (key == 264 ? 1 : -1)));
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    private int visible() {
        // ph 250 leaves room for 20 ten-pixel lines after 50 pixels for the title, tabs and
        // margins.
        return (ph - 50) / 10;
    }

    private int maxScroll() {
        // Zero when every line fits, which also hides the scrollbar.
        return Math.max(0, lines.size() - visible());
    }

    private void add(Component c) {
        // Wraps to pw - 28 so that text starting at px + 12 stays clear of the scrollbar.
        lines.addAll(font.split(c, pw - 28));
    }

    private void gap() {
        lines.add(FormattedCharSequence.EMPTY);
    }

    private static MutableComponent t(String k, Object... a) {
        return Component.translatable("spire_core_sky.codex." + k, a);
    }

    static String key(int floor, CodexPayload d) {
        // The ".a" variant applies only with ascension above 0, on floors that are not multiples
        // of 5 and below 100: floor 23 gives "spire_core_sky.floor.23.a", while floor 25 keeps
        // "spire_core_sky.floor.25".
        return "spire_core_sky.floor." + floor + (d.ascension() > 0 && floor % 5 != 0 && floor < 100 ? ".a" : "");
    }

    private static String vanillaSuffix(int floor, CodexPayload d) {
        return d.vanilla().contains(floor) ? ".v" : "";
    }

    /** L'énigme que la tour a réellement servie, version Ascension comprise. */
    private static Component riddle(int floor, CodexPayload d) {
        return Component.translatable(key(floor, d) + ".text" + vanillaSuffix(floor, d));
    }

    /**
     * Une réponse attendue, en noms qu'on sait lire. "minecraft:lapis_lazuli*5" s'affiche
     * 5 × Lapis Lazuli, les « + » deviennent des « puis ».
     */
    static Component items(String ids) {
        // A null or empty answer shows the answer_mech text instead of item names.
        if (ids == null || ids.isEmpty()) return t("answer_mech");
        MutableComponent c = Component.empty();
        // "minecraft:lapis_lazuli*5+minecraft:stick" splits into two parts: "5 × " plus the lapis
        // name, then the "then" text and the stick name. A '*' in first position is not read as a
        // count, and a count that is not numeric makes parseInt throw.
        String[] parts = ids.split("\\+");
        for (int i = 0; i < parts.length; i++) {
            String id = parts[i];
            int n = 1;
            int star = id.indexOf('*');
            if (star > 0) {
                n = Integer.parseInt(id.substring(star + 1));
                id = id.substring(0, star);
            }
            if (i > 0) c.append(t("then"));
            if (n > 1) c.append(n + " × ");
            // An id that does not parse is shown as written.
            ResourceLocation rl = ResourceLocation.tryParse(id);
            c.append(rl == null ? Component.literal(id)
                    : BuiltInRegistries.ITEM.get(rl).getDescription());
        }
        return c;
    }

    private void rebuild() {
        lines.clear();
        // Any tab name not listed falls to world, which is the fifth tab.
        switch (TABS[tab]) {
            case "current" -> current();
            case "solved" -> solved();
            case "guardians" -> guardians();
            case "notebook" -> notebook();
            default -> world();
        }
    }

    private void current() {
        int f = d.current();
        // A negative kind means there is no current floor, so only the "none" line is shown.
        if (d.kind() < 0) {
            add(t("none").withStyle(ChatFormatting.GRAY));
            return;
        }
        add(t(d.kind() == 1 ? "sanctuary" : d.kind() == 2 ? "guardian" : "floor", f)
                .withStyle(s -> s.withColor(0xFFF0C070).withBold(true)));
        add(statusLine(d).copy().withStyle(d.currentSolved() ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        gap();
        add(riddle(f, d).copy().withStyle(s -> s.withColor(0xFFF1D6)));

        // A sanctuary ends after its riddle: it has no trial, hints or key.
        if (d.kind() == 1) return;

        gap();
        if (!d.trial().isEmpty()) {
            add(t("trial_head").withStyle(s -> s.withColor(GOLD).withBold(true)));
            add(Component.translatable("spire_core_sky.trial." + d.trial())
                    .withStyle(s -> s.withColor(0xFFD8C8A8)));
            add(t(d.trialDone() ? "trial_done" : "trial_todo")
                    .withStyle(d.trialDone() ? ChatFormatting.GREEN : ChatFormatting.RED));
            gap();
        }

        add(t("hints_head").withStyle(s -> s.withColor(GOLD).withBold(true)));
        // At most two hints are listed. A count of 1 adds the "more" prompt, and 0 or less shows
        // the "none" line.
        if (d.hint() <= 0) {
            add(t("hints_none").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        for (int i = 1; i <= Math.min(2, d.hint()); i++) {
            add(Component.literal("• ").append(Component.translatable(key(f, d) + ".hint" + i + vanillaSuffix(f, d)))
                    .withStyle(s -> s.withColor(0xFFC8B89A).withItalic(true)));
        }
        if (d.hint() == 1) add(t("hints_more").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

        if (d.kind() == 2) {
            gap();
            // Guardian floors map to key slots by tens: floor 30 reads keys index 2, and an index
            // out of range shows no key line.
            int i = f / 10 - 1;
            if (i >= 0 && i < d.keys().size()) {
                add(t("key", items(d.keys().get(i))).withStyle(s -> s.withColor(0xFFFFE6B0)));
            }
        }
        if (d.currentSolved()) {
            gap();
            add(t("go_up").withStyle(ChatFormatting.GREEN));
        }
    }

    static Component statusLine(CodexPayload d) {
        // The order matters: sanctuary first, then solved, then a pending trial, and only then the
        // riddle or guardian prompt.
        if (d.kind() == 1) return t("st_sanctuary");
        if (d.currentSolved()) return t("st_solved");
        if (!d.trialDone()) return t("st_trial");
        return t(d.kind() == 2 ? "st_guardian" : "st_riddle");
    }

    private void solved() {
        if (d.solved().isEmpty()) {
            add(t("solved_none").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            return;
        }
        add(t("solved_count", d.solved().size()).withStyle(ChatFormatting.GRAY));
        gap();
        // Les plus récents en haut.
        for (int i = d.solved().size() - 1; i >= 0; i--) {
            // answers is read at the same index as solved, so both lists must line up entry for
            // entry.
            int f = d.solved().get(i);
            add(t(f % 10 == 0 ? "guardian" : "floor", f)
                    .withStyle(s -> s.withColor(0xFFF0C070).withBold(true)));
            add(riddle(f, d).copy().withStyle(s -> s.withColor(0xFFB8A88A)));
            add(t("answer", items(d.answers().get(i))).withStyle(s -> s.withColor(0xFF9FE0A0)));
            gap();
        }
    }

    private void guardians() {
        // Always lists ten guardians at floors 10 to 100. Each becomes known once maxFloor reaches
        // the first floor of its block of ten: guardian 30 is known from floor 21 on.
        for (int i = 0; i < 10; i++) {
            int g = (i + 1) * 10;
            boolean known = d.maxFloor() >= g - 9;
            boolean beaten = d.solved().contains(g);
            // A missing id or an unknown guardian shows "???".
            String id = i < d.guardians().size() ? d.guardians().get(i) : "";
            Component name = known && !id.isEmpty()
                    ? Component.translatable("spire_core_sky.guardian." + id)
                    : Component.literal("???");
            add(t("g_line", i + 1, g, name)
                    .withStyle(s -> s.withColor(beaten ? 0xFF9FE0A0 : known ? 0xFFF0C070 : 0xFF6A6470).withBold(true)));
            add(t(beaten ? "g_beaten" : known ? "g_waiting" : "g_sealed").withStyle(ChatFormatting.GRAY));
            if (known && i < d.keys().size()) {
                add(t("key", items(d.keys().get(i))).withStyle(s -> s.withColor(0xFFD8C8A8)));
            }
            gap();
        }
    }

    private void notebook() {
        // Pages for floors 5, 15, ... 95, each shown once maxFloor reaches it, using the base key
        // without the ascension or vanilla suffix.
        for (int n = 5; n <= 95; n += 10) {
            if (d.maxFloor() >= n) {
                add(Component.translatable("spire_core_sky.floor." + n + ".text")
                        .withStyle(s -> s.withColor(0xFFF1D6)));
            } else {
                add(t("page_missing", n).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
            gap();
        }
    }

    private void world() {
        add(t("w_progress", d.solved().size(), d.maxFloor()).withStyle(s -> s.withColor(0xFFF1D6)));
        gap();
        // A negative fog value means thawed; otherwise the value is shown in the frozen line.
        add(d.fog() < 0 ? t("w_thawed").withStyle(ChatFormatting.GREEN)
                : t("w_frozen", d.fog()).withStyle(s -> s.withColor(0xFFB0C8F0)));
        gap();
        // A negative reserveDays hides the line.
        if (d.reserveDays() >= 0) {
            add(t("w_reserve", d.reserveDays()).withStyle(s -> s.withColor(0xFFF1D6)));
            gap();
        }
        if (d.ascension() > 0) {
            add(t("w_ascension", d.ascension()).withStyle(ChatFormatting.LIGHT_PURPLE));
            gap();
        }
        add(t("w_keys", ClientSetup.CODEX.getTranslatedKeyMessage(), ClientSetup.HUD.getTranslatedKeyMessage())
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // Background first, then the panel: a dark border, a gold border and the gradient inside.
        super.render(g, mx, my, partial);
        g.fill(px - 2, py - 2, px + pw + 2, py + ph + 2, GOLD_DARK);
        g.fill(px - 1, py - 1, px + pw + 1, py + ph + 1, GOLD);
        g.fillGradient(px, py, px + pw, py + ph, 0xF21A1418, 0xF2100C10);
        g.renderOutline(px + 3, py + 3, pw - 6, ph - 6, 0x806E4A1E);

        g.drawCenteredString(font, title.copy().withStyle(s -> s.withBold(true)), width / 2, py + 9, 0xFFF0C070);

        int tw = tabW();
        int ty = py + 24;
        for (int i = 0; i < TABS.length; i++) {
            int x = px + 6 + i * tw;
            boolean on = i == tab;
            // The hover test matches the fill width of tw - 2, leaving a 2-pixel gap between tabs.
            boolean hover = mx >= x && mx < x + tw - 2 && my >= ty && my < ty + 14;
            g.fill(x, ty, x + tw - 2, ty + 14, on ? 0xFF3A2C22 : hover ? 0xFF2A2026 : 0xFF181418);
            g.renderOutline(x, ty, tw - 2, 14, on ? GOLD : GOLD_DARK);
            Component label = t("tab." + TABS[i]);
            String s = font.plainSubstrByWidth(label.getString(), tw - 6);
            g.drawCenteredString(font, s, x + (tw - 2) / 2, ty + 3, on ? 0xFFFFE6B0 : 0xFFB0A080);
        }

        int y = ty + 20;
        int n = visible();
        // Draws at most visible() lines starting at scroll, 10 pixels apart.
        for (int i = scroll; i < Math.min(lines.size(), scroll + n); i++) {
            g.drawString(font, lines.get(i), px + 12, y, 0xFFFFFFFF, false);
            y += 10;
        }

        if (maxScroll() > 0) {
            int top = ty + 20, h = n * 10;
            g.fill(px + pw - 8, top, px + pw - 6, top + h, 0x60FFFFFF);
            // The thumb size is proportional with a 10-pixel minimum: h 200, n 20 and 50 lines
            // give 80. With scroll 15 of a maxScroll of 30, by = top + 120 * 15 / 30 = top + 60.
            int bh = Math.max(10, h * n / lines.size());
            int by = top + (h - bh) * scroll / maxScroll();
            g.fill(px + pw - 8, by, px + pw - 6, by + bh, GOLD);
        }
    }
}
