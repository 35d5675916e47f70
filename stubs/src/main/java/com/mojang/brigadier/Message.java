// Stand-in for Mojang Brigadier com.mojang.brigadier.Message: only what Teldaza and the launcher call.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
