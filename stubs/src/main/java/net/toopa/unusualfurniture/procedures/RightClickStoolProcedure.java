// Stand-in for Unusual Furniture's stool procedure: a right-click on its stool seats the player on its own SitStoolsEntity.
package net.toopa.unusualfurniture.procedures;

import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.toopa.unusualfurniture.entity.SitStoolsEntity;

public class RightClickStoolProcedure {
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (RightClickSofaProcedure.SitDown.clicked(event, "_stool")) {
            RightClickSofaProcedure.SitDown.sit(event, new SitStoolsEntity(event.getLevel()));
        }
    }
}
