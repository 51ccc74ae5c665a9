// Stand-in for the Bukkit API class of the same name (no registry serves it).
package org.bukkit.command;

public abstract class Command {
}
