// Stand-in for PayloadTypeRegistry (Fabric API): the codec of each custom payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry(LocalConnection.S2C_CODECS);
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry(LocalConnection.C2S_CODECS);
    private final Map<class_2960, class_9139<? super class_2540, ?>> codecs;

    private PayloadTypeRegistry(Map<class_2960, class_9139<? super class_2540, ?>> codecs) {
        this.codecs = codecs;
    }

    /**
     * Only play-phase registries exist here, while Fabric also has configuration-phase ones.
     */
    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered!");
        }
    }
}
