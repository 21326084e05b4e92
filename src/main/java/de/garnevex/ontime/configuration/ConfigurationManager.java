/*
 * Keeps the plugin's YAML config under plugins/OnTime. createDefaultConfig writes placeholder
 * MySQL settings only when config.yml is missing. fetchConfig reads the four MySQL keys into a new
 * MySQL object stored on the plugin instance. OnTime calls them in that order, so a first start
 * builds the helper from the placeholders. IO errors are logged, not thrown; if loading fails,
 * mysql stays unassigned.
 */
package de.garnevex.ontime.configuration;

import de.garnevex.ontime.OnTime;
import de.garnevex.ontime.sql.MySQL;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ConfigurationManager {

    public void createDefaultConfig() {
        try {
            File dir = new File("plugins//OnTime//");
            if (!dir.exists()) {
                // mkdir makes only the OnTime folder, not missing parent folders.
                dir.mkdir();
            }
            File file = new File("plugins//OnTime//", "config.yml");
            // An existing file is left as it is, so edited credentials survive restarts.
            if (file.exists()) {
                return;
            }
            // Created empty so it can be loaded, filled with the defaults and saved.
            file.createNewFile();
            Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
            cfg.set("MySQL.host", "host");
            cfg.set("MySQL.db", "db");
            cfg.set("MySQL.user", "user");
            cfg.set("MySQL.password", "pw");

            ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
        } catch (IOException ex) {
            Logger.getLogger(OnTime.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void fetchConfig() {
        try {
            File file = new File("plugins//OnTime//", "config.yml");
            Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
            // Key names must match those written by createDefaultConfig.
            OnTime.getInstance().mysql = new MySQL(
                    cfg.getString("MySQL.host"),
                    cfg.getString("MySQL.db"),
                    cfg.getString("MySQL.user"),
                    cfg.getString("MySQL.password"));
            // Writes the loaded values back unchanged.
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
        } catch (IOException ex) {
            Logger.getLogger(OnTime.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
