package dev.example.createfurnitureseats;

import com.mrcrayfish.furniture.refurbished.client.renderer.blockentity.ElectricBlockEntityRenderer;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.level.Level;

/**
 * Tracks which Refurbished electricity nodes were queued for drawing this
 * frame, so Sable sublevel nodes that were not queued yet can be drawn too.
 */
public final class RefurbishedElectricSableRenderBridge {
    /**
     * Identity set, so each node is drawn at most once between endFrame calls. It has no locking,
     * so every call must come from one thread.
     */
    private static final Set<IElectricityNode> QUEUED_THIS_FRAME =
            Collections.newSetFromMap(new IdentityHashMap<>());

    private RefurbishedElectricSableRenderBridge() {
    }

    public static void markQueued(IElectricityNode node) {
        if (node != null) {
            QUEUED_THIS_FRAME.add(node);
        }
    }

    /**
     * Draws the sublevel nodes that are not yet marked and marks them. A second call in the same
     * frame draws nothing.
     */
    public static void queueMissingSableNodes(Level level) {
        if (level == null) {
            return;
        }

        RefurbishedElectricSableNodes.forEachSableNode(level, node -> {
            if (QUEUED_THIS_FRAME.add(node)) {
                ElectricBlockEntityRenderer.drawNodeAndConnections(node);
            }
        });
    }

    /**
     * Must run once per frame. Otherwise marked nodes are never drawn again.
     */
    public static void endFrame() {
        QUEUED_THIS_FRAME.clear();
    }
}
