/*
 * Carries thruster data alongside the base Mekanism cache contents. Each override runs the
 * parent's version first and then handles cacheThrusters. merge folds in another cache's thruster
 * data, apply pushes cached data into live multiblock data and sync pulls it back, while load and
 * save use the same NBT tag as the parent.
 */
package dev.landalor.sable.fluxnautics.common.multiblock;

import mekanism.common.lib.multiblock.MultiblockCache;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class ThrusterArrayCache extends MultiblockCache<ThrusterArrayMultiblockData> {
    private ThrusterArrayMultiblockData.SyncableThrusterData cacheThrusters = new ThrusterArrayMultiblockData.SyncableThrusterData();

    @Override
    public void merge(MultiblockCache<ThrusterArrayMultiblockData> mergeCache, MultiblockCache.RejectContents rejectContents) {
        super.merge(mergeCache, rejectContents);
        // The cast requires every cache merged into this one to be a ThrusterArrayCache; any other
        // subclass throws ClassCastException.
        ThrusterArrayCache arrayMergeCache = (ThrusterArrayCache) mergeCache;
        // todo: when a multiblock gets split apart the thruster data isn't split
        cacheThrusters.apply(arrayMergeCache.cacheThrusters, p -> arrayMergeCache.cacheThrusters.thrusterMap.containsKey(p) || cacheThrusters.thrusterMap.containsKey(p));
    }

    @Override
    public void apply(HolderLookup.Provider provider, ThrusterArrayMultiblockData data) {
        super.apply(provider, data);
        // The predicate passes only positions whose getRelativePos result is in internalLocations,
        // the set the validator filled during formation.
        data.thrusters.apply(cacheThrusters, pos -> data.internalLocations.contains(data.getRelativePos(pos)));
    }

    @Override
    public void sync(ThrusterArrayMultiblockData data) {
        super.sync(data);
        cacheThrusters.apply(data.thrusters, pos -> data.internalLocations.contains(data.getRelativePos(pos)));
    }

    @Override
    public void load(HolderLookup.Provider provider, CompoundTag nbtTags) {
        super.load(provider, nbtTags);
        cacheThrusters.read(nbtTags, provider);
    }

    @Override
    public void save(HolderLookup.Provider provider, CompoundTag nbtTags) {
        super.save(provider, nbtTags);
        cacheThrusters.write(nbtTags);
    }
}
