/*
 * Entry point of the mod: static fields declare deferred registers for blocks, items, a creative
 * tab, boss entity types and a per-player data attachment, then fill them as the class loads. The
 * constructor loads floor data, binds each register to the mod event bus, and adds two listeners,
 * one giving every boss type its attributes and one declaring the network payloads. Static fields
 * and static blocks run in the order they appear, so every entry is queued before the constructor
 * hands the registers to the bus. Other classes reach the registered objects through these public
 * holders.
 */
package fr.jalrinor.spiresky;

import fr.jalrinor.spiresky.block.AltarBlock;
import fr.jalrinor.spiresky.block.ChimeBlock;
import fr.jalrinor.spiresky.block.DialConsoleBlock;
import fr.jalrinor.spiresky.block.GearPuzzleBlock;
import fr.jalrinor.spiresky.block.LampPuzzleBlock;
import fr.jalrinor.spiresky.block.PassageBlock;
import fr.jalrinor.spiresky.block.PistonConsoleBlock;
import fr.jalrinor.spiresky.block.RunicStoneBlock;
import fr.jalrinor.spiresky.block.SummitHeartBlock;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpirePlayer;
import fr.jalrinor.spiresky.entity.BossType;
import fr.jalrinor.spiresky.entity.SpireBoss;
import fr.jalrinor.spiresky.net.ChooseTowerPayload;
import fr.jalrinor.spiresky.net.CodexPayload;
import fr.jalrinor.spiresky.net.CodexRequestPayload;
import fr.jalrinor.spiresky.net.OpenChoicePayload;
import fr.jalrinor.spiresky.net.OpenCreditsPayload;
import fr.jalrinor.spiresky.net.OpenRunicPayload;
import fr.jalrinor.spiresky.net.SyncPayload;
import fr.jalrinor.spiresky.net.TravelPayload;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("spire_core_sky")
public class SpireCore {
    public static final String MOD_ID = "spire_core_sky";
    public static final Logger LOG = LoggerFactory.getLogger("SpireCore");

