/*
 * Holds the client's copy of tower progress and the latest codex payload as static state that
 * CodexHud and CodexScreen read directly. sync stores the numbers sent from the server, and
 * fogDistance eases the displayed fog range toward a target derived from solvedMax. codex opens or
 * refreshes CodexScreen when a payload arrives. clientTick is polled each tick: it drains the two
 * key mappings, sends the codex request, toggles the HUD and opens a pending TowerChoiceScreen
 * once nothing else is on screen. reset clears the session state so the next sync starts fresh.
 */
package fr.jalrinor.spiresky.client;

import fr.jalrinor.spiresky.net.CodexPayload;
import fr.jalrinor.spiresky.net.CodexRequestPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientHooks {
    private ClientHooks() {}

    /**
     * baseY starts at -9999, and reset puts it back to that value.
     */
    public static int solvedMax, eveil, baseY = -9999;
    /**
     * Becomes true at the first sync and is cleared by reset, so the first sync after a reset
     * snaps the fog instead of easing it.
     */
    private static boolean synced;
    /**
     * The fog range currently shown; fogDistance moves it toward targetFog a little on each call.
     */
    private static float shownFog = 12f;

    public static void sync(int solved, int ev, int base, int rec, String recName) {
        record = rec;
        recordName = recName;
        solvedMax = solved;
        eveil = ev;
        baseY = base;
        // Without this snap, the first frames would sweep slowly from 12 up to a target such as
        // 111 instead of starting there.
        if (!synced) shownFog = targetFog();
        synced = true;
    }

    public static boolean fogActive() {
        return false;
    }

    public static float targetFog() {
        // Adds 11 blocks per solved floor, capped at 9 floors: solvedMax 3 gives 12 + 33 = 45, and
        // 9 or more gives 111.
        return 12f + Math.min(solvedMax, 9) * 11f;
    }

    /** Rapproche en douceur la portée affichée de la cible (11 blocs de plus par étage résolu). */
    public static float fogDistance(float partial) {
        // Each call closes 1% of the remaining gap: going from 12 toward 45, the first call
        // returns 12.33.
        shownFog += (targetFog() - shownFog) * 0.01f;
        return shownFog;
    }

    /**
     * record, recordName, shownFog and CodexHud.shown are left as they are.
     */
    public static void reset() {
        codex = null;
        pendingChoice = false;
        synced = false;
        eveil = 0;
        solvedMax = 0;
        baseY = -9999;
    }

    public static void openCredits() {
        Minecraft.getInstance().setScreen(new CreditsScreen());
    }

    public static void openRunic(List<Integer> floors, int here, int ret) {
        Minecraft.getInstance().setScreen(new RunicScreen(floors, here, ret));
    }

    /**
     * Only raises a flag; clientTick opens the screen once a player and level exist and no other
     * screen is showing.
     */
    public static void openChoice() {
        pendingChoice = true;
    }

    /**
     * Null until the first payload arrives and again after reset; CodexHud draws nothing while it
     * is null.
     */
    public static CodexPayload codex;
    public static int record;
    public static String recordName = "";

    public static void codex(CodexPayload p) {
        CodexPayload was = codex;
        codex = p;
        Minecraft mc = Minecraft.getInstance();
        // The else branch compares p with a copy of the previous payload whose open flag is false;
        // since p is itself closed, equality means its content is unchanged. With no previous
        // payload it always rebuilds, but only if a CodexScreen is already displayed.
        if (p.open()) {
            // Premier message reçu : on ouvre. Si le jeu est déjà occupé, on ne force rien.
            if (mc.screen == null) mc.setScreen(new CodexScreen(p));
        } else if (mc.screen instanceof CodexScreen && (was == null || !p.equals(new CodexPayload(false, was.current(), was.kind(),
                was.currentSolved(), was.hint(), was.trial(), was.trialDone(), was.maxFloor(), was.solved(), was.answers(),
                was.vanilla(), was.guardians(), was.keys(), was.fog(), was.reserveDays(), was.ascension())))) {
            // Rebuilt only when what it shows has changed (the open flag aside), so the scroll stays put.
            mc.setScreen(new CodexScreen(p)); // l'onglet est statique : il reste
        }
    }

    /** Touche K consommée et vraiment lue (sinon le buffer d'inputs se remplit). */
    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();

        // The loop empties every queued click; clicks made while any screen is open are consumed
        // and dropped.
        while (ClientSetup.CODEX.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                PacketDistributor.sendToServer(CodexRequestPayload.INSTANCE);
                mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
            }
        }
        while (ClientSetup.HUD.consumeClick()) {
            CodexHud.shown = !CodexHud.shown;
        }

        // Waits for a world and a free screen, so a choice requested during loading or over
        // another screen is shown later instead of being lost.
        if (pendingChoice && mc.player != null && mc.level != null && mc.screen == null) {
            pendingChoice = false;
            mc.setScreen(new TowerChoiceScreen());
        }
    }

    /**
     * Set by openChoice, and cleared either when the screen opens or by reset.
     */
    public static boolean pendingChoice;

}
