/*
 * Client handlers for the Overworld. They tint the fog, spawn frosty particles beyond and along a
 * circular fog limit centred on the world origin, and after the weather stage draw a distant tower
 * silhouette and record holograms. State is read from ClientHooks, which is ticked every client
 * tick and reset on logout. Both drawings sit on the axis at x = z = 0.5. Beyond a maximum
 * distance, both are pulled toward the camera by a factor k. Each drawing pushes the shader fog
 * far away and restores the old values afterwards.
 */
package fr.jalrinor.spiresky.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import fr.jalrinor.spiresky.event.SpireEvents;
import fr.jalrinor.spiresky.tower.TowerBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Rendu client : teinte du brouillard, particules givrées, silhouette lointaine
 *  de la tour et hologrammes du record. */
@EventBusSubscriber(modid = "spire_core_sky", value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * This is the target fog tint, also blended at 30% into the silhouette colours.
     */
    static final float FOG_R = 0.58f, FOG_G = 0.51f, FOG_B = 0.66f;

    private ClientEvents() {}

    private static boolean overworld() {
        Minecraft mc = Minecraft.getInstance();
        // This is false with no level loaded, so every handler stays idle outside a world.
        return mc.level != null && mc.level.dimension() == Level.OVERWORLD;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Runs every tick, even while paused; frozenParticles checks the pause state itself.
        ClientHooks.clientTick();
        frozenParticles();
    }

    /** Particules givrées au-delà de la limite du brouillard, et le long de cette
     *  limite quand le joueur s'en approche. */
    private static void frozenParticles() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused() || !overworld()) return;
        if (!ClientHooks.fogActive()) return;
        RandomSource rnd = mc.level.random;
        // Radius of the fog limit, measured from the world origin and derived from solvedMax and
        // eveil.
        double limit = SpireEvents.fogLimit(ClientHooks.solvedMax, ClientHooks.eveil);
        Vec3 p = mc.player.position();
        DustParticleOptions lilac = new DustParticleOptions(new Vector3f(0.73f, 0.61f, 0.86f), 1.2f);
        DustParticleOptions gold = new DustParticleOptions(new Vector3f(1.0f, 0.82f, 0.45f), 0.9f);
        // 40 samples per tick in a 64x64 box around the player, from 12 below to 18 above; about
        // one in five is gold.
        for (int i = 0; i < 40; i++) {
            double x = p.x + (rnd.nextDouble() - 0.5) * 64;
            double y = p.y + (rnd.nextDouble() - 0.4) * 30;
            double z = p.z + (rnd.nextDouble() - 0.5) * 64;
            // Distance is taken from the world origin, not from the player, so only samples
            // outside the limit circle spawn.
            if (Math.sqrt(x * x + z * z) < limit) continue; // le gris du coeur reste calme
            mc.level.addParticle(rnd.nextInt(5) == 0 ? gold : lilac, x, y, z, 0, 0, 0);
        }
        // le long de la limite, près du joueur
        double d = Math.sqrt(p.x * p.x + p.z * p.z);
        // Edge particles start once the player is within 40 blocks of the limit, or anywhere
        // beyond it.
        if (d > limit - 40) {
            double a0 = Math.atan2(p.z, p.x);
            for (int i = 0; i < 30; i++) {
                // Total spread is 50/limit radians, so the arc on the circle stays about 50 blocks
                // long; limit 500 gives 0.1 rad. Math.max guards a zero or negative limit.
                double a = a0 + (rnd.nextDouble() - 0.5) * (50.0 / Math.max(limit, 1));
                // Points lie exactly on the limit circle, around the player's bearing from the
                // origin.
                double x = Math.cos(a) * limit, z = Math.sin(a) * limit;
                // Heights range from 5.4 below to 12.6 above the player.
                double y = p.y + (rnd.nextDouble() - 0.3) * 18;
                mc.level.addParticle(rnd.nextBoolean() ? ParticleTypes.ENCHANT : ParticleTypes.REVERSE_PORTAL,
                        x, y, z, 0, 0, 0);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientHooks.reset();
    }

    /** Les distances du brouillard restent celles du jeu. */
    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
    }

    /** Tire la couleur du brouillard de 25 % vers la teinte du ciel, hors fluide. */
    @SubscribeEvent
    public static void onFogColor(
            ViewportEvent.ComputeFogColor event) {
        if (!overworld() || !ClientHooks.fogActive()) return;
        // Under water, in lava or in powder snow, the game's fluid fog colour is kept.
        if (event.getCamera().getFluidInCamera() != FogType.NONE) return;
        float k = 0.25f;
        // Each channel moves a quarter of the way to the tint; red 0.70 becomes 0.70 + (0.58 -
        // 0.70) * 0.25 = 0.67.
        event.setRed(event.getRed() + (FOG_R - event.getRed()) * k);
        event.setGreen(event.getGreen() + (FOG_G - event.getGreen()) * k);
        event.setBlue(event.getBlue() + (FOG_B - event.getBlue()) * k);
    }

    /** Après la météo, dans l'Overworld, une fois la base de la tour connue. */
    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER || !overworld()
                || ClientHooks.baseY < -2000) return;
        Minecraft mc = Minecraft.getInstance();
        silhouette(event, mc);
        drawRecord(event, mc);
    }

    /** Silhouette lointaine de la tour, ramenée à maxD quand elle est plus loin. */
    private static void silhouette(RenderLevelStageEvent event, Minecraft mc) {
        Vec3 cam = event.getCamera().getPosition();
        // Horizontal offset from the camera to the tower axis; height is ignored.
        double dx = 0.5 - cam.x, dz = 0.5 - cam.z;
        double dist = Math.sqrt(dx * dx + dz * dz);
        int renderBlocks = mc.options.getEffectiveRenderDistance() * 16;
        // En brouillard, elle apparaît dès 80 % de la distance du brouillard ;
        // sinon seulement au-delà du terrain rendu.
        boolean fog = ClientHooks.fogActive();
        // With fog, the threshold is 80% of fogDistance(0) and never under 36 blocks. Without fog,
        // it is 24 blocks inside the rendered terrain: 12 chunks gives 192 - 24 = 168.
        if (fog ? dist < Math.max(ClientHooks.fogDistance(0.0f) * 0.8, 36.0)
               : dist < renderBlocks - 24) return; // le vrai terrain parle tout seul
        // The cap is 400 blocks or 70% of the far plane. Past it, k scales every vertex toward the
        // camera: dist 800 with maxD 400 gives k 0.5, half as far and half as big, so direction
        // and apparent size are kept.
        double maxD = Math.min(400.0, mc.gameRenderer.getDepthFar() * 0.7);
        double k = dist > maxD ? maxD / dist : 1.0;
        int base = ClientHooks.baseY;
        int h = TowerBuilder.height(base);
        Matrix4f m = event.getPoseStack() == null ? new Matrix4f()
                : event.getPoseStack().last().pose();
        // These are saved so the override can be undone. Without the restore, later rendering
        // would lose its fog.
        float oldStart = RenderSystem.getShaderFogStart();
        float oldEnd = RenderSystem.getShaderFogEnd();
        // on repousse le brouillard du shader pour qu'il n'efface pas la silhouette
        RenderSystem.setShaderFogStart(1e7f);
        RenderSystem.setShaderFogEnd(2e7f);
        RenderSystem.setShader(
                GameRenderer::getPositionColorShader);
        // The depth test lets nearer terrain hide the silhouette, and with culling off both faces
        // of each quad show.
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // All bands and the tip go into one quad batch that is drawn once at the end.
        var b = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // plus opaque en brouillard
        float alpha = fog ? 0.82f : 0.7f;
        int sides = 16, step = 4;
        for (int ry = 0; ry < h; ry += step) {
            // Radii at the band's bottom and top are inset by 0.45. The top is clamped to h, so
            // the last band ends at the tower height.
            float r0 = TowerBuilder.radius(ry, h) - 0.45f;
            float r1 = TowerBuilder.radius(Math.min(h, ry + step), h) - 0.45f;
            // When the radius drops below 3 inside this band, the band is drawn straight at r0 and
            // does not taper.
            if (r1 < 3f && r0 >= 3f) r1 = r0; // pierre tombante : jamais de mur vertical
            // Stops at the first band with no positive radius; any bands above it are not drawn.
            if (r0 <= 0) break;
            float t = (float) ry / h;
            // teinte qui s'éclaircit avec la hauteur
            float cr = 0.27f + 0.12f * t, cg = 0.24f + 0.10f * t, cb = 0.34f + 0.12f * t;
            // Fenêtres éclairées, une face sur deux, dans certaines bandes de hauteur.
            boolean windows = ry % 14 >= 4 && ry % 14 <= 10 && ry >= 14 && r0 >= 4;
            for (int i = 0; i < sides; i++) {
                double a0 = i * 2 * Math.PI / sides, a1 = (i + 1) * 2 * Math.PI / sides;
                // Faces whose start angle is near 2.2 rad keep full colour; those facing away drop
                // to 65%.
                float shade = 0.65f + 0.35f * (float) Math.max(0, Math.cos(a0 - 2.2));
                float rr = cr * shade, gg = cg * shade, bb = cb * shade;
                // On window bands every even face is lit. Faces 0 and 10 are violet, the rest warm
                // amber.
                if (windows && i % 2 == 0) {
                    rr = (i % 5 == 0) ? 0.72f : 1.0f;
                    gg = (i % 5 == 0) ? 0.40f : 0.72f;
                    bb = (i % 5 == 0) ? 0.95f : 0.35f;
                }
                // mélange avec la couleur de la brume
                rr = rr * 0.70f + FOG_R * 0.30f;
                gg = gg * 0.70f + FOG_G * 0.30f;
                bb = bb * 0.70f + FOG_B * 0.30f;
                quad(b, m, cam, k, a0, a1, r0, r1,
                        base + ry, base + Math.min(h, ry + step), rr, gg, bb, alpha);
            }
        }
        // Pointe dorée au sommet.
        for (int i = 0; i < sides; i++) {
            double a0 = i * 2 * Math.PI / sides, a1 = (i + 1) * 2 * Math.PI / sides;
            // The tip is a 4-block frustum above the top, narrowing from radius 0.9 to 0.2, fully
            // opaque and gold.
            quad(b, m, cam, k, a0, a1, 0.90f, 0.20f, base + h, base + h + 4, 1.0f, 0.82f, 0.50f, 1.0f);
        }
        var mesh = b.build();
        // build can return null for an empty buffer, hence the check.
        if (mesh != null) BufferUploader.drawWithShader(mesh);
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.setShaderFogStart(oldStart);
        RenderSystem.setShaderFogEnd(oldEnd);
    }

    private static void drawRecord(RenderLevelStageEvent event, Minecraft mc) {
        // Nothing is shown until a positive record exists.
        if (ClientHooks.record <= 0) return;
        Vec3 cam = event.getCamera().getPosition();
        int base = ClientHooks.baseY;
        int h = TowerBuilder.height(base);
        // Rises 2.2 blocks per record from 18 above the base, capped at 85% of the height; record
        // 10 gives base + 40.
        double y = Math.min(base + 18 + ClientHooks.record * 2.2, base + h * 0.85);
        // The holograms float 2.2 blocks outside the tower's radius at that height.
        float r = TowerBuilder.radius((int) (y - base), h) + 2.2f;
        // cap the horizontal draw distance, like the wall
        double dist = Math.sqrt((cam.x - 0.5) * (cam.x - 0.5) + (cam.z - 0.5) * (cam.z - 0.5));
        // This cap is 380 blocks or 65% of the far plane, against 400 and 70% for the silhouette.
        double maxD = Math.min(380.0, mc.gameRenderer.getDepthFar() * 0.65);
        double k = dist > maxD ? maxD / dist : 1.0;
        Component l1 = Component.translatable("spire_core_sky.holo.record", ClientHooks.record);
        Component l2 = Component.literal(ClientHooks.recordName);
        Font font = mc.font;
        var buffers = mc.renderBuffers().bufferSource();
        // Push the shader fog out so it does not fade the holograms.
        float oldStart = RenderSystem.getShaderFogStart();
        float oldEnd = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(1e7f);
        RenderSystem.setShaderFogEnd(2e7f);
        // A fresh stack is used; the translations below are relative to the camera.
        PoseStack ps = new PoseStack();
        // échelle du texte, réduite avec la distance
        float scale = (float) (0.32 * k);
        // Four sides, each with a front-facing and a back-facing hologram.
        for (int face = 0; face < 8; face++) {
        // Faces 0–3 and 4–7 share four positions at 0, 90, 180 and 270 degrees. The second set is
        // turned a further 180 degrees so the text reads from the other side.
        double a = Math.toRadians(face % 4 * 90);
        double px = 0.5 + Math.cos(a) * r, pz = 0.5 + Math.sin(a) * r;
        ps.pushPose();
        // Offsets are scaled by k, as the silhouette vertices are.
        ps.translate((px - cam.x) * k, (y - cam.y) * k, (pz - cam.z) * k);
        ps.mulPose(Axis.YP.rotationDegrees(-(face % 4) * 90 - 90 + (face >= 4 ? 180 : 0)));
        // Font Y grows downward, so X and Y are negated to draw the text upright.
        ps.scale(-scale, -scale, scale);
        var m = ps.last().pose();
        float w1 = font.width(l1), w2 = font.width(l2);
        // The first line is centred at -10 in font units, gold on a translucent dark background,
        // at full-bright light.
        font.drawInBatch(l1, -w1 / 2f, -10, 0xFFFFC94A, true, m, buffers,
                Font.DisplayMode.NORMAL, 0x50000000, 0xF000F0);
        // The name is drawn at 60% size with no background. w2 is in font units, so it stays
        // centred after the scale.
        ps.scale(0.6f, 0.6f, 0.6f);
        m = ps.last().pose();
        font.drawInBatch(l2, -w2 / 2f, 2, 0xFFFFFFFF, true, m, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        ps.popPose();
        }

        // The batched text is flushed while the fog override is still in place, and only then is
        // the fog restored.
        buffers.endBatch();
        RenderSystem.setShaderFogStart(oldStart);
        RenderSystem.setShaderFogEnd(oldEnd);
    }

    private static void quad(BufferBuilder b, Matrix4f m, Vec3 cam, double k,
            double a0, double a1, float r0, float r1, float ya, float yb,
            float r, float g, float bl, float a) {
        // The corners go bottom a0, bottom a1, top a1, top a0, a closed loop as QUADS mode needs.
        vtx(b, m, cam, k, (float) Math.cos(a0) * r0, ya, (float) Math.sin(a0) * r0, r, g, bl, a);
        vtx(b, m, cam, k, (float) Math.cos(a1) * r0, ya, (float) Math.sin(a1) * r0, r, g, bl, a);
        vtx(b, m, cam, k, (float) Math.cos(a1) * r1, yb, (float) Math.sin(a1) * r1, r, g, bl, a);
        vtx(b, m, cam, k, (float) Math.cos(a0) * r1, yb, (float) Math.sin(a0) * r1, r, g, bl, a);
    }

    private static void vtx(BufferBuilder b, Matrix4f m, Vec3 cam, double k,
            float x, float y, float z, float r, float g, float bl, float a) {
        // Tower-local x and z are shifted by 0.5 onto the axis, made camera-relative and scaled by
        // k; y gets no 0.5 shift.
        float px = (float) ((x + 0.5 - cam.x) * k);
        float py = (float) ((y - cam.y) * k);
        float pz = (float) ((z + 0.5 - cam.z) * k);
        b.addVertex(m, px, py, pz).setColor(r, g, bl, a);
    }
}
