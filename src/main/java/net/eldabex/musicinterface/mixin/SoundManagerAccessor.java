/*
 * Generated accessor for the target's private soundEngine field of type class_1140.
 */
package net.eldabex.musicinterface.mixin;

import net.minecraft.class_1140;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1144.class)
public interface SoundManagerAccessor {

    @Accessor("soundEngine")
    class_1140 musicinterface$getSoundEngine();
}
