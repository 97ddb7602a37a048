// Stand-in for KeyBindingHelper (Fabric API): registers a mod's key bindings, each once.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final Set<String> REGISTERED = new HashSet<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        if (!REGISTERED.add(binding.method_1431())) {
            throw new IllegalArgumentException("Key binding " + binding.method_1431() + " is already registered");
        }
        return binding;
    }
}
