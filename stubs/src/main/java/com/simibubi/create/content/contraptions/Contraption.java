// Stand-in for Create's Contraption: the blocks gathered from the world to move together, and their seats.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.AABB;

public abstract class Contraption {
    protected final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
    protected final List<BlockPos> seats = new ArrayList<>();
    protected final Map<UUID, Integer> seatMapping = new HashMap<>();
    protected BlockPos anchor = BlockPos.ZERO;
    protected AbstractContraptionEntity entity;

    /**
     * Gathers the non-air blocks connected to pos. The search never spreads toward forcedDirection,
     * the side the contraption is driven from. False when there is nothing to move.
     */
    public boolean searchMovedStructure(Level world, BlockPos pos, Direction forcedDirection) {
        if (world.getBlockState(pos).isAir()) {
            return false;
        }
        anchor = pos;
        Queue<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        frontier.add(pos);
        while (!frontier.isEmpty()) {
            // In this stub moveBlock always returns true and every connected non-air block is
            // taken. Create's search also checks whether each block may be moved and caps how many
            // blocks one structure can hold.
            if (!moveBlock(world, forcedDirection, frontier, visited)) {
                return false;
            }
        }
        return true;
    }

    protected boolean moveBlock(Level world, Direction forcedDirection, Queue<BlockPos> frontier, Set<BlockPos> visited) {
        BlockPos pos = frontier.poll();
        BlockState state = world.getBlockState(pos);
        if (visited.add(pos) && !state.isAir()) {
            if (state.getBlock() instanceof SeatBlock) {
                moveSeat(world, pos);
            }
            blocks.put(toLocalPos(pos), new StructureBlockInfo(toLocalPos(pos), state, null));
            for (Direction direction : Direction.values()) {
                if (direction != forcedDirection && !visited.contains(pos.relative(direction)) && !world.getBlockState(pos.relative(direction)).isAir()) {
                    frontier.add(pos.relative(direction));
                }
            }
        }
        return true;
    }

    /** Lists the seat, and maps whoever sits there now to it. */
    private void moveSeat(Level world, BlockPos pos) {
        seats.add(toLocalPos(pos));
        // This stub maps every rider of every seat entity found at the block. Create maps only the
        // first passenger of the first seat entity there.
        for (SeatEntity seat : world.getEntitiesOfClass(SeatEntity.class, new AABB(pos))) {
            for (Entity rider : seat.getPassengers()) {
                seatMapping.put(rider.getUUID(), seats.size() - 1);
            }
        }
    }

    protected BlockPos toLocalPos(BlockPos globalPos) {
        return globalPos.subtract(anchor);
    }

    public Map<BlockPos, StructureBlockInfo> getBlocks() {
        return blocks;
    }

    public List<BlockPos> getSeats() {
        return seats;
    }

    public Map<UUID, Integer> getSeatMapping() {
        return seatMapping;
    }

    public void onEntityCreated(AbstractContraptionEntity entity) {
        this.entity = entity;
    }

    /** Puts each rider back on the Create seat block it was mapped to, when that seat is free. */
    public void addPassengersToWorld(Level world, StructureTransform transform, List<Entity> seatedEntities) {
        for (Entity seated : seatedEntities) {
            seated.stopRiding();
            Integer index = seatMapping.get(seated.getUUID());
            if (index == null || index < 0 || index >= seats.size()) {
                continue;
            }
            BlockPos seatPos = transform.apply(seats.get(index));
            if (world.getBlockState(seatPos).getBlock() instanceof SeatBlock && !SeatBlock.isSeatOccupied(world, seatPos)) {
                SeatBlock.sitDown(world, seatPos, seated);
            }
        }
    }

    /**
     * Only blocks and seats are written here, in a layout of its own. Create uses a block palette
     * and also saves the seat mapping, which readNBT here neither reads nor clears.
     */
    public CompoundTag writeNBT(boolean spawnPacket) {
        CompoundTag blockList = new CompoundTag();
        for (StructureBlockInfo info : blocks.values()) {
            CompoundTag block = writePos(info.pos());
            block.putString("Name", BuiltInRegistries.BLOCK.getKey(info.state().getBlock()).toString());
            CompoundTag properties = new CompoundTag();
            for (Property<?> property : info.state().getProperties()) {
                properties.putString(property.getName(), String.valueOf(info.state().getValue(property)));
            }
            block.put("Properties", properties);
            blockList.put(String.valueOf(blockList.getAllKeys().size()), block);
        }
        CompoundTag seatList = new CompoundTag();
        for (BlockPos seat : seats) {
            seatList.put(String.valueOf(seatList.getAllKeys().size()), writePos(seat));
        }
        CompoundTag nbt = new CompoundTag();
        nbt.put("Blocks", blockList);
        nbt.put("Seats", seatList);
        return nbt;
    }

    public void readNBT(Level world, CompoundTag nbt, boolean spawnData) {
        blocks.clear();
        seats.clear();
        CompoundTag blockList = nbt.getCompound("Blocks");
        for (String key : blockList.getAllKeys()) {
            CompoundTag block = blockList.getCompound(key);
            BlockPos pos = readPos(block);
            BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(block.getString("Name"))).defaultBlockState();
            for (Property<?> property : state.getProperties()) {
                state = withValue(state, property, block.getCompound("Properties").getString(property.getName()));
            }
            blocks.put(pos, new StructureBlockInfo(pos, state, null));
        }
        CompoundTag seatList = nbt.getCompound("Seats");
        for (String key : seatList.getAllKeys()) {
            seats.add(readPos(seatList.getCompound(key)));
        }
    }

    private static <T> BlockState withValue(BlockState state, Property<T> property, String name) {
        for (T value : property.getPossibleValues()) {
            if (String.valueOf(value).equals(name)) {
                return state.setValue(property, value);
            }
        }
        return state;
    }

    private static CompoundTag writePos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("X", pos.getX());
        tag.putInt("Y", pos.getY());
        tag.putInt("Z", pos.getZ());
        return tag;
    }

    private static BlockPos readPos(CompoundTag tag) {
        return new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
    }
}
