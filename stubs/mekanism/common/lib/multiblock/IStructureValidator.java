// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.multiblock;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import mekanism.common.lib.math.voxel.IShape;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface IStructureValidator<T extends MultiblockData> {

    void init(Level world, MultiblockManager<T> manager, Structure structure);

    boolean precheck();

    FormationProtocol.FormationResult validate(FormationProtocol<T> ctx, Long2ObjectMap<ChunkAccess> chunkMap);

    FormationProtocol.FormationResult postcheck(T structure, Long2ObjectMap<ChunkAccess> chunkMap);

    IShape getShape();
}
