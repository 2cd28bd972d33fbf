// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Display: only the members this mod calls.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/**
 * Display entities do not move or tick logic. The setters below are private in vanilla 1.21.1
 * (set there from NBT); they are public here under their real names so the holograms can be set.
 */
public abstract class Display extends Entity {
    private Transformation transformation = new Transformation(null, null, null, null);
    private BillboardConstraints billboard = BillboardConstraints.FIXED;

    public Display(EntityType<?> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        tickCount++;
    }

    /** "transformation" (a row-major 4x4 matrix or its parts) and "billboard", as vanilla reads them. */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.get("transformation") instanceof ListTag m && m.size() == 16) {
            float[] f = new float[16];
            for (int i = 0; i < 16; i++) {
                f[i] = (float) num(m, i);
            }
            Matrix4f mat = new Matrix4f().set(f).transpose();
            setTransformation(new Transformation(mat.getTranslation(new Vector3f()), null,
                    mat.getScale(new Vector3f()), null));
        } else if (tag.contains("transformation", Tag.TAG_COMPOUND)) {
            CompoundTag t = tag.getCompound("transformation");
            setTransformation(new Transformation(vec(t.get("translation")), null,
                    t.contains("scale") ? vec(t.get("scale")) : null, null));
        }
        if (tag.contains("billboard", Tag.TAG_STRING)) {
            for (BillboardConstraints b : BillboardConstraints.values()) {
                if (b.name().equalsIgnoreCase(tag.getString("billboard"))) {
                    setBillboardConstraints(b);
                }
            }
        }
    }

    private static Vector3f vec(Tag t) {
        ListTag l = t instanceof ListTag list ? list : new ListTag();
        return new Vector3f((float) num(l, 0), (float) num(l, 1), (float) num(l, 2));
    }

    // private in vanilla
    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    // internal: read back the transformation (scale)
    public Transformation getTransformation() {
        return transformation;
    }

    public BillboardConstraints getBillboardConstraints() {
        return billboard;
    }

    // private in vanilla
    public void setBillboardConstraints(BillboardConstraints billboard) {
        this.billboard = billboard;
    }

    public enum BillboardConstraints {
        FIXED, VERTICAL, HORIZONTAL, CENTER
    }

    public static class TextDisplay extends Display {
        private Component text = Component.empty();
        private int lineWidth = 200;
        private int backgroundColor = 0x40000000;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            if (tag.contains("text", Tag.TAG_STRING)) {
                Component c = Component.Serializer.fromJson(tag.getString("text"), level().registryAccess());
                setText(c == null ? Component.empty() : c);
            }
            if (tag.contains("line_width", Tag.TAG_ANY_NUMERIC)) {
                setLineWidth(tag.getInt("line_width"));
            }
            if (tag.contains("background", Tag.TAG_ANY_NUMERIC)) {
                setBackgroundColor(tag.getInt("background"));
            }
        }

        public Component getText() {
            return text;
        }

        // private in vanilla
        public void setText(Component text) {
            this.text = text;
        }

        // private in vanilla
        public int getLineWidth() {
            return lineWidth;
        }

        // private in vanilla
        public void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
        }

        // private in vanilla
        public int getBackgroundColor() {
            return backgroundColor;
        }

        // private in vanilla
        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }
}
