// Stand-in for the BungeeCord proxy, whose jar no registry serves: see README.md.
package net.md_5.bungee;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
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
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final CommandSender console = sender(CommandSender.class, "CONSOLE");

    public static BungeeCord getInstance() { return (BungeeCord) ProxyServer.getInstance(); }

    public static void main(String[] args) {
        BungeeCord bungee = new BungeeCord();
        ProxyServer.setInstance(bungee);
        PluginManager plugins = bungee.pluginManager;
        plugins.detectPlugins(bungee.getPluginsFolder());
        plugins.loadPlugins();
        plugins.enablePlugins();
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("end"); ) {
            String[] words = line.split(" ", 2);
            if (words[0].equals("join")) {
                bungee.players.put(words[1], bungee.sender(ProxiedPlayer.class, words[1]));
            } else if (words[0].equals("quit")) {
                bungee.players.remove(words[1]);
            } else {
                CommandSender sender = line.startsWith("/") ? bungee.console : bungee.players.get(words[0]);
                plugins.dispatchCommand(sender, line.substring(line.indexOf('/') + 1));
            }
        }
        System.exit(0);
    }

    private <T extends CommandSender> T sender(Class<T> type, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return proxy(type, (proxy, method, args) -> {
            if (method.getName().equals("sendMessage")) {
                System.out.println("[" + name + "] " + args[0]);
            }
            return method.getName().equals("getName") ? name : method.getName().equals("getUniqueId") ? uuid : null;
        });
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    @Override
    public TaskScheduler getScheduler() {
        return proxy(TaskScheduler.class, (proxy, method, args) -> {
            // Only the five-argument schedule call (plugin, task, delay, period, unit) does
            // anything, and it runs the task at a fixed rate. Every other call, such as a one-shot
            // schedule or cancel, does nothing and returns null, whereas BungeeCord runs them and
            // returns a ScheduledTask.
            if (method.getName().equals("schedule") && args.length == 5) {
                executor.scheduleAtFixedRate((Runnable) args[1], (Long) args[2], (Long) args[3], (TimeUnit) args[4]);
            }
            return null;
        });
    }

    public ProxyConfig getConfig() { return proxy(ProxyConfig.class, (proxy, method, args) -> false); }
    public Logger getLogger() { return logger; }
    public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
    public PluginManager getPluginManager() { return pluginManager; }
    public File getPluginsFolder() { return new File("plugins"); }
    public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
    public CommandSender getConsole() { return console; }
    public int getOnlineCount() { return players.size(); }
    public Map<String, ServerInfo> getServers() { return Collections.emptyMap(); }
    public String getName() { return "BungeeCord"; }
    public String getVersion() { return null; }
    /**
     * Returns the key itself, whereas BungeeCord looks up the translated message and formats it.
     */
    public String getTranslation(String name, Object... args) { return name; }
    /**
     * Always null in this stub, even for a name that has joined, unlike BungeeCord, which returns
     * the online player of that name.
     */
    public ProxiedPlayer getPlayer(String name) { return null; }
    public ProxiedPlayer getPlayer(UUID uuid) { return null; }
    public ServerInfo getServerInfo(String name) { return null; }
    public ConfigurationAdapter getConfigurationAdapter() { return null; }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
    public ReconnectHandler getReconnectHandler() { return null; }
    public void setReconnectHandler(ReconnectHandler handler) { }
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
     * Does nothing here, whereas BungeeCord sends the message to every online player.
     */
    public void broadcast(String message) { }
    public void broadcast(BaseComponent... message) { }
    public void broadcast(BaseComponent message) { }
    public Collection<ProxiedPlayer> matchPlayer(String name) { return null; }
    public Title createTitle() { return null; }
    public Unsafe unsafe() { return null; }
}
