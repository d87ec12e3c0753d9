/*
 * Makes seat-like blocks from other furniture mods act as Create seats on moving contraptions, and
 * routes block right-clicks to SableSeatBridge. The constructor hooks common setup on the mod bus
 * and a right-click listener on the game bus. During setup, and only if Create is loaded, one
 * movement behaviour and two interaction behaviours are built and registered for each loaded
 * furniture namespace's blocks that FurnitureSeatSupport.isSupported accepts. Any registration
 * Create already holds is kept rather than replaced, and the per-namespace counts are summed into
 * a logged total. The right-click listener runs apart from setup and cancels the event whenever
 * the bridge returns a result.
 */
package dev.example.createfurnitureseats;

import com.mojang.logging.LogUtils;
import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.slf4j.Logger;

/**
 * NeoForge finds this entry class through the annotation, whose value is MOD_ID, and constructs it
 * with the mod event bus.
 */
@Mod(CreateFurnitureSeatsCompat.MOD_ID)
public final class CreateFurnitureSeatsCompat {
    /**
     * Must equal the mod id the loader knows this mod by, since the annotation above reads it.
     */
    public static final String MOD_ID = "createfurnitureseats";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Namespaced ids in namespace:path form, the shape ResourceLocation.tryParse accepts; the
     * eight entries ending in _desk_chair are the ones the suffix checks in the registration
     * helpers single out for the special interaction.
     */
    private static final String[] LETS_DO_FURNITURE_BLOCK_IDS = {
        "furniture:oak_desk_chair",
        "furniture:spruce_desk_chair",
        "furniture:birch_desk_chair",
        "furniture:jungle_desk_chair",
        "furniture:acacia_desk_chair",
        "furniture:dark_oak_desk_chair",
        "furniture:mangrove_desk_chair",
        "furniture:cherry_desk_chair",
        "furniture:oak_bench",
        "furniture:spruce_bench",
        "furniture:birch_bench",
        "furniture:jungle_bench",
        "furniture:acacia_bench",
        "furniture:dark_oak_bench",
        "furniture:mangrove_bench",
        "furniture:cherry_bench",
        "furniture:pouffe_white",
        "furniture:pouffe_light_gray",
        "furniture:pouffe_gray",
        "furniture:pouffe_black",
        "furniture:pouffe_red",
        "furniture:pouffe_orange",
        "furniture:pouffe_yellow",
        "furniture:pouffe_lime",
        "furniture:pouffe_green",
        "furniture:pouffe_cyan",
        "furniture:pouffe_light_blue",
        "furniture:pouffe_blue",
        "furniture:pouffe_purple",
        "furniture:pouffe_magenta",
        "furniture:pouffe_pink",
        "furniture:pouffe_brown",
        "furniture:sofa_white",
        "furniture:sofa_light_gray",
        "furniture:sofa_gray",
        "furniture:sofa_black",
        "furniture:sofa_red",
        "furniture:sofa_orange",
        "furniture:sofa_yellow",
        "furniture:sofa_lime",
        "furniture:sofa_green",
        "furniture:sofa_cyan",
        "furniture:sofa_light_blue",
        "furniture:sofa_blue",
        "furniture:sofa_purple",
        "furniture:sofa_magenta",
        "furniture:sofa_pink",
        "furniture:sofa_brown"
    };

