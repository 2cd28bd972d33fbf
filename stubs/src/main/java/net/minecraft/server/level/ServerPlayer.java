// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayer: only the members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    /** Internal ctor (the real one also takes the client's ClientInformation). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public boolean hasPermissions(int level) { return server.getProfilePermissions(getGameProfile()) >= level; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getProfilePermissions(getGameProfile()));
    }

    private String name() { return getGameProfile().getName(); }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println("[chat " + name() + "] " + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) System.out.println("[actionbar " + name() + "] " + message.getString());
        else sendSystemMessage(message);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.printf(java.util.Locale.ROOT, "[sound %s] %s pitch %.2f%n", name(), sound.getLocation(), pitch);
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        moveToLevel(level, x, y, z, yRot, xRot);
        if (level != from) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
    }

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        teleportTo(level,
                relative.contains(RelativeMovement.X) ? getX() + x : x,
                relative.contains(RelativeMovement.Y) ? getY() + y : y,
                relative.contains(RelativeMovement.Z) ? getZ() + z : z,
                relative.contains(RelativeMovement.Y_ROT) ? getYRot() + yRot : yRot,
                relative.contains(RelativeMovement.X_ROT) ? getXRot() + xRot : xRot);
        return true;
    }

    /** Moves the player, across levels when needed (out of one entity list, into the other). */
    private void moveToLevel(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level != from) from.removeEntity(this);
        moveTo(x, y, z, yRot, xRot);
        if (level != from) level.addFreshEntity(this);
    }

    /**
     * Death: the line the chat would show, then an immediate respawn at the world spawn with full health;
     * like the real respawn, only copyOnDeath attachments and the PlayerPersisted tag carry over.
     */
    @Override
    public void die(DamageSource source) {
        // The line always says "died", whatever the damage source; the game's death message names
        // the cause taken from the source.
        System.out.println("[death " + name() + "] " + name() + " died");
        for (AttachmentType<?> t : AttachmentType.all()) if (!t.copyOnDeath() && hasData(t)) reset(t);
        CompoundTag data = getPersistentData();
        for (String k : List.copyOf(data.getAllKeys())) if (!k.equals(PERSISTED_NBT_TAG)) data.remove(k);
        setHealth(getMaxHealth());
        fallDistance = 0;
        setDeltaMovement(0, 0, 0);
        ServerLevel ow = server.overworld();
        BlockPos s = ow.getSharedSpawnPos();
        // Always the centre of the exact spawn block, facing yaw and pitch 0; the game spreads
        // survival respawns around it by the spawnRadius rule.
        moveToLevel(ow, s.getX() + 0.5, s.getY(), s.getZ() + 0.5, 0f, 0f);
    }

    private <T> void reset(AttachmentType<T> type) { setData(type, type.create()); }
}
