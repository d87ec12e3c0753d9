/*
 * Checks that one startup of the mods registers Create seat behaviours for some furniture blocks
 * and leaves others alone, then tests the id and block-state rules behind those choices.
 * Host.start builds the blocks that the helpers look up by id through Host.block and Host.state.
 * The behaviour lookups read MovingInteractionBehaviour.REGISTRY and MovementBehaviour.REGISTRY,
 * which are static and shared by every test here. One test calls StandInLauncher.startMods again
 * with create marked as not loaded, and then sets the flag back.
 */
package dev.example.createfurnitureseats;

import static dev.example.createfurnitureseats.Host.block;
import static dev.example.createfurnitureseats.Host.id;
import static dev.example.createfurnitureseats.Host.state;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SetupTest {
    @BeforeAll
    static void start() throws Exception {
        // Runs once before all tests in the class, so every registration checked below comes from
        // this single start.
        Host.start();
    }

    private static MovingInteractionBehaviour interaction(String id) {
        // A block with no registered behaviour gives null here, and the assertNull checks below
        // rely on that.
        return MovingInteractionBehaviour.REGISTRY.get(block(id));
    }

    private static MovementBehaviour movement(String id) {
        return MovementBehaviour.REGISTRY.get(block(id));
    }

    @Test
    void setupRegistersSeatBehavioursForLoadedFurnitureMods() {
        // Desk chairs get their own interaction subclass, so instanceof is enough here. The bench
        // and toilet lines below compare getClass to require the base class exactly.
        assertInstanceOf(DeskChairInteractionBehaviour.class, interaction("furniture:oak_desk_chair"));
        assertInstanceOf(SeatMovementBehaviour.class, movement("furniture:oak_desk_chair"));
        // An exact class match, so a subclass such as DeskChairInteractionBehaviour would fail
        // this check.
        assertEquals(FurnitureSeatInteractionBehaviour.class, interaction("furniture:oak_bench").getClass());
        assertEquals(FurnitureSeatInteractionBehaviour.class, interaction("refurbished_furniture:oak_toilet").getClass());
        assertInstanceOf(SeatMovementBehaviour.class, movement("handcrafted:oak_couch"));

        // another_furniture gets the interaction only.
        assertInstanceOf(FurnitureSeatInteractionBehaviour.class, interaction("another_furniture:oak_tall_stool"));
        assertNull(movement("another_furniture:oak_tall_stool"));
        // Unsupported path, mod not loaded, and Create: Additional Logistics (logged only).
        assertNull(interaction("handcrafted:oak_table"));
        assertNull(interaction("cozyhome:oak_chair"));
        assertNull(interaction("createadditionallogistics:white_short_seat"));
        assertNull(movement("createadditionallogistics:white_short_seat"));
        // An existing registration is kept, and the rest of that block still registers.
        assertSame(Host.EXISTING, interaction("quark:red_stool"));
        assertInstanceOf(SeatMovementBehaviour.class, movement("quark:red_stool"));
    }

    @Test
    void withoutCreateNothingIsRegistered() throws Exception {
        // This block is registered after Host.start, so any behaviour found for it could only come
        // from the startMods call below.
        Block chair = BuiltInRegistries.BLOCK.register(id("handcrafted:birch_chair"), new Block());
        // With create marked as not loaded, setup is expected to register nothing, even for a
        // block it would otherwise handle.
        ModList.get().setLoaded("create", false);
        try {
            StandInLauncher.startMods();
        } finally {
            // Restores the flag even if startMods throws, so ModList.get() is left with create
            // loaded.
            ModList.get().setLoaded("create", true);
        }
        assertNull(MovingInteractionBehaviour.REGISTRY.get(chair));
        assertNull(MovementBehaviour.REGISTRY.get(chair));
    }

    @Test
    void supportedIdsFollowEachNamespacesRules() {
        // The rules differ by namespace: handcrafted:bench passes but handcrafted:chair does not,
        // urban_decor:toilet passes but urban_decor:oak_toilet does not, and cozyhome:oak_couch
        // passes but cozyhome:oak_stool does not. Each id is also the assertion message, so a
        // failure names the id that broke.
        for (String supported : new String[]{"handcrafted:bench", "handcrafted:oak_cushion", "furniture:pouffe_red", "furniture:sofa_blue",
                "quark:red_stool", "urban_decor:toilet", "everycomp:oak_futon", "charta:oak_bar_stool", "redecorate:oak_futon",
                "createadditionallogistics:red_tall_seat", "cozyhome:oak_couch", "refurbished_furniture:red_toilet"}) {
            assertTrue(FurnitureSeatSupport.isSupported(id(supported)), supported);
        }
        for (String unsupported : new String[]{"handcrafted:chair", "handcrafted:oak_table", "furniture:oak_chair", "urban_decor:oak_toilet",
                "quark:oak_chair", "charta:oak_chair", "minecraft:oak_stairs", "cozyhome:oak_stool"}) {
            assertFalse(FurnitureSeatSupport.isSupported(id(unsupported)), unsupported);
        }
        // The cast selects the ResourceLocation overload of isSupported. A null id must give false
        // rather than throw.
        assertFalse(FurnitureSeatSupport.isSupported((net.minecraft.resources.ResourceLocation) null));
        assertTrue(FurnitureSeatSupport.isUnusualFurnitureSeat(id("unusual_furniture:oak_stool")));
        assertFalse(FurnitureSeatSupport.isUnusualFurnitureSeat(id("unusual_furniture:oak_table")));
    }

    @Test
    void chartaGameChairsAreSittableOnlyWithCloth() {
        // In its default state, with Host.CLOTH not set to true, a game chair is expected not to
        // be sittable.
        assertFalse(FurnitureSeatSupport.isCurrentlySittable(state("charta:oak_game_chair")));
        assertTrue(FurnitureSeatSupport.isCurrentlySittable(state("charta:oak_game_chair").setValue(Host.CLOTH, true)));
        assertTrue(FurnitureSeatSupport.isCurrentlySittable(state("furniture:oak_bench")));
        assertFalse(FurnitureSeatSupport.isCurrentlySittable(state("handcrafted:oak_table")));
    }

    @Test
    void onlyTheUpperHalfOfAFurnitureDeskChairIsUpper() {
        // Only the UPPER half counts. The default state checked next is expected not to count, so
        // that state must not be UPPER.
        assertTrue(FurnitureSeatSupport.isDeskChairUpper(state("furniture:oak_desk_chair").setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER)));
        assertFalse(FurnitureSeatSupport.isDeskChairUpper(state("furniture:oak_desk_chair")));
        assertTrue(FurnitureSeatSupport.isDeskChair(state("furniture:oak_desk_chair")));
        // A desk chair id without the half property is no desk chair.
        Block flat = BuiltInRegistries.BLOCK.register(id("furniture:flat_desk_chair"), new Block());
        assertFalse(FurnitureSeatSupport.isDeskChair(flat.defaultBlockState()));
    }
}
