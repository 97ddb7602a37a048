// Stand-in for BooleanToggleBuilder (Cloth Config): a Yes/No toggle.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(class_2561 fieldNameKey, boolean value) {
        super(fieldNameKey, value);
    }

    @Override
    public class_2561 display(Boolean value) {
        // Plain literals in this stub; Cloth Config shows translated, coloured Yes and No.
        return class_2561.method_43470(value ? "Yes" : "No");
    }

    @Override
    public Boolean parse(String text) {
        if (!text.equals("true") && !text.equals("false")) {
            throw new IllegalArgumentException("A toggle is true or false, not " + text);
        }
        return Boolean.parseBoolean(text);
    }
}
