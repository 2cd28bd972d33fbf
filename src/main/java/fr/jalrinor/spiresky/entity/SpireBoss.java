/*
 * Runs every Spire boss as one configurable monster, with the boss kind's BossType supplying
 * health, speed, flight, hover height, minions and an attack list. Each server AI tick enrages the
 * boss once below half health, records nearby player positions, ticks pending bombs and bolts and
 * dash contact, and counts every cooldown down. Flyers may then break off to land and rest;
 * otherwise the running attack advances, with its payload firing at its windup tick and the attack
 * clearing at its duration. With a live target the boss steers or paths toward it and, when idle,
 * picks a random ready attack. Attack choice, windup and enrage also trigger the matching GeckoLib
 * clips.
 */
package fr.jalrinor.spiresky.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Spire bosses — one scaling entity driven by a {@link BossType}: ground
 * pathing or hovering orbit movement, a random pool of telegraphed
 * {@link BossType.Attack attacks}, a 50 % HP enrage phase, fall immunity and
 * GeckoLib animations.
 */
public class SpireBoss extends Monster implements GeoEntity {
    /**
     * Synced to clients so the client-side particle trail in tick() can switch from end-rod to
     * flame once the server flips it in enrage().
     */
    private static final EntityDataAccessor<Boolean> ENRAGED =
            SynchedEntityData.defineId(SpireBoss.class, EntityDataSerializers.BOOLEAN);

    private final BossType type;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Ticks left before each attack may be picked again; it is decremented every server tick and
     * may go negative, since pickAttack only tests for a value above zero.
     */
    private final Map<BossType.Attack, Integer> cooldowns = new HashMap<>();
    /**
     * Attack currently winding up or playing out, or null when the boss is free to pick another
     * one.
     */
    private BossType.Attack current;
    /**
     * Ticks since current was picked; pickAttack resets it to 0 and the AI step increments it
     * before comparing it with windup and duration.
     */
    private int attackTick;
    /**
     * Ground pathing countdown, so navigation is re-issued only every 10 ticks rather than on
     * every tick.
     */
    private int pathCd;
    /**
     * Remaining ticks of dash contact checks; while above zero the flyer steering leaves the dash
     * velocity alone and the rest cycle is skipped.
     */
    private int dashTicks;
    /**
     * Integer.MIN_VALUE marks "not yet latched"; groundY() falls back to the live Y until the
     * first server AI tick sets it.
     */
    private int startY = Integer.MIN_VALUE;
    private int landTicks;   // flyers: > 0 = grounded resting
    /**
     * Earliest tickCount at which a flyer may land; 400 holds off the first landing for at least
     * 400 ticks after spawn.
     */
    private int nextLand = 400;
    /**
     * Ticks without being hurt by a mob needed before a flyer lands; starts at 600 and is
     * re-rolled to 600–1199 at each lift-off.
     */
    private int idleNeeded = 600;
    /**
     * Players already struck by the current dash; perform clears it at dash start so each player
     * takes at most one hit per dash.
     */
    private final Set<UUID> dashHit = new HashSet<>();

    /** Delayed AoE payloads {kind(0=bomb,1=bolt), x, y, z, ticksLeft}. */
    private final List<double[]> delayed = new ArrayList<>();
    /** Recent per-player positions for the rewind attack. */
    private final Map<UUID, ArrayDeque<Vec3>> history = new HashMap<>();

    public SpireBoss(EntityType<? extends Monster> et, Level level, BossType type) {
        super(et, level);
        this.type = type;
        this.xpReward = 300;
        // Bosses are kept even with no player close by, together with removeWhenFarAway and
        // checkDespawn below.
        this.setPersistenceRequired();
        // Flyers start gravity-free; rest() is the only place that turns gravity back on, while
        // grounded.
        if (type.flying) {
            this.setNoGravity(true);
        }
        // Each attack gets a random first delay of 40–99 ticks times cooldownScale, so not
        // everything is castable at once: for ordinal 0 that is 76–188 ticks, for ordinal 9 it is
        // 40–99.
        for (BossType.Attack a : type.attacks) {
            // staggered first casts
            cooldowns.put(a, (int) ((40 + random.nextInt(60)) * cooldownScale(type)));
        }
    }

    public BossType bossType() { return type; }

    /** Damage / cooldown scaling so higher bosses hit harder and cast more often. */
    public static float damageScale(BossType t) {
        // Worked values: ordinal 0 gives 0.20, ordinal 4 gives 0.2 + 0.8 × (4/9)^1.3 ≈ 0.48,
        // ordinal 9 gives 1.00; the curve stays low for early bosses and climbs toward the end.
        return 0.20f + 0.80f * (float) Math.pow(t.ordinal() / 9.0, 1.3); // first boss 0.20× … tenth 1.00×
    }
    public static double cooldownScale(BossType t) {
        // Linear from 1.9 at ordinal 0 down to 1.0 at ordinal 9; it multiplies both the staggered
        // first casts and every cooldown set in pickAttack.
        return 1.9 - 0.9 * t.ordinal() / 9.0;   // higher boss → shorter cooldowns (casts more)
    }

