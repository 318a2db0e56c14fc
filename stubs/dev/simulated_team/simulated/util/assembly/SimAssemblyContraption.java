// Stand-in for Simulated: only what this mod calls.
package dev.simulated_team.simulated.util.assembly;

import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.contraptions.Contraption;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// Flood fill over the non-air blocks touching the start block.
public class SimAssemblyContraption extends Contraption {
    public static final int MAX_BLOCKS = 4096;

    private final @Nullable BlockPos excluded;
    private final boolean skipEncasingGlue;
    private final Set<BlockPos> blocks = new LinkedHashSet<>();
    private final List<Object> glues = new ArrayList<>();
    private final List<Object> honeyGlues = new ArrayList<>();

    public SimAssemblyContraption(@Nullable BlockPos excluded, boolean skipEncasingGlue) {
        this.excluded = excluded;
        this.skipEncasingGlue = skipEncasingGlue;
    }

    public void searchMovedStructure(Level level, BlockPos start) throws AssemblyException {
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            if (pos.equals(this.excluded) || this.blocks.contains(pos) || level.getBlockState(pos).isAir()) continue;
            if (this.blocks.size() >= MAX_BLOCKS) throw new AssemblyException(Component.literal("Structure too large"));
            this.blocks.add(pos);
            for (Direction direction : Direction.values()) queue.add(pos.relative(direction));
        }
    }

    public Set<BlockPos> getBlocks() {
        return this.blocks;
    }

    public List<Object> getGlues() {
        return this.glues;
    }

    public List<Object> getHoneyGlues() {
        return this.honeyGlues;
    }
}
