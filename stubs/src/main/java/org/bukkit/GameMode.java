// Stand-in for the Bukkit API enum of the same name (no registry serves it).
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
