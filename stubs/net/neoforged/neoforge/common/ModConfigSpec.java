// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.jetbrains.annotations.Nullable;

// Values live in memory: each starts at its default and keeps whatever is set.
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public boolean isEmpty() {
        return this.values.isEmpty();
    }

    public List<ConfigValue<?>> getValues() {
        return this.values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> pendingComment = new ArrayList<>();
        private @Nullable String pendingTranslation;

        public Builder comment(String... comment) {
            this.pendingComment.addAll(Arrays.asList(comment));
            return this;
        }

        public Builder translation(String key) {
            this.pendingTranslation = key;
            return this;
        }

        /**
         * Returns the builder and records nothing, unlike NeoForge, where it marks the next
         * defined value as needing a world restart.
         */
        public Builder worldRestart() {
            return this;
        }

        /**
         * Likewise ignored here; NeoForge marks the next value as needing a game restart.
         */
        public Builder gameRestart() {
            return this;
        }

        /**
         * Drops any pending comment and translation key, whereas NeoForge attaches them to the
         * section being pushed.
         */
        public Builder push(String path) {
            this.currentPath.addAll(Arrays.asList(path.split("\\.")));
            this.clearPending();
            return this;
        }

        public Builder pop() {
            return this.pop(1);
        }

        public Builder pop(int count) {
            for (int i = 0; i < count; i++) this.currentPath.remove(this.currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return this.add(new ConfigValue<>(this.path(path), defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return this.add(new BooleanValue(this.path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return this.add(new IntValue(this.path(path), defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return this.add(new LongValue(this.path(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return this.add(new DoubleValue(this.path(path), defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return this.add(new EnumValue<>(this.path(path), defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(this.values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(this.currentPath);
            path.addAll(Arrays.asList(name.split("\\.")));
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ConfigValue<?> configValue = value;
            configValue.comment = String.join("\n", this.pendingComment);
            configValue.translationKey = this.pendingTranslation;
            this.values.add(value);
            this.clearPending();
            return value;
        }

        private void clearPending() {
            this.pendingComment.clear();
            this.pendingTranslation = null;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private @Nullable T value;
        private String comment = "";
        private @Nullable String translationKey;

        protected ConfigValue(List<String> path, T defaultValue) {
            this.path = Collections.unmodifiableList(path);
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return this.path;
        }

        @Override
        public T get() {
            // Falls back to the default until set is called, unlike NeoForge, which throws
            // IllegalStateException before the config is loaded.
            return this.value == null ? this.defaultValue : this.value;
        }

        public T getRaw() {
            return this.get();
        }

        public T getDefault() {
            return this.defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }

        /**
         * Empty here; NeoForge writes the config to its file.
         */
        public void save() {
        }

        /**
         * Empty here; NeoForge drops its cached value so the next get rereads the config.
         */
        public void clearCache() {
        }

        public String getComment() {
            return this.comment;
        }

        public @Nullable String getTranslationKey() {
            return this.translationKey;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        protected BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        public boolean getAsBoolean() {
            return this.get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        /**
         * Bounds are only stored; this stub never enforces them, while NeoForge corrects
         * out-of-range values on load.
         */
        protected IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        public int getAsInt() {
            return this.get();
        }

        public int getMin() {
            return this.min;
        }

        public int getMax() {
            return this.max;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        private final long min;
        private final long max;

        protected LongValue(List<String> path, long defaultValue, long min, long max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        public long getAsLong() {
            return this.get();
        }

        public long getMin() {
            return this.min;
        }

        public long getMax() {
            return this.max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        protected DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        public double getAsDouble() {
            return this.get();
        }

        public double getMin() {
            return this.min;
        }

        public double getMax() {
            return this.max;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        protected EnumValue(List<String> path, E defaultValue) {
            super(path, defaultValue);
        }
    }
}
