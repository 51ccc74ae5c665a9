// Stand-in for the Bukkit API type of the same name (no registry serves it): one block that holds a sign or nothing.
package org.bukkit.block;

public class Block {

    private static final BlockState AIR = new BlockState() {
    };

    private BlockState state = AIR;

    public BlockState getState() {
        return state;
    }

    /** Used by the stand-in server when the player places a sign. */
    public void setState(BlockState state) {
        this.state = state;
    }

    public boolean breakNaturally() {
        boolean broke = state != AIR;
        state = AIR;
        return broke;
    }
}
