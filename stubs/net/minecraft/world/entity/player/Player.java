// Stand-in for Minecraft 1.20.1 (host): a player and its health.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
    private float health = m_21233_();

    protected Player(ServerLevel level, String name) {
        super(level, name);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = health;
    }

    /**
     * Fixed here; Minecraft reads the max-health attribute.
     */
    public float m_21233_() {
        return 20;
    }
}
