/*
 * Answers the ontime command for players. With no argument it looks up the sender's own minutes by
 * UUID; with one argument it looks up another player by stored name. Both branches read the count
 * written by OnTime's scheduler and split it into hours and minutes. Console senders, and calls
 * with two or more arguments, get no reply.
 */
package de.garnevex.ontime.commands;

import de.garnevex.ontime.OnTime;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandOnTime extends Command {

    public CommandOnTime(String name) {
        // The name parameter is ignored; the command is always registered as ontime.
        super("ontime");
    }

    @Override
    public void execute(CommandSender cs, String[] args) {
        if (cs instanceof ProxiedPlayer) {
            ProxiedPlayer pp = (ProxiedPlayer) cs;

            if (args.length==0){

                ResultSet rs = OnTime.getInstance().getMysql().query("SELECT OnlineTime FROM OnlineTime WHERE UUID = '" + pp.getUniqueId() + "';");

                try {
                    // No row means the scheduler has not yet counted this UUID.
                    if (rs.next()) {
                        int time = rs.getInt("OnlineTime");

                        // Splits into whole hours and leftover minutes, so 135 stored minutes
                        // shows as 2 hours and 15 minutes.
                        int hours = time / 60;

                        int minutes = time % 60;

                        pp.sendMessage("§eOntime §8» §6Your ontime: §a"+hours+" §chour(s) §6and §a"+minutes+" §cminute(s) §8.");
                    }else{
                        pp.sendMessage("§eOntime §8» §cYou haven't got any onetime yet.");
                    }
                } catch (SQLException ex) {

                    pp.sendMessage("§eOntime §8» §cAn error occurred while requesting your ontime!");
                }


            }else if (args.length==1){

                try {
                    // escape user input before embedding it in the SQL string literal
                    String playerName = args[0].replace("\\", "\\\\").replace("'", "''");
                    // Matches the name stored on the last upsert. Names are not unique in the
                    // table, so only the first returned row is reported.
                    ResultSet rs = OnTime.getInstance().getMysql().query("SELECT OnlineTime FROM OnlineTime WHERE Player = '" + playerName + "';");
                    if (rs.next()) {
                        int time = rs.getInt("OnlineTime");

                        int hours = time / 60;

                        int minutes = time % 60;

                        // Shows the raw argument, not the escaped copy.
                        pp.sendMessage("§eOntime §8» §6 "+args[0]+" 's ontime is: §a"+hours+" §chour(s) §6and §a"+minutes+" §cminute(s) §8.");
                    }else{
                        pp.sendMessage("§eOntime §8» §cThis player has no onetime yet.");
                    }
                } catch (SQLException ex) {
                    pp.sendMessage("§eOntime §8» §cAn error occurred while requesting the ontime of this player!");
                }

            }

        }
    }
}
