// Stand-in for AbstractConfigListEntry (Cloth Config): one setting on a config screen, holding its current value.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.class_2561;

public abstract class AbstractConfigListEntry<T> {
    private final FieldBuilder<T, ?> builder;
    private T value;

    protected AbstractConfigListEntry(FieldBuilder<T, ?> builder, T value) {
        this.builder = builder;
        this.value = value;
    }

    public class_2561 getFieldName() {
        return builder.getFieldNameKey();
    }

    public class_2561[] getTooltip() {
        return builder.getTooltip();
    }

    public T getValue() {
        return value;
    }

    /** The value as the screen shows it. */
    public class_2561 getDisplayedValue() {
        return builder.display(value);
    }

    /** The error the screen shows for the current value, or null. */
    public String getError() {
        // Null means no error in this stub; Cloth Config's getError gives an Optional instead.
        return builder.error(value);
    }

    /** Host: the user edits the entry; text is parsed the way this kind of widget takes input. */
    public void setValue(String text) {
        value = builder.parse(text);
    }

    public void resetToDefault() {
        value = builder.getDefaultValue();
    }

    public void save() {
        if (builder.getSaveConsumer() != null) {
            builder.getSaveConsumer().accept(value);
        }
    }
}
