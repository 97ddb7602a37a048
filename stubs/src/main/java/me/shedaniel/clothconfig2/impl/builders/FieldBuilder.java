// Stand-in for FieldBuilder (Cloth Config): the settings shared by every entry builder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    private final class_2561 fieldNameKey;
    private final T value;
    private T defaultValue;
    private class_2561[] tooltip = new class_2561[0];
    private Consumer<T> saveConsumer;

    protected FieldBuilder(class_2561 fieldNameKey, T value) {
        this.fieldNameKey = fieldNameKey;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private SELF self() {
        return (SELF) this;
    }

    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return self();
    }

    public SELF setTooltip(class_2561... tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(this, value) {
        };
    }

    public class_2561 getFieldNameKey() {
        return fieldNameKey;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public class_2561[] getTooltip() {
        return tooltip;
    }

    public Consumer<T> getSaveConsumer() {
        return saveConsumer;
    }

    /** How the entry shows a value. */
    public abstract class_2561 display(T value);

    /** Reads user input; throws IllegalArgumentException when the widget cannot take it. */
    public abstract T parse(String text);

    /** The error shown for a value the widget took but the entry rejects, or null. */
    public String error(T value) {
        // Always null in this base class. The stub has no error supplier, while Cloth Config
        // builders accept one through setErrorSupplier.
        return null;
    }
}
