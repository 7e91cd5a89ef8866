// Stand-in for Minecraft 1.20.1 (host): a level; this host has no client side.
package net.minecraft.world.level;

public abstract class Level {
    public boolean m_5776_() {
        // Always false here; in Minecraft it is true on a client.
        return false;
    }
}
