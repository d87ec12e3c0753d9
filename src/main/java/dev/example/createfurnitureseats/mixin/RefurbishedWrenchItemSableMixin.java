/*
 * After the wrench's own node raycast returns, this also raycasts nodes inside Sable sub-levels
 * and keeps whichever hit is nearer the player's eye.
 */
package dev.example.createfurnitureseats.mixin;

import com.mrcrayfish.furniture.refurbished.electricity.NodeHitResult;

import dev.example.createfurnitureseats.RefurbishedElectricSableNodes;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the wrench raycast choose the nearest node among vanilla-world and Sable-projected-world candidates.
 */
@Mixin(targets = "com.mrcrayfish.furniture.refurbished.item.WrenchItem", remap = false)
public abstract class RefurbishedWrenchItemSableMixin {
    @Inject(method = "performNodeRaycast", at = @At("RETURN"), cancellable = true, require = 1)
    private static void createfurnitureseats$raycastSableNodes(Level level, Player player, double reach, float partialTick, CallbackInfoReturnable<NodeHitResult> cir) {
        // A null result means no sub-level node was hit, which leaves the original result
        // untouched.
        NodeHitResult sableHit = RefurbishedElectricSableNodes.raycastSableNodes(level, player, reach, partialTick);
        if (sableHit == null)
            return;

        NodeHitResult vanillaHit = cir.getReturnValue();
        // Squared distances order the same as real ones, and a tie keeps the original hit. For
        // example, a sub-level hit 3 blocks away (9) beats an original hit 4 blocks away (16). An
        // original result that is null or has no node always loses.
        if (vanillaHit == null || vanillaHit.getNode() == null || player.getEyePosition(partialTick).distanceToSqr(sableHit.getLocation()) < player.getEyePosition(partialTick).distanceToSqr(vanillaHit.getLocation()))
            cir.setReturnValue(sableHit);
    }
}
