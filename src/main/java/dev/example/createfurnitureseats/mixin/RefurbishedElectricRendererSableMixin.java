/*
 * Makes the electric block-entity renderer draw nodes and wires that sit inside Sable sub-levels.
 * Distance and culling checks are swapped for sub-level-aware ones, and each deferred draw is
 * marked in the shared render bridge. Two redirects cooperate through a per-thread slot: reading a
 * node's position records its projected world origin, and the following pose translation uses that
 * origin in place of the local offset. Wire deltas are recomputed from projected endpoint centers
 * whenever either end lies in a sub-level.
 */
package dev.example.createfurnitureseats.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mrcrayfish.furniture.refurbished.client.DeferredElectricRenderer;
import com.mrcrayfish.furniture.refurbished.client.LinkHandler;
import com.mrcrayfish.furniture.refurbished.electricity.Connection;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import dev.example.createfurnitureseats.RefurbishedElectricSableRenderBridge;
import dev.example.createfurnitureseats.SableSublevelCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps Sable electric wire/node BlockEntities visible using native Refurbished drawing.
 */
@Mixin(targets = "com.mrcrayfish.furniture.refurbished.client.renderer.blockentity.ElectricBlockEntityRenderer", remap = false)
public abstract class RefurbishedElectricRendererSableMixin {
    /**
     * Shadowed so that shouldRender can use the renderer's own view distance.
     */
    @Shadow
    public abstract int getViewDistance();

    /**
     * Nodes inside a sub-level are measured with SableSublevelCompat.distance and still render at
     * exactly the view distance (<=). Other nodes use closerThan, which is strict, so a node
     * exactly at the limit is culled. A null node or camera never renders.
     */
    public boolean shouldRender(BlockEntity node, Vec3 cameraPos) {
        if (node == null || cameraPos == null)
            return false;

        if (node.getLevel() != null && SableSublevelCompat.isInSublevel(node.getLevel(), node.getBlockPos())) {
            return SableSublevelCompat.distance(node.getLevel(), Vec3.atCenterOf(node.getBlockPos()), cameraPos) <= this.getViewDistance();
        }

        return Vec3.atCenterOf(node.getBlockPos()).closerThan(cameraPos, this.getViewDistance());
    }

    /**
     * Set by the position redirect and cleared by the translate redirect; because it is
     * per-thread, render threads cannot see each other's origin.
     */
    @Unique
    private static final ThreadLocal<Vec3> CREATEFURNITURESEATS$PROJECTED_NODE_ORIGIN = new ThreadLocal<>();

    /**
     * require = 1 makes mixin application fail if drawNodeAndConnections is absent, instead of
     * silently losing the bridge marking.
     */
    @Inject(method = "drawNodeAndConnections", at = @At("HEAD"), require = 1)
    private static void createfurnitureseats$markQueuedSableNode(IElectricityNode node, CallbackInfo ci) {
        RefurbishedElectricSableRenderBridge.markQueued(node);
    }

    /**
     * With require = 0 this hook is skipped if the method is absent. Nodes outside sub-levels keep
     * the original box.
     */
    @Inject(method = "getRenderBoundingBox", at = @At("HEAD"), cancellable = true, require = 0)
    private void createfurnitureseats$keepSableNodesRendered(BlockEntity node, CallbackInfoReturnable<AABB> cir) {
        if (node == null || node.getLevel() == null || !SableSublevelCompat.isInSublevel(node.getLevel(), node.getBlockPos()))
            return;

        // Return an effectively global box so wires attached to a Sable node are not culled.
        cir.setReturnValue(new AABB(-3.0E7D, -3.0E7D, -3.0E7D, 3.0E7D, 3.0E7D, 3.0E7D));
    }

