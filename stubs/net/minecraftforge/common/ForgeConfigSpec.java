// Stand-in for Forge 47 (host): a config spec read from and written to a TOML file with night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
    private final List<ConfigValue<?>> values = new ArrayList<>();

    /** Fills in each missing or invalid value with its default, writes the file back and keeps the values. */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
            config.load();
            sectionComments.forEach(config::setComment);
            values.forEach(value -> value.load(config));
            config.save();
        }
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), spec);
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) {
                spec.sectionComments.put(List.copyOf(path), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(this, name, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(this, name, defaultValue,
                o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return new EnumValue<>(this, name, defaultValue);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return new ConfigValue<>(this, name, defaultValue, defaultValue, defaultValue.getClass()::isInstance,
                o -> (T) o);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(this, name, defaultValue);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path = new ArrayList<>();
        private final String comment;
        private final Object stored;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(Builder builder, String name, T defaultValue, Object stored, Predicate<Object> valid,
                    Function<Object, T> convert) {
            path.addAll(builder.path);
            // A name is used here as one key even if it holds dots, whereas Forge's Builder splits
            // a dotted name into nested sections.
            path.add(name);
            this.comment = builder.comment;
            builder.comment = null;
            this.stored = stored;
            this.valid = valid;
            this.convert = convert;
            this.value = defaultValue;
            builder.spec.values.add(this);
        }

        public T get() {
            return value;
        }

        private void load(CommentedConfig config) {
            if (!valid.test(config.get(path))) {
                config.set(path, stored);
            }
            config.setComment(path, comment);
            value = convert.apply(config.get(path));
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, int defaultValue, Predicate<Object> valid) {
            super(builder, name, defaultValue, defaultValue, valid, o -> (Integer) o);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String name, double defaultValue, Predicate<Object> valid) {
            super(builder, name, defaultValue, defaultValue, valid, o -> ((Number) o).doubleValue());
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, defaultValue, defaultValue, o -> o instanceof Boolean, o -> (Boolean) o);
        }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(Builder builder, String name, V defaultValue) {
            // Only a value whose name matches a constant exactly counts as valid, so one in
            // another case is reset to the default; Forge's defineEnum matches names ignoring case
            // by default.
            super(builder, name, defaultValue, defaultValue.name(), o -> Arrays.stream(
                    defaultValue.getDeclaringClass().getEnumConstants()).anyMatch(v -> v.name().equals(o)),
                o -> Enum.valueOf(defaultValue.getDeclaringClass(), (String) o));
        }
    }
}
