// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.MutableComponent: only the members this mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    private static Map<String, String> lang;
    /**
     * Only %s and %% match here, so a conversion such as %d stays as written while the others are
     * filled. Minecraft instead rejects the whole format and shows it unformatted.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    final String text, key; // key null: literal text
    final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public Style getStyle() { return style; }

    public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style s) { style = s; return this; }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args).setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    private String contents() {
        if (key == null) return text;
        String fmt = lang().getOrDefault(key, key);
        // %s takes the next argument, %N$s the N-th; %% is a percent sign.
        Matcher m = ARG.matcher(fmt);
        StringBuilder b = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String r;
            if (m.group(2).equals("%")) r = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument prints as null here, whereas Minecraft shows the format
                // string with nothing substituted.
                Object a = i < args.length ? args[i] : null;
                r = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(b, Matcher.quoteReplacement(r));
        }
        return m.appendTail(b).toString();
    }

    /**
     * Leaves out args, style and siblings, which Minecraft's form includes.
     */
    @Override
    public String toString() { return key == null ? "literal{" + text + "}" : "translation{key='" + key + "'}"; }

    // Every assets/<ns>/lang/en_us.json on the classpath, read once.
    private static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            var urls = (cl != null ? cl : MutableComponent.class.getClassLoader()).getResources("assets");
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                if (u.getProtocol().equals("file")) {
                    try (DirectoryStream<Path> ns = Files.newDirectoryStream(Path.of(u.toURI()))) {
                        for (Path p : ns) {
                            Path f = p.resolve("lang/en_us.json");
                            if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { read(in, map); }
                        }
                    }
                } else if (u.openConnection() instanceof JarURLConnection j) {
                    var jar = j.getJarFile();
                    for (var e : java.util.Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                            try (InputStream in = jar.getInputStream(e)) { read(in, map); }
                }
            }
        } catch (Exception e) {
            System.err.println("[standin] en_us.json not read: " + e);
        }
        return lang = map;
    }

    private static void read(InputStream in, Map<String, String> map) {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (var e : o.entrySet()) map.putIfAbsent(e.getKey(), e.getValue().getAsString());
    }
}
