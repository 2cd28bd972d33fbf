// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.InputConstants: only the members this mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    // GLFW key codes
    public static final int KEY_J = 74;
    public static final int KEY_K = 75;
}
