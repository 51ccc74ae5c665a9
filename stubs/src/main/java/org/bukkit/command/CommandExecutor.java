// Stand-in for the Bukkit API interface of the same name (no registry serves it).
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
