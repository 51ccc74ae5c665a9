// Stand-in for the Bukkit API type of the same name (no registry serves it): a sign's four lines.
package org.bukkit.block;

public class Sign implements BlockState {

    private final String[] lines;

    public Sign(String[] lines) {
        this.lines = lines.clone();
    }

    public String[] getLines() {
        return lines.clone();
    }

    public String getLine(int index) {
        return lines[index];
    }
}
