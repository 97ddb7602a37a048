// Stand-in for ConfigEntryBuilder (Cloth Config): starts the builder of each kind of entry.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.SelectorBuilder;
import net.minecraft.class_2561;

/**
 * Cloth Config makes this an interface you get from ConfigEntryBuilder.create(), but this stub is
 * a class whose methods only construct each builder.
 */
public class ConfigEntryBuilder {
    public BooleanToggleBuilder startBooleanToggle(class_2561 fieldNameKey, boolean value) {
        return new BooleanToggleBuilder(fieldNameKey, value);
    }

    public IntSliderBuilder startIntSlider(class_2561 fieldNameKey, int value, int min, int max) {
        return new IntSliderBuilder(fieldNameKey, value, min, max);
    }

    public IntFieldBuilder startIntField(class_2561 fieldNameKey, int value) {
        return new IntFieldBuilder(fieldNameKey, value);
    }

    public <T> SelectorBuilder<T> startSelector(class_2561 fieldNameKey, T[] values, T value) {
        return new SelectorBuilder<>(fieldNameKey, values, value);
    }

    public <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(class_2561 fieldNameKey, Class<T> type, T value) {
        return new EnumSelectorBuilder<>(fieldNameKey, type, value);
    }
}
