/*
 * Exercises how a Create contraption treats furniture blocks as seats: assembly lists them, clicks
 * and entity collisions seat riders on them, and disassembly puts riders back. Each test builds a
 * fresh level with world(), assembles it from the Create seat with assembled(), and wraps the
 * result in a contraption entity with entity(). A seat's index is its place in getSeats(), and the
 * seat mapping ties each rider's UUID to such an index. Host.start() must run first so that
 * state() can resolve every block id.
 */
package dev.example.createfurnitureseats;

import static dev.example.createfurnitureseats.Host.state;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A row from a Create seat: bench, desk chair (two tall), charta game chair without cloth, table. */
class ContraptionSeatsTest {
    /**
     * The blocks form one row along x at y 0, with DESK_UPPER stacked on DESK. The seat list
     * expected after assembly follows this x order.
     */
    private static final BlockPos CREATE_SEAT = new BlockPos(0, 0, 0);
    private static final BlockPos BENCH = new BlockPos(1, 0, 0);
    private static final BlockPos DESK = new BlockPos(2, 0, 0);
    private static final BlockPos DESK_UPPER = new BlockPos(2, 1, 0);
    private static final BlockPos GAME_CHAIR = new BlockPos(3, 0, 0);
    private static final BlockPos TABLE = new BlockPos(4, 0, 0);

    /**
     * Runs once for the class; later calls from other test classes return early inside
     * Host.start().
     */
    @BeforeAll
    static void start() throws Exception {
        Host.start();
    }

    /**
     * The desk chair is two blocks tall. This is its top half's state, placed in the world and
     * also compared against the block the contraption carries.
     */
    private static BlockState deskUpper() {
        return state("furniture:oak_desk_chair").setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
    }

    /**
     * clientSide decides whether a click may seat anyone: on a client level the click is handled
     * but nobody is seated.
     */
    private static Level world(boolean clientSide) {
        Level level = new Level(clientSide);
        level.setBlockAndUpdate(CREATE_SEAT, state("create:seat"));
        level.setBlockAndUpdate(BENCH, state("furniture:oak_bench"));
        level.setBlockAndUpdate(DESK, state("furniture:oak_desk_chair"));
        level.setBlockAndUpdate(DESK_UPPER, deskUpper());
        level.setBlockAndUpdate(GAME_CHAIR, state("charta:oak_game_chair"));
        level.setBlockAndUpdate(TABLE, state("handcrafted:oak_table"));
        return level;
    }

    /** Assembled from the Create seat; the search does not spread upward, the side it is driven from. */
    private static Contraption assembled(Level level) {
        Contraption contraption = new Contraption() { };
        // The search must succeed; a failed search leaves the seat list empty, as
        // aFailedSearchChangesNothing checks.
        assertTrue(contraption.searchMovedStructure(level, CREATE_SEAT, Direction.UP));
        return contraption;
    }

    private static AbstractContraptionEntity entity(Level level, Contraption contraption) {
        // Creating the entity is one of the points where the seat list is rebuilt, which the
        // unlisted contraption in theSeatListIsRebuiltAfterLoadingAndOnEntityCreation relies on.
        AbstractContraptionEntity entity = new AbstractContraptionEntity(level, contraption) { };
        level.addFreshEntity(entity);
        return entity;
    }

    private static boolean click(AbstractContraptionEntity entity, Player player, BlockPos localPos) {
        // Every click in these tests hits the top face with the main hand; only the player and the
        // local block position vary.
        return entity.handlePlayerInteraction(player, localPos, Direction.UP, InteractionHand.MAIN_HAND);
    }

    @Test
    void clickingAFurnitureSeatSeatsThePlayerOnTheContraption() {
        Level level = world(false);
        AbstractContraptionEntity entity = entity(level, assembled(level));
        Player player = Host.player(level, BENCH);

        assertTrue(click(entity, player, BENCH));
        assertSame(entity, player.getVehicle());
        int index = entity.getContraption().getSeats().indexOf(BENCH);
        assertEquals(index, entity.getContraption().getSeatMapping().get(player.getUUID()));

        player.stopRiding();
        // The second click after dismounting must reuse the first index and must not append BENCH
        // again: lastIndexOf equal to indexOf proves there is a single entry.
        assertTrue(click(entity, player, BENCH));
        assertEquals(index, entity.getContraption().getSeatMapping().get(player.getUUID()));
        assertEquals(index, entity.getContraption().getSeats().lastIndexOf(BENCH));

        // The upper half of a desk chair seats at its lower half.
        Player other = Host.player(level, DESK);
        assertTrue(click(entity, other, DESK_UPPER));
        // Compared with DESK's index, so a click on the upper half must map the rider to the lower
        // half's seat.
        assertEquals(entity.getContraption().getSeats().indexOf(DESK), entity.getContraption().getSeatMapping().get(other.getUUID()));
    }

