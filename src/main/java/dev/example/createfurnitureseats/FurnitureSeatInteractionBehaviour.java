/*
 * Lets players and colliding entities sit on furniture blocks carried by a Create contraption.
 * Both entry points go through ensureSeat, which normalizes the position, checks the block against
 * FurnitureSeatSupport and adds the position to the contraption's seat list on first use,
 * returning its index or -1. Subclasses change only normalizeSeatPos. Seats are registered lazily,
 * so the contraption's seat list grows as furniture is used.
 */
package dev.example.createfurnitureseats;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class FurnitureSeatInteractionBehaviour extends SeatInteractionBehaviour {
    private static final ResourceLocation CREATE_WRENCH =
            ResourceLocation.fromNamespaceAndPath("create", "wrench");

    private static boolean isCreateWrench(Player player, InteractionHand hand) {
        return CREATE_WRENCH.equals(BuiltInRegistries.ITEM.getKey(player.getItemInHand(hand).getItem()));
    }

    /**
     * The base rule keeps the position; subclasses may map it to the block that should hold the
     * seat.
     */
    protected BlockPos normalizeSeatPos(AbstractContraptionEntity contraptionEntity, BlockPos localPos) {
        return localPos;
    }

    protected int ensureSeat(AbstractContraptionEntity contraptionEntity, BlockPos requestedPos) {
        Contraption contraption = contraptionEntity.getContraption();
        if (contraption == null) {
            return -1;
        }

        BlockPos localPos = normalizeSeatPos(contraptionEntity, requestedPos);
        StructureTemplate.StructureBlockInfo info = contraption.getBlocks().get(localPos);
        // Desk chair upper halves are refused here, so with the base normalization a click on an
        // upper half fails; the desk chair subclass moves it down first.
        if (info == null
                || !FurnitureSeatSupport.isCurrentlySittable(info.state())
                || FurnitureSeatSupport.isDeskChairUpper(info.state())) {
            return -1;
        }

        // Reusing an existing entry keeps one index per block; for example, with two seats already
        // registered, a new block is appended and gets index 2.
        int index = contraption.getSeats().indexOf(localPos);
        if (index >= 0) {
            return index;
        }

        contraption.getSeats().add(localPos);
        return contraption.getSeats().size() - 1;
    }

    public boolean handlePlayerInteraction(Player player, InteractionHand activeHand,
                                           BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
        // With a Create wrench in hand the interaction is declined, leaving the click to other
        // handlers.
        if (isCreateWrench(player, activeHand)) {
            return false;
        }

        int seatIndex = ensureSeat(contraptionEntity, localPos);
        // A player already riding something is not reseated.
        if (seatIndex < 0 || player.isPassenger()) {
            return false;
        }

        // The client reports the click as handled but leaves the actual mounting to the server.
        if (contraptionEntity.level().isClientSide) {
            return true;
        }

        contraptionEntity.addSittingPassenger(SeatBlock.getLeashed(contraptionEntity.level(), player)
                .or(player), seatIndex);
        return true;
    }

    @Override
    public void handleEntityCollision(Entity entity, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
        BlockPos normalized = normalizeSeatPos(contraptionEntity, localPos);
        // ensureSeat normalizes again; for the desk chair subclass a lower half maps to itself, so
        // the second pass leaves it unchanged.
        if (ensureSeat(contraptionEntity, normalized) < 0) {
            return;
        }

        // Create's collision handling receives the normalized position, which is now present in
        // the seat list.
        super.handleEntityCollision(entity, normalized, contraptionEntity);
    }
}
