/*
 * Reads the two mixin JSON configs and scans the mixin source tree for an @Mixin annotation, then
 * requires the set of listed classes and the set of annotated classes to match exactly. Each
 * annotated class and its resolved target are then loaded by reflection, and shadowed fields and
 * methods, accessors, invokers and injector method names are looked up on the target. The lookup
 * helpers search the superclass chain, and methods are also searched on the target's own
 * interfaces. Problems are gathered into one list so that a single run reports all of them.
 */
package dev.landalor.fluxnautics.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * No mixin transformer runs here, so this checks what it would check when the game loads: every
 * mixin is listed in a config, each listed class exists, its target is a real class, and the
 * members it shadows, accesses, invokes or injects into are declared by that target.
 */
class MixinConfigTest {
    static final Path SOURCES = Path.of("src/main/java");
    static final Pattern MIXIN = Pattern.compile("@Mixin\\(\\s*(?:value\\s*=\\s*)?\\{?\\s*([\\w.]+)\\.class");

    @Test
    void everyMixinIsListedAndEveryTargetMemberExists() throws Exception {
        // Keyed by fully qualified mixin name, with the config file as the value. Only the key set
        // is compared later, so a class listed in both configs counts once.
        Map<String, String> listed = new TreeMap<>();
        for (String config : List.of("fluxnautics.mixins.json", "fluxnautics.compat.mixins.json")) {
            JsonObject json = JsonParser.parseString(Files.readString(Path.of("src/main/resources", config))).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            // Entries under "mixins" and "client" are merged and prefixed with the config's
            // "package". A config without one of the arrays is skipped for that side.
            for (String side : List.of("mixins", "client")) {
                if (json.has(side)) json.getAsJsonArray(side).forEach(e -> listed.put(pkg + "." + e.getAsString(), config));
            }
        }
        // Maps each annotated mixin class to the binary name of its target.
        Map<String, String> declared = new TreeMap<>();
        try (Stream<Path> files = Files.walk(SOURCES.resolve("dev/landalor/fluxnautics/mixin"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                String source = Files.readString(file);
                Matcher m = MIXIN.matcher(source);
                // Files without an @Mixin match are left out of the comparison. Only the first
                // match in a file is used.
                if (m.find()) {
                    // A file at dev/landalor/fluxnautics/mixin/FooMixin.java relative to
                    // src/main/java becomes dev.landalor.fluxnautics.mixin.FooMixin.
                    String name = SOURCES.relativize(file).toString().replace('/', '.').replace(".java", "");
                    declared.put(name, resolve(source, name, m.group(1)));
                }
            }
        }
        // Comparing key sets catches both unlisted mixins and config entries that have no
        // annotated source.
        assertEquals(listed.keySet(), declared.keySet(), "mixin classes and config entries");

        List<String> faults = new ArrayList<>();
        for (Map.Entry<String, String> entry : declared.entrySet()) {
            Class<?> mixin = Class.forName(entry.getKey());
            Class<?> target = Class.forName(entry.getValue());
            for (Field field : mixin.getDeclaredFields()) {
                // Inherited fields satisfy a shadow because findField climbs the superclass chain.
                if (field.isAnnotationPresent(Shadow.class) && findField(target, field.getName()) == null) {
                    faults.add(mixin.getSimpleName() + ": no field " + field.getName() + " in " + target.getName());
                }
            }
            for (Method method : mixin.getDeclaredMethods()) {
                // A shadowed method must match the name and the exact parameter types. The return
                // type is not compared.
                if (method.isAnnotationPresent(Shadow.class) && findMethod(target, method.getName(), method.getParameterTypes()) == null) {
                    faults.add(mixin.getSimpleName() + ": no method " + method.getName() + " in " + target.getName());
                }
                Accessor accessor = method.getAnnotation(Accessor.class);
                if (accessor != null) {
                    // Without an explicit value, the field name is derived from the method name:
                    // getMaxSpeed becomes maxSpeed, and isOpen becomes open.
                    String name = accessor.value().isEmpty() ? decapitalize(method.getName().replaceFirst("^(get|set|is)", "")) : accessor.value();
                    if (findField(target, name) == null) faults.add(mixin.getSimpleName() + ": no field " + name + " to access in " + target.getName());
                }
                Invoker invoker = method.getAnnotation(Invoker.class);
                if (invoker != null) {
                    String name = invoker.value().isEmpty() ? decapitalize(method.getName().replaceFirst("^(call|invoke)", "")) : invoker.value();
                    // An "<init>" invoker is matched against the target's declared constructors by
                    // parameter types alone.
                    boolean found = name.equals("<init>")
                            ? Arrays.stream(target.getDeclaredConstructors()).anyMatch(c -> Arrays.equals(c.getParameterTypes(), method.getParameterTypes()))
                            : findMethod(target, name, method.getParameterTypes()) != null;
                    if (!found) faults.add(mixin.getSimpleName() + ": no " + name + " to invoke in " + target.getName());
                }
                // Every annotation on the method is probed. Only those with a String[] method()
                // member yield names.
                for (Annotation injector : method.getAnnotations()) {
                    for (String targetMethod : injectedMethods(injector)) {
                        // Strips a descriptor or wildcard, so "tick(Lfoo;)V" becomes "tick" and
                        // "render*" becomes "render". Only the bare name is then checked.
                        String name = targetMethod.replaceFirst("[(*].*", "");
                        if (name.startsWith("@") || name.startsWith("<")) continue; // MixinSquared handlers, constructors
                        // The name may exist anywhere in the target's superclasses or in its
                        // directly implemented interfaces.
                        if (Arrays.stream(allMethods(target)).noneMatch(m -> m.getName().equals(name))) {
                            faults.add(mixin.getSimpleName() + ": injects into missing " + name + " of " + target.getName());
                        }
                    }
                }
            }
        }
        // Every fault appears on its own line in the failure message.
        assertTrue(faults.isEmpty(), String.join("\n", faults));
    }

    /** The target's simple name as written in the @Mixin, resolved through the file's imports. */
    static String resolve(String source, String mixinName, String written) {
        // For "Outer.Inner", outer is "Outer" and nested becomes "$Inner", which gives the binary
        // name Class.forName expects.
        String outer = written.split("\\.")[0];
        String nested = written.substring(outer.length()).replace('.', '$');
        Matcher imp = Pattern.compile("import ([\\w.]+\\." + outer + ");").matcher(source);
        // If no import ends in the outer name, the target is assumed to share the mixin's package:
        // a mixin a.b.FooMixin written against "Foo" resolves to a.b.Foo.
        String base = imp.find() ? imp.group(1) : mixinName.substring(0, mixinName.lastIndexOf('.') + 1) + outer;
        return base + nested;
    }

    /**
     * Reads the annotation's "method" member when it returns String[]. Annotations without such a
     * member, or with another type, give an empty array because the NoSuchMethodException is
     * caught.
     */
    static String[] injectedMethods(Annotation annotation) {
        try {
            Method method = annotation.annotationType().getMethod("method");
            return method.getReturnType() == String[].class ? (String[]) method.invoke(annotation) : new String[0];
        } catch (ReflectiveOperationException e) {
            return new String[0];
        }
    }

    /**
     * Searches the class, then each superclass, and returns the first declared field with that
     * name, whatever its visibility. Returns null when none matches, and interfaces are not
     * searched.
     */
    static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) if (f.getName().equals(name)) return f;
        }
        return null;
    }

    /**
     * Returns the first method with the same name and an identical parameter-type array, or null.
     */
    static Executable findMethod(Class<?> type, String name, Class<?>[] params) {
        return Arrays.stream(allMethods(type)).filter(m -> m.getName().equals(name) && Arrays.equals(m.getParameterTypes(), params)).findFirst().orElse(null);
    }

    static Method[] allMethods(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        // Declared methods of every class up the chain, including private ones.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) methods.addAll(Arrays.asList(c.getDeclaredMethods()));
        // Adds public methods of the interfaces that this type itself implements, including their
        // superinterfaces. Interfaces of its superclasses are not added here.
        for (Class<?> i : type.getInterfaces()) methods.addAll(Arrays.asList(i.getMethods()));
        return methods.toArray(Method[]::new);
    }

    static String decapitalize(String s) {
        // Lowercases only the first character. An empty string, for example from a method named
        // just "get", comes back unchanged.
        return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
