// Stand-in for Minecraft 1.21.1 net.minecraft.util.math.RotationAxis (intermediary class_7833): only what Teldaza and the launcher call.
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);
}