    /**
     * Ids in the handcrafted namespace; none ends in _desk_chair, so the suffix check would give
     * each one the default interaction.
     */
    private static final String[] HANDCRAFTED_BLOCK_IDS = {
        "handcrafted:acacia_bench",
        "handcrafted:acacia_chair",
        "handcrafted:acacia_couch",
        "handcrafted:acacia_dining_bench",
        "handcrafted:bamboo_bench",
        "handcrafted:bamboo_chair",
        "handcrafted:bamboo_couch",
        "handcrafted:bamboo_dining_bench",
        "handcrafted:bench",
        "handcrafted:birch_bench",
        "handcrafted:birch_chair",
        "handcrafted:birch_couch",
        "handcrafted:birch_dining_bench",
        "handcrafted:black_cushion",
        "handcrafted:blue_cushion",
        "handcrafted:brown_cushion",
        "handcrafted:cherry_bench",
        "handcrafted:cherry_chair",
        "handcrafted:cherry_couch",
        "handcrafted:cherry_dining_bench",
        "handcrafted:crimson_bench",
        "handcrafted:crimson_chair",
        "handcrafted:crimson_couch",
        "handcrafted:crimson_dining_bench",
        "handcrafted:cyan_cushion",
        "handcrafted:dark_oak_bench",
        "handcrafted:dark_oak_chair",
        "handcrafted:dark_oak_couch",
        "handcrafted:dark_oak_dining_bench",
        "handcrafted:frozen_bench",
        "handcrafted:gray_cushion",
        "handcrafted:green_cushion",
        "handcrafted:jungle_bench",
        "handcrafted:jungle_chair",
        "handcrafted:jungle_couch",
        "handcrafted:jungle_dining_bench",
        "handcrafted:light_blue_cushion",
        "handcrafted:light_gray_cushion",
        "handcrafted:lime_cushion",
        "handcrafted:magenta_cushion",
        "handcrafted:mangrove_bench",
        "handcrafted:mangrove_chair",
        "handcrafted:mangrove_couch",
        "handcrafted:mangrove_dining_bench",
        "handcrafted:oak_bench",
        "handcrafted:oak_chair",
        "handcrafted:oak_couch",
        "handcrafted:oak_dining_bench",
        "handcrafted:orange_cushion",
        "handcrafted:pink_cushion",
        "handcrafted:purple_cushion",
        "handcrafted:red_cushion",
        "handcrafted:spruce_bench",
        "handcrafted:spruce_chair",
        "handcrafted:spruce_couch",
        "handcrafted:spruce_dining_bench",
        "handcrafted:warped_bench",
        "handcrafted:warped_chair",
        "handcrafted:warped_couch",
        "handcrafted:warped_dining_bench",
        "handcrafted:white_cushion",
        "handcrafted:yellow_cushion"
    };

    /**
     * Ids in the another_furniture namespace, in the same namespace:path form as the other lists.
     */
    private static final String[] ANOTHER_FURNITURE_BLOCK_IDS = {
        "another_furniture:acacia_bench",
        "another_furniture:acacia_chair",
        "another_furniture:bamboo_bench",
        "another_furniture:bamboo_chair",
        "another_furniture:birch_bench",
        "another_furniture:birch_chair",
        "another_furniture:black_sofa",
        "another_furniture:black_stool",
        "another_furniture:black_tall_stool",
        "another_furniture:blue_sofa",
        "another_furniture:blue_stool",
        "another_furniture:blue_tall_stool",
        "another_furniture:brown_sofa",
        "another_furniture:brown_stool",
        "another_furniture:brown_tall_stool",
        "another_furniture:cherry_bench",
        "another_furniture:cherry_chair",
        "another_furniture:crimson_bench",
        "another_furniture:crimson_chair",
        "another_furniture:cyan_sofa",
        "another_furniture:cyan_stool",
        "another_furniture:cyan_tall_stool",
        "another_furniture:dark_oak_bench",
        "another_furniture:dark_oak_chair",
        "another_furniture:gray_sofa",
        "another_furniture:gray_stool",
        "another_furniture:gray_tall_stool",
        "another_furniture:green_sofa",
        "another_furniture:green_stool",
        "another_furniture:green_tall_stool",
        "another_furniture:jungle_bench",
        "another_furniture:jungle_chair",
        "another_furniture:light_blue_sofa",
        "another_furniture:light_blue_stool",
        "another_furniture:light_blue_tall_stool",
        "another_furniture:light_gray_sofa",
        "another_furniture:light_gray_stool",
        "another_furniture:light_gray_tall_stool",
        "another_furniture:lime_sofa",
        "another_furniture:lime_stool",
        "another_furniture:lime_tall_stool",
        "another_furniture:magenta_sofa",
        "another_furniture:magenta_stool",
        "another_furniture:magenta_tall_stool",
        "another_furniture:mangrove_bench",
        "another_furniture:mangrove_chair",
        "another_furniture:oak_bench",
        "another_furniture:oak_chair",
        "another_furniture:orange_sofa",
        "another_furniture:orange_stool",
        "another_furniture:orange_tall_stool",
        "another_furniture:pink_sofa",
        "another_furniture:pink_stool",
        "another_furniture:pink_tall_stool",
        "another_furniture:purple_sofa",
        "another_furniture:purple_stool",
        "another_furniture:purple_tall_stool",
        "another_furniture:red_sofa",
        "another_furniture:red_stool",
        "another_furniture:red_tall_stool",
        "another_furniture:spruce_bench",
        "another_furniture:spruce_chair",
        "another_furniture:warped_bench",
        "another_furniture:warped_chair",
        "another_furniture:white_sofa",
        "another_furniture:white_stool",
        "another_furniture:white_tall_stool",
        "another_furniture:yellow_sofa",
        "another_furniture:yellow_stool",
        "another_furniture:yellow_tall_stool"
    };

