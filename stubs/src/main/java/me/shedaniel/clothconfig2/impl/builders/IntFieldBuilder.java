// Stand-in for IntFieldBuilder (Cloth Config): a typed int with optional bounds.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class IntFieldBuilder extends FieldBuilder<Integer, IntFieldBuilder> {
    private Integer min;
    private Integer max;

    public IntFieldBuilder(class_2561 fieldNameKey, int value) {
        super(fieldNameKey, value);
    }

    public IntFieldBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntFieldBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    @Override
    public class_2561 display(Integer value) {
        return class_2561.method_43470(String.valueOf(value));
    }

    @Override
    public Integer parse(String text) {
        // Non-numeric text throws here; Cloth Config keeps the text and shows a not-a-valid-number
        // error.
        return Integer.parseInt(text.trim());
    }

    @Override
    public String error(Integer value) {
        if (min != null && value < min) {
            return "Too Small! Minimum: " + min;
        }
        if (max != null && value > max) {
            return "Too Large! Maximum: " + max;
        }
        return null;
    }
}
