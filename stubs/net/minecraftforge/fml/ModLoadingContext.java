// Stand-in for Forge 47 (host): loads a registered config from <game folder>/config/<modid>-common.toml.
package net.minecraftforge.fml;

import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public Path gameDir;
    public String modId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // The file is loaded at once here; Forge only records the config in this call and loads it
        // later.
        spec.load(gameDir.resolve("config").resolve(modId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