    /**
     * One stool id per dye colour in the quark namespace.
     */
    private static final String[] QUARK_BLOCK_IDS = {
        "quark:white_stool",
        "quark:orange_stool",
        "quark:magenta_stool",
        "quark:light_blue_stool",
        "quark:yellow_stool",
        "quark:lime_stool",
        "quark:pink_stool",
        "quark:gray_stool",
        "quark:light_gray_stool",
        "quark:cyan_stool",
        "quark:purple_stool",
        "quark:blue_stool",
        "quark:brown_stool",
        "quark:green_stool",
        "quark:red_stool",
        "quark:black_stool"
    };

    /**
     * Ids in the refurbished_furniture namespace; the _toilet entries are the kind
     * onRightClickBlock tests for through SableSeatBridge.isRefurbishedToiletId.
     */
    private static final String[] REFURBISHED_FURNITURE_BLOCK_IDS = {
        "refurbished_furniture:acacia_chair",
        "refurbished_furniture:acacia_toilet",
        "refurbished_furniture:birch_chair",
        "refurbished_furniture:birch_toilet",
        "refurbished_furniture:black_sofa",
        "refurbished_furniture:black_stool",
        "refurbished_furniture:black_toilet",
        "refurbished_furniture:blue_sofa",
        "refurbished_furniture:blue_stool",
        "refurbished_furniture:blue_toilet",
        "refurbished_furniture:brown_sofa",
        "refurbished_furniture:brown_stool",
        "refurbished_furniture:brown_toilet",
        "refurbished_furniture:cherry_chair",
        "refurbished_furniture:cherry_toilet",
        "refurbished_furniture:crimson_chair",
        "refurbished_furniture:crimson_toilet",
        "refurbished_furniture:cyan_sofa",
        "refurbished_furniture:cyan_stool",
        "refurbished_furniture:cyan_toilet",
        "refurbished_furniture:dark_oak_chair",
        "refurbished_furniture:dark_oak_toilet",
        "refurbished_furniture:gray_sofa",
        "refurbished_furniture:gray_stool",
        "refurbished_furniture:gray_toilet",
        "refurbished_furniture:green_sofa",
        "refurbished_furniture:green_stool",
        "refurbished_furniture:green_toilet",
        "refurbished_furniture:jungle_chair",
        "refurbished_furniture:jungle_toilet",
        "refurbished_furniture:light_blue_sofa",
        "refurbished_furniture:light_blue_stool",
        "refurbished_furniture:light_blue_toilet",
        "refurbished_furniture:light_gray_sofa",
        "refurbished_furniture:light_gray_stool",
        "refurbished_furniture:light_gray_toilet",
        "refurbished_furniture:lime_sofa",
        "refurbished_furniture:lime_stool",
        "refurbished_furniture:lime_toilet",
        "refurbished_furniture:magenta_sofa",
        "refurbished_furniture:magenta_stool",
        "refurbished_furniture:magenta_toilet",
        "refurbished_furniture:mangrove_chair",
        "refurbished_furniture:mangrove_toilet",
        "refurbished_furniture:oak_chair",
        "refurbished_furniture:oak_toilet",
        "refurbished_furniture:orange_sofa",
        "refurbished_furniture:orange_stool",
        "refurbished_furniture:orange_toilet",
        "refurbished_furniture:pink_sofa",
        "refurbished_furniture:pink_stool",
        "refurbished_furniture:pink_toilet",
        "refurbished_furniture:purple_sofa",
        "refurbished_furniture:purple_stool",
        "refurbished_furniture:purple_toilet",
        "refurbished_furniture:red_sofa",
        "refurbished_furniture:red_stool",
        "refurbished_furniture:red_toilet",
        "refurbished_furniture:spruce_chair",
        "refurbished_furniture:spruce_toilet",
        "refurbished_furniture:warped_chair",
        "refurbished_furniture:warped_toilet",
        "refurbished_furniture:white_sofa",
        "refurbished_furniture:white_stool",
        "refurbished_furniture:white_toilet",
        "refurbished_furniture:yellow_sofa",
        "refurbished_furniture:yellow_stool",
        "refurbished_furniture:yellow_toilet"
    };

