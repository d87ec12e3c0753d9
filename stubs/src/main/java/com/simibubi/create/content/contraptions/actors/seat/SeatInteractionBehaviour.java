// Stand-in for Create's SeatInteractionBehaviour: sits a player, or a touching entity, in a listed seat.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Seats the clicking player, or a mob they lead, in a free contraption seat; unlike Create, an
 * occupied seat refuses instead of ejecting a non-player occupant.
 */
public class SeatInteractionBehaviour extends MovingInteractionBehaviour {
    @Override
    public boolean handlePlayerInteraction(Player player, InteractionHand activeHand, BlockPos localPos,
                                           AbstractContraptionEntity contraptionEntity) {
        Contraption contraption = contraptionEntity.getContraption();
        int index = contraption.getSeats().indexOf(localPos);
        if (index < 0 || player.isPassenger() || contraption.getSeatMapping().containsValue(index)) {
            return false;
        }
        if (!contraptionEntity.level().isClientSide) {
            contraptionEntity.addSittingPassenger(SeatBlock.getLeashed(contraptionEntity.level(), player).or(player), index);
        }
        return true;
    }

    @Override
    public void handleEntityCollision(Entity entity, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
        Contraption contraption = contraptionEntity.getContraption();
        int index = contraption.getSeats().indexOf(localPos);
        if (index >= 0 && !entity.isPassenger() && !contraption.getSeatMapping().containsValue(index)) {
            contraptionEntity.addSittingPassenger(entity, index);
        }
    }
}
