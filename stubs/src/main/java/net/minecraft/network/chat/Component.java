// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component: only the members this mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.util.FormattedCharSequence;

import java.util.List;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** A copy of this component with its style and siblings. */
    MutableComponent copy();

    /** Plain text: this component then its siblings; translatable keys resolved through en_us. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** JSON text form: "text" or "translate"+"with", "color", "bold", "italic", "extra". */
    class Serializer {
        private Serializer() {}

        /**
         * The registries argument is ignored here, whereas Minecraft encodes through a
         * serialization context made from it.
         */
        public static String toJson(Component c, HolderLookup.Provider registries) { return write(c).toString(); }

        /**
         * The registries argument is likewise ignored when decoding.
         */
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return json == null ? null : read(JsonParser.parseString(json));
        }

        /**
         * Only translate, with, text, color, bold, italic and extra are written here, whereas
         * Minecraft's codec also keeps other content types and style fields such as underline and
         * click and hover events.
         */
        private static JsonElement write(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.key != null) {
                o.addProperty("translate", m.key);
                if (m.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args)
                        with.add(a instanceof Component ac ? write(ac) : a instanceof Number n ? new JsonPrimitive(n)
                                : a instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c instanceof MutableComponent m ? m.text : c.getString());
            }
            Style s = c.getStyle();
            if (s.getColor() != null) o.addProperty("color", colorName(s.getColor()));
            if (s.isBold()) o.addProperty("bold", true);
            if (s.isItalic()) o.addProperty("italic", true);
            if (c instanceof MutableComponent && !c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.getSiblings()) extra.add(write(sib));
                o.add("extra", extra);
            }
            return o.size() == 1 && o.has("text") ? o.get("text") : o;
        }

        private static MutableComponent read(JsonElement e) {
            if (e.isJsonPrimitive()) return literal(e.getAsString());
            if (e.isJsonArray()) {
                // A list: the first element with the rest appended.
                JsonArray a = e.getAsJsonArray();
                MutableComponent c = read(a.get(0));
                for (int i = 1; i < a.size(); i++) c.append(read(a.get(i)));
                return c;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement a = with.get(i);
                    JsonPrimitive p = a.isJsonPrimitive() ? a.getAsJsonPrimitive() : null;
                    args[i] = p == null ? read(a) : p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
                }
                c = translatable(o.get("translate").getAsString(), args);
            } else {
                c = literal(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style s = Style.EMPTY;
            if (o.has("color")) s = parseColor(s, o.get("color").getAsString());
            if (o.has("bold")) s = s.withBold(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.withItalic(o.get("italic").getAsBoolean());
            c.setStyle(s);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.append(read(x));
            return c;
        }

        private static String colorName(int rgb) {
            for (ChatFormatting f : ChatFormatting.values()) if (f.isColor() && f.getColor() == rgb) return f.getName();
            return String.format("#%06X", rgb);
        }

        private static Style parseColor(Style s, String name) {
            if (name.startsWith("#")) return s.withColor(Integer.parseInt(name.substring(1), 16));
            for (ChatFormatting f : ChatFormatting.values()) if (f.isColor() && f.getName().equals(name)) return s.withColor(f);
            return s;
        }
    }
}
