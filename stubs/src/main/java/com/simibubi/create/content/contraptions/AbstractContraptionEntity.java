// Stand-in for Create's AbstractContraptionEntity: the moving entity that carries a contraption and its riders.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public abstract class AbstractContraptionEntity extends Entity {
    protected final Contraption contraption;

    protected AbstractContraptionEntity(Level level, Contraption contraption) {
        super(level);
        this.contraption = contraption;
        contraption.onEntityCreated(this);
    }

    public Contraption getContraption() {
        return contraption;
    }

    /** A click on the block at localPos goes to that block's moving-interaction behaviour. */
    public boolean handlePlayerInteraction(Player player, BlockPos localPos, Direction side, InteractionHand interactionHand) {
        MovingInteractionBehaviour behaviour = behaviourAt(localPos);
        return behaviour != null && behaviour.handlePlayerInteraction(player, interactionHand, localPos, this);
    }

    /** The collider's part: an entity touched the block at localPos. */
    public void handleEntityCollision(Entity entity, BlockPos localPos) {
        MovingInteractionBehaviour behaviour = behaviourAt(localPos);
        if (behaviour != null) {
            behaviour.handleEntityCollision(entity, localPos, this);
        }
    }

    private MovingInteractionBehaviour behaviourAt(BlockPos localPos) {
        // This stub looks the behaviour up in the registry on every click. Create instead reads
        // the interactors that its Contraption stored for each block when the contraption was
        // assembled.
        StructureTemplate.StructureBlockInfo info = contraption.getBlocks().get(localPos);
        return info == null ? null : MovingInteractionBehaviour.REGISTRY.get(info.state().getBlock());
    }

    public void addSittingPassenger(Entity passenger, int seatIndex) {
        if (passenger.startRiding(this, true)) {
            contraption.getSeatMapping().put(passenger.getUUID(), seatIndex);
        }
    }
}
