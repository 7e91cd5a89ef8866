/*
 * Declares the mod's common configuration. A static initializer builds one ForgeConfigSpec
 * together with a CommonConfig whose fields are typed handles to each setting. register() then
 * hands that spec to Forge as a COMMON config. Paired push and pop calls group the entries into
 * four TOML tables: general, commands, messages and toggles. Other code reads a setting by calling
 * get() on a handle in COMMON. Command and message strings carry %player%, %xp%, %lives% and
 * %chance% placeholders, which EventHandler fills in with String.replace.
 */
package com.example.cursedreincarnation;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

public class Config {
    /**
     * Both fields are set once in the static block from the same builder run, so every handle in
     * COMMON belongs to COMMON_SPEC, which is what register() passes to Forge.
     */
    public static final CommonConfig COMMON;
    public static final ForgeConfigSpec COMMON_SPEC;
    
    static {
        // configure calls the CommonConfig constructor with the builder, lets it define every
        // entry, then builds the spec; the left side of the pair is the constructed CommonConfig
        // and the right side the finished spec.
        final Pair<CommonConfig, ForgeConfigSpec> specPair = 
            new ForgeConfigSpec.Builder().configure(CommonConfig::new);
        COMMON = specPair.getLeft();
        COMMON_SPEC = specPair.getRight();
    }
    
    /**
     * Each field is assigned once in the constructor, and code elsewhere reads the setting through
     * the handle's get() rather than holding its own copy.
     */
    public static class CommonConfig {
        /**
         * Starting count, also restored by the reset, wipe and cure paths in EventHandler.
         */
        public final ForgeConfigSpec.IntValue initialLives;
        /**
         * Compared against a random draw in EventHandler once a non-cursed player's count reaches
         * zero; at 0.25 the curse message shows 25 and the wipe message 75.
         */
        public final ForgeConfigSpec.DoubleValue curseChance;
        public final ForgeConfigSpec.IntValue curseLives;
        /**
         * Chooses which of the three switch branches EventHandler takes when an already cursed
         * player dies.
         */
        public final ForgeConfigSpec.EnumValue<CurseDeathAction> curseDeathAction;
        public final ForgeConfigSpec.IntValue curseXPReward;
        /**
         * Appended as the reason in the ban command text, giving "ban <name> Final death as cursed
         * spirit" with the default.
         */
        public final ForgeConfigSpec.ConfigValue<String> banMessage;
        public final ForgeConfigSpec.ConfigValue<String> curseCommand;
        public final ForgeConfigSpec.ConfigValue<String> xpCommand;
        public final ForgeConfigSpec.ConfigValue<String> wipeCommand;
        public final ForgeConfigSpec.ConfigValue<String> cureCommand;
        
        public final ForgeConfigSpec.ConfigValue<String> deathMessage;
        public final ForgeConfigSpec.ConfigValue<String> livesRemainingMessage;
        public final ForgeConfigSpec.ConfigValue<String> noLivesMessage;
        public final ForgeConfigSpec.ConfigValue<String> becomeCurseMessage;
        public final ForgeConfigSpec.ConfigValue<String> xpRewardMessage;
        public final ForgeConfigSpec.ConfigValue<String> wipedMessage;
        public final ForgeConfigSpec.ConfigValue<String> resetMessage;
        public final ForgeConfigSpec.ConfigValue<String> curseDeathBanMessage;
        public final ForgeConfigSpec.ConfigValue<String> curseDeathWipeMessage;
        public final ForgeConfigSpec.ConfigValue<String> curseDeathResetMessage;
        public final ForgeConfigSpec.ConfigValue<String> cureMessage;
        
        /**
         * Only consulted when the draw is not below curseChance; when false, that case just
         * restores initialLives and sends resetMessage without running wipeCommand. The 90% in its
         * description holds only for curseChance 0.1.
         */
        public final ForgeConfigSpec.BooleanValue enableWipeOnNoLives;
        /**
         * Gates the diagnostic log lines in EventHandler and the config dump at setup; the
         * constructor and setup-complete lines are logged regardless.
         */
        public final ForgeConfigSpec.BooleanValue enableDebugLogging;
        /**
         * Checked last in onItemUseFinish, after the item, player and cursed-flag tests, so
         * turning it off makes the item do nothing through this mod.
         */
        public final ForgeConfigSpec.BooleanValue enableCureWithGoldenApple;
        /**
         * The reward also needs curseXPReward above 0; if either fails, the curse path skips both
         * the XP message and xpCommand.
         */
        public final ForgeConfigSpec.BooleanValue giveXPReward;
        