    /**
     * Ids in the unusual_furniture namespace, in namespace:path form.
     */
    private static final String[] UNUSUAL_FURNITURE_BLOCK_IDS = {
        "unusual_furniture:acacia_bench",
        "unusual_furniture:acacia_chair",
        "unusual_furniture:acacia_stool",
        "unusual_furniture:bamboo_bench",
        "unusual_furniture:bamboo_chair",
        "unusual_furniture:bamboo_stool",
        "unusual_furniture:birch_bench",
        "unusual_furniture:birch_chair",
        "unusual_furniture:birch_stool",
        "unusual_furniture:black_sofa",
        "unusual_furniture:blue_sofa",
        "unusual_furniture:brown_sofa",
        "unusual_furniture:cherry_bench",
        "unusual_furniture:cherry_chair",
        "unusual_furniture:cherry_stool",
        "unusual_furniture:crimson_bench",
        "unusual_furniture:crimson_chair",
        "unusual_furniture:crimson_stool",
        "unusual_furniture:cyan_sofa",
        "unusual_furniture:dark_oak_bench",
        "unusual_furniture:dark_oak_chair",
        "unusual_furniture:dark_oak_stool",
        "unusual_furniture:gray_sofa",
        "unusual_furniture:green_sofa",
        "unusual_furniture:industrial_bench",
        "unusual_furniture:jungle_bench",
        "unusual_furniture:jungle_chair",
        "unusual_furniture:jungle_stool",
        "unusual_furniture:light_blue_sofa",
        "unusual_furniture:light_gray_sofa",
        "unusual_furniture:lime_sofa",
        "unusual_furniture:magenta_sofa",
        "unusual_furniture:mangrove_bench",
        "unusual_furniture:mangrove_chair",
        "unusual_furniture:mangrove_stool",
        "unusual_furniture:oak_bench",
        "unusual_furniture:oak_chair",
        "unusual_furniture:oak_stool",
        "unusual_furniture:orange_sofa",
        "unusual_furniture:pink_sofa",
        "unusual_furniture:purple_sofa",
        "unusual_furniture:red_sofa",
        "unusual_furniture:spruce_bench",
        "unusual_furniture:spruce_chair",
        "unusual_furniture:spruce_stool",
        "unusual_furniture:warped_bench",
        "unusual_furniture:warped_chair",
        "unusual_furniture:warped_stool",
        "unusual_furniture:white_sofa",
        "unusual_furniture:yellow_sofa"
    };

    /**
     * Ids in the cozyhome namespace, in namespace:path form.
     */
    private static final String[] COZY_HOME_BLOCK_IDS = {
        "cozyhome:acacia_chair",
        "cozyhome:acacia_couch",
        "cozyhome:acacia_sofa",
        "cozyhome:bamboo_chair",
        "cozyhome:bamboo_couch",
        "cozyhome:bamboo_sofa",
        "cozyhome:birch_chair",
        "cozyhome:birch_couch",
        "cozyhome:birch_sofa",
        "cozyhome:cherry_chair",
        "cozyhome:cherry_couch",
        "cozyhome:cherry_sofa",
        "cozyhome:crimson_chair",
        "cozyhome:crimson_couch",
        "cozyhome:crimson_sofa",
        "cozyhome:dark_oak_chair",
        "cozyhome:dark_oak_couch",
        "cozyhome:dark_oak_sofa",
        "cozyhome:glass_chair",
        "cozyhome:iron_chair",
        "cozyhome:jungle_chair",
        "cozyhome:jungle_couch",
        "cozyhome:jungle_sofa",
        "cozyhome:mangrove_chair",
        "cozyhome:mangrove_couch",
        "cozyhome:mangrove_sofa",
        "cozyhome:oak_chair",
        "cozyhome:oak_couch",
        "cozyhome:oak_sofa",
        "cozyhome:ominous_chair",
        "cozyhome:spruce_chair",
        "cozyhome:spruce_couch",
        "cozyhome:spruce_sofa",
        "cozyhome:undead_chair",
        "cozyhome:warped_chair",
        "cozyhome:warped_couch",
        "cozyhome:warped_sofa"
    };

