// Stand-in for Forge 47 (host): the game-wide event bus, set anew by each server that starts.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /**
     * Null until something sets it, unlike Forge's final bus, which always exists.
     */
    public static IEventBus EVENT_BUS;
}
