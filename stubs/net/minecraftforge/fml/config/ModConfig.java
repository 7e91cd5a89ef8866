// Stand-in for Forge 47 (host): config kinds.
package net.minecraftforge.fml.config;

public class ModConfig {
    /**
     * Forge also has CLIENT and SERVER.
     */
    public enum Type { COMMON }
}
