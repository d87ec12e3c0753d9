// Stand-in for Mojang's VertexConsumer: records each vertex, moved by the pose, instead of drawing it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class VertexConsumer {
    public final List<Vec3> vertices = new ArrayList<>();

    public VertexConsumer addVertex(PoseStack pose, double x, double y, double z) {
        vertices.add(pose.last().add(x, y, z));
        return this;
    }
}
