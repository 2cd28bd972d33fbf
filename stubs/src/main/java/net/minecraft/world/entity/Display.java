// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Display: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/** Display entities do not move or tick logic. */
public abstract class Display extends Entity {
    public Display(EntityType<?> type, Level level) {
        super(type, level);
        // Only the gravity flag is set here; in Minecraft the display constructor turns on
        // noPhysics and noCulling instead.
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        tickCount++;
    }

    public static class TextDisplay extends Display {
        private Component text = Component.empty();

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            // Only the text key is read; the real text display also reads its other keys (line
            // width, background, alignment) and the base display keys.
            if (tag.contains("text", Tag.TAG_STRING)) {
                Component c = Component.Serializer.fromJson(tag.getString("text"), level().registryAccess());
                setText(c == null ? Component.empty() : c);
            }
        }

        public Component getText() {
            return text;
        }

        // private in vanilla
        public void setText(Component text) {
            this.text = text;
        }
    }
}
