// Stand-in for AbstractSoundInstance (Minecraft 1.21.1 client): a sound instance's settings as plain fields.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected class_2960 field_5448;
    protected class_3419 field_5447;
    protected float field_5442 = 1.0F;
    protected float field_5441 = 1.0F;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;
    protected boolean field_5446;
    protected int field_5451;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;
    protected boolean field_18936;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        // The third argument is dropped, whereas the game keeps it to choose among the sound's
        // variants.
        this.field_5448 = sound.method_14833();
        this.field_5447 = category;
    }

    @Override
    public class_2960 method_4775() {
        return field_5448;
    }

    @Override
    public class_3419 method_4774() {
        return field_5447;
    }

    @Override
    public float method_4781() {
        return field_5442;
    }

    @Override
    public boolean method_4785() {
        return false;
    }
}
