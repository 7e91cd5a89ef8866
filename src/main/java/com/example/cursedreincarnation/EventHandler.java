/*
 * Applies the lives system to ServerPlayer deaths. onDeath counts a player's lives down on each
 * death and, when they run out, either curses the player on a random draw or resets them. Deaths
 * of players who are already cursed follow curseDeathAction instead. Life counts and the cursed
 * flag are kept in PlayerData, and configured commands run through the source built by
 * getServerCommandSource. onItemUseFinish clears the curse when a cursed player finishes using
 * Items.f_42437_, and onRegisterCommands adds ModCommands. Each branch that cancels the
 * LivingDeathEvent first calls player.m_21153_(player.m_21233_()).
 */
package com.example.cursedreincarnation;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = CursedReincarnation.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EventHandler {

    /**
     * Builds the source for configured commands from the player's position, level, name and
     * server, with permission level 4 set explicitly instead of using the player's own source.
     */
    private static CommandSourceStack getServerCommandSource(ServerPlayer player) {
        return new CommandSourceStack(
            CommandSource.f_80164_,
            player.m_20182_(),
            Vec2.f_82462_,
            (ServerLevel) player.m_9236_(),
            4,
            player.m_7755_().getString(),
            player.m_5446_(),
            player.m_20194_(),
            null
        );
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Adds checklives and crconfig whenever Forge fires the command registration event.
        ModCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (Config.COMMON.enableDebugLogging.get()) {
            CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Death event received!");
        }
        
        // When m_5776_ on the entity's level is true, the handler returns before any PlayerData
        // call; the rest only runs when it is false.
        if (event.getEntity().m_9236_().m_5776_()) {
            if (Config.COMMON.enableDebugLogging.get()) {
                CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Client side, skipping");
            }
            return;
        }

        // Non-player entities skip everything; the pattern variable gives the rest of the handler
        // the entity as a ServerPlayer.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (Config.COMMON.enableDebugLogging.get()) {
                CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Processing death for {} (UUID: {})", 
                    player.m_7755_().getString(), player.m_20149_());
            }
            
            // init runs on every handled player death before any PlayerData read or write.
            PlayerData.init(player);
            
            int currentLives = PlayerData.getLives(player);
            if (Config.COMMON.enableDebugLogging.get()) {
                CursedReincarnation.LOGGER.info("CURSED REINCARNATION: {} has {} lives", 
                    player.m_7755_().getString(), currentLives);
            }

            // Check if player is final cursed (permanent cursed spirit)
            if (PlayerData.isFinalCursed(player)) {
                // The cursed check comes before the decrement, and every case returns. A cursed
                // player's lives are therefore never counted down here; the curseLives set when
                // cursing is stored but not decremented by this handler.
                Config.CurseDeathAction action = Config.COMMON.curseDeathAction.get();
                if (Config.COMMON.enableDebugLogging.get()) {
                    CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Player is final cursed - Action: {}", action);
                }

                switch (action) {
                    // BAN returns without cancelling the event, so the death goes ahead with the
                    // cursed flag and lives unchanged; the command joins "ban", the player name
                    // and banMessage with single spaces.
                    case BAN:
                        player.m_213846_(Component.m_237113_(Config.COMMON.curseDeathBanMessage.get()));
                        if (player.m_20194_() != null) {
                            String banMessage = Config.COMMON.banMessage.get();
                            player.m_20194_().m_129892_().m_230957_(
                                getServerCommandSource(player),
                                "ban " + player.m_7755_().getString() + " " + banMessage
                            );
                        }
                        return;
                        
                    case WIPE:
                        // WIPE clears the flag and restores initialLives before the wipe command
                        // runs, then cancels the death.
                        PlayerData.setFinalCursed(player, false);
                        PlayerData.setLives(player, Config.COMMON.initialLives.get());
                        player.m_213846_(Component.m_237113_(Config.COMMON.curseDeathWipeMessage.get()));
                        if (player.m_20194_() != null) {
                            String wipeCommand = Config.COMMON.wipeCommand.get().replace("%player%", player.m_7755_().getString());
                            player.m_20194_().m_129892_().m_230957_(
                                getServerCommandSource(player),
                                wipeCommand
                            );
                        }
                        player.m_21153_(player.m_21233_());
                        event.setCanceled(true);
                        return;
                        
                    // RESET does the same as WIPE without running wipeCommand.
                    case RESET:
                        PlayerData.setFinalCursed(player, false);
                        PlayerData.setLives(player, Config.COMMON.initialLives.get());
                        player.m_213846_(Component.m_237113_(Config.COMMON.curseDeathResetMessage.get()));
                        player.m_21153_(player.m_21233_());
                        event.setCanceled(true);
                        return;
                }
            }

            // With the default 3 lives, successive deaths leave 2, 1 and 0; only the death that
            // brings the count to 0 or below reaches the else branch.
            int newLives = currentLives - 1;
            PlayerData.setLives(player, newLives);
            
            // Send lives remaining message
            String livesMessage = Config.COMMON.livesRemainingMessage.get().replace("%lives%", String.valueOf(newLives));
            player.m_213846_(Component.m_237113_(livesMessage));
            
            if (Config.COMMON.enableDebugLogging.get()) {
                // Reads the count back from PlayerData so the log shows what was stored, not just
                // the computed value.
                int verifyLives = PlayerData.getLives(player);
                CursedReincarnation.LOGGER.info("CURSED REINCARNATION: VERIFICATION - lives now: {}", verifyLives);
                CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Set lives to {} (was {})", newLives, currentLives);
            }

            // A positive count leaves the event uncancelled, so the death goes ahead normally.
            if (newLives > 0) {
                if (Config.COMMON.enableDebugLogging.get()) {
                    CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Player has {} lives left - allowing normal death", newLives);
                }
            } else {
                // Player has no lives left
                player.m_213846_(Component.m_237113_(Config.COMMON.noLivesMessage.get()));
                if (Config.COMMON.enableDebugLogging.get()) {
                    CursedReincarnation.LOGGER.info("CURSED REINCARNATION: 0 lives left - 3rd death!");
                }

                // Get configured chance
                double curseChance = Config.COMMON.curseChance.get();

                // Random chance for curse
                if (player.m_217043_().m_188500_() < curseChance) {
                    // CURSE PATH
                    PlayerData.setFinalCursed(player, true);
                    // Setting the flag routes this player's next death to the curseDeathAction
                    // switch above; curseLives is at least 1 by its config range.
                    int curseLives = Config.COMMON.curseLives.get();
                    PlayerData.setLives(player, curseLives);

                    // Send curse message
                    String curseMessage = Config.COMMON.becomeCurseMessage.get()
                        .replace("%chance%", String.valueOf((int)(curseChance * 100)));
                    // The percentage is truncated by the int cast, so curseChance 0.25 shows 25
                    // and 0.125 shows 12.
                    player.m_213846_(Component.m_237113_(curseMessage));

                    // Give XP reward
                    if (Config.COMMON.giveXPReward.get() && Config.COMMON.curseXPReward.get() > 0) {
                        // The message is sent before the command, and the command only runs when
                        // player.m_20194_() is non-null.
                        int xpReward = Config.COMMON.curseXPReward.get();
                        
                        // Send XP message
                        String xpMessage = Config.COMMON.xpRewardMessage.get().replace("%xp%", String.valueOf(xpReward));
                        player.m_213846_(Component.m_237113_(xpMessage));
                        
                        // Execute XP command
                        if (player.m_20194_() != null) {
                            // Both placeholders are replaced, so with the defaults the command
                            // becomes "jjkaddexperience <name> 5000".
                            String xpCommand = Config.COMMON.xpCommand.get()
                                .replace("%player%", player.m_7755_().getString())
                                .replace("%xp%", String.valueOf(xpReward));
                            player.m_20194_().m_129892_().m_230957_(
                                getServerCommandSource(player),
                                xpCommand
                            );
                        }
                    }

                    // Execute curse command
                    if (player.m_20194_() != null) {
                        // The curse command runs after the XP command and does not depend on the
                        // XP settings.
                        String curseCommand = Config.COMMON.curseCommand.get().replace("%player%", player.m_7755_().getString());
                        player.m_20194_().m_129892_().m_230957_(
                            getServerCommandSource(player),
                            curseCommand
                        );
                    }

                    if (Config.COMMON.enableDebugLogging.get()) {
                        CursedReincarnation.LOGGER.info("CURSED REINCARNATION: {}% chance - turned into CURSE", curseChance * 100);
                    }
                } else {
                    // Reached when the draw is not below curseChance.
                    if (Config.COMMON.enableWipeOnNoLives.get()) {
                        // WIPE PATH
                        PlayerData.setLives(player, Config.COMMON.initialLives.get());

                        // Send wipe message
                        String wipedMsg = Config.COMMON.wipedMessage.get()
                            .replace("%chance%", String.valueOf((int)((1.0 - curseChance) * 100)));
                        // Shows the complementary share, again truncated, so curseChance 0.25
                        // gives 75.
                        player.m_213846_(Component.m_237113_(wipedMsg));

                        // Execute wipe command
                        if (player.m_20194_() != null) {
                            String wipeCommand = Config.COMMON.wipeCommand.get().replace("%player%", player.m_7755_().getString());
                            player.m_20194_().m_129892_().m_230957_(
                                getServerCommandSource(player),
                                wipeCommand
                            );
                        }

                        if (Config.COMMON.enableDebugLogging.get()) {
                            CursedReincarnation.LOGGER.info("CURSED REINCARNATION: {}% chance - WIPED", (1.0 - curseChance) * 100);
                        }
                    } else {
                        // Just reset lives without wipe
                        PlayerData.setLives(player, Config.COMMON.initialLives.get());
                        // This branch restores lives and sends resetMessage but runs no command.
                        player.m_213846_(Component.m_237113_(Config.COMMON.resetMessage.get()));
                        
                        if (Config.COMMON.enableDebugLogging.get()) {
                            CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Lives reset without wipe");
                        }
                    }
                }

                // Cancel death since the player survives
                player.m_21153_(player.m_21233_());
                // The cancel covers all three outcomes of the zero-lives case, so the death is
                // called off whichever branch ran.
                event.setCanceled(true);
            }
        } else {
            if (Config.COMMON.enableDebugLogging.get()) {
                CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Not a player, skipping");
            }
        }
    }
    
    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        // Checks the item, then the player type, then the cursed flag, then the toggle; any failed
        // check returns with nothing changed.
        ItemStack item = event.getItem();
        
        // Check if it's an enchanted golden apple
        if (item.m_41720_() != Items.f_42437_) {
            return;
        }
        
        // Check if the entity is a player
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        
        // Check if player is cursed
        if (!PlayerData.isFinalCursed(player)) {
            return;
        }
        
        // Check if golden apple cure is enabled
        if (!Config.COMMON.enableCureWithGoldenApple.get()) {
            return;
        }
        
        // Cure the cursed player
        PlayerData.setFinalCursed(player, false);
        // Curing clears the flag and restores initialLives, so the next death is counted down
        // normally from the full count.
        PlayerData.setLives(player, Config.COMMON.initialLives.get());
        
        // Send cure message
        player.m_213846_(Component.m_237113_(Config.COMMON.cureMessage.get()));
        
        // Execute cure command
        if (player.m_20194_() != null) {
            // %player% is replaced, and the command runs through the same level-4 source as the
            // other configured commands.
            String cureCommand = Config.COMMON.cureCommand.get().replace("%player%", player.m_7755_().getString());
            player.m_20194_().m_129892_().m_230957_(
                getServerCommandSource(player),
                cureCommand
            );
        }
        
        if (Config.COMMON.enableDebugLogging.get()) {
            CursedReincarnation.LOGGER.info("CURSED REINCARNATION: {} ate an enchanted golden apple and turned back into a sorcerer", 
                player.m_7755_().getString());
        }
    }
}
