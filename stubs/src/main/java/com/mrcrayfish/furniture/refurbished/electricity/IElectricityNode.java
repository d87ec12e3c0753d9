// Stand-in for Refurbished Furniture's IElectricityNode: a block that wires connect to.
package com.mrcrayfish.furniture.refurbished.electricity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public interface IElectricityNode {
    /** The node's clickable box inside its block. */
    AABB NODE_BOX = new AABB(0.375D, 0.375D, 0.375D, 0.625D, 0.625D, 0.625D);

    Level getNodeLevel();

    BlockPos getNodePosition();

    BlockEntity getNodeOwner();

    Set<Connection> getNodeConnections();

    default AABB getPositionedNodeInteractBox() {
        return NODE_BOX.move(getNodePosition());
    }
}
