// Stand-in for ClothConfigScreen (Cloth Config): category tabs, one row per entry, Cancel and Save & Quit.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;
import net.minecraft.client.StubLog;

public class ClothConfigScreen extends class_437 {
    private static final int ROW = 12;
    private static final int FIRST_ROW = 52;
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final boolean confirmSave;
    private ConfigCategory selected;
    private class_4185 saveButton;
    private boolean edited;

    public ClothConfigScreen(class_437 parent, class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable, boolean confirmSave) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
        this.confirmSave = confirmSave;
        this.selected = categories.get(0);
    }

    @Override
    protected void method_25426() {
        int tabWidth = Math.min(100, (field_22789 - 20) / categories.size() - 2);
        for (int i = 0; i < categories.size(); i++) {
            ConfigCategory category = categories.get(i);
            class_2561[] description = category.getDescription();
            class_4185 tab = method_37063(class_4185.method_46430(category.getCategoryKey(), button -> {
                        selected = category;
                        method_41843();
                    })
                    .method_46434(10 + i * (tabWidth + 2), 24, tabWidth, 20)
                    .method_46436(description.length > 0 ? class_7919.method_47407(description[0]) : null)
                    .method_46431());
            tab.field_22763 = category != selected;
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> method_25419())
                .method_46434(field_22789 / 2 - 154, field_22790 - 26, 150, 20).method_46431());
        saveButton = method_37063(class_4185.method_46430(class_2561.method_43470("Save & Quit"), button -> {
                    if (save()) {
                        field_22787.method_1507(parent);
                    }
                })
                .method_46434(field_22789 / 2 + 4, field_22790 - 26, 150, 20).method_46431());
        saveButton.field_22763 = firstError() == null;
    }

    /** Each row: label, shown value, any error; the hovered row also shows its tooltip. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Only text is drawn in this stub. Entries have no widgets, so edits arrive through
        // setValue, not through the mouse or keyboard as in Cloth Config's list.
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFF);
        int y = FIRST_ROW;
        for (AbstractConfigListEntry<?> entry : selected.getEntries()) {
            context.method_51439(field_22793, entry.getFieldName(), 20, y, 0xFFFFFF, false);
            int end = context.method_51439(field_22793, entry.getDisplayedValue(), field_22789 / 2 + 20, y, 0xFFFFFF, false);
            if (entry.getError() != null) {
                context.method_51433(field_22793, entry.getError(), end + 6, y, 0xFF5555, false);
            }
            if (mouseY >= y && mouseY < y + ROW) {
                int line = 0;
                for (class_2561 tooltip : entry.getTooltip()) {
                    context.method_51439(field_22793, tooltip, mouseX + 12, mouseY + 12 + line++ * ROW, 0xFFFFFF, true);
                }
            }
            y += ROW;
        }
    }

    /** Host: finds an entry by its label's translation key (or its shown label). */
    public AbstractConfigListEntry<?> entry(String labelKey) {
        String wanted = class_2561.method_43471(labelKey).getString();
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getFieldName().getString().equals(wanted)) {
                    return entry;
                }
            }
        }
        throw new IllegalArgumentException("No config entry " + labelKey);
    }

    /** Host: the user edits the entry with this label key, typing or picking text. */
    public void setValue(String labelKey, String text) {
        entry(labelKey).setValue(text);
        edited = true;
        if (saveButton != null) {
            saveButton.field_22763 = firstError() == null;
        }
    }

    /** Saves every entry then runs the saving runnable; saves nothing while an entry shows an error. */
    public boolean save() {
        String error = firstError();
        if (error != null) {
            StubLog.line("[cloth] cannot save: " + error);
            return false;
        }
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(AbstractConfigListEntry::save);
        }
        if (savingRunnable != null) {
            savingRunnable.run();
        }
        edited = false;
        return true;
    }

    private String firstError() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getError() != null) {
                    return entry.getFieldName().getString() + ": " + entry.getError();
                }
            }
        }
        return null;
    }

    /** Cancel or Escape: back to the parent screen; unsaved edits are dropped. */
    @Override
    public void method_25419() {
        // This stub only logs a line here. Cloth Config opens a confirmation screen asking whether
        // to quit without saving, and leaves only when the user confirms.
        if (edited && confirmSave) {
            StubLog.line("[cloth] quit without saving");
        }
        field_22787.method_1507(parent);
    }
}
