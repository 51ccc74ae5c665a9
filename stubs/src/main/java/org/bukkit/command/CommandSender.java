// Stand-in for the Bukkit API interface of the same name (no registry serves it).
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
