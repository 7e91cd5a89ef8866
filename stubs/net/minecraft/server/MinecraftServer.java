// Stand-in for the Forge 47 dedicated server (host): loads the mod as Forge does, runs the play steps
// typed on its console (see README) and saves the world when the input ends.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.OutputStreamAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class MinecraftServer implements CommandSource {
    public final PrintStream console;
    private final Commands commands;
    private final ServerLevel level;
    private final Map<String, ServerLevel> levels = new HashMap<>();
    private final CommandSourceStack consoleSource;
    private final Map<String, ServerPlayer> players = new HashMap<>();

    public MinecraftServer(Path gameDir, PrintStream console) throws Exception {
        this.console = console;
        showLogs(console);
        commands = new Commands(console);
        level = new ServerLevel(this, new DimensionDataStorage(gameDir.resolve("world").resolve("data")));
        // Each dimension keeps its own saved data, in the folders a vanilla world uses.
        levels.put("overworld", level);
        levels.put("the_nether", new ServerLevel(this, new DimensionDataStorage(gameDir.resolve("world/DIM-1/data"))));
        levels.put("the_end", new ServerLevel(this, new DimensionDataStorage(gameDir.resolve("world/DIM1/data"))));
        consoleSource = new CommandSourceStack(this, new Vec3(), Vec2.f_82462_, level, 4, "Server",
            Component.m_237113_("Server"), this, null);
        loadMods(gameDir);
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "run"),
            new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    /** Log4j INFO lines go to this server's console, and to no earlier server's. */
    private static void showLogs(PrintStream console) {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        LoggerConfig root = context.getConfiguration().getRootLogger();
        root.getAppenders().keySet().forEach(root::removeAppender);
        Appender appender = OutputStreamAppender.newBuilder().setName("console").setTarget(console)
            .setLayout(PatternLayout.newBuilder().withPattern("[%level] %msg%n").build()).build();
        appender.start();
        root.addAppender(appender, Level.INFO, null);
        root.setLevel(Level.INFO);
        context.updateLoggers();
    }

    /** Fresh buses each start; constructs the @Mod class, subscribes its EventBusSubscribers, then sets up. */
    private void loadMods(Path gameDir) throws Exception {
        IEventBus modBus = new EventBus();
        // MinecraftForge.EVENT_BUS is replaced with a new bus at each start here; in Forge it is
        // one final bus for the whole process.
        MinecraftForge.EVENT_BUS = new EventBus();
        FMLJavaModLoadingContext.get().modEventBus = modBus;
        ModLoadingContext.get().gameDir = gameDir;
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                ModLoadingContext.get().modId = type.getAnnotation(Mod.class).value();
                type.getConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        modBus.post(new FMLCommonSetupEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.dispatcher));
    }

    /** The classes in the folder that holds META-INF/mods.toml, as Forge scans a mod file. */
    private static List<Class<?>> modClasses() throws Exception {
        Path root = Path.of(MinecraftServer.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, MinecraftServer.class.getClassLoader()));
            }
        }
        return classes;
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+", 2);
        if (words[0].startsWith("/")) {
            commands.m_230957_(consoleSource, line.trim());
            return;
        }
        if (words.length < 2) {
            if (!words[0].isEmpty()) {
                console.println("Unknown step: " + line);
            }
            return;
        }
        if (words[0].equals("join")) {
            // Joining again returns the same player object kept since the first join; Minecraft
            // builds a new ServerPlayer at each login.
            players.computeIfAbsent(words[1], name -> new ServerPlayer(level, name));
            console.println(words[1] + " joined the game");
            return;
        }
        // A name that has not joined is a mob.
        Entity entity = players.containsKey(words[0]) ? players.get(words[0]) : new Entity(level, words[0]);
        if (words[1].equals("dies")) {
            if (entity instanceof ServerPlayer player) {
                player.m_21153_(0);
            }
            if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity))) {
                console.println(words[0] + " died");
                if (entity instanceof ServerPlayer player) {
                    // Health goes back to the maximum on this same object to stand for a respawn;
                    // in Minecraft, respawning replaces the player with a new ServerPlayer.
                    player.m_21153_(player.m_21233_());
                }
            } else if (entity instanceof ServerPlayer player) {
                console.println(words[0] + " lives on with " + player.m_21223_() + " health");
            }
        } else if (words[1].startsWith("goes ") && levels.containsKey(words[1].substring(5).trim())
                && entity instanceof ServerPlayer player) {
            player.level = levels.get(words[1].substring(5).trim());
            console.println(words[0] + " went to " + words[1].substring(5).trim());
        } else if (words[1].startsWith("eats ")) {
            String id = words[1].substring(5).trim();
            Item item = id.equals(Items.f_42437_.id) ? Items.f_42437_ : new Item(id);
            MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(entity, new ItemStack(item)));
        } else if (words[1].startsWith("/") && entity instanceof ServerPlayer player) {
            // Every player command runs at permission level 0 here, as for a non-operator;
            // Minecraft gives operators their configured level.
            commands.m_230957_(new CommandSourceStack(player, player.m_20182_(), Vec2.f_82462_, level, 0,
                words[0], player.m_5446_(), this, player), words[1]);
        } else {
            console.println("Unknown step: " + line);
        }
    }

    public ServerPlayer player(String name) {
        return players.get(name);
    }

    @Override
    public void m_213846_(Component message) {
        console.println("[console] " + message.getString());
    }

    public ServerLevel m_129783_() {
        return level;
    }

    public Commands m_129892_() {
        return commands;
    }

    /** Writes every saved data marked dirty. */
    public void stop() {
        levels.values().forEach(dimension -> dimension.m_8895_().save());
        console.println("Stopping the server");
    }
}
