// Stand-in for Minecraft 1.20.1 (host): an entity's random numbers.
package net.minecraft.util;

public interface RandomSource {
    /** Uniform in [0, 1). */
    double m_188500_();
}