    @Test
    void refusedClicksSeatNobody() {
        Level level = world(false);
        AbstractContraptionEntity entity = entity(level, assembled(level));
        Player player = Host.player(level, BENCH);

        // With a wrench in hand the bench click is refused. The hand is emptied before the next
        // clicks, so the block alone decides them.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Host.WRENCH, 1));
        assertFalse(click(entity, player, BENCH));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The cloth-less game chair is listed as a seat at assembly, yet clicking it is refused;
        // the table is not a seat at all.
        assertFalse(click(entity, player, GAME_CHAIR));
        assertFalse(click(entity, player, TABLE));
        assertNull(player.getVehicle());

        Entity boat = new Entity(level);
        // A player already riding another entity is not moved. The mapping stays empty across all
        // the refused clicks.
        player.startRiding(boat, true);
        assertFalse(click(entity, player, BENCH));
        assertSame(boat, player.getVehicle());
        assertTrue(entity.getContraption().getSeatMapping().isEmpty());
    }

    @Test
    void onTheClientAClickIsHandledWithoutSeating() {
        Level level = world(true);
        AbstractContraptionEntity entity = entity(level, assembled(level));
        Player player = Host.player(level, BENCH);
        // On the client the click returns true, yet no vehicle is set and no mapping is written.
        assertTrue(click(entity, player, BENCH));
        assertNull(player.getVehicle());
        assertTrue(entity.getContraption().getSeatMapping().isEmpty());
    }

    @Test
    void aMobLeashedToThePlayerTakesTheSeat() {
        Level level = world(false);
        AbstractContraptionEntity entity = entity(level, assembled(level));
        Player player = Host.player(level, BENCH);
        Entity dog = new Entity(level);
        level.addFreshEntity(dog);
        // Leashing the mob makes the click seat the mob in place of the player.
        dog.setLeashedTo(player);

        assertTrue(click(entity, player, BENCH));
        assertSame(entity, dog.getVehicle());
        assertNull(player.getVehicle());
    }

    @Test
    void anEntityCollidingWithASittableFurnitureSeatIsSeated() {
        Level level = world(false);
        AbstractContraptionEntity entity = entity(level, assembled(level));
        Entity mob = new Entity(level);
        Entity other = new Entity(level);

        // A collision seats the mob at BENCH's index. A collision with the game chair seats
        // nobody.
        entity.handleEntityCollision(mob, BENCH);
        assertSame(entity, mob.getVehicle());
        assertEquals(entity.getContraption().getSeats().indexOf(BENCH), entity.getContraption().getSeatMapping().get(mob.getUUID()));

        entity.handleEntityCollision(other, GAME_CHAIR);
        assertNull(other.getVehicle());
    }

    @Test
    void assemblyListsFurnitureSeatsOnceAndMovesBothDeskChairHalves() {
        Contraption contraption = assembled(world(false));
        // Each seat is listed once, in x order. DESK_UPPER is left out of the list, yet its block
        // travels with its UPPER half intact. TABLE is not a seat.
        assertEquals(List.of(CREATE_SEAT, BENCH, DESK, GAME_CHAIR), contraption.getSeats());
        assertEquals(deskUpper(), contraption.getBlocks().get(DESK_UPPER).state());
    }

    @Test
    void aFailedSearchChangesNothing() {
        Contraption contraption = new Contraption() { };
        // The search runs on an empty level and fails. The BENCH block put in beforehand must not
        // end up listed as a seat.
        contraption.getBlocks().put(BENCH, new StructureBlockInfo(BENCH, state("furniture:oak_bench"), null));
        assertFalse(contraption.searchMovedStructure(new Level(false), CREATE_SEAT, Direction.UP));
        assertTrue(contraption.getSeats().isEmpty());
    }

