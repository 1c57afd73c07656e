/*
 * Stand-in for a Spigot server (org.bukkit.Server), which no registry serves. It is no game server: it
 * loads the jars in plugins/, and runs their enable, commands, events and tasks on one main thread
 * (20 ticks a second), taking players and commands from its console, one line at a time (see README).
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** The server stand-in, run from its console. */
public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** The plug-in behind each command its plugin.yml declares. */
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    /** Online players by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    private final CommandSender console = new Sender("CONSOLE", null);

    public static void main(String[] args) throws Exception {
        // Colour codes (§) print the same whatever the machine's locale.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Server server = new Server();
        Bukkit.server = server;
        server.onMainThread(server::enablePlugins);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line.trim();
            server.onMainThread(() -> server.console(command));
        }
        server.onMainThread(() -> server.plugins.forEach(JavaPlugin::onDisable));
        System.exit(0);
    }

    private void onMainThread(Callable<?> work) throws InterruptedException {
        try {
            mainThread.submit(work).get();
        } catch (ExecutionException e) {
            e.getCause().printStackTrace();
        }
    }

    private void onMainThread(Runnable work) throws InterruptedException {
        onMainThread(Executors.callable(work));
    }

    private Void enablePlugins() throws Exception {
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader());
            URL description = loader.findResource("plugin.yml");
            if (description == null) {
                continue;
            }
            Map<String, Object> yml = FileConfiguration.load(description.openStream());
            // Unlike Bukkit, nothing calls onLoad first, and depend or softdepend is not honoured.
            // Each plug-in is enabled as soon as it is loaded, in listFiles order.
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
            plugin.init(new File("plugins", (String) yml.get("name")));
            if (yml.get("commands") instanceof Map) {
                for (Object command : ((Map<?, ?>) yml.get("commands")).keySet()) {
                    commands.put(command.toString().toLowerCase(), plugin);
                }
            }
            plugins.add(plugin);
            plugin.onEnable();
        }
        return null;
    }

    private void console(String line) {
        String[] words = line.split(" +");
        if (words[0].equals("join") && words.length >= 3) {
            Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(3, words.length));
            Player player = new OnlinePlayer(words[1], Integer.parseInt(words[2]), permissions);
            players.put(words[1].toLowerCase(), player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("as") && words.length >= 3) {
            Player player = players.get(words[1].toLowerCase());
            if (player == null) {
                System.out.println(words[1] + " is not online");
            } else {
                dispatch(player, Arrays.copyOfRange(words, 2, words.length));
            }
        } else if (!line.isEmpty()) {
            dispatch(console, words);
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].toLowerCase();
        JavaPlugin plugin = commands.get(label);
        if (plugin == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage("/" + label);
        }
    }

    /** Runs the task on the main thread after delay ticks, then every period ticks. */
    public void runTaskTimer(Runnable task, long delay, long period) {
        // Bukkit schedules timers through BukkitScheduler, with a plug-in argument, and returns a
        // BukkitTask. Here the method sits on Server, takes no plug-in and returns nothing.
        mainThread.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (Throwable error) {
                System.err.println("Task " + task + " generated an exception");
                error.printStackTrace();
            }
        }, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** The player of that whole name, else the shortest name that starts with it, in any case. */
    public Player getPlayer(String name) {
        String wanted = name.toLowerCase();
        Player found = players.get(wanted);
        if (found == null) {
            for (Player player : players.values()) {
                if (player.getName().toLowerCase().startsWith(wanted) && (found == null || player.getName().length() < found.getName().length())) {
                    found = player;
                }
            }
        }
        return found;
    }

    /** A copy, so that a player kicked while they are walked leaves no gap in the walk. */
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** The console, or a player's part of one: prints what is sent to it. */
    private static class Sender implements CommandSender {

        private final String name;
        private final Set<String> permissions;

        Sender(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions == null || permissions.contains(permission);
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(this instanceof Player ? "[" + name + "] " + message : message);
        }
    }

    /** A player typed in at the console. */
    private class OnlinePlayer extends Sender implements Player {

        private final int ping;

        OnlinePlayer(String name, int ping, Set<String> permissions) {
            super(name, permissions);
            this.ping = ping;
        }

        @Override
        public int getPing() {
            return ping;
        }

        @Override
        public void kickPlayer(String message) {
            // Unlike Bukkit, no PlayerKickEvent or PlayerQuitEvent is called. The player is only
            // dropped from the map and the kick is printed.
            players.remove(getName().toLowerCase());
            System.out.println(getName() + " was kicked: " + message);
        }
    }
}
