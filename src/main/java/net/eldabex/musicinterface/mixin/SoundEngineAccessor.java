/*
 * Generated accessor for the target's private instanceToChannel map, from sound instances to
 * class_4235.class_4236 entries, for callers that need to reach it directly.
 */
package net.eldabex.musicinterface.mixin;

import java.util.Map;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1140.class)
public interface SoundEngineAccessor {

    @Accessor("instanceToChannel")
    Map<class_1113, class_4235.class_4236> musicinterface$getInstanceToChannel();
}
