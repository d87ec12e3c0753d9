// Stand-in for Refurbished Furniture's NodeHitResult: a node hit by the wrench's ray.
package com.mrcrayfish.furniture.refurbished.electricity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class NodeHitResult {
    private final Vec3 location;
    private final IElectricityNode node;

    public NodeHitResult(Vec3 location, BlockPos pos, IElectricityNode node) {
        this.location = location;
        this.node = node;
    }

    public Vec3 getLocation() {
        return location;
    }

    public IElectricityNode getNode() {
        return node;
    }
}
