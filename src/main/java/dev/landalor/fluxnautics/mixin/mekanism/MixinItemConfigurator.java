/*
 * Takes over right-clicks of Mekanism's configurator on blocks that expose redstone side
 * configuration. The injection runs at the head of useOn and returns without a result, letting the
 * normal configurator logic run, unless it is on the server, the item is in a configuring mode and
 * the tile implements IRedstoneSideConfigurable without being a side-configurable tile that
 * supports the mode's transmission. Handled clicks report the clicked side's redstone mode or,
 * when sneaking, cycle it after an access check, then cancel the original method with a result.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneControlMode;
import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;
import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;

import java.util.Locale;

import mekanism.api.RelativeSide;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.api.text.EnumColor;
import mekanism.api.text.TextComponentUtil;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.tile.interfaces.ISideConfiguration;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemConfigurator.class, remap = false)
public abstract class MixinItemConfigurator {

  @Inject(method = "useOn(Lnet/minecraft/world/item/context/UseOnContext;)Lnet/minecraft/world/InteractionResult;", at = @At("HEAD"),
    cancellable = true, remap = false)
  private void fluxnautics$redstoneSideConfiguration(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
    final Player player = context.getPlayer();
    final Level world = context.getLevel();
    // Client-side uses and uses without a player go straight to the original useOn.
    if (player == null || world.isClientSide) {
      return;
    }

    final ItemConfigurator.ConfiguratorMode mode = ((ItemConfigurator) (Object) this).getMode(context.getItemInHand());
    if (!mode.isConfigurating()) {
      // Only handle clicks while in a configuration mode.
      return;
    }

    final BlockPos pos = context.getClickedPos();
    final BlockEntity tile = WorldUtils.getTileEntity(world, pos);
    if (!(tile instanceof IRedstoneSideConfigurable configurable)) {
      return;
    }
    // Side-configurable tiles that support the selected transmission are left to the standard handler.
    if (tile instanceof ISideConfiguration sideConfig && mode.getTransmission() != null && sideConfig.getConfig().supports(mode.getTransmission())) {
      return;
    }

    // The clicked face is turned into a side relative to the tile's facing, so the same world face
    // can map to different RelativeSide values on rotated blocks.
    final RelativeSide side = RelativeSide.fromDirections(configurable.getDirection(), context.getClickedFace());
    final TileComponentRedstoneControl<?, ?> comp = configurable.getRedstoneConfig();
    final IRedstoneControlMode<?> current = comp.getMode(side);
    // A plain click only shows the current mode in the action bar and changes nothing.
    if (!player.isShiftKeyDown()) {
      player.displayClientMessage(
        TextComponentUtil.build(EnumColor.GRAY, "Redstone mode ", sideLabel(side), EnumColor.GRAY, ": ", current.color(), current.text()), true);
      cir.setReturnValue(InteractionResult.SUCCESS);
      return;
    }

    // A denied player gets FAIL, and the error display is left to canAccessOrDisplayError.
    if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, world, pos, tile)) {
      cir.setReturnValue(InteractionResult.FAIL);
      return;
    }

    final IRedstoneControlMode<?> next = comp.cycleMode(side, 1);
    // Compared by identity, so no message is sent when cycling returns the same mode object.
    if (next != current) {
      player.displayClientMessage(
        TextComponentUtil.build(EnumColor.GRAY, "Redstone mode ", sideLabel(side), EnumColor.GRAY, " set to ", next.color(), next.text()), true);
    }
    cir.setReturnValue(InteractionResult.SUCCESS);
  }

  /**
   * Formats an enum name with only its first letter capitalised, e.g. FRONT becomes Front.
   */
  private static Component sideLabel(RelativeSide side) {
    final String name = side.name().toLowerCase(Locale.ROOT);
    return Component.literal(Character.toUpperCase(name.charAt(0)) + name.substring(1));
  }
}
