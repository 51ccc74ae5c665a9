// Stand-in for the Bukkit API interface of the same name (no registry serves it).
package org.bukkit.event;

public interface Listener {
}
