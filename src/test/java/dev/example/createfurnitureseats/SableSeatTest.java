/*
 * Checks seating on furniture placed inside a sub-level, whose plot blocks are shown elsewhere in
 * the world. A main-hand right click on a furniture block's top, posted on the game bus, should
 * cancel the event and seat the player on a Create SeatEntity. That seat is marked as a bridge
 * seat through SableBridgeSeatAccess, which holds the logical seat position and the block id, and
 * both the seat and its rider carry plot positions. Other tests cover clicks left to the game,
 * occupied seats, per-block seat height and turn, the bridge seat's tick, and the kick check for
 * native seat entities.
 */
package dev.example.createfurnitureseats;

import static dev.example.createfurnitureseats.Host.id;
import static dev.example.createfurnitureseats.Host.state;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.entity.EntitySubLevelUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import net.toopa.unusualfurniture.entity.SitEntity;
import net.toopa.unusualfurniture.entity.SitStoolsEntity;
import net.toopa.unusualfurniture.procedures.RightClickSofaProcedure;
import net.toopa.unusualfurniture.procedures.RightClickStoolProcedure;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A sub-level whose plot, from (1000, 0, 1000), is shown in the world 1000 blocks west and north and 64 up. */
class SableSeatTest {
    /**
     * SEAT lies in the plot. LOGICAL is its bottom centre: x and z plus 0.5, y unchanged. The
     * bridge seat and its rider record it as their plot position.
     */
    private static final BlockPos SEAT = new BlockPos(1002, 1, 1002);
    private static final Vec3 LOGICAL = new Vec3(1002.5D, 1.0D, 1002.5D);

    @BeforeAll
    static void start() throws Exception {
        Host.start();
    }

    /**
     * This box and offset match RefurbishedElectricTest, so SEAT is shown in the world at (2, 65,
     * 2).
     */
    private static Level level(boolean clientSide, String block) {
        Level level = new Level(clientSide);
        Sable.HELPER.addSubLevel(level, new AABB(1000, 0, 1000, 1016, 16, 1016), new Vec3(-1000, 64, -1000));
        level.setBlockAndUpdate(SEAT, state(block));
        return level;
    }

    private static RightClickBlock event(Player player, BlockPos pos, InteractionHand hand, double hitY, Direction face) {
        // hitY sets how high within the block the hit lands; the toilet test uses it to tell low
        // hits from high ones.
        Vec3 hit = new Vec3(pos.getX() + 0.5D, pos.getY() + hitY, pos.getZ() + 0.5D);
        return new RightClickBlock(player, hand, pos, new BlockHitResult(hit, face, pos, false));
    }

    /** The game posts a player's click on a block to the game bus. */
    private static RightClickBlock click(Player player, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(event(player, pos, InteractionHand.MAIN_HAND, 0.5D, Direction.UP));
    }

    private static SeatEntity sitOn(Level level) {
        Player player = Host.player(level, SEAT);
        // A successful sit shows as a cancelled event with a SeatEntity as the player's vehicle.
        assertTrue(click(player, SEAT).isCanceled());
        return assertInstanceOf(SeatEntity.class, player.getVehicle());
    }

