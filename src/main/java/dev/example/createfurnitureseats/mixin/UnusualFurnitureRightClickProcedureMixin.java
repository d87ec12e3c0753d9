/*
 * Intercepts Unusual Furniture's sofa and stool right-click handlers so that, for that mod's seat
 * blocks, SableSeatBridge first tries to seat the player. If the bridge returns a result, the
 * furniture handler is cancelled; otherwise it runs as usual.
 */
package dev.example.createfurnitureseats.mixin;

import dev.example.createfurnitureseats.FurnitureSeatSupport;
import dev.example.createfurnitureseats.SableSeatBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {
    "net.toopa.unusualfurniture.procedures.RightClickSofaProcedure",
    "net.toopa.unusualfurniture.procedures.RightClickStoolProcedure"
})
public abstract class UnusualFurnitureRightClickProcedureMixin {

    // With require = 0, a missing target class or method means the injection is simply not applied
    // instead of failing at load. Off-hand events return at once, so only the main-hand event can
    // reach the bridge.
    @Inject(method = "onRightClickBlock(Lnet/neoforged/neoforge/event/entity/player/PlayerInteractEvent$RightClickBlock;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private static void createfurnitureseats$preferCreateSeatOnSable(PlayerInteractEvent.RightClickBlock event, CallbackInfo ci) {
        if (event == null || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Level world = event.getLevel();
        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        if (world == null || player == null || pos == null) {
            return;
        }

        BlockState state = world.getBlockState(pos);
        // The procedures hear every block click; only Unusual Furniture seats are theirs to replace.
        if (!FurnitureSeatSupport.isUnusualFurnitureSeat(BuiltInRegistries.BLOCK.getKey(state.getBlock()))) {
            return;
        }
        // A hit at the block centre facing up is passed in place of the player's real hit, so the
        // bridge receives the same hit whatever face was clicked.
        BlockHitResult syntheticHit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        ItemInteractionResult result = SableSeatBridge.tryUseAnyHandOnSableSeat(world, player, event.getHand(), syntheticHit, state);
        // Null means the bridge did not take the click, so the furniture procedure keeps its own
        // handling; any non-null result, including a failure, cancels it.
        if (result != null) {
            ci.cancel();
        }
    }
}
