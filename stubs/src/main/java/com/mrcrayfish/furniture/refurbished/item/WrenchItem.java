// Stand-in for Refurbished Furniture's WrenchItem: picks the nearest node box on the player's eye ray.
package com.mrcrayfish.furniture.refurbished.item;

import com.mrcrayfish.furniture.refurbished.electricity.ElectricityTicker;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;
import com.mrcrayfish.furniture.refurbished.electricity.NodeHitResult;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WrenchItem extends Item {
    public static NodeHitResult performNodeRaycast(Level level, Player player, double reach, float partialTick) {
        Vec3 start = player.getEyePosition(partialTick);
        Vec3 end = start.add(player.getViewVector(partialTick).scale(reach));
        NodeHitResult best = null;
        for (IElectricityNode node : ElectricityTicker.get(level).getNodes()) {
            Optional<Vec3> hit = node.getPositionedNodeInteractBox().clip(start, end);
            if (hit.isPresent() && (best == null || start.distanceToSqr(hit.get()) < start.distanceToSqr(best.getLocation()))) {
                best = new NodeHitResult(hit.get(), node.getNodePosition(), node);
            }
        }
        return best;
    }
}
