// Stand-in host: the Launcher - what NeoForge and the integrated server do at start, then the console verbs.
package standin;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public static final String MOD_PACKAGE = "fr/jalrinor/spiresky/";
    private static IEventBus modBus;
    private static Session session;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        Session s = boot();
        System.out.print(s.bootOutput());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            System.out.println("> " + line.strip());
            System.out.print(s.run(line));
        }
    }

    /** The server player the client is (the console's current player), or null. */
    public static ServerPlayer clientPlayer() { return session == null ? null : session.player; }

    /**
     * Loads the mod once per JVM (buses, @Mod, subscribers, registration), then starts a fresh
     * server with Dev logged in. A later call starts a new server, like a new world.
     */
    public static synchronized Session boot() {
        // The mixin library logs through log4j-api; its simple logger is enough here.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Session s = new Session();
        s.bootOut.append(s.capture(() -> {
            if (modBus == null) loadMod();
            s.start();
            session = s;
            // The client connects: it takes the login payloads.
            Minecraft.getInstance().tick();
        }));
        return s;
    }

    private static void loadMod() throws Exception {
        modBus = BusBuilder.builder().build();
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader cl = Launcher.class.getClassLoader();
        for (String r : resources(MOD_PACKAGE)) {
            if (r.endsWith(".class") && !r.endsWith("package-info.class"))
                classes.add(Class.forName(r.substring(0, r.length() - 6).replace('/', '.'), false, cl));
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class under " + MOD_PACKAGE));
        String modId = modClass.getAnnotation(Mod.class).value();
        // The mixin configs its mods.toml lists apply before the mod's code runs.
        Mixins.load(modId, cl);
        Constructor<?> ctor;
        try {
            // Only a constructor taking an IEventBus, or one taking nothing, is tried; NeoForge
            // also accepts ModContainer and Dist parameters.
            ctor = modClass.getDeclaredConstructor(IEventBus.class);
            ctor.setAccessible(true);
            ctor.newInstance(modBus);
        } catch (NoSuchMethodException e) {
            ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            // Client subscribers too: the integrated server and its client share this JVM.
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        // The forgotten_gates mod's own /gates command, when -Dstandin.mods lists it (the mod removes it again).
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> {
            if (net.neoforged.fml.ModList.get().isLoaded("forgotten_gates"))
                e.getDispatcher().register(Commands.literal("gates").requires(src -> src.hasPermission(2)).executes(c -> 1));
        });
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE,
                NeoForgeRegistries.ATTACHMENT_TYPES, BuiltInRegistries.CREATIVE_MODE_TAB);
        // RegisterEvent goes out for these five registries only; NeoForge posts one for every
        // registry, so a mod's entries for any other registry are not registered here.
        for (Registry<?> r : registries) modBus.post(new RegisterEvent(r.key(), r));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        modBus.post(new RegisterGuiLayersEvent());
        // This method posts only these mod-bus events; NeoForge posts more while loading, common
        // and client setup among them.
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** Every classpath resource under a directory prefix ("data/", "fr/..."), from directories and jars. */
    public static Set<String> resources(String prefix) throws Exception {
        Set<String> out = new TreeSet<>();
        Enumeration<URL> urls = Launcher.class.getClassLoader().getResources(prefix);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if (url.getProtocol().equals("file")) {
                Path root = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(Files::isRegularFile)
                            .forEach(f -> out.add(prefix + root.relativize(f).toString().replace(File.separatorChar, '/')));
                }
            } else if (url.getProtocol().equals("jar")) {
                JarURLConnection c = (JarURLConnection) url.openConnection();
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry je = e.nextElement();
                        if (!je.isDirectory() && je.getName().startsWith(prefix)) out.add(je.getName());
                    }
                }
            }
        }
        return out;
    }

    /** A running server with its console: run(line) performs one console verb and returns what was printed. */
    public static final class Session {
        private final StringBuilder bootOut = new StringBuilder();
        // Logged-out players, as the world would save them: logging in again brings the same one back.
        private final Map<String, ServerPlayer> offline = new LinkedHashMap<>();
        private StandinServer server;
        private ServerPlayer player;

        private Session() {}

        public StandinServer server() { return server; }

        public ServerPlayer player() { return player; }

        public String bootOutput() { return bootOut.toString(); }

        private void start() throws Exception {
            start(null);
            player = login("Dev");
        }

        /** A new server on a new world, or on the saved one's world opened again (its levels and players reopened). */
        private void start(StandinServer saved) throws Exception {
            Net.reset();
            Commands commands = new Commands();
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
            server = new StandinServer(commands, saved == null ? Long.getLong("standin.seed", 20240601L) : saved.overworld().getSeed());
            if (saved != null) {
                server.setSingleplayerProfile(saved.getSingleplayerProfile());
                for (ServerLevel l : server.getAllLevels()) l.reopen(saved.getLevel(l.dimension()));
                offline.replaceAll((name, p) -> reopened(p));
            }
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        }

        /** "Save and Quit to Title", then the same world opened again; the JVM and the client stay. */
        private void restart() throws Exception {
            StandinServer saved = server;
            ServerPlayer current = player;
            start(saved);
            player = null;
            for (ServerPlayer old : saved.getPlayerList().getPlayers()) {
                ServerPlayer p = reopened(old);
                server.getPlayerList().placeNewPlayer(p);
                if (old == current) player = p;
            }
            // The client connects again: it takes the login payloads.
            Minecraft.getInstance().tick();
        }

        /**
         * A player as its file brings it back into the new server: position, inventory and persistent data; each
         * attachment with a codec encoded and decoded through it, the others left to their defaults.
         */
        private ServerPlayer reopened(ServerPlayer old) {
            ServerPlayer p = new ServerPlayer(server, server.getLevel(old.serverLevel().dimension()), old.getGameProfile());
            p.moveTo(old.getX(), old.getY(), old.getZ(), old.getYRot(), old.getXRot());
            // Only the 36 main slots carry over, so armor and offhand come back empty; a saved
            // player keeps those along with health, effects and experience, none of which is
            // copied here.
            for (int i = 0; i < 36; i++) p.getInventory().setItem(i, old.getInventory().getItem(i).copy());
            p.getInventory().selected = old.getInventory().selected;
            for (String k : old.getPersistentData().getAllKeys()) p.getPersistentData().put(k, old.getPersistentData().get(k).copy());
            for (AttachmentType<?> t : AttachmentType.all()) if (t.codec() != null && old.hasData(t)) reload(t, old, p);
            return p;
        }

        private static <T> void reload(AttachmentType<T> type, ServerPlayer from, ServerPlayer to) {
            Tag saved = type.codec().encodeStart(NbtOps.INSTANCE, from.getData(type)).getOrThrow();
            to.setData(type, type.codec().parse(NbtOps.INSTANCE, saved).getOrThrow());
        }

        private interface Action {
            void run() throws Exception;
        }

        /** Runs the action with System.out captured; exceptions are printed as an [exception] line. */
        private String capture(Action a) {
            PrintStream old = System.out;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
            try {
                a.run();
            } catch (Throwable t) {
                // A bad console line is reported in one line; anything else also gets its stack trace.
                if (!(t instanceof IllegalArgumentException || t instanceof IndexOutOfBoundsException)) t.printStackTrace();
                System.out.println("[exception] " + t);
            } finally {
                System.out.flush();
                System.setOut(old);
            }
            return buf.toString(StandardCharsets.UTF_8);
        }

        /** One console line (see the README's console actions); returns the text printed meanwhile. */
        public String run(String line) {
            return capture(() -> exec(line.strip()));
        }

        private void exec(String line) throws Exception {
            if (line.isEmpty() || line.startsWith("#")) return;
            if (line.startsWith("/")) {
                ServerPlayer p = need();
                server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line);
                return;
            }
            String[] a = line.split("\\s+");
            switch (a[0]) {
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        // Ticks run back to back on demand rather than twenty per second, and each
                        // server tick is followed by one client tick.
                        server.tickServer(() -> false);
                        Minecraft.getInstance().tick();
                    }
                }
                case "tp" -> tp(need(), Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        a.length > 4 ? level(a[4]) : need().serverLevel());
                case "use" -> {
                    ServerPlayer p = need();
                    ItemStack h = p.getMainHandItem();
                    // Without a count, a held stack of that item (renamed, partly used) is kept.
                    use(p, pos(a, 1), a.length < 5 ? ItemStack.EMPTY : a.length < 6 && h.is(item(a[4])) ? h
                            : new ItemStack(item(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 1));
                    if (a.length > 4) System.out.println("[hand " + name(p) + "] " + (p.getMainHandItem().isEmpty() ? "empty"
                            : p.getMainHandItem().getCount() + " " + BuiltInRegistries.ITEM.getKey(p.getMainHandItem().getItem())));
                }
                case "useitem" -> {
                    ServerPlayer p = need();
                    if (a.length > 1) p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item(a[1])));
                    useItem(p);
                }
                case "break" -> breakBlock(need(), pos(a, 1));
                case "place" -> place(need(), pos(a, 1), block(a[4]));
                case "attack" -> attack(need(), a[1], Float.parseFloat(a[2]));
                case "hurt" -> {
                    ServerPlayer p = need();
                    boolean isVoid = a.length > 2 && a[2].equals("void");
                    p.hurt(isVoid ? p.damageSources().fellOutOfWorld() : p.damageSources().generic(), Float.parseFloat(a[1]));
                    System.out.println("[health " + name(p) + "] " + p.getHealth());
                }
                case "explode" -> explode(need().serverLevel(), pos(a, 1), Double.parseDouble(a[4]));
                case "time" -> server.overworld().setDayTime(Long.parseLong(a[1]));
                case "weather" -> {
                    switch (a[1]) {
                        case "clear" -> server.overworld().setWeatherParameters(6000, 0, false, false);
                        case "rain" -> server.overworld().setWeatherParameters(0, 6000, true, false);
                        case "thunder" -> server.overworld().setWeatherParameters(0, 6000, true, true);
                        default -> throw new IllegalArgumentException("weather clear|rain|thunder");
                    }
                }
                case "sneak" -> need().setShiftKeyDown(a[1].equals("on"));
                case "name" -> {
                    ItemStack held = need().getMainHandItem();
                    if (held.isEmpty()) throw new IllegalArgumentException("nothing in hand to rename");
                    held.set(DataComponents.CUSTOM_NAME, Component.literal(line.substring(4).strip()));
                }
                case "login" -> {
                    ServerPlayer p = login(a[1]);
                    if (player == null) player = p;
                }
                case "as" -> {
                    ServerPlayer p = server.getPlayerList().getPlayerByName(a[1]);
                    if (p == null) throw new IllegalArgumentException("no player " + a[1]);
                    player = p;
                }
                case "restart" -> restart();
                case "logout" -> {
                    server.getPlayerList().remove(need());
                    // Logged-out players are kept in memory under their lower-case name rather
                    // than written to a player file by UUID, so a later boot() session starts with
                    // none.
                    offline.put(name(player).toLowerCase(java.util.Locale.ROOT), player);
                    List<ServerPlayer> left = server.getPlayerList().getPlayers();
                    player = left.isEmpty() ? null : left.get(0);
                }
                case "block" -> {
                    BlockPos pos = pos(a, 1);
                    ServerLevel l = a.length > 4 ? level(a[4]) : need().serverLevel();
                    StringBuilder sb = new StringBuilder(describe(l.getBlockState(pos)));
                    // A chest also lists what it holds.
                    if (l.getBlockEntity(pos) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c)
                        for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty())
                            sb.append(' ').append(c.getItem(i).getCount()).append(' ').append(BuiltInRegistries.ITEM.getKey(c.getItem(i).getItem()));
                    System.out.println(sb);
                }
                case "count" -> System.out.println(count(a.length > 8 ? level(a[8]) : need().serverLevel(), block(a[1]), pos(a, 2), pos(a, 5)));
                case "spawn" -> spawn(a.length > 5 ? level(a[5]) : need().serverLevel(), entityType(a[1]),
                        Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                case "structure" -> structure(a.length > 3 ? level(a[3]) : need().serverLevel(),
                        new ChunkPos(BlockPos.containing(Double.parseDouble(a[1]), 0, Double.parseDouble(a[2]))));
                case "entities" -> entities(a.length > 1 ? level(a[1]) : need().serverLevel());
                case "key" -> Minecraft.getInstance().pressKey(keyCode(a[1]));
                case "press" -> Minecraft.getInstance().pressKey(Integer.parseInt(a[1]));
                case "click" -> Minecraft.getInstance().click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "scroll" -> Minecraft.getInstance().scroll(Double.parseDouble(a[1]));
                case "screen" -> {
                    // One world frame first, as the game loop draws it before the HUD and the screen.
                    Minecraft mc = Minecraft.getInstance();
                    mc.renderFrame();
                    if (mc.frameQuads > 0 || !mc.frameText.isEmpty()) System.out.println("[frame] " + mc.frameQuads + " quads");
                    for (String t : mc.frameText) System.out.println("[frame text] " + t);
                    for (String s : mc.screenText()) System.out.println(s);
                }
                default -> throw new IllegalArgumentException("unknown verb: " + a[0]);
            }
        }

        private ServerPlayer need() {
            if (player == null) throw new IllegalStateException("no player logged in");
            return player;
        }

        private static String name(ServerPlayer p) { return p.getGameProfile().getName(); }

        private ServerPlayer login(String name) {
            if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
            ServerPlayer back = offline.remove(name.toLowerCase(java.util.Locale.ROOT));
            if (back != null) {
                server.getPlayerList().placeNewPlayer(back);
                return back;
            }
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
            if (server.getSingleplayerProfile() == null) server.setSingleplayerProfile(profile);
            ServerLevel ow = server.overworld();
            ServerPlayer p = new ServerPlayer(server, ow, profile);
            BlockPos s = ow.getSharedSpawnPos();
            // A new player stands exactly at the centre of the world spawn; the game instead
            // spreads new players within the spawn radius and looks for a safe spot.
            p.moveTo(s.getX() + 0.5, s.getY(), s.getZ() + 0.5, 0f, 0f);
            server.getPlayerList().placeNewPlayer(p);
            return p;
        }

        private static BlockPos pos(String[] a, int i) {
            return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
        }

        /** A dimension id ("spire_core_sky:spire") or just its path ("spire"). */
        private ServerLevel level(String id) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            ServerLevel l = rl == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, rl));
            if (l == null) for (ServerLevel s : server.getAllLevels()) if (s.dimension().location().getPath().equals(id)) l = s;
            if (l == null) throw new IllegalArgumentException("unknown dimension " + id);
            return l;
        }

        private static Item item(String id) { return registered(BuiltInRegistries.ITEM, "item", id); }

        private static EntityType<?> entityType(String id) { return registered(BuiltInRegistries.ENTITY_TYPE, "entity", id); }

        private static Block block(String id) { return registered(BuiltInRegistries.BLOCK, "block", id); }

        /** The entry registered under an id ("minecraft:stone" or "stone"), or a bad console line. */
        private static <T> T registered(Registry<T> registry, String kind, String id) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            if (rl == null || !registry.containsKey(rl)) throw new IllegalArgumentException("unknown " + kind + " " + id);
            return registry.get(rl);
        }

        /** Moves the player, then runs entityInside for each block its box is in (what movement does). */
        private static void tp(ServerPlayer p, double x, double y, double z, ServerLevel level) {
            p.teleportTo(level, x, y, z, p.getYRot(), p.getXRot());
            AABB box = p.getBoundingBox();
            BlockPos from = BlockPos.containing(box.minX + 1.0E-7, box.minY + 1.0E-7, box.minZ + 1.0E-7);
            BlockPos to = BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7);
            for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
                BlockState st = level.getBlockState(pos);
                if (!st.isAir()) st.entityInside(level, pos.immutable(), p);
            }
        }

        /**
         * A right click on a block, looking at it: RightClickBlock, then the block's useItemOn, then
         * useWithoutItem on a pass; when the block takes nothing, the held item's own use (as in the air).
         */
        private static void use(ServerPlayer p, BlockPos pos, ItemStack stack) {
            p.setItemInHand(InteractionHand.MAIN_HAND, stack);
            ServerLevel level = p.serverLevel();
            Vec3 c = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), eye = p.getEyePosition();
            p.setYRot((float) Math.toDegrees(Math.atan2(eye.x - c.x, c.z - eye.z)));
            p.setXRot((float) Math.toDegrees(Math.atan2(eye.y - c.y, Math.hypot(c.x - eye.x, c.z - eye.z))));
            // The hit is always the block centre on the UP face, whatever the look direction; a
            // real click reports the face and point the player's ray meets, which block and item
            // code may read.
            BlockHitResult hit = new BlockHitResult(c, Direction.UP, pos, false);
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos, hit)).isCanceled()) return;
            // Sneaking with an item in hand skips the block (secondary use).
            if (!p.isShiftKeyDown() || p.getMainHandItem().isEmpty()) {
                BlockState st = level.getBlockState(pos);
                ItemInteractionResult r = st.useItemOn(p.getMainHandItem(), level, p, InteractionHand.MAIN_HAND, hit);
                if (r.consumesAction()) return;
                if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && st.useWithoutItem(level, p, hit).consumesAction()) return;
            }
            // Item.useOn is never called between the block's use and the item's use, so a held
            // block item is not placed and a hoe does not till; the game tries useOn at that step.
            if (!p.getMainHandItem().isEmpty()) useItem(p);
        }

        /** A right click in the air: RightClickItem, then the item's own use. */
        private static void useItem(ServerPlayer p) {
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled()) return;
            // The stack that use returns is not put back in the hand, and cooldowns are not
            // checked; the game does both, so an item whose use hands back a different stack
            // behaves otherwise here.
            p.getMainHandItem().getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        }

        private static void breakBlock(ServerPlayer p, BlockPos pos) {
            ServerLevel level = p.serverLevel();
            BlockState st = level.getBlockState(pos);
            if (st.isAir()) return;
            if (!p.isCreative() && st.getDestroySpeed(level, pos) < 0) {
                System.out.println("[break] " + describe(st) + " is unbreakable");
                return;
            }
            if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, st, p)).isCanceled()) return;
            // Air is set directly: no drops, no playerWillDestroy and no tool damage, all of which
            // a real break goes through.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }

        private static void place(ServerPlayer p, BlockPos pos, Block block) {
            ServerLevel level = p.serverLevel();
            // Always the block's default state, with no canSurvive check and no item taken from
            // the hand; real placement gets the state from the click through getStateForPlacement.
            BlockState st = block.defaultBlockState();
            if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, st, p)).isCanceled()) return;
            level.setBlock(pos, st, 3);
        }

        private static void attack(ServerPlayer p, String target, float amount) {
            ServerLevel level = p.serverLevel();
            Entity t = null;
            if (target.equals("nearest")) {
                for (Entity e : level.getAllEntities()) {
                    if (e != p && e instanceof LivingEntity && e.isAlive() && (t == null || e.distanceTo(p) < t.distanceTo(p))) t = e;
                }
            } else {
                t = level.getEntity(UUID.fromString(target));
            }
            if (!(t instanceof LivingEntity le)) throw new IllegalArgumentException("no living entity " + target);
            // Damage of exactly the given amount: no AttackEntityEvent, attack-damage attribute,
            // critical hit or enchantment bonus, which a real player attack goes through.
            le.hurt(p.damageSources().playerAttack(p), amount);
            System.out.println("[health " + le.getUUID() + "] " + le.getHealth());
        }

        private static void explode(ServerLevel level, BlockPos c, double radius) {
            List<BlockPos> hit = new ArrayList<>();
            int r = (int) Math.ceil(radius);
            for (BlockPos pos : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
                double dx = pos.getX() - c.getX(), dy = pos.getY() - c.getY(), dz = pos.getZ() - c.getZ();
                // Every non-air block inside the sphere is listed, bedrock included; a real
                // explosion casts rays that blast resistance can stop, and it also hurts entities
                // and drops items, neither of which happens here.
                if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.getBlockState(pos).isAir()) hit.add(pos.immutable());
            }
            ExplosionEvent.Detonate ev = NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, hit));
            for (BlockPos pos : ev.getAffectedBlocks()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            System.out.println("[explode] " + ev.getAffectedBlocks().size() + " blocks destroyed");
        }

        private static int count(ServerLevel level, Block block, BlockPos a, BlockPos b) {
            int n = 0;
            for (BlockPos pos : BlockPos.betweenClosed(a, b)) if (level.getBlockState(pos).is(block)) n++;
            return n;
        }

        /** A natural spawn attempt, as the host's spawner makes it: FinalizeSpawnEvent (NATURAL), then the mob joins unless cancelled. */
        private static void spawn(ServerLevel level, EntityType<?> type, double x, double y, double z) {
            if (!(type.create(level) instanceof Mob mob)) throw new IllegalArgumentException(BuiltInRegistries.ENTITY_TYPE.getKey(type) + " is not a mob");
            mob.moveTo(x, y, z, level.random.nextFloat() * 360f, 0f);
            // Spawn placement rules, checkSpawnRules and obstruction are not tested as the natural
            // spawner does; only a cancelled FinalizeSpawnEvent refuses the mob.
            if (NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, x, y, z, MobSpawnType.NATURAL)).isSpawnCancelled()) {
                System.out.println("[spawn] refused");
                return;
            }
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.NATURAL, null);
            level.addFreshEntity(mob);
            System.out.println("[spawn] spawned " + mob.getUUID());
        }

        /** World generation's part: a structure start at the chunk, as the mixins leave it. */
        private static void structure(ServerLevel level, ChunkPos pos) {
            // No biome source or structure templates in the stand-in: the plain start needs neither.
            StructureStart start = new Structure() {}.generate(level.registryAccess(), level.getChunkSource().getGenerator(), null,
                    level.getChunkSource().randomState(), null, level.getSeed(), pos, 0, level, biome -> true);
            BoundingBox b = Structure.startBox(pos, level);
            System.out.printf("[structure] chunk %s box %d %d %d %d %d %d: %s%n", pos, b.minX(), b.minY(), b.minZ(),
                    b.maxX(), b.maxY(), b.maxZ(), start.isValid() ? "kept" : "refused (INVALID_START)");
        }

        private static void entities(ServerLevel level) {
            for (Entity e : level.getAllEntities()) {
                System.out.printf(java.util.Locale.ROOT, "%s %s %.2f %.2f %.2f %s%n", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()),
                        e.getUUID(), e.getX(), e.getY(), e.getZ(), e.getName().getString());
            }
        }

        /** "ns:id[prop=value,...]". */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static String describe(BlockState st) {
            StringBuilder sb = new StringBuilder(String.valueOf(BuiltInRegistries.BLOCK.getKey(st.getBlock())));
            String sep = "[";
            for (Map.Entry<Property<?>, Comparable<?>> e : st.getValues().entrySet()) {
                sb.append(sep).append(e.getKey().getName()).append('=').append(((Property) e.getKey()).getName((Comparable) e.getValue()));
                sep = ",";
            }
            return sep.equals(",") ? sb.append(']').toString() : sb.toString();
        }

        /** GLFW codes: letters and digits are their ASCII upper case; a few named keys. */
        private static int keyCode(String k) {
            return switch (k.toUpperCase(java.util.Locale.ROOT)) {
                case "ESC", "ESCAPE" -> 256;
                case "ENTER" -> 257;
                case "TAB" -> 258;
                case "BACKSPACE" -> 259;
                case "SPACE" -> 32;
                case "RIGHT" -> 262;
                case "LEFT" -> 263;
                case "DOWN" -> 264;
                case "UP" -> 265;
                default -> {
                    if (k.length() != 1) throw new IllegalArgumentException("unknown key " + k);
                    yield Character.toUpperCase(k.charAt(0));
                }
            };
        }
    }
}
