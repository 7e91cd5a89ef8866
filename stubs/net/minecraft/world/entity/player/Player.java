// Stand-in for Minecraft 1.20.1 (host): a player.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
    protected Player(ServerLevel level, String name) {
        super(level, name);
    }
}
