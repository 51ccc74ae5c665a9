// Stand-in for the Bukkit API enum of the same name (no registry serves it).
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
