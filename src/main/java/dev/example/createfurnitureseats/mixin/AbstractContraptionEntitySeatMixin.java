/*
 * Runs at the start of every player click on a contraption entity. When the clicked local position
 * holds a block that FurnitureSeatSupport accepts as a seat, other than a desk chair's upper half,
 * it appends that position to the contraption's seat list if absent, so the rest of
 * handlePlayerInteraction sees it as a seat.
 */
package dev.example.createfurnitureseats.mixin;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import dev.example.createfurnitureseats.FurnitureSeatSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Entity-side click normalization so newly assembled custom seats are usable immediately.
 */
@Mixin(AbstractContraptionEntity.class)
public abstract class AbstractContraptionEntitySeatMixin {
    /**
     * The HEAD injection does not cancel, so the original interaction always runs afterwards with
     * the possibly enlarged seat list.
     */
    @Inject(method = "handlePlayerInteraction", at = @At("HEAD"))
    private void createfurnitureseats$repairClickedSeat(Player player, BlockPos localPos, Direction side,
        InteractionHand interactionHand, CallbackInfoReturnable<Boolean> cir) {
        // Casting through Object is needed because the mixin class is not a subtype of the target
        // at compile time.
        AbstractContraptionEntity self = (AbstractContraptionEntity) (Object) this;

        Contraption contraption = self.getContraption();

        if (contraption == null || localPos == null)
            return;

        StructureTemplate.StructureBlockInfo info = contraption.getBlocks().get(localPos);

        // Register the clicked custom seat if it is missing from the seat list, so mounting works
        // right away.
        if (info == null || !FurnitureSeatSupport.isSupported(info.state()) || FurnitureSeatSupport.isDeskChairUpper(info.state()))
            return;

        // The contains check keeps the list free of duplicates when the same seat is clicked
        // repeatedly.
        if (!contraption.getSeats().contains(localPos)) {
            contraption.getSeats().add(localPos);
        }
    }
}
