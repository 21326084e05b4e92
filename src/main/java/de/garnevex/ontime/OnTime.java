/*
 * Starts the proxy plugin: on enable it stores itself in a static field, creates or loads the
 * config (which builds the MySQL helper), starts a repeating task, registers the ontime command
 * and makes sure the OnlineTime table exists. Other classes reach the database through
 * getInstance().getMysql(). So instance has to be set before the config is read, and mysql has to
 * be set before the table statements run. Each task run adds one per online player, so OnlineTime
 * counts minutes.
 */
package de.garnevex.ontime;

import de.garnevex.ontime.commands.CommandOnTime;
import de.garnevex.ontime.configuration.ConfigurationManager;
import de.garnevex.ontime.sql.MySQL;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;

import org.bstats.bungeecord.Metrics;

public class OnTime extends Plugin {

    private static final int BSTATS_ID = 0;

    public static OnTime instance;
    public ConfigurationManager configurationManager;
    public MySQL mysql;

    @Override
    public void onEnable() {

        // Set first, because fetchConfig stores the MySQL helper through getInstance(), which
        // would still be null otherwise.
        instance = this;
        this.configurationManager = new ConfigurationManager();
        this.getConfigurationManager().createDefaultConfig();
        // Assigns mysql, so it must run before the update calls below.
        this.getConfigurationManager().fetchConfig();

        startScheduler();
        new Metrics(this, BSTATS_ID);

        BungeeCord.getInstance().getPluginManager().registerCommand(this, new CommandOnTime("ontime"));

        // The per-minute upsert relies on UUID being unique, so that ON DUPLICATE KEY updates one
        // row per player instead of adding rows.
        mysql.update("CREATE TABLE IF NOT EXISTS OnlineTime (Player VARCHAR(16), UUID VARCHAR(36) UNIQUE, OnlineTime INT);");

        mysql.update("ALTER TABLE OnlineTime ADD UNIQUE (UUID);");


    }

    public void startScheduler() {
        // Runs after a one-minute delay and then once every minute.
        BungeeCord.getInstance().getScheduler().schedule(this, new Runnable() {
            public void run() {
                for (ProxiedPlayer player : BungeeCord.getInstance().getPlayers()) {
                    // A new UUID gets a row starting at 1. An existing row gets one more minute
                    // and the current name, so a player online for three runs ends at 3.
                    getInstance().getMysql().update("INSERT INTO OnlineTime (Player, UUID, OnlineTime) VALUES ('" + player.getName() + "','" + player.getUniqueId() + "','1') " +
                            "ON DUPLICATE KEY UPDATE Player = '" + player.getName() + "', OnlineTime = " +
                            "OnlineTime + 1;");
                }
            }

        }, 1L, 1L, TimeUnit.MINUTES);
    }

    public static OnTime getInstance() {
        return instance;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public MySQL getMysql() {
        return mysql;
    }


}