    @Test
    void clickingFurnitureInASubLevelSeatsThePlayerOnABridgeSeat() {
        Level level = level(false, "refurbished_furniture:oak_chair");
        level.setBlockAndUpdate(SEAT, level.getBlockState(SEAT).setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
        // A leftover native seat entity at the clicked block must be removed. The ridden native
        // seat at the east neighbour must keep existing and keep its rider.
        Entity leftover = new com.delta.redecorate.entity.custom.SeatEntity(level);
        leftover.setPos(1002.5D, 1.2D, 1002.5D);
        level.addFreshEntity(leftover);
        Entity neighbour = nativeSeat(level, SEAT.relative(Direction.EAST));
        Player player = Host.player(level, SEAT);

        RightClickBlock event = click(player, SEAT);
        assertTrue(event.isCanceled());
        assertEquals(ItemInteractionResult.SUCCESS, event.getCancellationResult());
        SeatEntity seat = assertInstanceOf(SeatEntity.class, player.getVehicle());
        SableBridgeSeatAccess bridge = (SableBridgeSeatAccess) seat;
        assertTrue(bridge.createfurnitureseats$isBridgeSeat());
        assertEquals(LOGICAL, bridge.createfurnitureseats$getLogicalSeatPos());
        assertEquals(id("refurbished_furniture:oak_chair"), bridge.createfurnitureseats$getSeatBlockId());
        // The seat stands at y 1.125, 0.125 above the block's base, and its yaw follows the
        // block's EAST facing.
        assertEquals(new Vec3(1002.5D, 1.125D, 1002.5D), seat.position());
        assertEquals(Direction.EAST.toYRot(), seat.getYRot());
        assertEquals(LOGICAL, seat.sable$getPlotPosition());
        assertEquals(LOGICAL, player.sable$getPlotPosition());
        assertTrue(leftover.isRemoved());
        assertFalse(neighbour.isRemoved());
        assertTrue(neighbour.isVehicle());
    }

    /** A native seat at the block, with someone on it. */
    private static Entity nativeSeat(Level level, BlockPos pos) {
        Entity seat = new com.delta.redecorate.entity.custom.SeatEntity(level);
        seat.setPos(pos.getX() + 0.5D, pos.getY() + 0.2D, pos.getZ() + 0.5D);
        level.addFreshEntity(seat);
        new Entity(level).startRiding(seat, true);
        return seat;
    }

    @Test
    void theSeatStandsAtTheBlocksHeightAndTurn() {
        // Rotation step 4 gives yaw 90, and the tall stool's seat sits at 1.625. The couch's seat
        // sits at 1.0 - 0.2375 = 0.7625, below the block's base, with a NORTH yaw.
        BlockState stool = state("another_furniture:oak_tall_stool").setValue(Host.ROTATION, 4);
        Level level = level(false, "another_furniture:oak_tall_stool");
        level.setBlockAndUpdate(SEAT, stool);
        SeatEntity seat = sitOn(level);
        assertEquals(1.625D, seat.position().y, 1e-9);
        assertEquals(90.0F, seat.getYRot());

        seat = sitOn(level(false, "handcrafted:oak_couch"));
        assertEquals(1.0D - 0.2375D, seat.position().y, 1e-9);
        assertEquals(Direction.NORTH.toYRot(), seat.getYRot());
    }

    @Test
    void clicksLeftToTheGameSpawnNothing() {
        Level level = level(false, "refurbished_furniture:oak_chair");
        // (2, 65, 2) is where SEAT is shown, but this block is an ordinary world block outside any
        // sub-level, so the click is left to the game.
        BlockPos outside = new BlockPos(2, 65, 2);
        level.setBlockAndUpdate(outside, state("refurbished_furniture:oak_chair"));
        Player player = Host.player(level, SEAT);
        Player sneaking = Host.player(level, SEAT);
        sneaking.setShiftKeyDown(true);
        Player holding = Host.player(level, SEAT);
        holding.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Host.WRENCH, 1));

