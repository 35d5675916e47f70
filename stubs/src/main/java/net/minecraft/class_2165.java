// Stand-in for Minecraft 1.21.1 net.minecraft.server.command.CommandOutput (intermediary class_2165): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_2165 {
    void method_43496(class_2561 message);
}
