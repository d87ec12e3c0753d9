// Stand-in for Refurbished Furniture's Connection: a wire between two node positions.
package com.mrcrayfish.furniture.refurbished.electricity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record Connection(BlockPos posA, BlockPos posB) {
    public BlockPos getPosA() {
        return posA;
    }

    public BlockPos getPosB() {
        return posB;
    }

    /** A straight wire from the centre of the posed block to the same point moved by delta. */
    public void draw(PoseStack pose, VertexConsumer consumer, Vec3 delta) {
        consumer.addVertex(pose, 0.5D, 0.5D, 0.5D);
        consumer.addVertex(pose, 0.5D + delta.x, 0.5D + delta.y, 0.5D + delta.z);
    }
}
