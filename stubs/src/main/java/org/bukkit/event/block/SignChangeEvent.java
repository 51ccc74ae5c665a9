// Stand-in for the Bukkit API class of the same name (no registry serves it): the lines a player wrote on a sign.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event {

    private final String[] lines;

    public SignChangeEvent(Block block, Player player, String[] lines) {
        super(player, block);
        this.lines = lines.clone();
    }

    public Block getBlock() {
        return block;
    }

    public String[] getLines() {
        return lines.clone();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}
