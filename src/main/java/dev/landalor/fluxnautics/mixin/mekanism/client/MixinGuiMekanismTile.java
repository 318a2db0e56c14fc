package dev.landalor.fluxnautics.mixin.mekanism.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.common.tile.base.TileEntityMekanism;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hides Mekanism's vanilla redstone control tab on machines that declare {@link IRedstoneSideConfigurable},
 * by making the {@code supportsRedstone()} check in {@code GuiMekanismTile#addGenericTabs} report false for them.
 */
@Mixin(value = GuiMekanismTile.class, remap = false)
public abstract class MixinGuiMekanismTile {
    /**
     * Copied from GuiMekanismTile and final there, so this mixin only reads it.
     */
    @Shadow
    @Final
    protected TileEntityMekanism tile;

    /**
     * The original value is ANDed rather than replaced. Tiles that never supported redstone still
     * get no tab, and only IRedstoneSideConfigurable tiles lose it.
     */
    @ModifyExpressionValue(
            method = "addGenericTabs()V",
            at = @At(value = "INVOKE",
                    target = "Lmekanism/common/tile/base/TileEntityMekanism;supportsRedstone()Z",
                    remap = false))
    private boolean fluxnautics$hideVanillaRedstoneControlTab(boolean original) {
        return original && !(tile instanceof IRedstoneSideConfigurable);
    }
}
