// Stand-in host: the Mixin transformer's part for @Inject at RETURN - reads the mixin configs a mod lists and runs their handlers.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * No bytecode is merged into the targets: a stand-in target method that a mixin may reach returns
 * through {@link #atReturn}, which calls each registered handler on an instance of its mixin class.
 */
public final class Mixins {
    private record Handler(Object mixin, Method method, boolean cancellable) {}

    /** "target.Class#method" -> its @At("RETURN") handlers, in config order. */
    private static final Map<String, List<Handler>> AT_RETURN = new HashMap<>();

    private Mixins() {}

    /** Reads the [[mixins]] configs of the mod's META-INF/neoforge.mods.toml and registers their handlers. */
    static void load(String modId, ClassLoader cl) throws Exception {
        for (Enumeration<URL> urls = cl.getResources("META-INF/neoforge.mods.toml"); urls.hasMoreElements(); ) {
            String toml;
            try (InputStream in = urls.nextElement().openStream()) {
                toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (!toml.matches("(?s).*modId\\s*=\\s*\"" + modId + "\".*")) continue;
            String section = "";
            for (String line : toml.split("\\R")) {
                line = line.strip();
                if (line.startsWith("[")) section = line;
                else if (section.equals("[[mixins]]") && line.startsWith("config"))
                    config(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')), cl);
            }
        }
    }

    private static void config(String path, ClassLoader cl) throws Exception {
        JsonObject json;
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("mixin config " + path + " not found");
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement name : json.getAsJsonArray("mixins"))
            register(Class.forName(json.get("package").getAsString() + "." + name.getAsString(), true, cl));
    }

    private static void register(Class<?> mixinClass) throws Exception {
        Object mixin = instance(mixinClass);
        for (Method m : mixinClass.getDeclaredMethods()) {
            Inject inject = m.getAnnotation(Inject.class);
            // Only @At("RETURN") injections register. An @Inject at HEAD, INVOKE or any other
            // point is skipped here, where Mixin would apply it.
            if (inject == null || Arrays.stream(inject.at()).noneMatch(at -> at.value().equals("RETURN"))) continue;
            m.setAccessible(true);
            for (String target : targets(mixinClass)) {
                for (String method : inject.method()) {
                    // "generate" or "generate(L...;)L...;": the name alone picks the target here.
                    String name = method.contains("(") ? method.substring(0, method.indexOf('(')) : method;
                    AT_RETURN.computeIfAbsent(target + "#" + name, k -> new ArrayList<>())
                            .add(new Handler(mixin, m, inject.cancellable()));
                }
            }
        }
    }

    /** @Mixin is kept in the class file only (not at run time): its value and targets are read from the bytes. */
    private static List<String> targets(Class<?> mixinClass) throws Exception {
        List<String> targets = new ArrayList<>();
        byte[] bytes;
        try (InputStream in = mixinClass.getClassLoader().getResourceAsStream(Type.getInternalName(mixinClass) + ".class")) {
            bytes = in.readAllBytes();
        }
        AnnotationVisitor names = new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public void visit(String name, Object value) {
                targets.add(value instanceof Type t ? t.getClassName() : ((String) value).replace('/', '.'));
            }
        };
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                return !desc.equals(Type.getDescriptor(Mixin.class)) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) { return names; }
                };
            }
        }, ClassReader.SKIP_CODE);
        return targets;
    }

    /** A mixin class is abstract: a bare subclass, defined beside it, carries its handlers. */
    private static Object instance(Class<?> mixinClass) throws Exception {
        String sup = Type.getInternalName(mixinClass);
        ClassWriter cw = new ClassWriter(0);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, sup + "$Applied", null, sup, null);
        MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        mv.visitMethodInsn(Opcodes.INVOKESPECIAL, sup, "<init>", "()V", false);
        mv.visitInsn(Opcodes.RETURN);
        mv.visitMaxs(1, 1);
        mv.visitEnd();
        cw.visitEnd();
        Class<?> c = MethodHandles.privateLookupIn(mixinClass, MethodHandles.lookup()).defineClass(cw.toByteArray());
        return c.getDeclaredConstructor().newInstance();
    }

    /** What the target method returns once every @At("RETURN") handler has seen (and may have replaced) the value. */
    @SuppressWarnings("unchecked")
    public static <R> R atReturn(Class<?> target, String method, R value, Object... args) {
        for (Handler h : AT_RETURN.getOrDefault(target.getName() + "#" + method, List.of())) {
            CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(method, h.cancellable(), value);
            Object[] full = Arrays.copyOf(args, args.length + 1);
            full[args.length] = cir;
            try {
                h.method().invoke(h.mixin(), full);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mixin handler " + h.method(), e.getCause() != null ? e.getCause() : e);
            }
            // Mixin returns from the target at once when a callback is cancelled. Here the later
            // handlers still run and see the replaced value.
            value = cir.getReturnValue();
        }
        return value;
    }
}
