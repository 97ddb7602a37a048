// Stand-in for ResourceType (Minecraft 1.21.1 client): client resources or server data.
package net.minecraft;

public enum class_3264 {
    field_14188, field_14190
}
