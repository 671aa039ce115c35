// Stand-in for the game's typed-character input.
package net.minecraft;

public record class_11905(int codepoint, int modifiers) {}
