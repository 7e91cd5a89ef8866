/*
 * Keeps each player's remaining lives and a final-curse flag in one saved tag per world, with one
 * child tag per player under the player's string identifier. Every accessor goes through
 * getWorldData. On a server level, that method fetches or creates the saved data under a fixed
 * name and returns its tag. On any other level it returns a fresh empty tag, so writes made there
 * are lost. getLives and isFinalCursed call init when their key is absent, so callers need no
 * set-up step first.
 */
package com.example.cursedreincarnation;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

public class PlayerData {
    private static final String LIVES = "CR_Lives";
    private static final String FINAL_CURSE = "CR_FinalCurse";

    /**
     * Each call repeats the lookup: the load factory wraps a stored tag, and the constructor
     * supplies an empty one when nothing has been saved under the name.
     */
    public static CompoundTag getWorldData(Player player) {
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            SimpleSavedData savedData = serverLevel.m_7654_().m_129783_().m_8895_().m_164861_(
                SimpleSavedData::load,
                SimpleSavedData::new,
                "cursedreincarnation_data"
            );
            return savedData.getData();
        }
        return new CompoundTag();
    }

    public static CompoundTag getPlayerData(Player player) {
        CompoundTag worldData = getWorldData(player);
        String uuid = player.m_20149_();
        // Inserts an empty child for this player on first access.
        if (!worldData.m_128441_(uuid)) {
            worldData.m_128365_(uuid, new CompoundTag());
        }
        return worldData.m_128469_(uuid);
    }

    public static void savePlayerData(Player player, CompoundTag data) {
        CompoundTag worldData = getWorldData(player);
        worldData.m_128365_(player.m_20149_(), data);
        
        // Fetching the world data again marks it dirty so it gets written out
        if (player.m_9236_() instanceof ServerLevel) {
            getWorldData(player);
        }
    }

    public static void init(Player player) {
        CompoundTag playerData = getPlayerData(player);
        
        // If either key is missing, both are reset: a tag holding 2 lives but no curse flag is
        // rewritten with the configured initial lives and the flag set to false.
        if (!playerData.m_128441_(LIVES) || !playerData.m_128441_(FINAL_CURSE)) {
            int initialLives = Config.COMMON.initialLives.get();
            playerData.m_128405_(LIVES, initialLives);
            playerData.m_128379_(FINAL_CURSE, false);
            savePlayerData(player, playerData);

            if (Config.COMMON.enableDebugLogging.get()) {
                CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Initialized new player with {} lives", initialLives);
            }
        }
    }

    public static int getLives(Player player) {
        CompoundTag playerData = getPlayerData(player);
        
        // Double-check that data is initialized
        if (!playerData.m_128441_(LIVES)) {
            // init returns nothing, so the tag is fetched again before reading.
            init(player);
            playerData = getPlayerData(player);
        }
        
        int lives = playerData.m_128451_(LIVES);
        
        if (Config.COMMON.enableDebugLogging.get()) {
            CursedReincarnation.LOGGER.info("CURSED REINCARNATION: Retrieved {} lives for {}", lives, player.m_7755_().getString());
        }
        
        return lives;
    }

    public static void setLives(Player player, int lives) {
        // Clamps at zero: setLives(player, -3) stores 0, while 5 stays 5.
        int actualValue = Math.max(0, lives);
        
        // Get current data and update it
        CompoundTag playerData = getPlayerData(player);
        playerData.m_128405_(LIVES, actualValue);
        
        // Save to world data storage
        savePlayerData(player, playerData);
        
        if (Config.COMMON.enableDebugLogging.get()) {
            CursedReincarnation.LOGGER.info("CURSED REINCARNATION: PERMANENTLY saved {} lives for {}", actualValue, player.m_7755_().getString());
        }
    }

    public static boolean isFinalCursed(Player player) {
        CompoundTag playerData = getPlayerData(player);
        
        // Double-check that data is initialized
        if (!playerData.m_128441_(FINAL_CURSE)) {
            init(player);
            playerData = getPlayerData(player);
        }
        
        return playerData.m_128471_(FINAL_CURSE);
    }

    public static void setFinalCursed(Player player, boolean finalCursed) {
        CompoundTag playerData = getPlayerData(player);
        playerData.m_128379_(FINAL_CURSE, finalCursed);
        savePlayerData(player, playerData);
    }

    /**
     * Holds the mod's whole tag, and getData flags it for writing on every access, which
     * savePlayerData relies on.
     */
    private static class SimpleSavedData extends SavedData {
        private CompoundTag data = new CompoundTag();

        public SimpleSavedData() {
            super();
        }

        public static SimpleSavedData load(CompoundTag tag) {
            SimpleSavedData savedData = new SimpleSavedData();
            savedData.data = tag;
            return savedData;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            return this.data.m_6426_();
        }

        public CompoundTag getData() {
            this.m_77762_();
            return this.data;
        }
    }
}
