// Stand-in for Sable's companion: sub-levels, each a box of plot space shown in the world moved by an offset.
package dev.ryanhcode.sable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ActiveSableCompanion {
    private final Map<Level, List<SubLevel>> subLevels = new WeakHashMap<>();

    public SubLevel addSubLevel(Level level, AABB plot, Vec3 offset) {
        SubLevel subLevel = new SubLevel(plot, offset);
        subLevels.computeIfAbsent(level, l -> new ArrayList<>()).add(subLevel);
        return subLevel;
    }

    /** The sub-level whose plot holds the point, or null. */
    public SubLevel getContaining(Level level, Position pos) {
        Vec3 point = new Vec3(pos.x(), pos.y(), pos.z());
        for (SubLevel subLevel : subLevels.getOrDefault(level, List.of())) {
            if (subLevel.plot().contains(point)) {
                return subLevel;
            }
        }
        return null;
    }

    /** Where a plot-space point is shown in the world; other points are returned as they are. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        SubLevel subLevel = getContaining(level, pos);
        return subLevel == null ? pos : pos.add(subLevel.offset());
    }

    public double distanceSquaredWithSubLevels(Level level, Vec3 a, Vec3 b) {
        return projectOutOfSubLevel(level, a).distanceToSqr(projectOutOfSubLevel(level, b));
    }

    public record SubLevel(AABB plot, Vec3 offset) {
    }
}