    /**
     * Vanilla deferred drawing subtracts the camera, then subtracts the queued node's BlockPos.
     * A Sable-contained node needs its full projected world origin and that offset must be reapplied
     * once PoseStack is activated for Connection.draw().
     */
    @Redirect(method = {"lambda$drawNodeAndConnections$0", "lambda$drawNodeAndConnections$1", "lambda$drawNodeAndConnections$2"},
        at = @At(value = "INVOKE", target = "Lcom/mrcrayfish/furniture/refurbished/electricity/IElectricityNode;getNodePosition()Lnet/minecraft/core/BlockPos;"), require = 0)
    private static BlockPos createfurnitureseats$captureProjectedNodeOrigin(IElectricityNode node) {
        // The returned position is always the unchanged local one; only the recorded origin
        // differs.
        BlockPos local = node.getNodePosition();
        if (node.getNodeLevel() != null && SableSublevelCompat.isInSublevel(node.getNodeLevel(), local)) {
            Vec3 projected = SableSublevelCompat.projectOut(node.getNodeLevel(), new Vec3(local.getX(), local.getY(), local.getZ()));
            CREATEFURNITURESEATS$PROJECTED_NODE_ORIGIN.set(projected);
            return local;
        }
        // Clearing on the ordinary path stops a stale origin from an earlier sub-level node being
        // applied to this node's translate.
        CREATEFURNITURESEATS$PROJECTED_NODE_ORIGIN.remove();
        return local;
    }

    @Redirect(method = {"lambda$drawNodeAndConnections$0", "lambda$drawNodeAndConnections$1", "lambda$drawNodeAndConnections$2"},
        at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V"), require = 0)
    private static void createfurnitureseats$translateDeferredNodeInGlobalSpace(PoseStack pose, float x, float y, float z) {
        // Read-and-remove means each recorded origin affects only one translate call; with nothing
        // recorded, the original offset is used.
        Vec3 projected = CREATEFURNITURESEATS$PROJECTED_NODE_ORIGIN.get();
        CREATEFURNITURESEATS$PROJECTED_NODE_ORIGIN.remove();
        if (projected != null) {
            pose.translate(projected.x, projected.y, projected.z);
        } else {
            pose.translate(x, y, z);
        }
    }

    /**
     * Connection.draw() receives the delta between two already-transformed wire endpoints.
     * If either endpoint is inside Sable, subtract both origins in Sable's global render space.
     */
    @Redirect(method = "lambda$drawNodeAndConnections$1",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/phys/Vec3;atLowerCornerOf(Lnet/minecraft/core/Vec3i;)Lnet/minecraft/world/phys/Vec3;"), require = 0)
    private static Vec3 createfurnitureseats$projectExistingWireDelta(Vec3i localDelta, IElectricityNode node, Connection connection, LinkHandler handler, DeferredElectricRenderer renderer, PoseStack pose, VertexConsumer consumer) {
        // The parameters after localDelta are the enclosing callback's arguments, captured so the
        // connection endpoints are available.
        if (node == null || node.getNodeLevel() == null)
            return Vec3.atLowerCornerOf(localDelta);

        Level level = node.getNodeLevel();
        BlockPos a = connection.getPosA();
        BlockPos b = connection.getPosB();
        boolean aInSable = SableSublevelCompat.isInSublevel(level, a);
        boolean bInSable = SableSublevelCompat.isInSublevel(level, b);
        if (!aInSable && !bInSable)
            return Vec3.atLowerCornerOf(localDelta);

        // Both ends use block centers, so the delta matches the plain one when neither end is
        // projected. For example, if projection puts A's center at (10.5, 70.5, 0.5) and B stays
        // at (12.5, 64.5, 0.5), the delta is (2, -6, 0).
        Vec3 aGlobal = aInSable ? SableSublevelCompat.projectOut(level, Vec3.atCenterOf(a)) : Vec3.atCenterOf(a);
        Vec3 bGlobal = bInSable ? SableSublevelCompat.projectOut(level, Vec3.atCenterOf(b)) : Vec3.atCenterOf(b);
        return bGlobal.subtract(aGlobal);
    }

}
