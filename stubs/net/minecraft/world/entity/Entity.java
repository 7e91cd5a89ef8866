// Stand-in for Minecraft 1.20.1 (host): an entity in a level; a mob when it is not a player.
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;
import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity implements CommandSource {
    public ServerLevel level;
    private final String name;
    private final RandomSource random = new Random()::nextDouble;

    public Entity(ServerLevel level, String name) {
        this.level = level;
        this.name = name;
    }

    public Level m_9236_() {
        return level;
    }

    /** Derived from the name, as an offline server does, so a player keeps it across restarts. */
    public String m_20149_() {
        // Mobs also get a name-derived id here; in Minecraft they get a random UUID.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public Vec3 m_20182_() {
        return new Vec3();
    }

    public RandomSource m_217043_() {
        return random;
    }

    public MinecraftServer m_20194_() {
        return level.server;
    }

    @Override
    public void m_213846_(Component message) {
    }
}
