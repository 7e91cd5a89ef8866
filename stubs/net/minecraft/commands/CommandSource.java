// Stand-in for Minecraft 1.20.1 (host): where a command's output goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** Swallows all output. */
    CommandSource f_80164_ = message -> { };

    void m_213846_(Component message);
}
