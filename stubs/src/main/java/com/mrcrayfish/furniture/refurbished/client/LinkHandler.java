// Stand-in for Refurbished Furniture's client LinkHandler: the wires the player is cutting with the wrench.
package com.mrcrayfish.furniture.refurbished.client;

import com.mrcrayfish.furniture.refurbished.electricity.Connection;

import java.util.HashSet;
import java.util.Set;

public class LinkHandler {
    private static final LinkHandler INSTANCE = new LinkHandler();
    private final Set<Connection> cutting = new HashSet<>();

    public static LinkHandler get() {
        return INSTANCE;
    }

    public void setCutting(Connection connection, boolean cut) {
        if (cut) {
            cutting.add(connection);
        } else {
            cutting.remove(connection);
        }
    }

    /** A wire being cut is no longer drawn. */
    public boolean isVisible(Connection connection) {
        return !cutting.contains(connection);
    }
}
