// Stand-in for the Bukkit API enum of the same name (no registry serves it): the constants config.yml and the server use.
package org.bukkit;

public enum Material {
    AIR, STICK;

    /** Null for a name that no constant has. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
