// Stand-in for Unusual Furniture's sofa procedure: a right-click on its sofa seats the player on its own SitEntity.
package net.toopa.unusualfurniture.procedures;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.toopa.unusualfurniture.entity.SitEntity;

public class RightClickSofaProcedure {
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (SitDown.clicked(event, "_sofa")) {
            SitDown.sit(event, new SitEntity(event.getLevel()));
        }
    }

    /** What both procedures share: which block was clicked, and riding the spawned seat. */
    static final class SitDown {
        static boolean clicked(PlayerInteractEvent.RightClickBlock event, String suffix) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(event.getLevel().getBlockState(event.getPos()).getBlock());
            return !event.getLevel().isClientSide && id != null && "unusual_furniture".equals(id.getNamespace())
                    && id.getPath().endsWith(suffix) && !event.getEntity().isPassenger();
        }

        static void sit(PlayerInteractEvent.RightClickBlock event, Entity seat) {
            seat.setPos(event.getPos().getX() + 0.5D, event.getPos().getY() + 0.25D, event.getPos().getZ() + 0.5D);
            event.getLevel().addFreshEntity(seat);
            event.getEntity().startRiding(seat, true);
        }
    }
}
