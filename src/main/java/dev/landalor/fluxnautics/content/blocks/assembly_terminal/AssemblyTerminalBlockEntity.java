/*
 * Keeps one mutable BlueprintConfig per assembly terminal and carries it through configuration
 * data, the reduced update tag and its handler, sustained data, and item data components. Each
 * path writes the config as NBT under "BPConfig" with BlueprintConfig.CODEC, and each reader
 * replaces the field only when that key is present. The update-tag and sustained-data readers fall
 * back to defaults if the field ends up null. The component paths hand over codec-made copies, so
 * an item stack and the block never share one instance.
 */
package dev.landalor.fluxnautics.content.blocks.assembly_terminal;

import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNDataComponents;

import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class AssemblyTerminalBlockEntity extends TileEntityMekanism {

    /**
     * Starts as the registry-driven default; the read paths below replace the reference rather
     * than mutate it.
     */
    public BlueprintConfig blueprintConfig = BlueprintConfig.makeDefault(this);

    public AssemblyTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.ASSEMBLY_TERMINAL, pos, state);
    }

    @Override
    public CompoundTag getConfigurationData(HolderLookup.Provider provider, Player player) {
        CompoundTag data = super.getConfigurationData(provider, player);
        // getOrThrow throws if encoding fails, so a bad config aborts the write instead of storing
        // a partial tag.
        data.put("BPConfig", BlueprintConfig.CODEC.encodeStart(NbtOps.INSTANCE, blueprintConfig).getOrThrow());
        return data;
    }

    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        super.setConfigurationData(provider, player, data);
        // Without a "BPConfig" entry the current config is kept; this path has no null fallback.
        NBTUtils.setCompoundIfPresent(data, "BPConfig", config -> blueprintConfig = BlueprintConfig.CODEC.parse((NbtOps.INSTANCE), config).getOrThrow());
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        BlueprintConfig fromItem = input.get(FNDataComponents.BLUEPRINT_CONFIG);
        // BlueprintConfig has setters, so this takes a copy: sharing the component's instance
        // would let edits to the placed block change the item's data. An item without the
        // component resets the block to defaults.
        setBlueprintConfig(fromItem == null ? BlueprintConfig.makeDefault(this) : copyConfig(fromItem));
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Copied for the same reason as in applyImplicitComponents.
        builder.set(FNDataComponents.BLUEPRINT_CONFIG, blueprintConfig == null ? null : copyConfig(blueprintConfig));
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
    }

    @Override
    public @NotNull CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider provider) {
        CompoundTag updateTag = super.getReducedUpdateTag(provider);
        if (blueprintConfig != null) {
            updateTag.put("BPConfig", BlueprintConfig.CODEC.encodeStart(NbtOps.INSTANCE, blueprintConfig).getOrThrow());
        }
        return updateTag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);
        NBTUtils.setCompoundIfPresent(tag, "BPConfig", config -> blueprintConfig = BlueprintConfig.CODEC.parse((NbtOps.INSTANCE), config).getOrThrow());
        // Covers a tag without the key arriving while the field is null.
        if (blueprintConfig == null) blueprintConfig = BlueprintConfig.makeDefault(this);
    }

    @Override
    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
        super.writeSustainedData(provider, dataMap);
        if (blueprintConfig != null) {
            dataMap.put("BPConfig", BlueprintConfig.CODEC.encodeStart(NbtOps.INSTANCE, blueprintConfig).getOrThrow());
        }
    }

    @Override
    public void readSustainedData(HolderLookup.Provider provider, @NotNull CompoundTag dataMap) {
        super.readSustainedData(provider, dataMap);
        NBTUtils.setCompoundIfPresent(dataMap, "BPConfig", config -> blueprintConfig = BlueprintConfig.CODEC.parse((NbtOps.INSTANCE), config).getOrThrow());
        if (blueprintConfig == null) blueprintConfig = BlueprintConfig.makeDefault(this);
    }

    /**
     * Stores the given reference without copying, so the caller and this block share later edits.
     */
    public void setBlueprintConfig(BlueprintConfig config) {
        this.blueprintConfig = config;
    }

    private static BlueprintConfig copyConfig(BlueprintConfig config) {
        // Encodes then decodes, giving a separate instance whose list the constructor rebuilds;
        // either step throws if the codec fails.
        return BlueprintConfig.CODEC.parse(NbtOps.INSTANCE, BlueprintConfig.CODEC.encodeStart(NbtOps.INSTANCE, config).getOrThrow()).getOrThrow();
    }
}
