// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityType: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>of((t, l) -> null, MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0f, 0.0f));
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = register("text_display",
            Builder.<Display.TextDisplay>of(Display.TextDisplay::new, MobCategory.MISC).sized(0.0f, 0.0f));
    public static final EntityType<Arrow> ARROW = register("arrow",
            Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<ThrownTrident> TRIDENT = register("trident",
            Builder.<ThrownTrident>of(ThrownTrident::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = register("shulker_bullet",
            Builder.<ShulkerBullet>of(ShulkerBullet::new, MobCategory.MISC).sized(0.3125f, 0.3125f));
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = register("ender_pearl",
            Builder.<ThrownEnderpearl>of(ThrownEnderpearl::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball",
            Builder.<SmallFireball>of(SmallFireball::new, MobCategory.MISC).sized(0.3125f, 0.3125f));

    // plain vanilla mobs: a mob of a suitable base class, no AI of its own
    public static final EntityType<Monster> DROWNED = monster("drowned", 0.6f, 1.95f);
    public static final EntityType<Monster> HUSK = monster("husk", 0.6f, 1.95f);
    public static final EntityType<Monster> PHANTOM = monster("phantom", 0.9f, 0.5f);
    public static final EntityType<Monster> SKELETON = monster("skeleton", 0.6f, 1.99f);
    public static final EntityType<Monster> SPIDER = monster("spider", 1.4f, 0.9f);
    public static final EntityType<Monster> STRAY = monster("stray", 0.6f, 1.99f);
    public static final EntityType<Monster> VEX = monster("vex", 0.4f, 0.8f);
    public static final EntityType<Monster> VINDICATOR = monster("vindicator", 0.6f, 1.95f);
    public static final EntityType<Monster> WITCH = monster("witch", 0.6f, 1.95f);
    public static final EntityType<Monster> WITHER_SKELETON = monster("wither_skeleton", 0.7f, 2.4f);
    public static final EntityType<Monster> ZOMBIE = monster("zombie", 0.6f, 1.95f);
    public static final EntityType<Slime> MAGMA_CUBE = register("magma_cube",
            Builder.<Slime>of(Slime::new, MobCategory.MONSTER).sized(0.52f, 0.52f).fireImmune());
    public static final EntityType<PathfinderMob> BEE = creature("bee", 0.7f, 0.6f);
    public static final EntityType<PathfinderMob> CHICKEN = creature("chicken", 0.4f, 0.7f);
    public static final EntityType<PathfinderMob> COW = creature("cow", 0.9f, 1.4f);
    public static final EntityType<PathfinderMob> FOX = creature("fox", 0.6f, 0.7f);
    public static final EntityType<PathfinderMob> GLOW_SQUID = creature("glow_squid", 0.8f, 0.8f);
    public static final EntityType<PathfinderMob> GOAT = creature("goat", 0.9f, 1.3f);
    public static final EntityType<PathfinderMob> MOOSHROOM = creature("mooshroom", 0.9f, 1.4f);
    public static final EntityType<PathfinderMob> OCELOT = creature("ocelot", 0.6f, 0.7f);
    public static final EntityType<PathfinderMob> PARROT = creature("parrot", 0.5f, 0.9f);
    public static final EntityType<PathfinderMob> PIG = creature("pig", 0.9f, 0.9f);
    public static final EntityType<PathfinderMob> PUFFERFISH = creature("pufferfish", 0.7f, 0.7f);
    public static final EntityType<PathfinderMob> RABBIT = creature("rabbit", 0.4f, 0.5f);
    public static final EntityType<PathfinderMob> SHEEP = creature("sheep", 0.9f, 1.3f);
    public static final EntityType<PathfinderMob> SQUID = creature("squid", 0.8f, 0.8f);
    public static final EntityType<PathfinderMob> TROPICAL_FISH = creature("tropical_fish", 0.5f, 0.4f);
    public static final EntityType<PathfinderMob> TURTLE = creature("turtle", 1.2f, 0.4f);
    public static final EntityType<PathfinderMob> WOLF = creature("wolf", 0.6f, 0.85f);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private String descriptionId;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight,
            boolean fireImmune, int clientTrackingRange) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.build(name);
        ((MappedRegistry<EntityType<?>>) BuiltInRegistries.ENTITY_TYPE)
                .register(ResourceLocation.fromNamespaceAndPath("minecraft", name), type);
        return type;
    }

    private static EntityType<Monster> monster(String name, float w, float h) {
        return register(name, Builder.<Monster>of((t, l) -> new Monster(t, l) {}, MobCategory.MONSTER).sized(w, h));
    }

    private static EntityType<PathfinderMob> creature(String name, float w, float h) {
        return register(name, Builder.<PathfinderMob>of((t, l) -> new PathfinderMob(t, l) {}, MobCategory.CREATURE)
                .sized(w, h));
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    // internal: the builder's eye height (the real one lives in EntityDimensions)
    public float getEyeHeight() {
        return eyeHeight;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = key == null ? "entity.unregistered_sadface"
                    : "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f;
        private float height = 1.8f;
        private float eyeHeight = -1.0f;
        private boolean fireImmune;
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public EntityType<T> build(String id) {
            // The id is not used here; the real build uses it to look up a data-fixer type when
            // the entity is saved.
            float eye = eyeHeight >= 0.0f ? eyeHeight : height * 0.85f;
            return new EntityType<>(factory, category, width, height, eye, fireImmune, clientTrackingRange);
        }
    }
}
