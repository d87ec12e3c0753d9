// Stand-in for Refurbished Furniture's ElectricityTicker: the nodes of one level, held weakly.
package com.mrcrayfish.furniture.refurbished.electricity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ElectricityTicker {
    private static final Map<Level, ElectricityTicker> TICKERS = new WeakHashMap<>();
    private final Map<BlockPos, WeakReference<IElectricityNode>> modules = new HashMap<>();
    private final Map<BlockPos, WeakReference<IElectricityNode>> sources = new HashMap<>();

    public static ElectricityTicker get(Level level) {
        return TICKERS.computeIfAbsent(level, l -> new ElectricityTicker());
    }

    public void add(IElectricityNode node, boolean source) {
        (source ? sources : modules).put(node.getNodePosition(), new WeakReference<>(node));
    }

    /** The nodes still alive. */
    public List<IElectricityNode> getNodes() {
        List<IElectricityNode> nodes = new ArrayList<>();
        for (Map<BlockPos, WeakReference<IElectricityNode>> map : List.of(modules, sources)) {
            for (WeakReference<IElectricityNode> ref : map.values()) {
                if (ref.get() != null) {
                    nodes.add(ref.get());
                }
            }
        }
        return nodes;
    }
}
