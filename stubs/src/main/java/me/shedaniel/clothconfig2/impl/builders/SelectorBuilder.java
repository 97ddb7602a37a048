// Stand-in for SelectorBuilder (Cloth Config): a button cycling through fixed values.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;
import net.minecraft.class_2561;

public class SelectorBuilder<T> extends FieldBuilder<T, SelectorBuilder<T>> {
    private final T[] values;
    private Function<T, class_2561> nameProvider;

    public SelectorBuilder(class_2561 fieldNameKey, T[] values, T value) {
        super(fieldNameKey, value);
        this.values = values;
    }

    public SelectorBuilder<T> setNameProvider(Function<T, class_2561> nameProvider) {
        this.nameProvider = nameProvider;
        return this;
    }

    @Override
    public class_2561 display(T value) {
        // Falls back to literal toString text; Cloth Config's default translates it.
        return nameProvider != null ? nameProvider.apply(value) : class_2561.method_43470(String.valueOf(value));
    }

    /** Only one of the values can be selected, named as its toString. */
    @Override
    public T parse(String text) {
        for (T value : values) {
            if (String.valueOf(value).equals(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException(text + " is not one of the choices");
    }
}