    /**
     * Every registry name in this class goes through here. For example, id("spire") gives
     * spire_core_sky:spire, which is the key of the SPIRE dimension below.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    // ─── Dimension ─────────────────────────────────────────────────────────
    public static final ResourceKey<Level> SPIRE =
            ResourceKey.create(Registries.DIMENSION, id("spire"));

    // ─── Blocks ────────────────────────────────────────────────────────────
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);

    /**
     * Hardness -1 stops survival players from mining the block, and resistance 3,600,000 keeps
     * explosions from destroying it. Pistons cannot push it and it drops nothing. The light value
     * is fixed for every block state, so unbreakable(MapColor.COLOR_PURPLE, 11) always emits 11.
     */
    private static BlockBehaviour.Properties unbreakable(MapColor color, int light) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(-1.0F, 3_600_000.0F)
                .noLootTable()
                .sound(SoundType.COPPER)
                .lightLevel(s -> light)
                .pushReaction(PushReaction.BLOCK);
    }

    /**
     * noOcclusion keeps the faces of neighbouring blocks from being culled, for blocks whose model
     * does not fill the whole cube.
     */
    public static final DeferredBlock<RunicStoneBlock> RUNIC_STONE =
            BLOCKS.register("runic_stone", () -> new RunicStoneBlock(unbreakable(MapColor.COLOR_PURPLE, 11).noOcclusion()));

    public static final DeferredBlock<AltarBlock> ALTAR =
            BLOCKS.register("altar", () -> new AltarBlock(unbreakable(MapColor.COLOR_ORANGE, 9).noOcclusion()));

    public static final DeferredBlock<Block> SEAL =
            BLOCKS.register("seal", () -> new Block(unbreakable(MapColor.COLOR_BROWN, 3)));

    /**
     * PASSAGE and DESCENT share one class and differ only in colour, light and the boolean
     * constructor argument. noCollission lets entities walk into the block.
     */
    public static final DeferredBlock<PassageBlock> PASSAGE =
            BLOCKS.register("passage", () -> new PassageBlock(unbreakable(MapColor.COLOR_YELLOW, 15).noCollission().noOcclusion(), true));
    public static final DeferredBlock<PassageBlock> DESCENT =
            BLOCKS.register("descent", () -> new PassageBlock(unbreakable(MapColor.COLOR_PURPLE, 12).noCollission().noOcclusion(), false));

    public static final DeferredBlock<GearPuzzleBlock> GEAR_PUZZLE =
            BLOCKS.register("gear_puzzle", () -> new GearPuzzleBlock(unbreakable(MapColor.COLOR_ORANGE, 4)));

    /**
     * The later sound(SoundType.WOOD) call replaces the copper sound set by unbreakable, so only
     * the sound differs from the shared properties.
     */
    public static final DeferredBlock<Block> CRATE =
            BLOCKS.register("crate", () -> new Block(unbreakable(MapColor.WOOD, 0).sound(SoundType.WOOD)));

    public static final DeferredBlock<PistonConsoleBlock> PISTON_CONSOLE =
            BLOCKS.register("piston_console", () -> new PistonConsoleBlock(unbreakable(MapColor.STONE, 2)));

    /**
     * Properties are built inline instead of through unbreakable because the light depends on the
     * state: 15 when LIT is true, 0 when it is false. The block's state definition must include
     * LIT, or getValue throws when the light level is read.
     */
    public static final DeferredBlock<LampPuzzleBlock> LAMP_PUZZLE =
            BLOCKS.register("lamp_puzzle", () -> new LampPuzzleBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE).strength(-1.0F, 3_600_000.0F).noLootTable()
                    .sound(SoundType.COPPER_BULB).pushReaction(PushReaction.BLOCK)
                    .lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0)));

    public static final DeferredBlock<ChimeBlock> CHIME =
            BLOCKS.register("chime", () -> new ChimeBlock(unbreakable(MapColor.COLOR_YELLOW, 6)));

    public static final DeferredBlock<DialConsoleBlock> DIAL_CONSOLE =
            BLOCKS.register("dial_console", () -> new DialConsoleBlock(unbreakable(MapColor.GOLD, 4)));

    public static final DeferredBlock<SummitHeartBlock> SUMMIT_HEART =
            BLOCKS.register("summit_heart", () -> new SummitHeartBlock(unbreakable(MapColor.GOLD, 15).noOcclusion()));

    // ─── Items ─────────────────────────────────────────────────────────────
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

    /**
     * Only these four blocks get block items here. The other blocks have no item form registered
     * in this class.
     */
    public static final DeferredItem<BlockItem> RUNIC_STONE_ITEM = ITEMS.registerSimpleBlockItem(RUNIC_STONE);
    public static final DeferredItem<BlockItem> ALTAR_ITEM = ITEMS.registerSimpleBlockItem(ALTAR);
    public static final DeferredItem<BlockItem> SEAL_ITEM = ITEMS.registerSimpleBlockItem(SEAL);
    public static final DeferredItem<BlockItem> GEAR_PUZZLE_ITEM = ITEMS.registerSimpleBlockItem(GEAR_PUZZLE);

    /**
     * Registered apart from the key list because the creative tab uses it as its icon and lists it
     * first. It is rare and stacks to one.
     */
    public static final DeferredItem<Item> KEY_ROUAGE = ITEMS.register("key_rouage",
            () -> new Item(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    /** Les 8 clefs (rares, non empilables). */
    public static final String[] KEY_NAMES = {
            "key_vapeur", "key_laiton", "key_marees", "key_ciel",
            "key_orage", "key_automates", "key_temps", "key_perpetuel" };
    /** Les 6 reliques. */
    public static final String[] RELIC_NAMES = {
            "sky_stone", "automaton_core", "rusted_key", "chrono_dust", "reversed_gear", "perpetual_engine" };


    /**
     * Filled by the static block below, keys first and then relics, giving 8 + 6 = 14 entries.
     * This order is the order they appear in the creative tab.
     */
    public static final List<DeferredItem<Item>> EXTRA_ITEMS = new ArrayList<>();

    static {
        // This block runs after KEY_NAMES and RELIC_NAMES are assigned only because it comes later
        // in the source. Moved above them, it would loop over null arrays and throw while the
        // class loads.
        for (String k : KEY_NAMES) {
            EXTRA_ITEMS.add(ITEMS.register(k, () -> new Item(new Item.Properties().rarity(Rarity.RARE).stacksTo(1))));
        }
        for (String k : RELIC_NAMES) {
            EXTRA_ITEMS.add(ITEMS.register(k, () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON))));
        }
    }

    // ─── Creative tab ──────────────────────────────────────────────────────
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    /**
     * The tab lists, in order, KEY_ROUAGE, the 14 extra items, then the four block items. The icon
     * and the contents are suppliers, so the items are only looked up once the registries are
     * filled.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.spire_core_sky"))
                    .icon(() -> KEY_ROUAGE.get().getDefaultInstance())
                    .displayItems((params, out) -> {
                        out.accept(KEY_ROUAGE.get());
                        for (DeferredItem<Item> i : EXTRA_ITEMS) out.accept(i.get());
                        out.accept(RUNIC_STONE_ITEM.get());
                        out.accept(ALTAR_ITEM.get());
                        out.accept(SEAL_ITEM.get());
                        out.accept(GEAR_PUZZLE_ITEM.get());
                    })
                    .build());

    // ─── Entities (boss) ───────────────────────────────────────────────────
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);

    /**
     * EnumMap keyed by BossType. The static block below adds one holder for every enum constant,
     * so get(t) never returns null for a valid type.
     */
    public static final Map<BossType, DeferredHolder<EntityType<?>, EntityType<SpireBoss>>>
            BOSSES = new EnumMap<>(BossType.class);

    static {
        for (BossType t : BossType.values()) {
            // Each boss uses its type's id as its registry name and its type's width and height.
            // The entity factory captures t, so every SpireBoss built for this entry receives its
            // own BossType. The entities are fire immune and are tracked by clients within a range
            // of 10 chunks.
            BOSSES.put(t, ENTITIES.register(t.id, () -> EntityType.Builder
                    .<SpireBoss>of((et, lvl) -> new SpireBoss(et, lvl, t),
                            MobCategory.MONSTER)
                    .sized(t.width, t.height)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build(t.id)));
        }
    }

    // ─── Attachments (données persistantes, conservées à la mort) ──────────
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MOD_ID);

    /**
     * A fresh SpirePlayer is created the first time the data is read, and it is saved with
     * SpirePlayer.CODEC. copyOnDeath carries the data over to the new player entity after a
     * respawn, so progress is not reset by dying.
     */
    public static final Supplier<AttachmentType<SpirePlayer>> PLAYER = ATTACHMENTS.register("player",
            () -> AttachmentType.builder(SpirePlayer::new)
                    .serialize(SpirePlayer.CODEC)
                    .copyOnDeath()
                    .build());

    /**
     * Floors.load() runs before any register is bound. Each DeferredRegister must be registered on
     * the mod bus during construction, or its queued entries are never created.
     */
    public SpireCore(IEventBus modBus) {
        Floors.load();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        TABS.register(modBus);
        ATTACHMENTS.register(modBus);
        ENTITIES.register(modBus);
        // Every living entity type needs attributes supplied through this event. The loop covers
        // every BossType and reads the holders filled by the static block, so a new enum constant
        // gets both its entity and its attributes.
        modBus.addListener((EntityAttributeCreationEvent e) -> {
            for (BossType t : BossType.values()) {
                e.put(BOSSES.get(t).get(), SpireBoss.attributes(t).build());
            }
        });
        modBus.addListener(SpireCore::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The version string "1" is sent to the other side and compared there, so it must be
        // changed whenever a payload's format changes.
        PayloadRegistrar r = event.registrar("1");
        // The next five payloads are sent from server to client. Each one is registered with its
        // type, the stream codec that encodes and decodes it, and the handler run when it arrives.
        r.playToClient(SyncPayload.TYPE,
                SyncPayload.STREAM_CODEC,
                SyncPayload::handle);
        r.playToClient(OpenRunicPayload.TYPE,
                OpenRunicPayload.STREAM_CODEC,
                OpenRunicPayload::handle);
        r.playToClient(OpenCreditsPayload.TYPE,
                OpenCreditsPayload.STREAM_CODEC,
                OpenCreditsPayload::handle);
        r.playToClient(OpenChoicePayload.TYPE,
                OpenChoicePayload.STREAM_CODEC,
                OpenChoicePayload::handle);
        r.playToClient(CodexPayload.TYPE,
                CodexPayload.STREAM_CODEC,
                CodexPayload::handle);
        // The last three payloads go from client to server, and their handlers run on the server
        // side.
        r.playToServer(CodexRequestPayload.TYPE,
                CodexRequestPayload.STREAM_CODEC,
                CodexRequestPayload::handle);
        r.playToServer(TravelPayload.TYPE,
                TravelPayload.STREAM_CODEC,
                TravelPayload::handle);
        r.playToServer(ChooseTowerPayload.TYPE,
                ChooseTowerPayload.STREAM_CODEC,
                ChooseTowerPayload::handle);
    }
}