        // Each case must leave the event uncancelled and make no SeatEntity near SEAT: a block
        // outside the sub-level, a sneaking player, a held wrench, a bottom-face hit, native-seat
        // blocks, the game chair with cloth, and a client level.
        assertLeftAlone(click(player, outside), player);
        assertLeftAlone(click(sneaking, SEAT), sneaking);
        assertLeftAlone(click(holding, SEAT), holding);
        assertLeftAlone(NeoForge.EVENT_BUS.post(event(player, SEAT, InteractionHand.MAIN_HAND, 0.0D, Direction.DOWN)), player);
        for (String nativeSeat : new String[]{"redecorate:oak_chair", "createadditionallogistics:white_short_seat"}) {
            Level other = level(false, nativeSeat);
            Player rider = Host.player(other, SEAT);
            assertLeftAlone(click(rider, SEAT), rider);
        }
        Level charta = level(false, "charta:oak_game_chair");
        charta.setBlockAndUpdate(SEAT, state("charta:oak_game_chair").setValue(Host.CLOTH, true));
        Player gamer = Host.player(charta, SEAT);
        assertLeftAlone(click(gamer, SEAT), gamer);
        Player client = Host.player(level(true, "refurbished_furniture:oak_chair"), SEAT);
        assertLeftAlone(click(client, SEAT), client);
    }

    private static void assertLeftAlone(RightClickBlock event, Player player) {
        assertFalse(event.isCanceled());
        assertNull(player.getVehicle());
        // Searches a box grown by one block around SEAT, so a seat spawned at the block or next to
        // it would be caught.
        assertTrue(player.level().getEntitiesOfClass(SeatEntity.class, new AABB(SEAT).inflate(1.0D)).isEmpty());
    }

    @Test
    void anOccupiedSeatIsHandledWithoutSeating() {
        Level level = level(false, "refurbished_furniture:oak_chair");
        // One level has a Create seat that is already ridden, the other a ridden native seat. Both
        // clicks are cancelled with CONSUME_PARTIAL, nobody is seated, and the native rider stays.
        SeatBlock.sitDown(level, SEAT, new Entity(level));
        Level nativeLevel = level(false, "refurbished_furniture:oak_chair");
        Entity nativeSeat = nativeSeat(nativeLevel, SEAT);
        for (Level occupied : new Level[]{level, nativeLevel}) {
            Player player = Host.player(occupied, SEAT);
            RightClickBlock event = click(player, SEAT);
            assertTrue(event.isCanceled());
            assertEquals(ItemInteractionResult.CONSUME_PARTIAL, event.getCancellationResult());
            assertNull(player.getVehicle());
        }
        assertTrue(nativeSeat.isVehicle());
    }

    @Test
    void clickingTheSeatOneRidesRefreshesThePlotPositions() {
        Level level = level(false, "refurbished_furniture:oak_chair");
        SeatEntity seat = sitOn(level);
        Player player = (Player) seat.getPassengers().get(0);
        // Both plot positions are cleared, so only the repeat click can restore them; it keeps the
        // same seat and returns SUCCESS.
        player.sable$setPlotPosition(null);
        seat.sable$setPlotPosition(null);

        RightClickBlock event = click(player, SEAT);
        assertEquals(ItemInteractionResult.SUCCESS, event.getCancellationResult());
        assertSame(seat, player.getVehicle());
        assertEquals(LOGICAL, player.sable$getPlotPosition());
        assertEquals(LOGICAL, seat.sable$getPlotPosition());
    }

    @Test
    void toiletsSeatOnlyForLowHits() {
        Level level = level(false, "refurbished_furniture:oak_toilet");
        Player player = Host.player(level, SEAT);
        // A hit at height 0.7 on the toilet is left alone. A hit at 0.625 seats the player, with
        // the seat at y 1.25, 0.25 above the base.
        assertLeftAlone(NeoForge.EVENT_BUS.post(event(player, SEAT, InteractionHand.MAIN_HAND, 0.7D, Direction.UP)), player);
        assertTrue(NeoForge.EVENT_BUS.post(event(player, SEAT, InteractionHand.MAIN_HAND, 0.625D, Direction.UP)).isCanceled());
        assertEquals(1.25D, player.getVehicle().position().y, 1e-9);
    }

    @Test
    void unusualFurnitureProceduresYieldToTheBridgeSeatInASubLevelOnly() {
        Level level = level(false, "unusual_furniture:oak_sofa");
        Player player = Host.player(level, SEAT);
        // Called directly for a main-hand click in the plot, the sofa procedure yields to the
        // bridge seat.
        RightClickSofaProcedure.onRightClickBlock(event(player, SEAT, InteractionHand.MAIN_HAND, 0.5D, Direction.UP));
        assertTrue(((SableBridgeSeatAccess) player.getVehicle()).createfurnitureseats$isBridgeSeat());

        Player offHand = Host.player(level, SEAT);
        level.setBlockAndUpdate(SEAT.relative(Direction.EAST), state("unusual_furniture:oak_sofa"));
        // An off-hand click is left to the procedure, which seats the player on its own SitEntity.
        RightClickSofaProcedure.onRightClickBlock(event(offHand, SEAT.relative(Direction.EAST), InteractionHand.OFF_HAND, 0.5D, Direction.UP));
        assertInstanceOf(SitEntity.class, offHand.getVehicle());

        BlockPos outside = new BlockPos(2, 65, 2);
        level.setBlockAndUpdate(outside, state("unusual_furniture:oak_stool"));
        Player other = Host.player(level, outside);
        // Outside any sub-level, the stool procedure seats the player with its own entity.
        RightClickStoolProcedure.onRightClickBlock(event(other, outside, InteractionHand.MAIN_HAND, 0.5D, Direction.UP));
        assertInstanceOf(SitStoolsEntity.class, other.getVehicle());
    }

    @Test
    void whileRiddenTheBridgeSeatsTickHoldsTheRiderInPlace() {
        SeatEntity seat = sitOn(level(false, "refurbished_furniture:oak_chair"));
        Player player = (Player) seat.getPassengers().get(0);
        // The plot positions are cleared and a fall is faked, so the tick must restore the
        // positions, zero the rider's motion and fall distance, and keep the seat.
        player.sable$setPlotPosition(null);
        seat.sable$setPlotPosition(null);
        player.setDeltaMovement(new Vec3(0.0D, -1.0D, 0.0D));
        player.fallDistance = 3.0F;

        seat.tick();
        assertFalse(seat.isRemoved());
        assertEquals(seat.position(), seat.sable$getPlotPosition());
        assertEquals(LOGICAL, player.sable$getPlotPosition());
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        assertEquals(0.0F, player.fallDistance);

        player.stopRiding();
        // Dismounting clears the rider's plot position.
        assertNull(player.sable$getPlotPosition());
    }

    @Test
    void createAdditionalLogisticsBridgeSeatsKeepTheirOwnTick() {
        Level level = level(false, "createadditionallogistics:white_short_seat");
        // Built by hand, with the bridge fields set through the accessor rather than by a click.
        SeatEntity seat = new SeatEntity(level);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setBridgeSeat(true);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setLogicalSeatPos(LOGICAL);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setSeatBlockId(id("createadditionallogistics:white_short_seat"));
        seat.setPos(1002.5D, 1.125D, 1002.5D);
        level.addFreshEntity(seat);
        Player player = Host.player(level, SEAT);
        player.startRiding(seat, true);

        seat.tick();
        // The tick still sets the seat's plot position, but the rest of it is Create's own, unlike
        // the tick of the chair's bridge seat.
        assertEquals(seat.position(), seat.sable$getPlotPosition());
        // Create's own tick ran: off a Create seat block, the seat goes and its rider leaves.
        assertTrue(seat.isRemoved());
        assertNull(player.getVehicle());
    }

    @Test
    void nativeFurnitureSeatsInASubLevelAreNotKicked() {
        Level level = level(false, "redecorate:oak_chair");
        Entity seat = new com.delta.redecorate.entity.custom.SeatEntity(level);
        // An anonymous subclass checks that the kick exemption also covers subclasses of the
        // native seat.
        Entity subclassSeat = new com.delta.redecorate.entity.custom.SeatEntity(level) { };
        Entity other = new Entity(level);
        for (Entity entity : new Entity[]{seat, subclassSeat, other}) {
            entity.setPos(1002.5D, 1.2D, 1002.5D);
        }
        assertFalse(EntitySubLevelUtil.shouldKick(seat));
        assertFalse(EntitySubLevelUtil.shouldKick(subclassSeat));
        // A plain entity at the same spot is kicked.
        assertTrue(EntitySubLevelUtil.shouldKick(other));
    }
}
