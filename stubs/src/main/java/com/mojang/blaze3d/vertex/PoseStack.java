// Stand-in for Mojang's PoseStack: a stack of translations (no rotation or scale here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.phys.Vec3;

public class PoseStack {
    private final Deque<Vec3> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(Vec3.ZERO);
    }

    public void pushPose() {
        poses.push(poses.peek());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        poses.push(poses.pop().add(x, y, z));
    }

    public void translate(float x, float y, float z) {
        translate((double) x, (double) y, (double) z);
    }

    /** The current offset. */
    public Vec3 last() {
        return poses.peek();
    }
}