        public CommonConfig(ForgeConfigSpec.Builder builder) {
            // push opens the general table, and each table below is closed with pop before the
            // next push, so entries never nest.
            builder.comment("Cursed Reincarnation Configuration").push("general");
            
            // defineInRange ties each number to inclusive bounds, here 1 to 100; a file value
            // outside them fails the spec's validation.
            initialLives = builder
                .comment("Number of lives players start with (default: 3)")
                .defineInRange("initialLives", 3, 1, 100);
                
            curseChance = builder
                .comment("Chance to become a cursed spirit when reaching 0 lives (0.0 to 1.0, default: 0.1 = 10%)")
                .defineInRange("curseChance", 0.1, 0.0, 1.0);
                
            // Lower bound 1, so the curse path always sets at least one life.
            curseLives = builder
                .comment("Number of lives to give when becoming a cursed spirit (default: 1)")
                .defineInRange("curseLives", 1, 1, 100);
                
            // defineEnum accepts only the names of CurseDeathAction constants.
            curseDeathAction = builder
                .comment("What happens when a cursed spirit dies: BAN, WIPE, or RESET")
                .defineEnum("curseDeathAction", CurseDeathAction.WIPE);
                
            // Range 0 to 100000; 0 turns the reward off through the > 0 check in EventHandler even
            // when giveXPReward is true.
            curseXPReward = builder
                .comment("XP reward when becoming a cursed spirit (default: 5000)")
                .defineInRange("curseXPReward", 5000, 0, 100000);
                
            giveXPReward = builder
                .comment("Give XP reward when becoming a cursed spirit (default: true)")
                .define("giveXPReward", true);
                
            builder.pop();
            
            // These strings are run as server commands, not shown to the player. Only %player%,
            // and %xp% in xpCommand, are replaced before they run, so any other text passes
            // through unchanged.
            builder.push("commands");
            banMessage = builder
                .comment("Ban message for final curse death")
                .define("banMessage", "Final death as cursed spirit");
                
            curseCommand = builder
                .comment("Command to execute when player becomes cursed (use %player% for player name)")
                .define("curseCommand", "jjksettype %player% CURSE");
                
            xpCommand = builder
                .comment("Command to give XP (use %player% for player name, %xp% for XP amount)")
                .define("xpCommand", "jjkaddexperience %player% %xp%");
                
            wipeCommand = builder
                .comment("Command to execute when player is wiped (use %player% for player name)")
                .define("wipeCommand", "jjkwipe %player%");
                
            cureCommand = builder
                .comment("Command to execute when cursed spirit is cured (use %player% for player name)")
                .define("cureCommand", "jjksettype %player% SORCERER");
                
            builder.pop();
            
            // The § sequences are Minecraft formatting codes and stay in the text as written.
            builder.push("messages");
            deathMessage = builder
                .comment("Message when player dies (use %lives% for remaining lives)")
                .define("deathMessage", "§6[CR] You have %lives% lives remaining.");
                
            livesRemainingMessage = builder
                .comment("Message when player has lives remaining (use %lives% for remaining lives)")
                .define("livesRemainingMessage", "§6[CR] You have %lives% lives remaining.");
                
            noLivesMessage = builder
                .comment("Message when player has no lives left")
                .define("noLivesMessage", "§c[CR] You have no lives left!");
                
            // The doubled percent sign is literal text. Replacing %chance% leaves one % behind, so
            // with 0.25 "(%chance%% chance)" becomes "(25% chance)".
            becomeCurseMessage = builder
                .comment("Message when player becomes a cursed spirit (use %chance% for chance percentage)")
                .define("becomeCurseMessage", "§4[CR] You became a CURSED SPIRIT! (%chance%% chance)");
                
            xpRewardMessage = builder
                .comment("Message when player receives XP reward (use %xp% for XP amount)")
                .define("xpRewardMessage", "§a[CR] You gained %xp% XP for becoming a cursed spirit!");
                
            wipedMessage = builder
                .comment("Message when player is wiped (use %chance% for chance percentage)")
                .define("wipedMessage", "§e[CR] You were wiped. (%chance%% chance)");
                
            resetMessage = builder
                .comment("Message when player's lives are reset")
                .define("resetMessage", "§e[CR] Your lives have been reset.");
                
            curseDeathBanMessage = builder
                .comment("Message when cursed spirit is banned")
                .define("curseDeathBanMessage", "§4[CR] Final death as cursed spirit! You are banned.");
                
            curseDeathWipeMessage = builder
                .comment("Message when cursed spirit is wiped")
                .define("curseDeathWipeMessage", "§e[CR] You have been wiped.");
                
            curseDeathResetMessage = builder
                .comment("Message when cursed spirit is reset")
                .define("curseDeathResetMessage", "§e[CR] Your lives have been reset.");
                
            cureMessage = builder
                .comment("Message when cursed spirit is cured")
                .define("cureMessage", "§a[CR] You are now a sorcerer again.");
                
            builder.pop();
            
            // The boolean switches below decide whether the wipe, debug, golden-apple cure and
            // XP-reward paths run.
            builder.push("toggles");
            enableWipeOnNoLives = builder
                .comment("Enable wiping players when they reach 0 lives (90% chance path)")
                .define("enableWipeOnNoLives", true);
                
            enableDebugLogging = builder
                .comment("Enable debug logging to console")
                .define("enableDebugLogging", true);
                
            enableCureWithGoldenApple = builder
                .comment("Enable curing cursed spirits with enchanted golden apples (default: true)")
                .define("enableCureWithGoldenApple", true);
                
            builder.pop();
        }
    }
    
    /**
     * EventHandler.onDeath switches on these three constants, and each case returns. BAN lets the
     * death go ahead after the ban command. WIPE and RESET both clear the cursed flag, restore
     * initialLives and cancel the death, and WIPE also runs wipeCommand.
     */
    public enum CurseDeathAction {
        BAN,
        WIPE,
        RESET
    }
    
    /**
     * Called from the mod constructor so Forge registers COMMON_SPEC as the common config before
     * setup reads any value.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, COMMON_SPEC);
    }
}
