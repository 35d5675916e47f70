// Stand-in for Minecraft 1.21.1 net.minecraft.component.type.FireworkExplosionComponent (intermediary class_9283): only what Teldaza and the launcher call.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntList;

public record class_9283(class_9283.class_1782 shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {
    public enum class_1782 {
        field_7976("small_ball"),
        field_7977("large_ball"),
        field_7973("star"),
        field_7970("burst");

        private final String name;

        class_1782(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
