// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, Integer> effectEnds = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected boolean fallFlying; // internal: the real game keeps it in a shared flag
    protected boolean dead;
    public boolean swinging;
    public InteractionHand swingingArm;
    public float yBodyRot;
    public float yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.get(type);
        for (Holder<Attribute> a : supplier.attributes()) {
            attributes.put(a, supplier.createInstance(i -> { }, a));
        }
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT)
                .add(Attributes.JUMP_STRENGTH);
    }

    // ---- attributes, health ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        AttributeInstance inst = getAttribute(Attributes.MAX_HEALTH);
        return inst == null ? 20.0f : (float) inst.getValue();
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0f;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0f;
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        Holder<MobEffect> key = effect.getEffect();
        MobEffectInstance old = effects.get(key);
        // A weaker amplifier is refused and any other replaces the old instance whole; the real
        // entity merges through update and posts effect events.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) {
            return false;
        }
        effects.put(key, effect);
        effectEnds.put(key, effect.getDuration() < 0 ? -1 : tickCount + effect.getDuration());
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // Only sets flags cleared next tick; the real swing also times and broadcasts the
        // animation.
        swinging = true;
        swingingArm = hand;
    }

    // ---- damage, death ----

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the real hurt, no shield blocking, knockback, sound or armour wear happens here.
        if (level().isClientSide || isRemoved() || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) {
            return false;
        }
        amount = event.getAmount();
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            // hurt cooldown: only the part above the last hit lands
            if (amount <= lastHurt) {
                return false;
            }
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
        }
        if (fresh) {
            hurtMarked = true;
        }
        actuallyHurt(source, amount);
        if (isDeadOrDying()) {
            LivingDeathEvent death = NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
            if (!death.isCanceled()) {
                die(source);
            }
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (!bypassesArmor(source)) {
            AttributeInstance armor = getAttribute(Attributes.ARMOR);
            double a = armor == null ? 0.0 : armor.getValue();
            // vanilla armour formula, toughness 0
            double f = Math.min(20.0, Math.max(a / 5.0, a - amount / 2.0));
            amount = (float) (amount * (1.0 - f / 25.0));
        }
        if (amount > 0.0f) {
            setHealth(getHealth() - amount);
        }
    }

    private static boolean bypassesArmor(DamageSource source) {
        // Three types only; the real game reads the bypasses_armor damage tag, which lists more.
        return source.is(DamageTypes.FELL_OUT_OF_WORLD) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.FALL);
    }

    /** Called once death was not cancelled: a mob is removed. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        // Removes at once with no loot, experience or death animation, unlike the real die.
        dead = true;
        remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // Fixed 3-block safe distance; ignores the safe_fall_distance and fall_damage_multiplier
        // attributes and Jump Boost that the real game applies.
        int damage = (int) Math.ceil((fallDistance - 3.0f) * multiplier);
        if (damage <= 0) {
            return false;
        }
        hurt(source, damage);
        return true;
    }

    public void knockback(double strength, double x, double z) {
        AttributeInstance res = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (res == null ? 0.0 : res.getValue());
        if (strength <= 0.0) {
            return;
        }
        double len = Math.sqrt(x * x + z * z);
        double kx = len < 1.0E-4 ? 0.0 : x / len * strength;
        double kz = len < 1.0E-4 ? 0.0 : z / len * strength;
        var v = getDeltaMovement();
        setDeltaMovement(v.x / 2.0 - kx, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - kz);
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    // ---- sounds (plain) ----

    protected SoundEvent getHurtSound(DamageSource source) {
        // The real entity returns generic hurt and death sounds here; this stub gives null.
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (swinging) {
            swinging = false;
        }
        // Effects only expire here; none runs its per-tick action as in the real entity.
        if (!effectEnds.isEmpty()) {
            for (var e : new ArrayList<>(effectEnds.entrySet())) {
                if (e.getValue() >= 0 && tickCount >= e.getValue()) {
                    effectEnds.remove(e.getKey());
                    effects.remove(e.getKey());
                }
            }
        }
        if (!isRemoved()) {
            aiStep();
        }
    }

    public void aiStep() {
        if (!level().isClientSide && !isDeadOrDying()) {
            serverAiStep();
        }
    }

    protected void serverAiStep() {
    }
}
