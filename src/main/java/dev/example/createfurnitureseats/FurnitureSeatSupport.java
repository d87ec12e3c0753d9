/*
 * Decides by registry id which blocks from other furniture mods can act as contraption seats.
 * isSupported resolves a state or block to its id and matches the namespace against per-namespace
 * name patterns; isCurrentlySittable adds a state check on top, and the desk chair helpers
 * identify two-block chairs so that an upper half is not used as a seat. All members are static
 * and keep no state.
 */
package dev.example.createfurnitureseats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public final class FurnitureSeatSupport {
    private FurnitureSeatSupport() {
    }

    /**
     * Null states, blocks and ids all give false, so callers can pass a failed lookup straight in.
     */
    public static boolean isSupported(BlockState state) {
        return state != null && isSupported(state.getBlock());
    }

    public static boolean isSupported(Block block) {
        return block != null && isSupported(BuiltInRegistries.BLOCK.getKey(block));
    }

    public static boolean isSupported(ResourceLocation id) {
        if (id == null) {
            return false;
        }

        String namespace = id.getNamespace();
        String path = id.getPath();
        // Matching is by suffix or prefix on the id path, so every variant fitting a pattern is
        // accepted, for example handcrafted:oak_chair or quark:birch_stool; an unlisted namespace
        // falls to default and is refused.
        return switch (namespace) {
            case "handcrafted" -> "bench".equals(path)
                    || "frozen_bench".equals(path)
                    || path.endsWith("_bench")
                    || path.endsWith("_chair")
                    || path.endsWith("_couch")
                    || path.endsWith("_dining_bench")
                    || path.endsWith("_cushion");
            case "furniture" -> path.endsWith("_desk_chair")
                    || path.endsWith("_bench")
                    || path.startsWith("pouffe_")
                    || path.startsWith("sofa_");
            case "refurbished_furniture" -> path.endsWith("_chair")
                    || path.endsWith("_sofa")
                    || path.endsWith("_stool")
                    || path.endsWith("_toilet");
            case "redecorate" -> path.endsWith("_chair")
                    || path.endsWith("_bench")
                    || path.endsWith("_futon");
            case "unusual_furniture" -> path.endsWith("_chair")
                    || path.endsWith("_bench")
                    || path.endsWith("_sofa")
                    || path.endsWith("_stool");
            case "createadditionallogistics" -> path.endsWith("_short_seat")
                    || path.endsWith("_tall_seat");
            case "cozyhome" -> path.endsWith("_chair")
                    || path.endsWith("_sofa")
                    || path.endsWith("_couch");
            case "another_furniture" -> path.endsWith("_bench")
                    || path.endsWith("_chair")
                    || path.endsWith("_sofa")
                    || path.endsWith("_stool")
                    || path.endsWith("_tall_stool");
            // This namespace is matched only through the shared suffix list in
            // isGeneratedSeatPath.
            case "everycomp" -> isGeneratedSeatPath(path);
            // Only these four exact paths are accepted, so other names in this namespace are
            // refused.
            case "urban_decor" -> "plastic_chair".equals(path)
                    || "stainless_steel_chair".equals(path)
                    || "toilet".equals(path)
                    || "dark_toilet".equals(path);
            case "charta" -> path.endsWith("_bar_stool")
                    || path.endsWith("_game_chair");
            case "quark" -> path.endsWith("_stool");
            default -> false;
        };
    }

    public static boolean isCurrentlySittable(BlockState state) {
        if (!isSupported(state)) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // These chairs are sittable only while a boolean property named cloth is true; the
        // property is found by name and value type, and if none matches, the chair is refused.
        if (id != null && "charta".equals(id.getNamespace()) && id.getPath().endsWith("_game_chair")) {
            for (Property<?> property : state.getProperties()) {
                if ("cloth".equals(property.getName()) && property.getValueClass() == Boolean.class) {
                    return Boolean.TRUE.equals(state.getValue(property));
                }
            }
            return false;
        }

        // Every other supported block is sittable in any state.
        return true;
    }

    public static boolean isDeskChair(BlockState state) {
        // Requires the double-block-half property as well as a furniture path ending in
        // _desk_chair, so a block with that name but no halves is not a desk chair.
        if (state == null || !state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id != null && "furniture".equals(id.getNamespace()) && id.getPath().endsWith("_desk_chair");
    }

    public static boolean isDeskChairUpper(BlockState state) {
        // The half is read only after isDeskChair confirmed the property exists, so getValue is
        // never asked for a missing property.
        return isDeskChair(state) && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER;
    }

    public static boolean isUnusualFurnitureSeat(ResourceLocation id) {
        // Both the namespace and the normal pattern match must hold; for example,
        // unusual_furniture:oak_sofa qualifies but furniture:oak_sofa does not.
        return id != null && "unusual_furniture".equals(id.getNamespace()) && isSupported(id);
    }

    public static boolean isGeneratedSeatPath(String path) {
        // A null path is refused; names such as oak_tall_stool, oak_dining_bench and oak_futon
        // match.
        return path != null && (path.endsWith("_chair")
                || path.endsWith("_bench")
                || path.endsWith("_couch")
                || path.endsWith("_dining_bench")
                || path.endsWith("_sofa")
                || path.endsWith("_stool")
                || path.endsWith("_tall_stool")
                || path.endsWith("_toilet")
                || path.endsWith("_futon"));
    }
}
