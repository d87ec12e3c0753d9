// Stand-in for Sable's EntitySubLevelUtil: an entity left standing in plot space, riding nothing, is kicked out.
package dev.ryanhcode.sable.api.entity;

import dev.ryanhcode.sable.Sable;

import net.minecraft.world.entity.Entity;

public final class EntitySubLevelUtil {
    private EntitySubLevelUtil() {
    }

    public static boolean shouldKick(Entity entity) {
        return !entity.isPassenger() && Sable.HELPER.getContaining(entity.level(), entity.position()) != null;
    }
}
