// Stand-in for Refurbished Furniture's electric block entities: a node that joins its level's ticker when made.
package com.mrcrayfish.furniture.refurbished.blockentity;

import com.mrcrayfish.furniture.refurbished.electricity.Connection;
import com.mrcrayfish.furniture.refurbished.electricity.ElectricityTicker;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ElectricBlockEntity extends BlockEntity implements IElectricityNode {
    private final Set<Connection> connections = new LinkedHashSet<>();

    public ElectricBlockEntity(Level level, BlockPos pos, boolean source) {
        super(level, pos);
        ElectricityTicker.get(level).add(this, source);
    }

    /** A wire from this node to the other, known to both. */
    public void connectTo(ElectricBlockEntity other) {
        Connection connection = new Connection(getBlockPos(), other.getBlockPos());
        connections.add(connection);
        other.connections.add(connection);
    }

    @Override
    public Level getNodeLevel() {
        return getLevel();
    }

    @Override
    public BlockPos getNodePosition() {
        return getBlockPos();
    }

    @Override
    public BlockEntity getNodeOwner() {
        return this;
    }

    @Override
    public Set<Connection> getNodeConnections() {
        return connections;
    }
}