    /**
     * Ids in the urban_decor namespace.
     */
    private static final String[] URBAN_DECOR_BLOCK_IDS = {
        "urban_decor:dark_toilet",
        "urban_decor:plastic_chair",
        "urban_decor:stainless_steel_chair",
        "urban_decor:toilet"
    };

    /**
     * Ids in the redecorate namespace, one bench and one chair per wood type.
     */
    private static final String[] REDECORATE_BLOCK_IDS = {
        "redecorate:acacia_bench",
        "redecorate:acacia_chair",
        "redecorate:bamboo_bench",
        "redecorate:bamboo_chair",
        "redecorate:birch_bench",
        "redecorate:birch_chair",
        "redecorate:cherry_bench",
        "redecorate:cherry_chair",
        "redecorate:crimson_bench",
        "redecorate:crimson_chair",
        "redecorate:dark_oak_bench",
        "redecorate:dark_oak_chair",
        "redecorate:jungle_bench",
        "redecorate:jungle_chair",
        "redecorate:mangrove_bench",
        "redecorate:mangrove_chair",
        "redecorate:oak_bench",
        "redecorate:oak_chair",
        "redecorate:spruce_bench",
        "redecorate:spruce_chair",
        "redecorate:warped_bench",
        "redecorate:warped_chair"
    };

    /**
     * Short and tall seat ids per dye colour in the createadditionallogistics namespace;
     * commonSetup makes no registration call for this namespace.
     */
    private static final String[] CREATE_ADDITIONAL_LOGISTICS_SEAT_BLOCK_IDS = {
        "createadditionallogistics:white_short_seat",
        "createadditionallogistics:white_tall_seat",
        "createadditionallogistics:orange_short_seat",
        "createadditionallogistics:orange_tall_seat",
        "createadditionallogistics:magenta_short_seat",
        "createadditionallogistics:magenta_tall_seat",
        "createadditionallogistics:light_blue_short_seat",
        "createadditionallogistics:light_blue_tall_seat",
        "createadditionallogistics:yellow_short_seat",
        "createadditionallogistics:yellow_tall_seat",
        "createadditionallogistics:lime_short_seat",
        "createadditionallogistics:lime_tall_seat",
        "createadditionallogistics:pink_short_seat",
        "createadditionallogistics:pink_tall_seat",
        "createadditionallogistics:gray_short_seat",
        "createadditionallogistics:gray_tall_seat",
        "createadditionallogistics:light_gray_short_seat",
        "createadditionallogistics:light_gray_tall_seat",
        "createadditionallogistics:cyan_short_seat",
        "createadditionallogistics:cyan_tall_seat",
        "createadditionallogistics:purple_short_seat",
        "createadditionallogistics:purple_tall_seat",
        "createadditionallogistics:blue_short_seat",
        "createadditionallogistics:blue_tall_seat",
        "createadditionallogistics:brown_short_seat",
        "createadditionallogistics:brown_tall_seat",
        "createadditionallogistics:green_short_seat",
        "createadditionallogistics:green_tall_seat",
        "createadditionallogistics:red_short_seat",
        "createadditionallogistics:red_tall_seat",
        "createadditionallogistics:black_short_seat",
        "createadditionallogistics:black_tall_seat"
    };

