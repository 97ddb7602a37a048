// Stand-in for ConfigBuilder (Cloth Config): collects categories and save hooks, then builds the config screen.
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ConfigBuilder {
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();
    private class_437 parent;
    /**
     * A literal in this stub; Cloth Config's default title is the translatable
     * text.cloth-config.config.
     */
    private class_2561 title = class_2561.method_43470("Config");
    private boolean confirmSave = true;
    private Runnable savingRunnable;

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setDoesConfirmSave(boolean confirmSave) {
        this.confirmSave = confirmSave;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return entryBuilder;
    }

    /** Categories keep the order they were first asked for in. */
    public ConfigCategory getOrCreateCategory(class_2561 categoryKey) {
        return categories.computeIfAbsent(categoryKey.getString(), key -> new ConfigCategory(categoryKey));
    }

    public class_437 build() {
        if (categories.isEmpty()) {
            throw new IllegalStateException("There should be at least one category");
        }
        return new ClothConfigScreen(parent, title, List.copyOf(categories.values()), savingRunnable, confirmSave);
    }
}
