// Stand-in for Minecraft 1.20.1 (host): a position.
package net.minecraft.world.phys;

public class Vec3 {
}
