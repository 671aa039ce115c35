// Stand-in for the game's key input.
package net.minecraft;

public record class_11908(int key, int scancode, int modifiers) {}
