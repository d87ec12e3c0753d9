package dev.example.createfurnitureseats.mixin;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;

import dev.example.createfurnitureseats.FurnitureSeatSupport;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * Makes Create collect custom furniture seats while a contraption is being moved.
 * <p>
 * The vanilla Create code only treats {@link SeatBlock} as a seat.  Custom furniture seats are other
 * blocks accepted by {@link FurnitureSeatSupport}.  We therefore capture those seat blocks at the
 * point where Create is moving each block in the contraption.
 */
@Mixin(Contraption.class)
public abstract class ContraptionMixin {
    /**
     * Shadowed private method: the empty body is never run, and calls bind to the target's own
     * moveSeat.
     */
    @Shadow
    private void moveSeat(Level world, BlockPos pos) {
    }

    @Shadow
    protected abstract BlockPos toLocalPos(BlockPos globalPos);

    @Shadow
    public abstract Map<UUID, Integer> getSeatMapping();

    @Shadow
    public abstract List<BlockPos> getSeats();

    @Shadow
    public abstract Map<BlockPos, StructureTemplate.StructureBlockInfo> getBlocks();

    /**
     * Capture custom seats while Create is moving the actual blocks into the contraption.
     */
    @Inject(method = "moveBlock", at = @At("RETURN"), locals = LocalCapture.CAPTURE_FAILSOFT)
    private void createfurnitureseats$moveCustomSeats(Level world, Direction forcedDirection,
        Queue<BlockPos> frontier, Set<BlockPos> visited, CallbackInfoReturnable<Boolean> cir,
        BlockPos pos, BlockState state) {
        // Only continue when moveBlock returned true; false or null leaves the seat list alone.
        if (!Boolean.TRUE.equals(cir.getReturnValue()))
            return;

        // pos and state are captured locals of moveBlock. CAPTURE_FAILSOFT skips the injector if
        // they cannot be matched, and this guard covers null values.
        if (state == null || pos == null)
            return;

        // Only supported custom seat blocks; the upper half of a desk chair is not a seat of its own.
        if (!FurnitureSeatSupport.isSupported(state) || FurnitureSeatSupport.isDeskChairUpper(state))
            return;

        BlockPos localPos = toLocalPos(pos);

        // Seats already in the list are not passed to moveSeat again, so no position is registered
        // twice.
        if (!getSeats().contains(localPos)) {
            moveSeat(world, pos);
        }
    }

    /**
     * Queue the other half of a desk chair while the contraption is still being searched, so both
     * halves are moved together.
     */
    @Inject(method = "moveBlock", at = @At("RETURN"), locals = LocalCapture.CAPTURE_FAILSOFT)
    private void createfurnitureseats$includeDeskChairPair(Level world, Direction forcedDirection,
        Queue<BlockPos> frontier, Set<BlockPos> visited, CallbackInfoReturnable<Boolean> cir,
        BlockPos pos, BlockState state) {
        if (!Boolean.TRUE.equals(cir.getReturnValue()))
            return;

        if (state == null || pos == null)
            return;

        if (!FurnitureSeatSupport.isDeskChair(state))
            return;

        // A lower half pairs with the block above it, and an upper half with the block below it.
        BlockPos otherHalfPos = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        BlockState otherHalfState = world.getBlockState(otherHalfPos);

        // Stop unless the neighbour is the same block and carries a half property, so an unrelated
        // block is never queued.
        if (!otherHalfState.is(state.getBlock()))
            return;

        if (!otherHalfState.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF))
            return;

        // Queue the other half once only. If it is already visited or queued, the search reaches
        // it anyway.
        if (!visited.contains(otherHalfPos) && !frontier.contains(otherHalfPos)) {
            frontier.add(otherHalfPos);
        }
    }

    /**
     * After a successful structure search, walk the stored BlockInfo data and restore any custom
     * seats missing from the seat list.
     */
    @Inject(method = "searchMovedStructure", at = @At("RETURN"))
    private void createfurnitureseats$repairSeatsAfterAssembly(Level world, BlockPos pos,
        Direction forcedDirection, CallbackInfoReturnable<Boolean> cir) {
        // A failed search leaves nothing to repair.
        if (!Boolean.TRUE.equals(cir.getReturnValue()))
            return;

        createfurnitureseats$repairSeatList();
    }

    /**
     * Reconstruct the seat list after the contraption has been read from NBT.
     */
    @Inject(method = "readNBT", at = @At("TAIL"))
    private void createfurnitureseats$repairSeatsAfterLoad(Level world, CompoundTag nbt, boolean spawnData,
        CallbackInfo ci) {
        // TAIL, so the blocks map is already filled from the tag before the list is rebuilt.
        createfurnitureseats$repairSeatList();
    }

    /**
     * Repair the seat list once more when the contraption entity is created.
     */
    @Inject(method = "onEntityCreated", at = @At("HEAD"))
    private void createfurnitureseats$repairSeatsForEntity(AbstractContraptionEntity entity, CallbackInfo ci) {
        // HEAD, so the list is repaired before the rest of onEntityCreated runs.
        createfurnitureseats$repairSeatList();
    }

    /**
     * If a player was in a custom seat before disassembly, Create maps them back by {@code seatMapping}.
     * After the contraption has been unpacked, seat the player into the matching custom seat block
     * if that seat is not already occupied.
     */
    @Inject(method = "addPassengersToWorld", at = @At("RETURN"))
    private void createfurnitureseats$restorePassengersToCustomSeats(Level world, StructureTransform transform,
        List<Entity> seatedEntities, CallbackInfo ci) {
        for (Entity seatedEntity : seatedEntities) {
            Integer seatIndex = getSeatMapping().get(seatedEntity.getUUID());

            // Indices come from seatMapping. A negative index, or one past the current list end,
            // is skipped instead of throwing.
            if (seatIndex == null || seatIndex < 0 || seatIndex >= getSeats().size())
                continue;

            // Seat positions are contraption-local; the transform maps them to world positions
            // after unpacking.
            BlockPos seatPos = transform.apply(getSeats().get(seatIndex));
            Block block = world.getBlockState(seatPos).getBlock();

            // Only supported custom blocks are handled here, and an occupied seat is left as it
            // is.
            if (FurnitureSeatSupport.isSupported(block) && !SeatBlock.isSeatOccupied(world, seatPos)) {
                SeatBlock.sitDown(world, seatPos, seatedEntity);
            }
        }
    }

    /**
     * Idempotent. It only appends local positions of supported blocks that are missing, skipping
     * desk chair upper halves. Existing entries keep their indices, so seatMapping values stay
     * valid, and calling this from several hooks is harmless.
     */
    @Unique
    private void createfurnitureseats$repairSeatList() {
        Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks = getBlocks();

        if (blocks == null || blocks.isEmpty())
            return;

        for (Map.Entry<BlockPos, StructureTemplate.StructureBlockInfo> entry : blocks.entrySet()) {
            StructureTemplate.StructureBlockInfo info = entry.getValue();

            if (info == null || !FurnitureSeatSupport.isSupported(info.state()) || FurnitureSeatSupport.isDeskChairUpper(info.state()))
                continue;

            BlockPos localPos = entry.getKey();

            if (!getSeats().contains(localPos)) {
                getSeats().add(localPos);
            }
        }
    }
}
