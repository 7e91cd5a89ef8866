/*
 * Serves as the Forge entry point. Constructing the mod registers the common config, attaches
 * setup to the mod event bus and registers the instance on the Forge event bus. At common setup it
 * always logs completion and, when debug logging is on, dumps the main config values.
 */
package com.example.cursedreincarnation;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(CursedReincarnation.MODID)
public class CursedReincarnation {

    public static final String MODID = "cursedreincarnation";
    public static final Logger LOGGER = LogManager.getLogger();

    public CursedReincarnation() {
        LOGGER.info("CURSED REINCARNATION: Mod constructor called!");

        // Registered first in the constructor, before any listener, so setup can read
        // Config.COMMON values later.
        Config.register();
        
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::setup);

        MinecraftForge.EVENT_BUS.register(this);
        
        LOGGER.info("CURSED REINCARNATION: Registered to event buses!");
    }

    private void setup(FMLCommonSetupEvent event) {
        LOGGER.info("CURSED REINCARNATION: Setup complete!");
        if (Config.COMMON.enableDebugLogging.get()) {
            LOGGER.info("CURSED REINCARNATION CONFIG:");
            LOGGER.info("  Initial Lives: {}", Config.COMMON.initialLives.get());
            // curseChance is a fraction, so the default 0.1 is logged as a percentage after
            // multiplying by 100.
            LOGGER.info("  Curse Chance: {}%", Config.COMMON.curseChance.get() * 100);
            LOGGER.info("  Curse Lives: {}", Config.COMMON.curseLives.get());
            LOGGER.info("  Curse Death Action: {}", Config.COMMON.curseDeathAction.get());
            LOGGER.info("  Enable Wipe on No Lives: {}", Config.COMMON.enableWipeOnNoLives.get());
        }
    }
}
