// Stand-in for Refurbished Furniture's DeferredElectricRenderer: node and wire drawing queued during the frame, run at once.
package com.mrcrayfish.furniture.refurbished.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mrcrayfish.furniture.refurbished.electricity.Connection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

public class DeferredElectricRenderer {
    private static final DeferredElectricRenderer INSTANCE = new DeferredElectricRenderer();
    /** What the draws produced. */
    public final VertexConsumer buffer = new VertexConsumer();
    private final List<BiConsumer<PoseStack, VertexConsumer>> queue = new ArrayList<>();
    private final Set<Connection> drawnWires = new HashSet<>();

    public static DeferredElectricRenderer get() {
        return INSTANCE;
    }

    public void deferDraw(BiConsumer<PoseStack, VertexConsumer> draw) {
        queue.add(draw);
    }

    /** True the first time a wire is drawn in a frame. */
    public boolean firstDraw(Connection connection) {
        return drawnWires.add(connection);
    }

    public void draw(PoseStack pose) {
        for (BiConsumer<PoseStack, VertexConsumer> draw : queue) {
            pose.pushPose();
            draw.accept(pose, buffer);
            pose.popPose();
        }
        queue.clear();
        drawnWires.clear();
    }
}
