// Stand-in for SoundCategory (Minecraft 1.21.1 client): the volume group of a sound.
package net.minecraft;

public enum class_3419 {
    /**
     * The game has more categories.
     */
    field_15250("master"), field_15253("music"), field_15247("record");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
