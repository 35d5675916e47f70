// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.SoundManager (intermediary class_1144): only what Teldaza
// calls. Keeps every sound it is asked to play, in order; the launcher prints and clears the list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();

    class_1144() {
    }

    public void method_4873(class_1113 sound) {
        played.add(sound);
    }
}
