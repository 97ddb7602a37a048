// Stand-in for EnumSelectorBuilder (Cloth Config): a button cycling through an enum's constants.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;
import net.minecraft.class_2561;

@SuppressWarnings("rawtypes")
public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, EnumSelectorBuilder<T>> {
    private final Class<T> type;
    /**
     * Shows name() as literal text; Cloth Config's default translates toString() unless the
     * constant supplies its own key.
     */
    private Function<Enum, class_2561> enumNameProvider = value -> class_2561.method_43470(value.name());

    public EnumSelectorBuilder(class_2561 fieldNameKey, Class<T> type, T value) {
        super(fieldNameKey, value);
        this.type = type;
    }

    public EnumSelectorBuilder<T> setEnumNameProvider(Function<Enum, class_2561> enumNameProvider) {
        this.enumNameProvider = enumNameProvider;
        return this;
    }

    @Override
    public class_2561 display(T value) {
        return enumNameProvider.apply(value);
    }

    /** Only a constant of the enum can be selected, named as in the code. */
    @Override
    public T parse(String text) {
        for (T value : type.getEnumConstants()) {
            if (value.name().equals(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException(text + " is not one of the choices");
    }
}
