/*
 * Places ion thruster blocks and exposes placement settings through a radial menu and scrolling.
 * At construction the item registers its own placement helper and keeps the returned id. On
 * right-click, if the clicked block matches that helper and the player is not sneaking, placement
 * is redirected to the position and state the helper computes. `getMode` reads the current facing,
 * snap and group values from the settings record. `setMode` applies changes only for server
 * players, rebuilding that record with one field replaced, and `changeMode` routes scroll input
 * through `setMode`.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.util.placement.IPlacementHelper;
import dev.landalor.fluxnautics.util.placement.PlacementHelpers;

import java.util.List;

import javax.annotation.Nullable;

import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.text.EnumColor;
import mekanism.client.key.MekanismKeyHandler;
import mekanism.common.item.block.ItemBlockMekanism;
import mekanism.common.item.interfaces.IModeItem;
import mekanism.common.lib.radial.IGenericRadialModeItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

/**
 * Ion thruster block item with radial-menu placement settings.
 *
 * <p>While holding the block, the mode-switch key opens a radial menu
 * (see {@link ThrusterRadials}) for facing, snap and group settings. The
 * settings are stored per player; scrolling cycles facing directly.
 */
public class IonThrusterBlockItem extends ItemBlockMekanism<IonThrusterBlock> implements
    IGenericRadialModeItem, IModeItem {

  /**
   * Id returned by `PlacementHelpers.register`, used to fetch this item's helper on every use.
   */
  private final int placementHelperId;

  public IonThrusterBlockItem(IonThrusterBlock block, Properties properties) {
    super(block, properties);
    // Each constructed item registers a new helper instance, so the id belongs to this item alone.
    placementHelperId = PlacementHelpers.register(new ThrusterPlacementHelper());
  }

  @Override
  public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext ctx, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
    super.appendHoverText(stack, ctx, tooltip, flag);
    // The key is resolved when the tooltip is built, so the line shows whatever key is currently
    // bound to hand mode switching.
    tooltip.add(FNLang.PLACEMENT_TOOLTIP.translateColored(EnumColor.AQUA,
        MekanismKeyHandler.handModeSwitchKey.getKey().getDisplayName()));
  }

  @Override
  public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext ctx) {
    var world = ctx.getLevel();
    var pos = ctx.getClickedPos();
    var block = world.getBlockState(pos);
    IPlacementHelper helper = PlacementHelpers.get(placementHelperId);
    Player player = ctx.getPlayer();
    // The hit result is rebuilt from the use context so the helper and the placement receive the
    // same click location, face and position.
    BlockHitResult ray = new BlockHitResult(ctx.getClickLocation(), ctx.getClickedFace(), pos, true);

    // Redirect BEFORE vanilla blockUse: first-stage use doesn't run
    // BlockState.useItemOn, so the block's thruster UI never opens and sneaking
    // isn't needed.
    if (helper.matchesState(block) && player != null && !player.isShiftKeyDown()) {
      // The helper picks the target position and state, offset from the clicked block; its
      // placement result is returned directly, so the normal item use never runs for this click.
      var redirect = helper.getOffset(player, world, block, pos, ray, stack);
      return redirect.placeInWorld(world, this, player, ctx.getHand(), ray).result();
    }
    // Reached when the clicked block is not a thruster state the helper accepts, when there is no
    // player, or when the player sneaks; sneaking therefore restores ordinary placement and block
    // interaction.
    return super.onItemUseFirst(stack, ctx);
  }

  // --- radial menu ----------------------------------------------------------

  @Override
  @Nullable
  public RadialData<?> getRadialData(ItemStack stack) {
    // Every stack shares the same root menu, regardless of its contents.
    return ThrusterRadials.ROOT;
  }

  @Override
  @Nullable
  @SuppressWarnings("unchecked")
  public <MODE extends IRadialMode> MODE getMode(ItemStack stack, RadialData<MODE> radialData) {
    // Settings are fetched with a null player, so the value shown does not depend on the stack
    // argument.
    ThrusterPlacementHelper.ThrusterPlacementSettings settings = ThrusterPlacementHelper.ThrusterPlacementSettings.get(null);
    Object mode;
    // Menus are matched by identity against the `ThrusterRadials` constants; any other radial
    // data, including `ROOT`, yields null.
    if (radialData == ThrusterRadials.FACING) {
      mode = settings.facing();
    } else if (radialData == ThrusterRadials.SNAP) {
      mode = settings.snap();
    } else if (radialData == ThrusterRadials.GROUPS) {
      // Automatic grouping maps to the `AUTO` slice, otherwise to the slice for the forced group
      // id.
      mode = settings.groupAuto() ? ThrusterRadials.GroupSlice.AUTO : ThrusterRadials.GroupSlice.of(settings.forcedGroup());
    } else {
      mode = null;
    }
    // Unchecked cast: correct only because each branch returns the mode type belonging to the
    // matched menu.
    return (MODE) mode;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <MODE extends IRadialMode> void setMode(ItemStack stack, Player player, RadialData<MODE> radialData, MODE mode) {
    // Non-server players return here, so a client-side call changes nothing.
    if (!(player instanceof ServerPlayer serverPlayer)) {
      return;
    }
    if (radialData == ThrusterRadials.FACING && mode instanceof ThrusterRadials.ThrusterFacingMode facingMode) {
      // The settings record is rebuilt with only `facing` replaced; every other field is copied
      // from the current value `s`.
      ThrusterPlacementHelper.ThrusterPlacementSettings.updateServer(serverPlayer, s -> new ThrusterPlacementHelper.ThrusterPlacementSettings(
          facingMode, s.snap(), s.groupAuto(), s.forcedGroup(), s.bound(), s.knownGroups()));
      serverPlayer.displayClientMessage(Component.translatable("placement.fluxnautics.messages.facing", facingMode.sliceName()), true);
    } else if (radialData == ThrusterRadials.SNAP && mode instanceof ThrusterRadials.ThrusterSnapMode snapMode) {
      ThrusterPlacementHelper.ThrusterPlacementSettings.updateServer(serverPlayer, s -> new ThrusterPlacementHelper.ThrusterPlacementSettings(
          s.facing(), snapMode, s.groupAuto(), s.forcedGroup(), s.bound(), s.knownGroups()));
      serverPlayer.displayClientMessage(Component.translatable("placement.fluxnautics.messages.snap", snapMode.sliceName()), true);
    } else if (radialData == ThrusterRadials.GROUPS && mode instanceof ThrusterRadials.GroupSlice group) {
      // A hint slice changes no setting and only tells the player to bind first.
      if (group.isHint()) {
        serverPlayer.displayClientMessage(Component.translatable("placement.fluxnautics.messages.need_bind"), true);
      } else {
        boolean auto = group.isAuto();
        // Choosing auto stores 0 as the forced group; otherwise the slice's group id is stored.
        int forced = auto ? 0 : group.groupId();
        ThrusterPlacementHelper.ThrusterPlacementSettings.updateServer(serverPlayer, s -> new ThrusterPlacementHelper.ThrusterPlacementSettings(
            s.facing(), s.snap(), auto, forced, s.bound(), s.knownGroups()));
        serverPlayer.displayClientMessage(auto
            ? Component.translatable("placement.fluxnautics.messages.group.auto")
            : Component.translatable("placement.fluxnautics.messages.group.forced", forced), true);
      }
    } else if (radialData == ThrusterRadials.ROOT && mode instanceof ThrusterRadials.UnbindMode) {
      // Unbinding keeps facing and snap but resets grouping to auto, the forced group to 0,
      // `bound` to null and the known groups to an empty list.
      ThrusterPlacementHelper.ThrusterPlacementSettings.updateServer(serverPlayer, s -> new ThrusterPlacementHelper.ThrusterPlacementSettings(
          s.facing(), s.snap(), true, 0, null, List.of()));
      serverPlayer.displayClientMessage(Component.translatable("placement.fluxnautics.messages.unbound"), true);
    }
  }

  @Override
  public void changeMode(@NotNull Player player, @NotNull ItemStack stack, int shift, @NotNull DisplayChange displayChange) {
    // Scrolling cycles the facing directly.
    ThrusterRadials.ThrusterFacingMode next = ThrusterPlacementHelper.ThrusterPlacementSettings.get(player).facing().adjust(shift);
    // The chat message is still sent from a client-side call, but the facing only changes when
    // `setMode` runs for a server player.
    setMode(stack, player, ThrusterRadials.FACING, next);
    displayChange.sendMessage(player, next, ThrusterRadials.ThrusterFacingMode::sliceName);
  }

  @Override
  @Nullable
  public Component getScrollTextComponent(@NotNull ItemStack stack) {
    // Scroll text shows the facing slice name from the same null-player settings lookup that
    // `getMode` uses.
    return ThrusterPlacementHelper.ThrusterPlacementSettings.get(null).facing().sliceName();
  }
}
