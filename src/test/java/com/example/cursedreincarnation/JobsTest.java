/*
 * Drives the mod end to end: each test starts a MinecraftServer on its own temporary folder, types
 * console steps into it and checks both the printed output and the lives and curse flag read back
 * through PlayerData. start optionally writes the config file and builds a server that prints into
 * the shared buffer, while run clears that buffer so it returns only the output of its own steps.
 * start must come before run or the helpers, since server is null until then. Starting again on
 * the same folder is how config changes and restarts are tested.
 */
package com.example.cursedreincarnation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Each job of shared/JOBS.md, run through the stand-in server on a game folder of its own. */
class JobsTest {
    /**
     * JUnit fills this with a new empty folder for each test, so config files and saved lives from
     * one test never reach another.
     */
    @TempDir
    Path dir;
    /**
     * One buffer serves every server a test starts. start and run both reset it, so right after
     * start it holds just that start's setup output, which loadSetsUpOnceEachStart reads directly.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private MinecraftServer server;

    /** Writes the given config lines as an admin would (none: keep the file), then starts the server. */
    private void start(String... config) throws Exception {
        Path file = dir.resolve("config").resolve("cursedreincarnation-common.toml");
        // With no lines the file is left as it is. A second start then keeps the earlier settings,
        // and a first start finds no file, so the server writes one with defaults.
        if (config.length > 0) {
            Files.createDirectories(file.getParent());
            Files.write(file, List.of(config));
        }
        out.reset();
        server = new MinecraftServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** What the server printed for these console lines. */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Reads from the player object of the current server, which exists only after a join step on
     * that server; after a restart the name must join again first.
     */
    private int lives(String name) {
        return PlayerData.getLives(server.player(name));
    }

    private boolean cursed(String name) {
        return PlayerData.isFinalCursed(server.player(name));
    }

    private void curseSteve() {
        // Three deaths use up the default 3 lives. Every caller starts with curseChance = 1.0, so
        // the third death curses instead of wiping or resetting.
        run("join Steve", "Steve dies", "Steve dies", "Steve dies");
        assertTrue(cursed("Steve"));
    }

    @Test
    void loadSetsUpOnceEachStart() throws Exception {
        start();
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Setup complete!"));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Curse Death Action: WIPE"));
        // The second file holds only the toggles section, so setup prints again on the new server
        // while the lives below still start from the default 3. With debug logging off, no CONFIG:
        // lines appear.
        start("[toggles]", "enableDebugLogging = false");
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Setup complete!"));
        assertFalse(out.toString(StandardCharsets.UTF_8).contains("CONFIG:"));
        run("join Steve", "Steve dies");
        assertEquals(2, lives("Steve"));
    }

    @Test
    void configIsWrittenWithDefaultsAndBadValuesFallBack() throws Exception {
        start();
        String file = Files.readString(dir.resolve("config/cursedreincarnation-common.toml"));
        for (String part : List.of("[general]", "[commands]", "[messages]", "[toggles]",
                "#Number of lives players start with (default: 3)", "initialLives = 3", "curseDeathAction = \"WIPE\"")) {
            assertTrue(file.contains(part), part);
        }
        // Out-of-range values fall back: 500 lives gives 3, a chance of 2.0 gives 0.1 and the
        // unknown action EXPLODE gives WIPE, while curseLives 4 is kept. Config.COMMON is static
        // and holds what the latest start loaded.
        start("[general]", "initialLives = 500", "curseChance = 2.0", "curseLives = 4", "curseDeathAction = \"EXPLODE\"");
        assertEquals(3, Config.COMMON.initialLives.get());
        assertEquals(0.1, Config.COMMON.curseChance.get());
        assertEquals(4, Config.COMMON.curseLives.get());
        assertEquals(Config.CurseDeathAction.WIPE, Config.COMMON.curseDeathAction.get());
    }

    @Test
    void deathWithLivesLeftCountsDown() throws Exception {
        start();
        String died = run("join Steve", "Steve dies");
        // The [Steve] prefix marks a message sent to the player, and Steve died shows the death
        // was let through.
        assertTrue(died.contains("[Steve] §6[CR] You have 2 lives remaining.\n"));
        assertTrue(died.contains("Steve died"));
        run("Steve dies");
        assertEquals(1, lives("Steve"));
        // A name that never joined is a mob, so it gets no message and Steve keeps his count.
        String mob = run("zombie dies");
        assertTrue(mob.contains("zombie died"));
        assertFalse(mob.contains("[zombie]"));
        assertEquals(1, lives("Steve"));
    }

    @Test
    void lastLifeCursesWithXpReward() throws Exception {
        start("[general]", "curseChance = 1.0");
        run("join Steve", "Steve dies", "Steve dies");
        String last = run("Steve dies");
        assertTrue(last.contains("[Steve] §4[CR] You became a CURSED SPIRIT! (100% chance)"));
        assertTrue(last.contains("[Steve] §a[CR] You gained 5000 XP for becoming a cursed spirit!"));
        // The next check is needed because a missing XP line gives indexOf -1, which would pass
        // this ordering check on its own.
        assertTrue(last.indexOf("runs: jjkaddexperience Steve 5000") < last.indexOf("runs: jjksettype Steve CURSE"));
        assertTrue(last.indexOf("runs: jjkaddexperience Steve 5000") > 0);
        // No Steve died means the last death was cancelled, and Steve stays at 1 life while
        // cursed.
        assertFalse(last.contains("Steve died"));
        assertTrue(cursed("Steve"));
        assertEquals(1, lives("Steve"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"giveXPReward = false", "curseXPReward = 0"})
    void curseWithoutXpRewardStillRunsCurseCommand(String noReward) throws Exception {
        start("[general]", "curseChance = 1.0", noReward);
        String all = run("join Steve", "Steve dies", "Steve dies", "Steve dies");
        assertFalse(all.contains("XP for becoming"));
        assertFalse(all.contains("jjkaddexperience"));
        assertTrue(all.contains("runs: jjksettype Steve CURSE"));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void lastLifeWipesOrResets(boolean wipe) throws Exception {
        // A chance of 0.0 rules out the curse, so the toggle alone picks wipe or reset. Either way
        // the death is cancelled, health is back to 20 and lives return to 3.
        start("[general]", "curseChance = 0.0", "[toggles]", "enableWipeOnNoLives = " + wipe);
        run("join Steve", "Steve dies", "Steve dies");
        String last = run("Steve dies");
        assertEquals(wipe, last.contains("[Steve] §e[CR] You were wiped. (100% chance)"));
        // The echoed level 4 shows jjkwipe runs at console level, not at the player's level 0.
        assertEquals(wipe, last.contains("(level 4) runs: jjkwipe Steve"));
        assertEquals(!wipe, last.contains("[Steve] §e[CR] Your lives have been reset."));
        assertFalse(last.contains("Steve died"));
        assertTrue(last.contains("Steve lives on with 20.0 health"));
        assertFalse(cursed("Steve"));
        assertEquals(3, lives("Steve"));
    }

    @ParameterizedTest
    @EnumSource(Config.CurseDeathAction.class)
    void cursedSpiritDeath(Config.CurseDeathAction action) throws Exception {
        start("[general]", "curseChance = 1.0", "curseDeathAction = \"" + action + "\"");
        curseSteve();
        String death = run("Steve dies");
        // Only BAN lets the death through and keeps the curse. WIPE and RESET cancel it, clear the
        // curse and give 3 lives, and RESET runs no command at all.
        assertEquals(action == Config.CurseDeathAction.BAN, death.contains("Steve died"));
        assertEquals(action != Config.CurseDeathAction.BAN, death.contains("Steve lives on with 20.0 health"));
        assertEquals(action == Config.CurseDeathAction.BAN, cursed("Steve"));
        switch (action) {
            case BAN -> {
                assertTrue(death.contains("[Steve] §4[CR] Final death as cursed spirit! You are banned."));
                assertTrue(death.contains("runs: ban Steve Final death as cursed spirit"));
            }
            case WIPE -> {
                assertTrue(death.contains("[Steve] §e[CR] You have been wiped."));
                assertTrue(death.contains("runs: jjkwipe Steve"));
                assertEquals(3, lives("Steve"));
            }
            case RESET -> {
                assertTrue(death.contains("[Steve] §e[CR] Your lives have been reset."));
                assertFalse(death.contains("runs:"));
                assertEquals(3, lives("Steve"));
            }
        }
    }

    @Test
    void enchantedGoldenAppleCures() throws Exception {
        start("[general]", "curseChance = 1.0");
        curseSteve();
        String cure = run("Steve eats enchanted_golden_apple");
        assertTrue(cure.contains("[Steve] §a[CR] You are now a sorcerer again."));
        // The cure runs jjksettype at level 4, lifts the curse and restores 3 lives.
        assertTrue(cure.contains("(level 4) runs: jjksettype Steve SORCERER"));
        assertFalse(cursed("Steve"));
        assertEquals(3, lives("Steve"));
    }

    @Test
    void cureRefusesOtherItemsAndPlayersNotCursed() throws Exception {
        start("[general]", "curseChance = 1.0");
        curseSteve();
        run("join Alex", "Alex dies");
        // golden_apple is not the enchanted one and Alex is not cursed, so neither step cures;
        // Alex keeps the 2 lives left after one death.
        String eaten = run("Steve eats golden_apple", "Alex eats enchanted_golden_apple");
        assertFalse(eaten.contains("sorcerer again"));
        assertTrue(cursed("Steve"));
        assertEquals(2, lives("Alex"));
    }

    @Test
    void cureRefusedWhenToggledOff() throws Exception {
        start("[general]", "curseChance = 1.0", "[toggles]", "enableCureWithGoldenApple = false");
        curseSteve();
        assertFalse(run("Steve eats enchanted_golden_apple").contains("sorcerer again"));
        assertTrue(cursed("Steve"));
    }

    @Test
    void checklivesAnswersPlayersOnly() throws Exception {
        start();
        run("join Steve", "Steve dies");
        assertTrue(run("Steve /checklives").contains("[Steve] §6[CR] You have §e2§6 lives. Cursed: §efalse"));
        String console = run("/checklives");
        // The echo shows the console's command was accepted, yet neither an answer to the console
        // nor an Unknown command line follows, so the console gets no reply.
        assertTrue(console.contains("[server] Server (level 4) runs: checklives"));
        assertFalse(console.contains("[console]") || console.contains("Unknown command"));
    }

    @Test
    void crconfigNeedsLevelThree() throws Exception {
        start("[general]", "initialLives = 5");
        String console = run("/crconfig");
        assertTrue(console.contains("[console] §6[CR] Configuration Values:\n§6Initial Lives: §e5\n"));
        assertTrue(console.contains("§6Curse Death Action: §eWIPE"));
        // The console runs at level 4 and sees the values. A player runs at level 0, fails the
        // requirement, and the dispatcher reports it as an unknown command.
        String player = run("join Steve", "Steve /crconfig");
        assertTrue(player.contains("Unknown command: crconfig"));
        assertFalse(player.contains("Configuration Values"));
    }

    @Test
    void livesAndCurseSurviveRestart() throws Exception {
        start("[general]", "curseChance = 1.0");
        curseSteve();
        // Alex loses one life in the overworld and one more after moving to the nether, leaving 1.
        run("join Alex", "Alex dies", "Alex goes the_nether");
        assertTrue(run("Alex dies").contains("[Alex] §6[CR] You have 1 lives remaining."));
        // Saved data is written only by stop, so it must come before the next start reads the
        // folder.
        server.stop();
        start();
        run("join Steve", "join Alex");
        assertTrue(cursed("Steve"));
        assertEquals(1, lives("Steve"));
        assertEquals(1, lives("Alex"));
    }
}