    @Test
    void theSeatListIsRebuiltAfterLoadingAndOnEntityCreation() {
        Level level = world(false);
        Contraption stored = assembled(level);
        // The list is cut down to the Create seat before saving, so the full list after readNBT
        // can only come from rebuilding, not from what was stored.
        stored.getSeats().retainAll(List.of(CREATE_SEAT));
        Contraption loaded = new Contraption() { };
        loaded.readNBT(level, stored.writeNBT(false), false);
        assertEquals(List.of(CREATE_SEAT, BENCH, DESK, GAME_CHAIR), loaded.getSeats());

        Contraption unlisted = new Contraption() { };
        // This contraption has a bench block but no listed seats. Creating an entity for it lists
        // BENCH.
        unlisted.getBlocks().put(BENCH, new StructureBlockInfo(BENCH, state("furniture:oak_bench"), null));
        entity(level, unlisted);
        assertEquals(List.of(BENCH), unlisted.getSeats());
    }

    @Test
    void disassemblyPutsRidersBackOnTheirFurnitureSeats() {
        Level level = world(false);
        Player player = Host.player(level, BENCH);
        // Sitting down before assembly puts the player in the mapping at BENCH's index. The old
        // seat entity is discarded, so only disassembly can give the player a vehicle again.
        SeatBlock.sitDown(level, BENCH, player);
        Contraption contraption = assembled(level);
        assertEquals(contraption.getSeats().indexOf(BENCH), contraption.getSeatMapping().get(player.getUUID()));
        player.getVehicle().discard();

        // The contraption comes to rest ten blocks east.
        BlockPos bench = BENCH.offset(10, 0, 0);
        level.setBlockAndUpdate(bench, state("furniture:oak_bench"));
        // Offsetting by 10 along x maps BENCH (1, 0, 0) to (11, 0, 0), where a bench was just
        // placed, so the player must end up on a SeatEntity there.
        contraption.addPassengersToWorld(level, new StructureTransform(new BlockPos(10, 0, 0)), List.of(player));
        assertInstanceOf(SeatEntity.class, player.getVehicle());
        assertEquals(bench, player.getVehicle().blockPosition());
    }

    @Test
    void disassemblySkipsOccupiedSeatsAndUnknownIndices() {
        Level level = world(false);
        Contraption contraption = assembled(level);
        Player player = Host.player(level, BENCH);
        Player stray = Host.player(level, BENCH);
        // player is mapped to BENCH, which an entity already occupies through sitDown. stray is
        // mapped to index 99, far past the four listed seats. Neither rider gets a vehicle.
        contraption.getSeatMapping().put(player.getUUID(), contraption.getSeats().indexOf(BENCH));
        contraption.getSeatMapping().put(stray.getUUID(), 99);
        SeatBlock.sitDown(level, BENCH, new Entity(level));

        contraption.addPassengersToWorld(level, new StructureTransform(BlockPos.ZERO), List.of(player, stray));
        assertNull(player.getVehicle());
        assertNull(stray.getVehicle());
    }

    @Test
    void aClickListsTheClickedFurnitureSeatBeforeAnyBehaviourRuns() {
        Level level = world(false);
        // The contraption starts with no seats. Every click is refused because of the wrench, yet
        // BENCH gets listed, while DESK_UPPER and TABLE do not.
        Contraption contraption = new Contraption() { };
        AbstractContraptionEntity entity = entity(level, contraption);
        contraption.getBlocks().put(BENCH, new StructureBlockInfo(BENCH, state("furniture:oak_bench"), null));
        contraption.getBlocks().put(DESK_UPPER, new StructureBlockInfo(DESK_UPPER, deskUpper(), null));
        contraption.getBlocks().put(TABLE, new StructureBlockInfo(TABLE, state("handcrafted:oak_table"), null));
        Player player = Host.player(level, BENCH);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Host.WRENCH, 1));

        assertFalse(click(entity, player, BENCH));
        assertFalse(click(entity, player, DESK_UPPER));
        assertFalse(click(entity, player, TABLE));
        assertEquals(List.of(BENCH), contraption.getSeats());
    }
}
