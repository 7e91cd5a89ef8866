// Stand-in for Brigadier (part of the host): a command's body.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    /**
     * Brigadier's run also declares CommandSyntaxException; this one declares none.
     */
    int run(CommandContext<S> context);
}