    /**
     * NeoForge passes this mod's event bus to the constructor. Only the setup listener is added
     * to it, and all registry work waits for common setup, when the block registry is filled.
     * Block clicks on the game bus go to SableSeatBridge, which seats players inside Sable sublevels.
     */
    public CreateFurnitureSeatsCompat(IEventBus modEventBus) {
        LOGGER.warn("[CreateFurnitureSeatsCompat] Mod constructed");
        // addListener infers the event type from the method reference's parameter, so commonSetup
        // receives FMLCommonSetupEvent.
        modEventBus.addListener(this::commonSetup);
        // The event class is passed explicitly for the static method reference; because it is
        // added in the constructor, the listener is in place from construction on, whether or not
        // setup later finds Create.
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, CreateFurnitureSeatsCompat::onRightClickBlock);
    }

    /**
     * Runs for every right-click on any block, not only furniture. The hit block's registry key
     * picks which bridge method to ask; a non-null result replaces normal handling and a null
     * result leaves the event untouched.
     */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The state is read from the level at the clicked position, so the key below is that of
        // the block actually hit.
        BlockState state = event.getLevel().getBlockState(event.getPos());
        // Example: a block keyed as a refurbished toilet takes the first branch; any other block,
        // seat or not, takes the second, so the general bridge method has to cope with non-seat
        // blocks itself.
        ItemInteractionResult result = SableSeatBridge.isRefurbishedToiletId(BuiltInRegistries.BLOCK.getKey(state.getBlock()))
                ? SableSeatBridge.tryUseRefurbishedToiletOnSable(event.getLevel(), event.getEntity(), event.getHand(), event.getHitVec(), state)
                : SableSeatBridge.tryUseItemOnSableSeat(event.getLevel(), event.getEntity(), event.getHand(), event.getHitVec(), state);
        // Both the cancellation result and the cancel flag are set, so the returned result becomes
        // the interaction's outcome and later handling is skipped.
        if (result != null) {
            event.setCancellationResult(result);
            event.setCanceled(true);
        }
    }

    /**
     * All work is deferred through enqueueWork, which NeoForge runs on the main thread after the
     * parallel setup phase, so Create's registries are written from one thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.warn("[CreateFurnitureSeatsCompat] Common setup start");
        event.enqueueWork(() -> {
            // Without Create the seat behaviour classes are not worth registering, so setup stops
            // here and registers nothing, not even the count log.
            if (!ModList.get().isLoaded("create")) {
                LOGGER.error("[CreateFurnitureSeatsCompat] Create is not loaded");
                return;
            }

            // One instance of each behaviour is shared by every block registered below; none of
            // them is created per block.
            SeatMovementBehaviour movementBehaviour = new SeatMovementBehaviour();
            FurnitureSeatInteractionBehaviour interactionBehaviour = new FurnitureSeatInteractionBehaviour();
            DeskChairInteractionBehaviour deskChairInteractionBehaviour = new DeskChairInteractionBehaviour();

            // Running sum of blocks processed; namespaces whose mod is absent add 0.
            int ok = 0;
            // Only the furniture namespace passes the desk chair behaviour as its special
            // interaction; every other call passes the same object twice, so the _desk_chair
            // suffix check makes no difference there.
            ok += registerSupportedBlocks("furniture", movementBehaviour, interactionBehaviour, deskChairInteractionBehaviour, true);
            ok += registerSupportedBlocks("handcrafted", movementBehaviour, interactionBehaviour, interactionBehaviour, true);
            // The false flag means another_furniture blocks get only the moving interaction, not
            // the seat movement behaviour.
            ok += registerSupportedBlocks("another_furniture", movementBehaviour, interactionBehaviour, interactionBehaviour, false);
            ok += registerSupportedBlocks("quark", movementBehaviour, interactionBehaviour, interactionBehaviour, true);
            ok += registerSupportedBlocks("refurbished_furniture", movementBehaviour, interactionBehaviour, interactionBehaviour, true);
            ok += registerSupportedBlocks("unusual_furniture", movementBehaviour, interactionBehaviour, interactionBehaviour, true);
            ok += registerSupportedBlocks("cozyhome", movementBehaviour, interactionBehaviour, interactionBehaviour, true);
            ok += registerSupportedBlocks("urban_decor", movementBehaviour, interactionBehaviour, interactionBehaviour, true);
            ok += registerSupportedBlocks("redecorate", movementBehaviour, interactionBehaviour, interactionBehaviour, true);
            ok += registerSupportedBlocks("charta", movementBehaviour, interactionBehaviour, interactionBehaviour, true);
            // This branch only logs; no registration call is made for the
            // createadditionallogistics namespace, so any Create behaviours its blocks already
            // have stay as they are.
            if (ModList.get().isLoaded("createadditionallogistics")) {
                LOGGER.warn("[CreateFurnitureSeatsCompat] Create: Additional Logistics detected; keeping native Create seat registries and enabling only Sable bridge support");
            }
            // everycomp is scanned like the others, with only FurnitureSeatSupport.isSupported
            // deciding which of its blocks count as seats.
            ok += registerSupportedBlocks("everycomp", movementBehaviour, interactionBehaviour, interactionBehaviour, true);

            // The total counts blocks processed, including ones whose existing registrations were
            // kept, so it is not the number of new registrations.
            LOGGER.warn("[CreateFurnitureSeatsCompat] Total registered blocks: {}", ok);
        });
    }

    /**
     * Scans the whole block registry for keys in one namespace and registers behaviours for those
     * FurnitureSeatSupport.isSupported accepts. Each loaded namespace costs a full pass over all
     * block keys. The returned count rises once per accepted block, whether its registrations were
     * new or kept. Any IllegalArgumentException other than a duplicate registration is rethrown
     * and ends the remaining enqueued setup work.
     */
    private static int registerSupportedBlocks(
        String modId,
        SeatMovementBehaviour movementBehaviour,
        SeatInteractionBehaviour defaultInteractionBehaviour,
        MovingInteractionBehaviour specialInteractionBehaviour,
        boolean registerMovementBehaviour
    ) {
        // Checking the loaded mod list first saves a registry scan for mods that are absent.
        if (!ModList.get().isLoaded(modId)) {
            LOGGER.warn("[CreateFurnitureSeatsCompat] Skipping {} support because the mod is not loaded", modId);
            return 0;
        }

        int ok = 0;
        for (ResourceLocation rl : BuiltInRegistries.BLOCK.keySet()) {
            // The namespace test runs first, so isSupported is only asked about keys of this mod.
            if (!modId.equals(rl.getNamespace()) || !FurnitureSeatSupport.isSupported(rl)) {
                continue;
            }

            // The key comes from the registry's own key set, so the lookup finds a registered
            // block.
            Block block = BuiltInRegistries.BLOCK.get(rl);
            // Movement is registered before interaction; with the flag off only the interaction is
            // added.
            if (registerMovementBehaviour) {
                safeRegisterMovement(block, rl, movementBehaviour);
            }
            // Example: furniture:oak_desk_chair has path oak_desk_chair, which ends with
            // _desk_chair and takes the special behaviour; furniture:oak_bench takes the default
            // one.
            MovingInteractionBehaviour interaction = rl.getPath().endsWith("_desk_chair")
                ? specialInteractionBehaviour
                : defaultInteractionBehaviour;
            safeRegisterInteraction(block, rl, interaction);
            ok++;
        }

        // Logged even when the count is 0, e.g. a loaded mod with no block that isSupported
        // accepts.
        LOGGER.warn("[CreateFurnitureSeatsCompat] Processed {} supported seat blocks from {}", ok, modId);
        return ok;
    }

    /**
     * Registers behaviours for an explicit id list instead of scanning the registry. Ids are
     * checked one by one, so a malformed or unregistered id is logged as an error and skipped
     * without stopping the rest; the return value counts only ids found in the block registry.
     */
    private static int registerBlocks(
        String modId,
        String[] blockIds,
        SeatMovementBehaviour movementBehaviour,
        SeatInteractionBehaviour defaultInteractionBehaviour,
        MovingInteractionBehaviour specialInteractionBehaviour,
        boolean registerMovementBehaviour
    ) {
        // Checking the mod first avoids an error line for each of its ids when the whole mod is
        // absent.
        if (!ModList.get().isLoaded(modId)) {
            LOGGER.warn("[CreateFurnitureSeatsCompat] Skipping {} support because the mod is not loaded", modId);
            return 0;
        }

        int ok = 0;
        for (String id : blockIds) {
            // tryParse returns null instead of throwing on a malformed id, which the next check
            // handles.
            ResourceLocation rl = ResourceLocation.tryParse(id);
            // containsKey is checked before get, so a get call is only made for a registered id.
            if (rl != null && BuiltInRegistries.BLOCK.containsKey(rl)) {
                Block block = BuiltInRegistries.BLOCK.get(rl);
                if (registerMovementBehaviour) {
                    safeRegisterMovement(block, rl, movementBehaviour);
                }
                // The suffix is tested on the full id string; since the path ends the id, this
                // matches the path check in registerSupportedBlocks, e.g.
                // furniture:cherry_desk_chair takes the special behaviour.
                if (id.endsWith("_desk_chair")) {
                    safeRegisterInteraction(block, rl, specialInteractionBehaviour);
                } else {
                    safeRegisterInteraction(block, rl, defaultInteractionBehaviour);
                }
                LOGGER.warn("[CreateFurnitureSeatsCompat] Processed Create registries for {}", id);
                ok++;
            } else {
                // Reached for malformed ids as well as ids the registry lacks, and both leave ok
                // unchanged.
                LOGGER.error("[CreateFurnitureSeatsCompat] Missing block {}", id);
            }
        }
        return ok;
    }

    /**
     * Like registerSupportedBlocks, but selects keys with isGeneratedSeatPath and gives every
     * match the same interaction behaviour, with no _desk_chair split.
     */
    private static int registerMatchingBlocks(
        String modId,
        SeatMovementBehaviour movementBehaviour,
        SeatInteractionBehaviour interactionBehaviour,
        boolean registerMovementBehaviour
    ) {
        if (!ModList.get().isLoaded(modId)) {
            LOGGER.warn("[CreateFurnitureSeatsCompat] Skipping {} generated support because the mod is not loaded", modId);
            return 0;
        }

        int ok = 0;
        for (ResourceLocation rl : BuiltInRegistries.BLOCK.keySet()) {
            // Keys from other namespaces are skipped before the path test runs.
            if (!modId.equals(rl.getNamespace()) || !isGeneratedSeatPath(rl.getPath())) {
                continue;
            }
            Block block = BuiltInRegistries.BLOCK.get(rl);
            if (registerMovementBehaviour) {
                safeRegisterMovement(block, rl, movementBehaviour);
            }
            safeRegisterInteraction(block, rl, interactionBehaviour);
            // One log line per block, in addition to the count returned to the caller.
            LOGGER.warn("[CreateFurnitureSeatsCompat] Processed Create registries for generated {}", rl);
            ok++;
        }
        return ok;
    }

    /**
     * Adds the seat movement behaviour to Create's movement registry for one block. A duplicate
     * registration leaves the behaviour already stored for that block in place and only logs; any
     * other IllegalArgumentException is rethrown to the caller.
     */
    private static void safeRegisterMovement(Block block, ResourceLocation id, SeatMovementBehaviour movementBehaviour) {
        try {
            MovementBehaviour.REGISTRY.register(block, movementBehaviour);
        } catch (IllegalArgumentException duplicate) {
            if (isDuplicateRegistryError(duplicate)) {
                LOGGER.warn("[CreateFurnitureSeatsCompat] Keeping existing Create movement behaviour for {}", id);
            } else {
                // Rethrowing keeps argument errors that are not duplicates from being hidden as if
                // the block had simply been registered before.
                throw duplicate;
            }
        }
    }

    /**
     * Same duplicate handling as safeRegisterMovement, applied to Create's moving interaction
     * registry; a block that already has an interaction keeps it, so this call never replaces one.
     */
    private static void safeRegisterInteraction(Block block, ResourceLocation id, MovingInteractionBehaviour interactionBehaviour) {
        try {
            MovingInteractionBehaviour.REGISTRY.register(block, interactionBehaviour);
        } catch (IllegalArgumentException duplicate) {
            if (isDuplicateRegistryError(duplicate)) {
                LOGGER.warn("[CreateFurnitureSeatsCompat] Keeping existing Create moving interaction for {}", id);
            } else {
                throw duplicate;
            }
        }
    }

    /**
     * Tells a duplicate registration apart from other argument errors only by the exception's
     * message text. A null message counts as not a duplicate, which makes the callers rethrow.
     */
    private static boolean isDuplicateRegistryError(IllegalArgumentException error) {
        String message = error.getMessage();
        // A plain substring test: if the registry's message wording differs, duplicates are
        // rethrown like any other error.
        return message != null && message.contains("Tried to register duplicate values");
    }

    /**
     * Delegates unchanged, so FurnitureSeatSupport alone decides which paths count as generated
     * seats.
     */
    private static boolean isGeneratedSeatPath(String path) {
        return FurnitureSeatSupport.isGeneratedSeatPath(path);
    }
}
