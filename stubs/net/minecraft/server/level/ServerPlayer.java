// Stand-in for Minecraft 1.20.1 (host): a player on the server; what it is sent prints as "[Name] text".
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public void m_213846_(Component message) {
        m_20194_().console.println("[" + m_7755_().getString() + "] " + message.getString());
    }
}
