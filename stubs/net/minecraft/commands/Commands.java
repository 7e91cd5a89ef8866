// Stand-in for Minecraft 1.20.1 (host): the server's command dispatcher; prints each line it is asked to run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import java.io.PrintStream;

public class Commands {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final PrintStream console;

    public Commands(PrintStream console) {
        this.console = console;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /**
     * Unknown commands print to the console here; Minecraft sends the error to the command source
     * instead.
     */
    public void m_230957_(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        console.println("[server] " + source.textName + " (level " + source.permission + ") runs: " + command);
        try {
            dispatcher.execute(command, source);
        } catch (IllegalArgumentException unknown) {
            console.println(unknown.getMessage());
        }
    }
}
