package fr.jalrinor.spiresky.tower;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** Panneaux de texte flottants (TextDisplay) de la tour et des étages. */
public final class Holograms {

    private Holograms() {
    }

    /**
     * Every hologram carries "spire_core_sky_holo": the rebuild and load purges only ever select on
     * that tag. The caller's own tag comes on top, and the returned entity gives Spire the UUID to
     * remember.
     */
    public static Display.TextDisplay spawn(ServerLevel level, Vec3 pos, Component text, float scale,
                                            int lineWidth, int background, String tag) {
        Display.TextDisplay d = EntityType.TEXT_DISPLAY.create(level);
        // Les setters du TextDisplay sont privés : on passe par ses clefs NBT.
        CompoundTag nbt = new CompoundTag();
        // The text is stored as JSON serialised with the level's registries.
        nbt.putString("text", Component.Serializer.toJson(text, level.registryAccess()));
        nbt.putInt("line_width", lineWidth);
        nbt.putInt("background", background);
        nbt.putString("billboard", "center");
        // Matrice 4x4 (ligne par ligne) : l'échelle uniforme sur la diagonale.
        ListTag m = new ListTag();
        // Row-major 4x4: indices 0, 5 and 10 take the scale and 15 takes 1. Because 15 is tested
        // first, it is not scaled even though 15 % 5 == 0.
        for (int i = 0; i < 16; i++) m.add(FloatTag.valueOf(i == 15 ? 1f : i % 5 == 0 ? scale : 0f));
        nbt.put("transformation", m);
        d.load(nbt);
        // load() a remis la position à zéro : on place le panneau après.
        d.moveTo(pos.x, pos.y, pos.z, 0f, 0f);
        // The shared tag always goes before the caller's tag; the purges rely on it.
        d.addTag("spire_core_sky_holo");
        d.addTag(tag);
        level.addFreshEntity(d);
        return d;
    }
}
