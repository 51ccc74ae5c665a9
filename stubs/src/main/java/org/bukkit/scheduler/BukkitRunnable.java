// Stand-in for the Bukkit API class of the same name (no registry serves it).
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    /** Queues this task on the server's background thread. */
    public void runTaskAsynchronously(JavaPlugin plugin) {
        plugin.getServer().getScheduler().execute(this);
    }
}
