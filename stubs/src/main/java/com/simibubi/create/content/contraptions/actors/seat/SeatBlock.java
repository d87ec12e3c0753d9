// Stand-in for Create's SeatBlock: the seat block, and sitting entities down on a block.
package com.simibubi.create.content.contraptions.actors.seat;

import com.google.common.base.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public class SeatBlock extends Block {
    /** A mob within ten blocks that the player holds on a lead. */
    public static Optional<Entity> getLeashed(Level level, Player player) {
        for (Entity entity : level.getEntities(player, new AABB(player.blockPosition()).inflate(10.0D), e -> e.getLeashHolder() == player)) {
            return Optional.of(entity);
        }
        return Optional.absent();
    }

    public static boolean isSeatOccupied(Level world, BlockPos pos) {
        return !world.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty();
    }

    public static void sitDown(Level world, BlockPos pos, Entity entity) {
        if (world.isClientSide) {
            return;
        }
        SeatEntity seat = new SeatEntity(world);
        seat.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        world.addFreshEntity(seat);
        entity.startRiding(seat, true);
    }
}
