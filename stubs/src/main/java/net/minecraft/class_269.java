// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.Scoreboard (intermediary class_269): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new LinkedHashMap<>();

    /** Adds an objective by name (kept if it exists). */
    public class_266 addObjective(String name) {
        return objectives.computeIfAbsent(name, n -> new class_266());
    }

    public class_266 method_1170(String name) {
        return objectives.get(name);
    }
}
