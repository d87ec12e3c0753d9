/*
 * Sets up the game registries the tests run against, then launches the mod. It registers a wrench
 * item, furniture blocks carrying the state properties the tests set, a Create seat, and a block
 * that already has a moving interaction, then passes the launcher a list of block ids. start() is
 * guarded by a flag, so every test class can call it. The helpers turn ids into blocks and default
 * states, and stand players on blocks.
 */
package dev.example.createfurnitureseats;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.fml.loading.StandInLauncher;

/** The game around the mod in tests: blocks with their properties, then the mod started by the stand-in launcher. */
final class Host {
    /**
     * With cloth set to true the game chair's clicks are left to the game, as SableSeatTest
     * checks.
     */
    static final Property<Boolean> CLOTH = new Property<>("cloth", Boolean.class, false, true);
    /**
     * Sixteen rotation steps, 0 to 15. SableSeatTest sets step 4 and expects a 90 degree yaw,
     * which fits 22.5 degrees per step.
     */
    static final Property<Integer> ROTATION = new Property<>("rotation", Integer.class, IntStream.range(0, 16).boxed().toArray(Integer[]::new));
    /** Already given a moving interaction by another mod before this one starts. */
    static final MovingInteractionBehaviour EXISTING = new SeatInteractionBehaviour();
    static final Item WRENCH = BuiltInRegistries.ITEM.register(id("create:wrench"), new Item());
    private static boolean started;

    private Host() {
    }

    /**
     * The flag and synchronized together make the registrations happen once, even when several
     * test classes start.
     */
    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        BuiltInRegistries.BLOCK.register(id("furniture:oak_desk_chair"), new Block(BlockStateProperties.DOUBLE_BLOCK_HALF));
        BuiltInRegistries.BLOCK.register(id("charta:oak_game_chair"), new Block(CLOTH));
        BuiltInRegistries.BLOCK.register(id("refurbished_furniture:oak_chair"), new Block(BlockStateProperties.HORIZONTAL_FACING));
        BuiltInRegistries.BLOCK.register(id("another_furniture:oak_tall_stool"), new Block(ROTATION));
        BuiltInRegistries.BLOCK.register(id("create:seat"), new SeatBlock());
        BuiltInRegistries.BLOCK.register(id("cozyhome:oak_chair"), new Block());
        // quark:red_stool is given EXISTING before the mod launches, so the mod meets a block that
        // already has a behaviour.
        MovingInteractionBehaviour.REGISTRY.register(BuiltInRegistries.BLOCK.register(id("quark:red_stool"), new Block()), EXISTING);
        StandInLauncher.start("furniture:oak_desk_chair", "furniture:oak_bench", "handcrafted:oak_couch", "handcrafted:oak_table",
                "another_furniture:oak_tall_stool", "quark:red_stool", "refurbished_furniture:oak_chair", "refurbished_furniture:oak_toilet",
                "unusual_furniture:oak_sofa", "unusual_furniture:oak_stool", "redecorate:oak_chair", "charta:oak_game_chair",
                "createadditionallogistics:white_short_seat", "create:seat");
    }

    /**
     * tryParse returns null for a malformed id instead of throwing.
     */
    static ResourceLocation id(String id) {
        return ResourceLocation.tryParse(id);
    }

    static Block block(String id) {
        return BuiltInRegistries.BLOCK.get(id(id));
    }

    static BlockState state(String id) {
        return block(id).defaultBlockState();
    }

    static Player player(Level level, BlockPos pos) {
        Player player = new Player(level);
        // Centres the player on the block's x and z, one block up, so the player stands on top of
        // it.
        player.setPos(pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D);
        level.addFreshEntity(player);
        return player;
    }
}
