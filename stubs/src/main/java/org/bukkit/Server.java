// Stand-in for a Minecraft server (the Bukkit host), which no registry serves. It loads the plug-in jars in
// <folder>/plugins, hands them the API that they call, and drives one player in front of one sign block from
// console lines; see README.md.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final PrintStream out;
    private final ConsoleCommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    private final ExecutorService scheduler = Executors.newSingleThreadExecutor();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Player player;
    private final Block block = new Block();

    /** Loads and enables every jar in folder/plugins; console lines and player messages go to out. */
    public Server(File folder, PrintStream out) throws Exception {
        this.out = out;
        console = out::println;
        player = new Player(out);
        block.setState(new Sign(new String[] {"", "", "", ""}));
        File pluginFolder = new File(folder, "plugins");
        pluginFolder.mkdirs();
        File[] jars = pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars)
            load(jar, pluginFolder);
        for (JavaPlugin plugin : plugins)
            pluginManager.enablePlugin(plugin);
    }

    private void load(File jar, File pluginFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginFolder, description.getName()), loader);
        description.getCommands().forEach((name, settings) -> {
            PluginCommand command = new PluginCommand(plugin);
            // Names and aliases are registered in lower case only. Bukkit also registers each
            // command under the plug-in-name prefix, as plugin:command, which this stub does not.
            commands.put(name.toLowerCase(), command);
            for (Object alias : (List<?>) settings.getOrDefault("aliases", List.of()))
                commands.put(alias.toString().toLowerCase(), command);
        });
        plugins.add(plugin);
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs tasks one after another on a background thread. */
    public Executor getScheduler() {
        // Gives a plain single-thread Executor, whereas Bukkit's getScheduler returns a
        // BukkitScheduler with tick-based sync and async tasks.
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Carries out one console line; false once the server has stopped. Tasks that the line queued have run when
     * this returns, as they would have between two lines typed by a person.
     */
    public boolean handle(String line) {
        String trimmed = line.trim();
        String[] words = trimmed.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "" -> { }
                case "op" -> player.setOp(true);
                case "deop" -> player.setOp(false);
                case "perm" -> player.addPermission(rest);
                case "hold" -> player.getInventory().setItemInHand(new ItemStack(Material.valueOf(rest.toUpperCase())));
                case "mode" -> player.setGameMode(GameMode.valueOf(rest.toUpperCase()));
                case "place" -> place(rest.split("\\|", -1));
                case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
                case "break" -> breakSign();
                case "stop" -> {
                    stop();
                    return false;
                }
                default -> {
                    if (trimmed.startsWith("/"))
                        dispatch(trimmed.substring(1).split("\\s+"));
                    else
                        out.println("Unknown console line: " + line);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
        waitForTasks();
        return true;
    }

    private void dispatch(String[] words) {
        PluginCommand command = commands.get(words[0].toLowerCase());
        // A command of a disabled plug-in only prints a line here; Bukkit's PluginCommand.execute
        // throws a CommandException for it instead.
        if (command == null)
            out.println("Unknown command: /" + words[0]);
        else if (!pluginManager.isPluginEnabled(command.getPlugin()))
            out.println("The plug-in of /" + words[0] + " is disabled");
        else
            command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void place(String[] written) {
        String[] lines = {"", "", "", ""};
        System.arraycopy(written, 0, lines, 0, Math.min(written.length, lines.length));
        block.setState(new Sign(lines));
        SignChangeEvent event = new SignChangeEvent(block, player, lines);
        pluginManager.callEvent(event);
        if (block.getState() instanceof Sign) {
            block.setState(new Sign(event.getLines()));
            out.println("Sign: " + String.join("|", event.getLines()));
        } else
            out.println("The sign broke.");
    }

    private void breakSign() {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        out.println(!event.isCancelled() && block.breakNaturally() ? "The sign broke." : "The sign stayed.");
    }

    /** Finishes the queued tasks, then disables the plug-ins. */
    public void stop() {
        waitForTasks();
        for (JavaPlugin plugin : plugins)
            pluginManager.disablePlugin(plugin);
        scheduler.shutdown();
    }

    private void waitForTasks() {
        try {
            scheduler.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server in the folder given, or in the current one, and reads console lines until stop. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File(args.length > 0 ? args[0] : "."), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine())
            if (!server.handle(line))
                return;
        server.stop();
    }
}
