/*
 * Registers two Brigadier commands. checklives reports the calling player's life count and cursed
 * flag from PlayerData. crconfig is limited to sources for which m_6761_(3) is true, and it prints
 * the main config values.
 */
package com.example.cursedreincarnation;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ModCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("checklives")
            .executes(context -> {
                // The null check skips the report when the source yields no player, yet the
                // command still returns 1.
                ServerPlayer player = context.getSource().m_230896_();
                if (player != null) {
                    int lives = PlayerData.getLives(player);
                    boolean cursed = PlayerData.isFinalCursed(player);
                    context.getSource().m_288197_(() ->
                        Component.m_237113_("§6[CR] You have §e" + lives + "§6 lives. Cursed: §e" + cursed), false);
                }
                // Brigadier takes the returned int as the command result, and both commands return
                // 1.
                return 1;
            }));
            
        dispatcher.register(Commands.m_82127_("crconfig")
            .requires(source -> source.m_6761_(3))
            .executes(context -> {
                // curseChance is printed as the raw product, so 0.25 appears as 25.0% rather than
                // the truncated 25 used in EventHandler's messages.
                context.getSource().m_288197_(() ->
                    Component.m_237113_(
                        "§6[CR] Configuration Values:\n" +
                        "§6Initial Lives: §e" + Config.COMMON.initialLives.get() + "\n" +
                        "§6Curse Chance: §e" + (Config.COMMON.curseChance.get() * 100) + "%\n" +
                        "§6Curse Lives: §e" + Config.COMMON.curseLives.get() + "\n" +
                        "§6Curse Death Action: §e" + Config.COMMON.curseDeathAction.get() + "\n" +
                        "§6Enable Wipe: §e" + Config.COMMON.enableWipeOnNoLives.get()
                    ), false);
                return 1;
            }));
    }
}
