// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity implements SyncedDataHolder {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources(null);

    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean noGravity;
    private Component customName;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public int tickCount;
    public int invulnerableTime;
    public float fallDistance;
    public boolean hurtMarked;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    // internal (arch.md): the level that holds this entity
    public void setLevel(Level level) {
        this.level = level;
    }

    // ---- identity, name, tags, data ----

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.create());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    // ---- position, rotation, motion ----

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        this.deltaMovement = v;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    /** Same level: a move; another level: this entity leaves the old level and joins the new one. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
            float yRot, float xRot) {
        double nx = relative.contains(RelativeMovement.X) ? this.x + x : x;
        double ny = relative.contains(RelativeMovement.Y) ? this.y + y : y;
        double nz = relative.contains(RelativeMovement.Z) ? this.z + z : z;
        float yaw = relative.contains(RelativeMovement.Y_ROT) ? this.yRot + yRot : yRot;
        float pitch = relative.contains(RelativeMovement.X_ROT) ? this.xRot + xRot : xRot;
        if (level == this.level) {
            moveTo(nx, ny, nz, yaw, pitch);
            return true;
        }
        // The same object is moved into the other level and its removal reason stays unset; for
        // non-player entities Minecraft builds a new copy in the target level and removes the old
        // one.
        if (this.level instanceof ServerLevel old) {
            old.removeEntity(this);
        }
        moveTo(nx, ny, nz, yaw, pitch);
        level.addFreshEntity(this);
        return true;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public Entity getRootVehicle() {
        return this;
    }

    public void stopRiding() {
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public Vec3 getViewVector(float partialTick) {
        // The partial tick is ignored and the current rotation is used; the real method blends the
        // previous and current rotation by the partial tick.
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double getRandomX(double scale) {
        return x + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public double getRandomZ(double scale) {
        return z + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Steps along the look vector through the level's blocks (plain ray march). */
    public HitResult pick(double hitDistance, float partialTicks, boolean hitFluids) {
        Vec3 from = getEyePosition();
        Vec3 dir = getViewVector(partialTicks);
        BlockPos prev = BlockPos.containing(from.x, from.y, from.z);
        // The ray samples a point every 0.05 blocks and tests whole block cells; the real pick
        // clips against block shapes, so slabs, stairs and other partial blocks are hit
        // differently.
        for (double d = 0.0; d <= hitDistance; d += 0.05) {
            Vec3 p = from.add(dir.scale(d));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(prev) && d > 0.0) {
                continue;
            }
            BlockState st = level.getBlockState(pos);
            boolean fluid = !st.getFluidState().isEmpty();
            if (!st.isAir() && (hitFluids || !fluid || !st.canBeReplaced())) {
                return new BlockHitResult(p, face(prev, pos), pos, false);
            }
            prev = pos;
        }
        Vec3 end = from.add(dir.scale(hitDistance));
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.x, end.y, end.z));
    }

    private static Direction face(BlockPos prev, BlockPos pos) {
        if (prev.getX() < pos.getX()) return Direction.WEST;
        if (prev.getX() > pos.getX()) return Direction.EAST;
        if (prev.getZ() < pos.getZ()) return Direction.NORTH;
        if (prev.getZ() > pos.getZ()) return Direction.SOUTH;
        return prev.getY() < pos.getY() ? Direction.DOWN : Direction.UP;
    }

    // ---- life ----

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void checkDespawn() {
    }

    /**
     * Every entity here shares one static set built without a registry; the real method returns
     * the level's own damage sources.
     */
    public DamageSources damageSources() {
        return DAMAGE_SOURCES;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void igniteForSeconds(float seconds) {
        setRemainingFireTicks(Math.max(remainingFireTicks, (int) (seconds * 20.0f)));
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // The sound is always NEUTRAL and always plays; the real method stays quiet for silent
        // entities and uses the entity's own sound source, which is HOSTILE for monsters.
        level().playSound(null, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }

    public void sendSystemMessage(Component message) {
    }

    public boolean hasPermissions(int level) {
        return level <= 0;
    }

    // ---- saved data ----

    /** Reads the common keys (position, motion, rotation, UUID, tags, NeoForge data), then the type's own. */
    public void load(CompoundTag tag) {
        // Only these keys are restored; the real load also reads fall distance, fire ticks, air,
        // custom name, invulnerability and other common keys.
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        setDeltaMovement(num(motion, 0), num(motion, 1), num(motion, 2));
        moveTo(num(pos, 0), num(pos, 1), num(pos, 2), (float) num(rot, 0), (float) num(rot, 1));
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        if (tag.contains("Tags", Tag.TAG_LIST)) {
            tags.clear();
            ListTag list = tag.getList("Tags", Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) {
                tags.add(list.getString(i));
            }
        }
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) {
            persistentData = tag.getCompound("NeoForgeData");
        }
        // A saved NoGravity of false never clears a flag set earlier, such as by the display
        // constructor; the real load overwrites the flag with the saved value.
        setNoGravity(tag.getBoolean("NoGravity") || noGravity);
        readAdditionalSaveData(tag);
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /** The type's own keys when the game saves the entity (no save path in this stand-in). */
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    /** A number from a list tag, 0 when missing (as the real ListTag getters). */
    protected static double num(ListTag list, int i) {
        return i < list.size() && list.get(i) instanceof NumericTag n ? n.getAsDouble() : 0.0;
    }

    // ---- ticking ----

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            if (!fireImmune() && remainingFireTicks % 20 == 0 && !level.isClientSide) {
                hurt(damageSources().onFire(), 1.0f);
            }
            remainingFireTicks--;
        }
        // Every entity moves on the server here; the real base tick runs no physics of its own and
        // leaves movement to subclasses.
        if (!level.isClientSide) {
            travel();
        }
    }

    /** Plain motion: gravity, a block-grid collision and drag; lands on solid blocks. */
    private void travel() {
        Vec3 d = deltaMovement;
        if (!noGravity) {
            d = d.add(0.0, -0.08, 0.0);
        }
        // idle entities only refresh onGround; a player falls only once something pushed it
        // (its client moves it for real), so a console tp into the air stays put
        boolean idle = deltaMovement.x == 0.0 && deltaMovement.y == 0.0 && deltaMovement.z == 0.0;
        if (idle && (onGround || noGravity || this instanceof Player)) {
            onGround = solidAt(x, y - 0.01, z);
            return;
        }
        // Collisions test the single block cell at the feet and at the head height, not the whole
        // bounding box against block shapes as real movement does.
        double nx = x + d.x, nz = z + d.z, ny = y + d.y;
        if (solidAt(nx, y, nz) && !solidAt(x, y, z)) {
            nx = x;
            nz = z;
            d = new Vec3(0.0, d.y, 0.0);
        }
        boolean landed = false;
        if (d.y < 0.0 && solidAt(nx, ny, nz) && !solidAt(nx, y, nz)) {
            ny = Math.floor(ny) + 1.0;
            landed = true;
        } else if (d.y > 0.0 && solidAt(nx, ny + getBbHeight(), nz)) {
            ny = y;
        }
        if (d.y < 0.0 && !landed) {
            fallDistance -= (float) d.y;
        }
        setPos(nx, ny, nz);
        onGround = landed || (d.y <= 0.0 && solidAt(nx, ny - 0.01, nz));
        if (onGround) {
            if (fallDistance > 0.0f) {
                causeFallDamage(fallDistance, 1.0f, damageSources().fall());
            }
            fallDistance = 0.0f;
            d = new Vec3(d.x * 0.546, 0.0, d.z * 0.546);
        } else {
            d = new Vec3(d.x * 0.91, d.y * 0.98, d.z * 0.91);
        }
        if (Math.abs(d.x) < 0.003 && Math.abs(d.z) < 0.003 && Math.abs(d.y) < 0.003) {
            d = Vec3.ZERO;
        }
        deltaMovement = d;
    }

    private boolean solidAt(double px, double py, double pz) {
        BlockState st = level.getBlockState(BlockPos.containing(px, py, pz));
        return !st.isAir() && !st.canBeReplaced();
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
