// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.ScoreboardObjective (intermediary class_266): only what Teldaza and the launcher call.
package net.minecraft;

public class class_266 {
}
