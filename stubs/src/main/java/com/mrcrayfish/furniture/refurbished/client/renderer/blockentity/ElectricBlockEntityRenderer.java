// Stand-in for Refurbished Furniture's ElectricBlockEntityRenderer: queues a node and its wires for the deferred draw.
package com.mrcrayfish.furniture.refurbished.client.renderer.blockentity;

import com.mrcrayfish.furniture.refurbished.client.DeferredElectricRenderer;
import com.mrcrayfish.furniture.refurbished.client.LinkHandler;
import com.mrcrayfish.furniture.refurbished.electricity.Connection;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ElectricBlockEntityRenderer {
    public int getViewDistance() {
        return 64;
    }

    public AABB getRenderBoundingBox(BlockEntity blockEntity) {
        return new AABB(blockEntity.getBlockPos());
    }

    public boolean shouldRender(BlockEntity blockEntity, Vec3 cameraPos) {
        return Vec3.atCenterOf(blockEntity.getBlockPos()).closerThan(cameraPos, getViewDistance());
    }

    /** The game's block entity pass, for a node it found in view. */
    public void render(BlockEntity blockEntity) {
        if (blockEntity instanceof IElectricityNode node) {
            drawNodeAndConnections(node);
        }
    }

    /** The node is a point at its block centre; each wire is drawn from its first end. */
    public static void drawNodeAndConnections(IElectricityNode node) {
        DeferredElectricRenderer renderer = DeferredElectricRenderer.get();
        LinkHandler handler = LinkHandler.get();
        renderer.deferDraw((pose, consumer) -> {
            BlockPos pos = node.getNodePosition();
            pose.translate((float) pos.getX(), (float) pos.getY(), (float) pos.getZ());
            consumer.addVertex(pose, 0.5D, 0.5D, 0.5D);
        });
        for (Connection connection : node.getNodeConnections()) {
            if (!connection.getPosA().equals(node.getNodePosition())) {
                continue;
            }
            renderer.deferDraw((pose, consumer) -> {
                BlockPos pos = node.getNodePosition();
                pose.translate((float) pos.getX(), (float) pos.getY(), (float) pos.getZ());
                Vec3 delta = Vec3.atLowerCornerOf(connection.getPosB().subtract(connection.getPosA()));
                if (handler.isVisible(connection) && renderer.firstDraw(connection)) {
                    connection.draw(pose, consumer, delta);
                }
            });
        }
    }
}
