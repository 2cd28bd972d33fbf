// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundEvents: only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    /**
     * Ids here are the field names in lower case, such as minecraft:generic_explode, whereas the
     * game's ids are dotted paths such as minecraft:entity.generic.explode; these holders are
     * direct holders, not registry references.
     */
    public static final Holder<SoundEvent> BREEZE_WIND_CHARGE_BURST = Holder.direct(of("breeze_wind_charge_burst"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("generic_explode"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = Holder.direct(of("note_block_bass"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = Holder.direct(of("note_block_bell"));
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = Holder.direct(of("note_block_chime"));
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = Holder.direct(of("note_block_hat"));
    public static final Holder<SoundEvent> TRIDENT_RIPTIDE_3 = Holder.direct(of("trident_riptide_3"));
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = of("amethyst_block_resonate");
    public static final SoundEvent ANVIL_LAND = of("anvil_land");
    public static final SoundEvent ARROW_SHOOT = of("arrow_shoot");
    public static final SoundEvent BEACON_ACTIVATE = of("beacon_activate");
    public static final SoundEvent BEACON_POWER_SELECT = of("beacon_power_select");
    public static final SoundEvent BELL_BLOCK = of("bell_block");
    public static final SoundEvent BELL_RESONATE = of("bell_resonate");
    public static final SoundEvent BLAZE_SHOOT = of("blaze_shoot");
    public static final SoundEvent BOOK_PAGE_TURN = of("book_page_turn");
    public static final SoundEvent CHAIN_BREAK = of("chain_break");
    public static final SoundEvent CHAIN_PLACE = of("chain_place");
    public static final SoundEvent CONDUIT_ACTIVATE = of("conduit_activate");
    public static final SoundEvent COPPER_BULB_TURN_OFF = of("copper_bulb_turn_off");
    public static final SoundEvent COPPER_BULB_TURN_ON = of("copper_bulb_turn_on");
    public static final SoundEvent COPPER_PLACE = of("copper_place");
    public static final SoundEvent DROWNED_SHOOT = of("drowned_shoot");
    public static final SoundEvent ELYTRA_FLYING = of("elytra_flying");
    public static final SoundEvent ENDERMAN_TELEPORT = of("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_FLAP = of("ender_dragon_flap");
    public static final SoundEvent EVOKER_PREPARE_SUMMON = of("evoker_prepare_summon");
    public static final SoundEvent FIRECHARGE_USE = of("firecharge_use");
    public static final SoundEvent GRAVEL_HIT = of("gravel_hit");
    public static final SoundEvent IRON_DOOR_OPEN = of("iron_door_open");
    public static final SoundEvent IRON_GOLEM_HURT = of("iron_golem_hurt");
    public static final SoundEvent IRON_GOLEM_STEP = of("iron_golem_step");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = of("lightning_bolt_impact");
    public static final SoundEvent PISTON_CONTRACT = of("piston_contract");
    public static final SoundEvent PISTON_EXTEND = of("piston_extend");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("player_attack_sweep");
    public static final SoundEvent PLAYER_LEVELUP = of("player_levelup");
    public static final SoundEvent SHULKER_SHOOT = of("shulker_shoot");
    public static final SoundEvent TNT_PRIMED = of("tnt_primed");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui_toast_challenge_complete");
    public static final SoundEvent WITHER_AMBIENT = of("wither_ambient");
    public static final SoundEvent WITHER_DEATH = of("wither_death");
    public static final SoundEvent WOOD_STEP = of("wood_step");

    private SoundEvents() {}

    private static SoundEvent of(String name) {
        return SoundEvent.createVariableRangeEvent(net.minecraft.resources.ResourceLocation.withDefaultNamespace(name));
    }
}
