/*
 * Stand-in for the BungeeCord proxy (net.md_5.bungee.BungeeCord), which no registry serves. It is no
 * network proxy: it loads the jars in plugins/ through bungeecord-api's own PluginManager, runs their
 * repeating tasks, and takes players and commands from its console, one line at a time (see README).
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/** The proxy stand-in, run from its console. */
public class BungeeCord extends ProxyServer {

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    /** Online players by lower-case name. */
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final CommandSender console = implement(CommandSender.class, new Sender("CONSOLE", 0, null));

    public static void main(String[] args) throws Exception {
        // Colour codes (§) print the same whatever the machine's locale.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        BungeeCord proxy = new BungeeCord();
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("end"); ) {
            proxy.console(line.trim());
        }
        for (Plugin plugin : proxy.pluginManager.getPlugins()) {
            plugin.onDisable();
        }
        System.exit(0);
    }

    private void console(String line) {
        String[] words = line.split(" +");
        if (words[0].equals("join") && words.length >= 3) {
            Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(3, words.length));
            ProxiedPlayer player = implement(ProxiedPlayer.class, new Sender(words[1], Integer.parseInt(words[2]), permissions));
            players.put(words[1].toLowerCase(), player);
            pluginManager.callEvent(new PostLoginEvent(player, null, (result, error) -> { }));
        } else if (words[0].equals("as") && words.length >= 3) {
            ProxiedPlayer player = getPlayer(words[1]);
            if (player == null) {
                System.out.println(words[1] + " is not online");
            } else if (!pluginManager.dispatchCommand(player, line.split(" +", 3)[2])) {
                player.sendMessage("Unknown command");
            }
        } else if (!line.isEmpty() && !pluginManager.dispatchCommand(console, line)) {
            System.out.println("Command not found");
        }
    }

    private <T> T implement(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, handler));
    }

    /**
     * A player, or the console when it has no permission set: answers the members of CommandSender
     * and ProxiedPlayer that are called, printing what is sent to it.
     */
    private class Sender implements InvocationHandler {

        final String name;
        final int ping;
        final Set<String> permissions;

        Sender(String name, int ping, Set<String> permissions) {
            this.name = name;
            this.ping = ping;
            this.permissions = permissions;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            switch (method.getName()) {
                case "getName":
                case "toString":
                    return name;
                case "getPing":
                    return ping;
                case "hasPermission":
                    return permissions == null || permissions.contains(args[0]);
                case "sendMessage":
                    System.out.println((permissions == null ? "" : "[" + name + "] ") + text(args[0]));
                    return null;
                case "disconnect":
                    players.remove(name.toLowerCase());
                    System.out.println(name + " was kicked: " + text(args[0]));
                    return null;
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }

        private String text(Object message) {
            if (message instanceof BaseComponent[]) {
                return BaseComponent.toLegacyText((BaseComponent[]) message);
            }
            return message instanceof BaseComponent ? ((BaseComponent) message).toLegacyText() : String.valueOf(message);
        }
    }

    @Override
    public TaskScheduler getScheduler() {
        // Only the repeating schedule is served; like the proxy, a task's exception is logged and
        // the task keeps its place.
        return implement(TaskScheduler.class, (self, method, args) -> {
            // Only schedule(plugin, task, delay, period, unit) is answered here, and it returns
            // null. BungeeCord serves every TaskScheduler method and returns a ScheduledTask.
            if (!method.getName().equals("schedule") || args.length != 5) {
                throw new UnsupportedOperationException(method.getName());
            }
            Runnable task = (Runnable) args[1];
            executor.scheduleAtFixedRate(() -> {
                try {
                    task.run();
                } catch (Throwable error) {
                    logger.log(Level.WARNING, "Task " + task + " encountered an exception", error);
                }
            }, (Long) args[2], (Long) args[3], (TimeUnit) args[4]);
            return null;
        });
    }

    /**
     * Every ProxyConfig call gives false here, whereas BungeeCord answers from its config.yml.
     */
    @Override
    public ProxyConfig getConfig() {
        // Read by PluginManager.dispatchCommand only, for isLogCommands.
        return implement(ProxyConfig.class, (self, method, args) -> false);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    /**
     * The key comes back untranslated and the args are ignored, where BungeeCord formats its
     * bundled message for that key.
     */
    @Override
    public String getTranslation(String name, Object... args) {
        return name;
    }

    // What follows is not used by the plug-ins run here.
    public String getName() { return "BungeeCord"; }
    public int getOnlineCount() { return players.size(); }
    public String getVersion() { return null; }
    /**
     * No player is ever found by UUID here, while BungeeCord looks the UUID up among the connected
     * players.
     */
    public ProxiedPlayer getPlayer(UUID uuid) { return null; }
    public Map<String, ServerInfo> getServers() { return null; }
    public ServerInfo getServerInfo(String name) { return null; }
    public ConfigurationAdapter getConfigurationAdapter() { return null; }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
    public ReconnectHandler getReconnectHandler() { return null; }
    public void setReconnectHandler(ReconnectHandler handler) { }
    /**
     * Both stops do nothing here, where BungeeCord disconnects the players, disables the plug-ins
     * and shuts down.
     */
    public void stop() { }
    public void stop(String reason) { }
    public void registerChannel(String channel) { }
    public void unregisterChannel(String channel) { }
    public Collection<String> getChannels() { return null; }
    public String getGameVersion() { return null; }
    public int getProtocolVersion() { return 0; }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
    /**
     * These broadcasts reach no one here, where BungeeCord sends the message to every online
     * player.
     */
    public void broadcast(String message) { }
    public void broadcast(BaseComponent... message) { }
    public void broadcast(BaseComponent message) { }
    /**
     * Gives null here, rather than BungeeCord's collection of players whose names match.
     */
    public Collection<ProxiedPlayer> matchPlayer(String name) { return null; }
    public Title createTitle() { return null; }
    public Unsafe unsafe() { return null; }
}
