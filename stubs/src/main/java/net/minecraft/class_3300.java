// Stand-in for ResourceManager (Minecraft 1.21.1 client): finds a resource in the enabled packs.
package net.minecraft;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Optional;

public interface class_3300 {
    /** Every pack's copy of the resource, lowest priority first. */
    List<class_3298> method_14489(class_2960 id);

    default Optional<class_3298> method_14486(class_2960 id) {
        List<class_3298> stack = method_14489(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    default class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
        return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
