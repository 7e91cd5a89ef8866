// Stand-in for Minecraft 1.20.1 (host): who runs a command, with which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    public final int permission;
    public final String textName;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permission,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.permission = permission;
        this.textName = textName;
        this.entity = entity;
    }

    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /**
     * broadcastToOps is ignored here; in Minecraft a true value also relays the message to online
     * operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        source.m_213846_(message.get());
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }
}
