// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.level;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

// Block storage is a map from position to state / block entity; entities are kept in a list.
public class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final TickRateManager tickRateManager = new TickRateManager();
    private final DamageSources damageSources;
    private long gameTime;

    public Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.damageSources = new DamageSources(registryAccess);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public ProfilerFiller getProfiler() {
        return ProfilerFiller.EMPTY;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    public boolean isLoaded(BlockPos pos) {
        // Only the build-height range is checked here; Minecraft also requires the chunk holding
        // the position to be loaded.
        return !isOutsideBuildHeight(pos);
    }

    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        // Each call builds a new ChunkAccess over this level, where Minecraft hands back the chunk
        // it already holds.
        return new ChunkAccess(this, new ChunkPos(chunkX, chunkZ));
    }

    public ChunkAccess getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    // First free y above the highest non-air block of the column.
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type counts any non-air block, unlike
        // Minecraft's separate heightmaps.
        int top = getMinBuildHeight();
        for (BlockPos pos : states.keySet()) {
            if (pos.getX() == x && pos.getZ() == z && pos.getY() + 1 > top && !states.get(pos).isAir()) {
                top = pos.getY() + 1;
            }
        }
        return top;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // Sable's mixin, carried by hand: block raycasts also meet the blocks of the level's sub-levels.
    @Override
    public BlockHitResult clip(ClipContext context) {
        SubLevelContainer container = SubLevelContainer.getContainer(this);
        return container == null ? LevelAccessor.super.clip(context) : container.clip(context, LevelAccessor.super::clip);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here: no neighbour updates, shape updates or client sync follow,
        // all of which Minecraft drives from these bits.
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        old.onRemove(this, pos, state, false);
        if (!old.is(state.getBlock()) || getBlockEntity(pos) == null) {
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity be = entityBlock.newBlockEntity(pos, state);
                if (be != null) {
                    setBlockEntity(be);
                }
            }
        } else {
            getBlockEntity(pos).setBlockState(state);
        }
        state.onPlace(this, pos, old, false);
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
        // dropBlock and entity are ignored, so the block just becomes air with no drops or break
        // effects, unlike Minecraft.
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        return removeBlock(pos, false);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
        }
    }

    public Iterable<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
            entity.setLevel(this);
        }
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    public Entity getEntityByUUID(UUID uuid) {
        for (Entity e : entities) {
            if (e.getUUID().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    public Player getPlayerByUUID(UUID uuid) {
        return getEntityByUUID(uuid) instanceof Player p ? p : null;
    }

    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    // True when no block collision box intersects the given box.
    public boolean noCollision(AABB box) {
        // Only block shapes count here; Minecraft's noCollision also tests colliding entities and
        // the world border.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState state = getBlockState(pos);
            if (state.isAir()) {
                continue;
            }
            VoxelShape shape = state.getCollisionShape(this, pos);
            for (AABB b : shape.toAabbs()) {
                if (b.move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getSignal(BlockPos pos, Direction direction) {
        // Returns only the block's own signal, where Minecraft also takes the strongest direct
        // signal into a redstone-conducting block.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(d), d));
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    // Removes the non-air blocks within the radius unless the interaction is NONE.
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Unlike Minecraft there are no rays, blast resistance, entity damage or drops; e.g.
        // radius 1 centred on a block removes it and its six face neighbours (centre distance 1)
        // but not diagonals (about 1.41).
        if (interaction == ExplosionInteraction.NONE) {
            return;
        }
        AABB box = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (!getBlockState(pos).isAir() && pos.getCenter().distanceToSqr(x, y, z) <= radius * radius) {
                removeBlock(pos, false);
            }
        }
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Only neighbouring block entities hear of the change through onNeighborChange; Minecraft
        // instead calls neighborChanged on each neighbouring block state.
        for (Direction d : Direction.values()) {
            BlockPos neighbor = pos.relative(d);
            BlockEntity be = getBlockEntity(neighbor);
            if (be != null) {
                be.onNeighborChange(block, pos);
            }
        }
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        // Only providers registered for the block entity's type are found, so a position without a
        // block entity gives null, where NeoForge also consults providers registered for blocks.
        BlockEntity be = getBlockEntity(pos);
        if (be == null) {
            return null;
        }
        ICapabilityProvider<? super BlockEntity, C, T> provider = capability.getProvider(be.getType());
        return provider == null ? null : provider.getCapability(be, context);
    }

    /**
     * Does nothing here, where NeoForge drops cached capability lookups for the position.
     */
    public void invalidateCapabilities(BlockPos pos) {
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void blockEntityChanged(BlockPos pos) {
        // Minecraft only marks the chunk unsaved here; this stub calls setChanged on the block
        // entity instead.
        BlockEntity be = getBlockEntity(pos);
        if (be != null) {
            be.setChanged();
        }
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    // One game tick: block entity tickers, then entities; removed entities are dropped.
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (!be.isRemoved()) {
                tickBlockEntity(be);
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) {
                e.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
            if (ticker != null) {
                ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }
}
