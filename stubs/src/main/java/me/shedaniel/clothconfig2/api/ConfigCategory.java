// Stand-in for ConfigCategory (Cloth Config): a named tab of entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;

/**
 * In Cloth Config this is an interface that ConfigBuilder.getOrCreateCategory returns, but this
 * stub is a class built directly.
 */
public class ConfigCategory {
    private final class_2561 categoryKey;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
    private class_2561[] description = new class_2561[0];

    public ConfigCategory(class_2561 categoryKey) {
        this.categoryKey = categoryKey;
    }

    public class_2561 getCategoryKey() {
        return categoryKey;
    }

    public List<AbstractConfigListEntry<?>> getEntries() {
        return entries;
    }

    public class_2561[] getDescription() {
        return description;
    }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public ConfigCategory setDescription(class_2561[] description) {
        this.description = description;
        return this;
    }
}
