// Stand-in for Create's StructureTransform: maps contraption-local positions back into the world (a plain offset here).
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;

public class StructureTransform {
    private final BlockPos offset;

    public StructureTransform(BlockPos offset) {
        this.offset = offset;
    }

    public BlockPos apply(BlockPos localPos) {
        return localPos.offset(offset);
    }
}
