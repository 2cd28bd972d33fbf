// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft: only the members this mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The client half of the integrated game: one player, one screen, a HUD and a recording renderer. */
public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final SoundManager soundManager = new SoundManager();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    // Internal: HUD layers (RegisterGuiLayersEvent), last mouse position, what the last frame drew.
    public final List<LayeredDraw.Layer> hudLayers = new ArrayList<>();
    private double mouseX = -1, mouseY = -1;
    private MinecraftServer server;
    public int frameQuads;
    public final List<String> frameText = new ArrayList<>();
    public float[] fogColor = {0.7F, 0.8F, 1.0F};

    public static Minecraft getInstance() {
        // Created on first call here; Minecraft sets its instance in its constructor at startup.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public void setScreen(Screen s) {
        if (screen != null) screen.removed();
        // Null just clears here; Minecraft opens the title screen instead when there is no level,
        // or the death screen for a dead player.
        screen = s;
        if (s != null) s.init(this, GuiGraphics.GUI_WIDTH, GuiGraphics.GUI_HEIGHT);
    }

    /**
     * Ignores whether the world is opened to LAN; Minecraft pauses only in an unpublished
     * singleplayer world.
     */
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }

    public SoundManager getSoundManager() { return soundManager; }

    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    /** Internal: one client tick: follow the server player, take the payloads, post ClientTickEvent.Post,
     *  then draw the open screen once with one tick of time passed (what the frames of a tick add up to). */
    public void tick() {
        follow(standin.Launcher.clientPlayer());
        standin.Net.drainClient();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (screen != null) screen.render(new GuiGraphics(this, renderBuffers.bufferSource()), (int) mouseX, (int) mouseY, 1.0F);
    }

    /** A different player or a new server (world) means this client left and joins again. */
    private void follow(ServerPlayer sp) {
        if (player != null && (sp == null || sp.server != server
                || !player.getGameProfile().getName().equals(sp.getGameProfile().getName()))) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
            setScreen(null);
            player = null;
            level = null;
        }
        if (sp == null) return;
        server = sp.server;
        if (level == null || level.server() != sp.serverLevel()) {
            level = new ClientLevel(sp.serverLevel());
            if (player != null) player.setLevel(level);
        }
        if (player == null) player = new LocalPlayer(level, sp.getGameProfile());
        player.setPos(sp.getX(), sp.getY(), sp.getZ());
        player.setYRot(sp.getYRot());
        player.setXRot(sp.getXRot());
    }

    /** Internal: a key press: the open screen gets it, else the key mappings bound to it count a click. */
    public void pressKey(int keyCode) {
        if (screen != null) {
            screen.keyPressed(keyCode, 0, 0);
            return;
        }
        for (KeyMapping k : options.keyMappings) {
            if (k.matches(keyCode, 0)) k.click();
        }
    }

    /** Internal: a left click at GUI coordinates, on what a frame drawn just before shows (as the game loop does). */
    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screenText();
        if (screen != null) screen.mouseClicked(x, y, 0);
    }

    /** Internal: a wheel step (positive = up) at the last mouse position. */
    public void scroll(double dy) {
        if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, dy);
    }

    /** Internal: draws the HUD (unless hidden) then the open screen, with no time passing; returns the text drawn, in order. */
    public List<String> screenText() {
        GuiGraphics g = new GuiGraphics(this, renderBuffers.bufferSource());
        if (level != null && !options.hideGui) {
            for (LayeredDraw.Layer l : hudLayers) l.render(g, DeltaTracker.ONE);
        }
        if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, 0.0F);
        return g.drawnText();
    }

    /** Internal: one world frame, after the payloads that came in (as each frame takes them); fills frameQuads / frameText / fogColor. */
    public void renderFrame() {
        follow(standin.Launcher.clientPlayer());
        standin.Net.drainClient();
        frameQuads = 0;
        frameText.clear();
        if (player == null || level == null) return;
        Camera cam = new Camera();
        cam.setPosition(player.getEyePosition());
        ViewportEvent.ComputeFogColor fog = new ViewportEvent.ComputeFogColor(cam, 1.0F, 0.7F, 0.8F, 1.0F);
        NeoForge.EVENT_BUS.post(fog);
        fogColor = new float[] {fog.getRed(), fog.getGreen(), fog.getBlue()};
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, new PoseStack(), cam));
        renderBuffers.bufferSource().endBatch();
    }
}