    /** Projectile count for a volley attack, scaled by boss number. */
    private int shots(BossType.Attack a) {
        // Multiplier runs 0.45 at ordinal 0 to 1.0 at ordinal 9, rounded: power 6 yields 3 shots
        // on the first boss and 6 on ordinal 9, and power 1 on the first boss rounds 0.45 to 0,
        // which max lifts to 1.
        return Math.max(1, (int) Math.round(a.power() * (0.45 + 0.55 * type.ordinal() / 9.0)));
    }

    /** Health scale: 0.7× for the first boss up to 1.0× for the tenth. */
    public static double healthScale(BossType t) {
        // Applied to the base health in attributes(); ordinal 4 gives 0.70 + 0.30 × 4/9 ≈ 0.83.
        return 0.70 + 0.30 * t.ordinal() / 9.0;
    }

    public static AttributeSupplier.Builder attributes(BossType t) {
        // Armour grows 1.2 per ordinal, from 2.0 on the first boss to 12.8 at ordinal 9; full
        // knockback resistance keeps hits from shoving the boss, and step height 1.1 lets ground
        // bosses climb full blocks.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, t.health * healthScale(t))
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.MOVEMENT_SPEED, t.speed)
                .add(Attributes.FLYING_SPEED, t.speed)
                .add(Attributes.ARMOR, 2.0 + t.ordinal() * 1.2)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.STEP_HEIGHT, 1.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        // Every boss starts calm; only enrage() sets the flag, and it is not written to the save
        // tag.
        b.define(ENRAGED, false);
    }

    public boolean enraged() {
        return entityData.get(ENRAGED);
    }

    @Override
    protected void registerGoals() {
        // Only water floating and target selection run as goals; movement and attacks are driven
        // by customServerAiStep instead.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The false argument means targets need not be in line of sight, so a player anywhere in
        // follow range can be picked.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    // ── animation ("base" motion loop + triggerable "attack" clips) ──

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Clip names follow animation.<type id>.<name>, so each boss kind needs its own animation
        // file with those keys.
        String prefix = "animation." + type.id + ".";

        // Only the Chaudière has a usable walk cycle; everything else loops idle.
        controllers.add(new AnimationController<>(this, "base", 6, state -> {
            if (!type.flying && state.isMoving() && type == BossType.CHAUDIERE) {
                return state.setAndContinue(RawAnimation.begin().thenLoop(prefix + "walk"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop(prefix + "idle"));
        }));

        // This controller plays nothing by itself and shows a clip only when triggerAnim names one
        // registered below; the set drops attacks that share the same clip name.
        AnimationController<SpireBoss> attack = new AnimationController<>(this, "attack", 2, state -> PlayState.STOP);
        Set<String> anims = new HashSet<>();
        for (BossType.Attack a : type.attacks) {
            anims.add(a.anim());
        }
        // Registered so enrage() can trigger it through the same controller used for attack clips.
        anims.add("enrage");
        for (String a : anims) {
            attack.triggerableAnim(a, RawAnimation.begin().thenPlay(prefix + a));
        }
        controllers.add(attack);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ── tick ────────────────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        // Runs client-side only, on roughly one tick in four, scattering a single particle over
        // the boss's height.
        if (level().isClientSide && random.nextInt(4) == 0) {
            SimpleParticleType p = enraged() ? ParticleTypes.FLAME : ParticleTypes.END_ROD;
            level().addParticle(p, getRandomX(1.0), getY() + getBbHeight() * random.nextDouble(), getRandomZ(1.0),
                    0.0, 0.02, 0.0);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only StartY is written here; cooldowns, the current attack, landing state, pending
        // payloads and position history are rebuilt by the constructor after a reload.
        tag.putInt("StartY", startY);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Older saves without the key keep the MIN_VALUE sentinel, so the value is latched again
        // on the next AI tick.
        if (tag.contains("StartY")) startY = tag.getInt("StartY");
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        ServerLevel level = (ServerLevel) level();
        // startY is latched on the first server AI tick and never updated, so the hover ceiling
        // and groundY() both stay anchored to where the boss first ticked, not where it later
        // stands. It is saved with the boss, so a reload in mid-air keeps it.
        if (startY == Integer.MIN_VALUE) {
            startY = (int) getY();
        }

        // One-shot: once the synced flag is set this test stays false; because the flag is not
        // saved, a reloaded boss below half health enrages again on its first tick.
        if (!enraged() && getHealth() < getMaxHealth() * 0.5f) {
            enrage(level);
        }

        // These three run before the rest check, so history, pending bombs and bolts and dash hits
        // keep working while a flyer is grounded.
        recordHistory(level);
        runDelayed(level);
        if (dashTicks > 0) {
            dashContact(level);
        }

        // Cooldowns also drain while resting, so a flyer may lift off with several attacks ready.
        for (Map.Entry<BossType.Attack, Integer> e : cooldowns.entrySet()) {
            e.setValue(e.getValue() - 1);
        }

        LivingEntity target = getTarget();

        // Flyers land to rest after 30–60 s without being hit.
        if (type.flying && current == null && dashTicks <= 0 && rest(level, target)) {
            // rest() is only consulted with no attack running and no dash, so a flyer never lands
            // mid-cast; while it returns true all targeting, steering and attack picking are
            // skipped.
            return;
        }

        if (current != null) {
            attackTick++;
            // The payload fires exactly once, on the tick the counter equals windup; the clip
            // triggered at pick time plays during the ticks before it as the telegraph.
            if (attackTick == current.windup()) {
                perform(level, current, target);
            }
            // Clearing here lets the block below pick a new attack on this same tick if a target
            // is still present.
            if (attackTick >= current.duration()) {
                current = null;
            }
        }

        if (target != null && target.isAlive()) {
            getLookControl().setLookAt(target, 30.0f, 30.0f);
            move(target);
            if (current == null) {
                pickAttack(level, target);
            }
        } else if (type.flying) {
            // Without a target a flyer bleeds 20 % of its speed per tick and drifts to a hover;
            // ground bosses are left to vanilla navigation.
            setDeltaMovement(getDeltaMovement().scale(0.8));
        }
    }

    /**
     * Flyer land cycle. Grounded it drops under gravity and stays put; after
     * being un-hit for {@code idleNeeded} ticks it lands, and after the rest it
     * lifts off again. Returns true while resting (skips all combat AI).
     */
    private boolean rest(ServerLevel level, LivingEntity target) {
        // Re-asserts flight whenever not resting, for example after a load where gravity was left
        // on.
        if (landTicks == 0 && !isNoGravity()) {
            setNoGravity(true); // flyer must stay gravity-free while not resting
        }
        if (landTicks > 0) {
            // Being hit while grounded does not cut the rest short; only this countdown ends it,
            // lifting off with an upward push of 0.6.
            landTicks--;
            if (landTicks == 0) {
                setNoGravity(true);
                setDeltaMovement(0, 0.6, 0);
                idleNeeded = 600 + random.nextInt(600); // re-roll 30–60 s for the next rest
                nextLand = tickCount + idleNeeded;
                playSound(SoundEvents.ENDER_DRAGON_FLAP, 1.4f, 0.8f);
                return false; // lift-off frame: resume combat immediately
            }
            // Gravity is turned on every grounded tick and horizontal speed is halved, so the boss
            // falls straight down rather than sliding away.
            setNoGravity(false);
            setDeltaMovement(getDeltaMovement().multiply(0.5, 1.0, 0.5)); // let gravity drop, no drift
            if (target != null) {
                getLookControl().setLookAt(target, 10.0f, 10.0f);
            }
            if (onGround() && tickCount % 10 == 0) {
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY() + 0.2, getZ(),
                        2, getBbWidth() / 2, 0.1, getBbWidth() / 2, 0.01);
            }
            return true;
        }
        // Ticks since a mob last hurt the boss; for a boss never hit this is measured from
        // timestamp 0, so it usually passes quickly.
        int since = tickCount - getLastHurtByMobTimestamp();
        // Both gates must pass: for example with idleNeeded 600 and nextLand 400, a boss last hit
        // at tick 1000 lands no earlier than tick 1601.
        if (since > idleNeeded && tickCount > nextLand) {
            // 200 ticks of rest; the landing tick itself returns true, then the countdown runs on
            // the following ticks.
            landTicks = 200; // ~10 s grounded
            setNoGravity(false);
            playSound(SoundEvents.ANVIL_LAND, 1.0f, 0.5f);
            // Players within 30 blocks of the hitbox get the landing notice on their action bar.
            for (ServerPlayer p : level.getEntitiesOfClass(ServerPlayer.class, getBoundingBox().inflate(30.0))) {
                p.displayClientMessage(Component.translatable("spire_core_sky.boss.land")
                        .withStyle(ChatFormatting.YELLOW), true);
            }
            return true;
        }
        return false;
    }

    private void move(LivingEntity target) {
        // Enraged bosses move 30 % faster; this value only feeds the flyer steering, while ground
        // pathing applies its own 1.3 modifier.
        double speed = type.speed * (enraged() ? 1.3 : 1.0);
        if (type.flying) {
            // Orbit angle advances 0.02 rad per tick, so one lap around the target takes about 314
            // ticks.
            double t = tickCount * 0.02;
            double dist = 5.5;  // orbit hugging the target
            Vec3 want = target.position().add(Math.cos(t) * dist, type.hover,
                    Math.sin(t) * dist);
            // Cap the hover height so the top of the boss stays within 10.5 of its start height.
            double maxY = startY + 10.5 - getBbHeight();
            // Example: startY 64 and a 3-block-tall boss give maxY 71.5, so its top never aims
            // above 74.5, however high the target climbs.
            want = new Vec3(want.x, Math.min(want.y, maxY), want.z);

            Vec3 to = want.subtract(position());
            // Scaling only shrinks the length term below, since the direction is normalised: 2
            // blocks from the goal, the push drops from 1 × speed × 0.35 to 0.6 × speed × 0.35.
            if (current != null && current.kind() != BossType.Kind.DASH) {
                to = to.scale(0.3); // brake while casting (dashes keep committing)
            }
            // Keeps 85 % of the old velocity and adds a push toward the goal that grows with
            // distance up to 1 block, then saturates, giving smooth easing instead of snapping.
            Vec3 v = getDeltaMovement().scale(0.85)
                    .add(to.normalize().scale(Math.min(to.length(), 1.0) * speed * 0.35));
            // During a dash the velocity set by perform is left alone so the charge carries
            // through; facing still tracks the target.
            if (dashTicks <= 0) {
                setDeltaMovement(v);
            }
            Vec3 d = target.position().subtract(position());
            // Yaw from atan2(-dx, dz) matches Minecraft's rotation convention, and body and head
            // are forced to it so the model faces the target while orbiting.
            setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
            yBodyRot = getYRot();
            yHeadRot = getYRot();
        } else if (current == null) {
            // Ground bosses only path while not casting, so they stand still through a windup once
            // pickAttack has stopped navigation.
            if (--pathCd <= 0) {
                pathCd = 10;
                // Within 3.5 blocks the boss stops rather than walking into the target.
                if (distanceTo(target) > 3.5) {
                    getNavigation().moveTo(target, 1.0 + (enraged() ? 0.3 : 0.0));
                } else {
                    getNavigation().stop();
                }
            }
        }
    }

    // ── attacks ─────────────────────────────────────────────────────────────────

    private void pickAttack(ServerLevel level, LivingEntity target) {
        double d = distanceTo(target);
        List<BossType.Attack> ready = new ArrayList<>();
        for (BossType.Attack a : type.attacks) {
            // Skipped when phase-2 and not yet enraged, or still cooling down; && binds tighter
            // than ||, so the two are separate reasons.
            if (a.phase2() && !enraged() || cooldowns.get(a) > 0) {
                continue;
            }
            boolean melee = a.kind() == BossType.Kind.SWEEP || a.kind() == BossType.Kind.SPIN
                    || a.kind() == BossType.Kind.SLAM || a.kind() == BossType.Kind.FLAME_CONE
                    || a.kind() == BossType.Kind.FLAME_RING || a.kind() == BossType.Kind.SHOCK;
            // Melee kinds get 1.5 extra blocks of reach over their range; other kinds with range
            // above 0 must be within it, and a range of 0 or less means any distance.
            if (melee && d > a.range() + 1.5 || !melee && a.range() > 0 && d > a.range()) {
                continue;
            }
            ready.add(a);
        }
        if (ready.isEmpty()) {
            return;
        }
        // Uniform pick among ready attacks; nothing weights them by distance or power.
        current = ready.get(random.nextInt(ready.size()));
        attackTick = 0;
        // Example: base cooldown 100 on ordinal 0 gives 190 ticks, and enraged 190 × 0.75 = 142.5,
        // truncated to 142.
        cooldowns.put(current, (int) (current.cooldown() * cooldownScale(type) * (enraged() ? 0.75 : 1.0)));
        // The clip starts at pick time, not at perform, so the windup ticks show it before the
        // payload lands.
        triggerAnim("attack", current.anim());
        if (!type.flying) {
            getNavigation().stop();
        }
        playSound(SoundEvents.BELL_RESONATE, 0.6f, 1.4f);
    }

    private List<Player> playersNear(ServerLevel level, double r) {
        // An axis-aligned box, not a sphere: it reaches r horizontally, with corners out to about
        // 1.41 r, and r × 0.7 + 2 vertically; spectators, creative and dead players are excluded.
        return level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(r, r * 0.7 + 2.0, r),
                p -> !p.isSpectator() && !p.isCreative() && p.isAlive());
    }

    private Vec3 look() {
        // Pitch 0, so this is a horizontal unit vector from the boss's yaw alone.
        return Vec3.directionFromRotation(0, getYRot());
    }

    private void perform(ServerLevel level, BossType.Attack a, LivingEntity target) {
        // Example: power 10 on ordinal 0 calm gives 10 × 1.0 × 0.20 = 2.0 damage, and on ordinal 9
        // enraged gives 10 × 1.2 × 1.0 = 12.0.
        float pw = a.power() * (enraged() ? 1.2f : 1.0f) * damageScale(type);
        switch (a.kind()) {
            case SWEEP -> {
                Vec3 look = look();
                for (Player p : playersNear(level, a.range())) {
                    // The vector includes height difference, so players far above or below score a
                    // smaller dot product against the flat look vector.
                    Vec3 to = p.position().subtract(position()).normalize();
                    if (to.dot(look) < -0.2) {
                        continue; // frontal arc only (about ±102°)
                    }
                    if (p.hurt(damageSources().mobAttack(this), pw)) {
                        // knockback takes the direction the hit came from, so passing -to pushes
                        // the player away from the boss; hurtMarked makes the server send the new
                        // velocity.
                        p.knockback(1.4, -to.x, -to.z);
                        p.hurtMarked = true;
                    }
                }
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX() + look.x * 2.5, getY() + 1.4,
                        getZ() + look.z * 2.5, 4, 1.2, 0.3, 1.2, 0);
                playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.6f, 0.5f);
            }
            case SLAM -> {
                // ring-burst + knock-up of grounded players (telegraphed by windup)
                BlockState copper = Blocks.WAXED_CUT_COPPER.defaultBlockState();
                // 40 spokes spaced π/20 (9°) apart, with particles every 2.5 blocks from radius 2
                // outward, placed on groundY rather than the boss's current height.
                for (int i = 0; i < 40; i++) {
                    double ang = i * Math.PI / 20.0;
                    for (double r = 2.0; r <= a.range(); r += 2.5) {
                        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, copper),
                                getX() + Math.cos(ang) * r, groundY() + 0.2, getZ() + Math.sin(ang) * r,
                                2, 0.1, 0.1, 0.1, 0.05);
                    }
                }
                playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0f, 0.6f);
                for (Player p : playersNear(level, a.range())) {
                    // Airborne players are skipped entirely, so jumping as the slam lands avoids
                    // it.
                    if (p.onGround() && p.hurt(damageSources().mobAttack(this), pw)) {
                        Vec3 away = p.position().subtract(position()).normalize();
                        p.setDeltaMovement(away.x * 0.6, 0.9, away.z * 0.6);
                        p.hurtMarked = true;
                    }
                }
            }
            case SPIN -> {
                // Hits every player in the box regardless of facing and throws them outward at 1.4
                // horizontal and 0.5 up.
                for (Player p : playersNear(level, a.range())) {
                    Vec3 away = p.position().subtract(position()).normalize();
                    if (p.hurt(damageSources().mobAttack(this), pw)) {
                        p.setDeltaMovement(away.x * 1.4, 0.5, away.z * 1.4);
                        p.hurtMarked = true;
                    }
                }
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 1.5, getZ(),
                        12, a.range() / 2, 0.5, a.range() / 2, 0);
                playSound(SoundEvents.TRIDENT_RIPTIDE_3.value(), 1.4f, 0.8f);
            }
            case DASH -> {
                if (target == null) {
                    return;
                }
                // Aims at the eyes, so the charge tilts up or down toward the target; the 1.6
                // velocity is kept by move() for 16 ticks.
                Vec3 to = target.getEyePosition().subtract(position()).normalize();
                setDeltaMovement(to.scale(1.6));
                hurtMarked = true;
                dashTicks = 16;
                // Cleared before the contact window opens so a player hit by the previous dash can
                // be hit again.
                dashHit.clear();
                playSound(SoundEvents.ENDER_DRAGON_FLAP, 1.4f, 1.4f);
            }
            case VOLLEY_FIRE -> {
                if (target == null) {
                    return;
                }
                for (int i = 0; i < shots(a); i++) {
                    // Aims one block above the target's feet from eye(), with Gaussian scatter of
                    // σ 1.5 sideways and 0.6 vertically per fireball.
                    Vec3 d = target.position().add(0, 1, 0).subtract(eye())
                            .add(random.nextGaussian() * 1.5, random.nextGaussian() * 0.6, random.nextGaussian() * 1.5);
                    SmallFireball f = new SmallFireball(level, this, d.normalize());
                    f.setPos(eye().x, eye().y, eye().z);
                    level.addFreshEntity(f);
                }
                playSound(SoundEvents.BLAZE_SHOOT, 1.4f, 0.8f);
            }
            case VOLLEY_BULLET -> {
                if (target == null) {
                    return;
                }
                for (int i = 0; i < shots(a); i++) {
                    // Cycles X, Y, Z by index, so consecutive homing bullets start along different
                    // axes; each spawns up to a couple of blocks sideways from the eye.
                    Direction.Axis axis = Direction.Axis.values()[i % 3];
                    ShulkerBullet b = new ShulkerBullet(level, this, target, axis);
                    b.setPos(eye().x + random.nextGaussian(), eye().y, eye().z + random.nextGaussian());
                    level.addFreshEntity(b);
                }
                playSound(SoundEvents.SHULKER_SHOOT, 1.4f, 0.7f);
            }
            case VOLLEY_ARROW -> {
                if (target == null) {
                    return;
                }
                for (int i = 0; i < shots(a); i++) {
                    Arrow arrow = new Arrow(level, this, new ItemStack(Items.ARROW), null);
                    arrow.setPos(eye().x, eye().y, eye().z);
                    Vec3 d = target.getEyePosition().subtract(eye());
                    // Raises the aim by 12 % of horizontal distance to offset drop: a target 20
                    // blocks away gets 2.4 extra blocks of lift; speed 2.0 and inaccuracy 8.0
                    // spread the volley.
                    arrow.shoot(d.x, d.y + d.horizontalDistance() * 0.12, d.z, 2.0f, 8.0f);
                    // Spent arrows cannot be collected, so the volley gives players no free
                    // ammunition.
                    arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                    if (type == BossType.HORLOGER) {
                        // Amplifier 1 for 60 ticks is Slowness II for 3 seconds, applied only to
                        // this boss kind's arrows.
                        arrow.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                    }
                    level.addFreshEntity(arrow);
                }
                playSound(SoundEvents.ARROW_SHOOT, 1.4f, 0.6f);
            }
            case VOLLEY_TRIDENT -> {
                if (target == null) {
                    return;
                }
                for (int i = 0; i < shots(a); i++) {
                    ThrownTrident t = new ThrownTrident(level, this, new ItemStack(Items.TRIDENT));
                    t.setPos(eye().x, eye().y, eye().z);
                    Vec3 d = target.getEyePosition().subtract(eye());
                    // Less lift (8 % of horizontal distance) and tighter spread (6.0) than arrows.
                    t.shoot(d.x, d.y + d.horizontalDistance() * 0.08, d.z, 2.0f, 6.0f);
                    t.pickup = AbstractArrow.Pickup.DISALLOWED;
                    level.addFreshEntity(t);
                }
                playSound(SoundEvents.DROWNED_SHOOT, 1.4f, 0.6f);
            }
            case FLAME_CONE, FLAME_RING -> {
                boolean cone = a.kind() == BossType.Kind.FLAME_CONE;
                Vec3 look = look();
                for (Player p : playersNear(level, a.range())) {
                    Vec3 to = p.position().subtract(position()).normalize();
                    // A dot of 0.5 or more keeps players within 60° of the facing; the ring kind
                    // skips this test and burns the whole box.
                    if (cone && to.dot(look) < 0.5) {
                        continue;
                    }
                    if (p.hurt(damageSources().onFire(), pw)) {
                        p.igniteForSeconds(4);
                    }
                }
                for (int i = 0; i < 60; i++) { // fire particles show the area
                    double ang = cone ? Math.atan2(look.z, look.x) + (random.nextDouble() - 0.5)
                            : random.nextDouble() * Math.PI * 2;
                    // Random radius up to range; the cone particles spread ±0.5 rad (about ±29°)
                    // around the facing.
                    double r = random.nextDouble() * a.range();
                    level.sendParticles(ParticleTypes.FLAME, getX() + Math.cos(ang) * r,
                            getY() + 0.6 + random.nextDouble(), getZ() + Math.sin(ang) * r, 1, 0, 0.05, 0, 0.01);
                }
                playSound(SoundEvents.FIRECHARGE_USE, 1.4f, 0.6f);
            }
            case PULL -> {
                for (Player p : playersNear(level, a.range())) {
                    Vec3 to = position().subtract(p.position()).normalize();
                    // Adds to current velocity rather than replacing it, scaled by power × 2 plus
                    // a 0.2 lift; deals no damage.
                    p.setDeltaMovement(p.getDeltaMovement().add(to.scale(a.power() * 2.0)).add(0, 0.2, 0));
                    p.hurtMarked = true;
                }
                level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, getX(), getY() + 1, getZ(),
                        120, a.range() / 2, 1.0, a.range() / 2, 0.1);
                playSound(SoundEvents.CONDUIT_ACTIVATE, 1.6f, 0.6f);
            }
            case BOMBS -> {
                for (Player p : playersNear(level, a.range())) {
                    for (int i = 0; i < shots(a); i++) {
                        // Per nearby player, shots(a) bombs land within a Gaussian σ 2.5 of them
                        // at groundY, fusing for 30 ticks; kind 0 marks a bomb.
                        delayed.add(new double[]{0, p.getX() + random.nextGaussian() * 2.5,
                                groundY(), p.getZ() + random.nextGaussian() * 2.5, 30});
                    }
                }
                playSound(SoundEvents.TNT_PRIMED, 1.4f, 0.7f);
            }
            case LIGHTNING -> {
                for (Player p : playersNear(level, a.range())) {
                    // Kind 1 marks a bolt, locked to where the player stands now; 22 ticks later
                    // it strikes there, so moving away dodges it.
                    delayed.add(new double[]{1, p.getX(), p.getY(), p.getZ(), 22});
                }
                playSound(SoundEvents.BEACON_POWER_SELECT, 1.4f, 1.6f);
            }
            case SHOCK -> {
                // electrifies the area: sparks on every player nearby + a burst around the boss
                for (Player p : playersNear(level, a.range())) {
                    // Slowness III for 40 ticks only when the damage lands; sparks are shown on
                    // every player in range either way.
                    if (p.hurt(damageSources().lightningBolt(), pw)) {
                        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
                    }
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.getX(), p.getY() + 1.0,
                            p.getZ(), 30, 0.4, 0.8, 0.4, 0.2);
                }
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 1.0, getZ(),
                        120, a.range() / 2, 1.0, a.range() / 2, 0.3);
                playSound(SoundEvents.LIGHTNING_BOLT_IMPACT, 1.2f, 1.4f);
            }
            case FREEZE -> {
                // glacial nova: every target is slowed and mining-slowed for ~3 s
                for (Player p : playersNear(level, a.range())) {
                    // No damage: Slowness V and Mining Fatigue III for 60 ticks each.
                    p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 4));
                    p.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 60, 2));
                    if (p instanceof ServerPlayer sp) {
                        sp.displayClientMessage(Component.translatable("spire_core_sky.boss.freeze")
                                .withStyle(ChatFormatting.AQUA), true);
                    }
                }
                level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY() + 1.5, getZ(),
                        120, a.range() / 2, 2.0, a.range() / 2, 0.02);
                playSound(SoundEvents.BELL_RESONATE, 2.0f, 0.5f);
            }
            case REWIND -> {
                // yank every player back to the oldest recorded position (~3 s ago)
                for (Player p : playersNear(level, a.range())) {
                    ArrayDeque<Vec3> h = history.get(p.getUUID());
                    if (h != null && !h.isEmpty()) {
                        // The oldest sample is 55 ticks older than the newest, from up to 12
                        // snapshots 5 ticks apart; a player not yet recorded has no entry and is
                        // left where they are.
                        Vec3 back = h.peekFirst();
                        level.sendParticles(ParticleTypes.REVERSE_PORTAL, p.getX(), p.getY() + 1, p.getZ(),
                                40, 0.4, 0.8, 0.4, 0.1);
                        p.teleportTo(back.x, back.y, back.z);
                        p.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 80, 0));
                        if (p instanceof ServerPlayer sp) {
                            sp.displayClientMessage(Component.translatable("spire_core_sky.boss.rewind")
                                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
                        }
                    }
                }
                playSound(SoundEvents.ENDERMAN_TELEPORT, 1.6f, 0.5f);
            }
            case TELEPORT -> {
                if (target == null) {
                    return;
                }
                // Three blocks opposite the direction the target faces, one block up, with Y kept
                // at least one block above groundY.
                Vec3 behind = target.position()
                        .subtract(Vec3.directionFromRotation(0, target.getYRot()).scale(3.0)).add(0, 1, 0);
                level.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 1, getZ(), 40, 1, 1, 1, 0.2);
                teleportTo(behind.x, Math.max(behind.y, groundY() + 1), behind.z);
                playSound(SoundEvents.ENDERMAN_TELEPORT, 1.4f, 0.7f);
                // Only SWEEP-kind cooldowns drop to zero, so a sweep from behind can be chosen as
                // soon as this attack's duration ends.
                cooldowns.replaceAll((k, v) -> k.kind() == BossType.Kind.SWEEP ? 0 : v); // instant punish
            }
            case GUST -> {
                Vec3 look = look();
                for (Player p : playersNear(level, a.range())) {
                    Vec3 to = p.position().subtract(position()).normalize();
                    // Replaces velocity, throwing players away horizontally at power blocks per
                    // tick with 0.6 up; the cloud is drawn 3 blocks ahead of the facing.
                    p.setDeltaMovement(to.x * a.power(), 0.6, to.z * a.power());
                    p.hurtMarked = true;
                }
                level.sendParticles(ParticleTypes.CLOUD, getX() + look.x * 3, getY() + 1, getZ() + look.z * 3,
                        80, 3, 1, 3, 0.2);
                playSound(SoundEvents.ELYTRA_FLYING, 1.6f, 1.2f);
            }
            // Minion count and kind come from the boss type; see summon().
            case SUMMON -> summon(level);
        }
    }

    private Vec3 eye() {
        // Projectile launch point at 60 % of hitbox height rather than the vanilla eye height.
        return new Vec3(getX(), getY() + getBbHeight() * 0.6, getZ());
    }

    private double groundY() {
        // Uses the latched start height so ground effects stay on the arena floor while a flyer
        // hovers; before the first AI tick it falls back to the live Y.
        return startY == Integer.MIN_VALUE ? getY() : startY;
    }

    private void summon(ServerLevel level) {
        for (int i = 0; i < type.minions; i++) {
            // create may return null, in which case that minion is silently skipped.
            Mob m = type.minion.get().create(level);
            if (m != null) {
                double ang = random.nextDouble() * Math.PI * 2;
                // Each minion spawns 3 blocks out at a random angle, one block above groundY.
                m.moveTo(getX() + Math.cos(ang) * 3, groundY() + 1, getZ() + Math.sin(ang) * 3, 0, 0);
                m.finalizeSpawn(level, level.getCurrentDifficultyAt(blockPosition()), MobSpawnType.MOB_SUMMONED, null);
                m.setCustomName(Component.translatable("spire_core_sky.boss." + type.id + ".minion"));
                // Marked with spire_floor -1 in persistent data so it is tagged apart from floor
                // spawns.
                m.getPersistentData().putInt("spire_floor", -1);
                if (m instanceof Slime s) {
                    // Slimes are forced to size 2 after finalizeSpawn, which would otherwise roll
                    // their size.
                    s.setSize(2, true);
                }
                level.addFreshEntity(m);
                level.sendParticles(ParticleTypes.POOF, m.getX(), m.getY() + 1, m.getZ(), 12, 0.3, 0.5, 0.3, 0.05);
            }
        }
        playSound(SoundEvents.EVOKER_PREPARE_SUMMON, 1.4f, 0.8f);
    }

    private void enrage(ServerLevel level) {
        entityData.set(ENRAGED, true);
        triggerAnim("attack", "enrage");
        // Cancels any attack still winding up, so its payload never fires.
        current = null;
        level.playSound(null, blockPosition(), SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 1.4f, 0.8f);
        for (ServerPlayer p : level.getEntitiesOfClass(ServerPlayer.class, getBoundingBox().inflate(30.0))) {
            p.displayClientMessage(Component.translatable("spire_core_sky.boss." + type.id + ".enrage")
                    .withStyle(ChatFormatting.GOLD), true);
        }
        for (BossType.Attack a : type.attacks) {
            if (a.phase2()) {
                // Phase-2 attacks become ready 20–59 ticks after enraging, while other cooldowns
                // keep running unchanged.
                cooldowns.put(a, 20 + random.nextInt(40));
            }
        }
    }

    private void recordHistory(ServerLevel level) {
        // Samples every 5 ticks to keep history short and cheap.
        if (tickCount % 5 != 0) {
            return;
        }
        for (Player p : playersNear(level, 30.0)) {
            ArrayDeque<Vec3> h = history.computeIfAbsent(p.getUUID(), k -> new ArrayDeque<>());
            h.addLast(p.position());
            // Keeps at most 12 samples, about 55–60 ticks of movement; entries are never removed,
            // so a returning player's old trail stays until overwritten.
            while (h.size() > 12) {
                h.removeFirst();
            }
        }
    }

    /** Ticks the delayed payloads: smoke marks bombs, sparks mark bolts. */
    private void runDelayed(ServerLevel level) {
        Iterator<double[]> it = delayed.iterator();
        while (it.hasNext()) {
            double[] d = it.next();
            // Counter drops before the test, so a payload queued with 30 explodes on the 30th
            // call, 30 server ticks later.
            d[4]--;
            if (d[4] > 0) {
                // Warning particles every third tick while the fuse runs: smoke for bombs, sparks
                // for bolts.
                if (tickCount % 3 == 0) {
                    level.sendParticles(d[0] == 0 ? ParticleTypes.SMOKE : ParticleTypes.ELECTRIC_SPARK,
                            d[1], d[2] + 0.2, d[3], 6, 0.6, 0.05, 0.6, 0.01);
                }
                continue;
            }
            if (d[0] == 0) {
                // Power 1.4 + 0.9 × damageScale runs 1.58 on the first boss to 2.3 at ordinal 9;
                // NONE leaves blocks intact.
                level.explode(this, d[1], d[2] + 0.5, d[3], 1.4f + 0.9f * damageScale(type),
                        Level.ExplosionInteraction.NONE);
            } else {
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    bolt.moveTo(d[1], d[2], d[3]);
                    // Visual-only bolt, so vanilla lightning effects are skipped; damage comes
                    // only from the box query below.
                    bolt.setVisualOnly(true);
                    level.addFreshEntity(bolt);
                }
                // A 4 × 4 box centred on the strike, reaching 2 below and 4 above, hitting players
                // for 9 × enrage × damageScale.
                for (Player p : level.getEntitiesOfClass(Player.class,
                        new AABB(d[1] - 2, d[2] - 2, d[3] - 2, d[1] + 2, d[2] + 4, d[3] + 2))) {
                    p.hurt(damageSources().lightningBolt(), 9.0f * (enraged() ? 1.2f : 1.0f) * damageScale(type));
                }
            }
            it.remove();
        }
    }

    private void dashContact(ServerLevel level) {
        dashTicks--;
        for (Player p : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(0.8))) {
            // add returns false for players already in dashHit, which short-circuits the hurt;
            // dash damage is 14 × damageScale with no enrage bonus.
            if (dashHit.add(p.getUUID()) && p.hurt(damageSources().mobAttack(this), 14.0f * damageScale(type))) {
                Vec3 to = p.position().subtract(position()).normalize();
                p.knockback(1.8, -to.x, -to.z);
                p.hurtMarked = true;
            }
        }
    }

    // ── boss traits: unpushable, no fall damage, never despawns; custom sounds

    @Override
    public boolean causeFallDamage(float dist, float mult, DamageSource src) {
        // No fall damage, which also covers flyers dropping when they land to rest.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double dist) {
        return false;
    }

    @Override
    public boolean isPushable() {
        // Other entities cannot shove the boss, matching its full knockback resistance.
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource src) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WITHER_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.IRON_GOLEM_STEP, 1.0f, 0.6f); // heavy, low-pitched step
    }

    /**
     * Kept empty so difficulty and distance despawn rules never remove a boss.
     */
    @Override
    public void checkDespawn() { // never despawns
    }
}
