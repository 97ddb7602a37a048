// Stand-in for IntSliderBuilder (Cloth Config): a slider over a closed int range.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;
import net.minecraft.class_2561;

public class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    private final int min;
    private final int max;
    private Function<Integer, class_2561> textGetter;

    public IntSliderBuilder(class_2561 fieldNameKey, int value, int min, int max) {
        super(fieldNameKey, value);
        this.min = min;
        this.max = max;
    }

    public IntSliderBuilder setTextGetter(Function<Integer, class_2561> textGetter) {
        this.textGetter = textGetter;
        return this;
    }

    @Override
    public class_2561 display(Integer value) {
        return textGetter != null ? textGetter.apply(value) : class_2561.method_43470("Value: " + value);
    }

    /** A slider cannot leave its range: the value is clamped. */
    @Override
    public Integer parse(String text) {
        return Math.max(min, Math.min(max, Integer.parseInt(text.trim())));
    }
}
