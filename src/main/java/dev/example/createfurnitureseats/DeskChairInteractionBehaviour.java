/*
 * Redirects seating on two-block chairs to their lower half, so the inherited seat registration
 * and collision handling work on the block kept as the seat; all other positions pass through
 * unchanged.
 */
package dev.example.createfurnitureseats;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class DeskChairInteractionBehaviour extends FurnitureSeatInteractionBehaviour {
    @Override
    protected BlockPos normalizeSeatPos(AbstractContraptionEntity contraptionEntity, BlockPos localPos) {
        StructureTemplate.StructureBlockInfo info = contraptionEntity.getContraption().getBlocks().get(localPos);
        // A position with no block in the contraption is returned as is, and ensureSeat then
        // refuses it.
        if (info == null) {
            return localPos;
        }

        BlockState state = info.state();
        // Any block with a double-block-half property counts here, not only desk chairs; for
        // example, an upper half at local (2, 1, 0) becomes (2, 0, 0).
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
            return localPos.below();
        }

        return localPos;
    }
}
