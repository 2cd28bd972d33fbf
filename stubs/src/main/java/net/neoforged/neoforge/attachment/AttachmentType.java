// Stand-in for NeoForge 21.1's net.neoforged.neoforge.attachment.AttachmentType: only the members this mod calls.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public final class AttachmentType<T> {
    private static final List<AttachmentType<?>> ALL = new ArrayList<>();

    private final Supplier<T> defaultValue;
    private final Codec<T> codec;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.codec = b.codec;
        this.copyOnDeath = b.copyOnDeath;
        ALL.add(this);
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) { return new Builder<>(defaultValueSupplier); }

    /** Internal: a fresh default value. */
    public T create() { return defaultValue.get(); }

    /** Internal: whether the value survives the player's death. */
    public boolean copyOnDeath() { return copyOnDeath; }

    /** Internal: the codec given to serialize (null when not saved). */
    public Codec<T> codec() { return codec; }

    /** Internal: every type built so far (respawn resets those not copied). */
    public static List<AttachmentType<?>> all() { return Collections.unmodifiableList(ALL); }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /**
         * Unlike NeoForge, which throws when serialize was not called first, this stub sets
         * copyOnDeath with no codec.
         */
        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
