package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.HashMap;
import java.util.Map;

import mekanism.api.IConfigurable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * The master controller drives group 0 from redstone and applies one cached resultant force for
 * each merged-thrust group.
 */
public class ThrusterArrayControllerBlockEntity extends ThrusterArrayStructuralBlockEntity
    implements IConfigurable, BlockEntitySubLevelActor {

  /**
   * Cached merged force for one merged-thrust drive group. It is rebuilt by
   * {@code sable$tick} (at most once every 10 ticks) and re-applied to the ship
   * on every {@code sable$physicsTick} as one resultant at the combined,
   * force-weighted thrust position.
   */
  static final class MergedGroupForce {
    final Vector3d impulse = new Vector3d();  // Impulse resultant this rebuild
    final Vector3d torque = new Vector3d();   // Torque about the COM this rebuild
    final Vector3d point = new Vector3d();    // Combined world-space position
    double weight;                            // Sum of weights, for averaging point
    boolean any;                              // True once forces exist to apply
  }

  // Cache for all merged-power groups: key = group index in multiblock, value = cache
  private final Map<Integer, MergedGroupForce> mergedForces = new HashMap<>();
  /**
   * Subtracting MIN_VALUE overflows to a negative value, so the first rebuild relies on the cache
   * map being empty.
   */
  private long mergedForcesTick = Long.MIN_VALUE;
  // Scratch vector for computing offset * force cross product.
  private final Vector3d torqueScratch = new Vector3d();

  public ThrusterArrayControllerBlockEntity(BlockPos pos, BlockState state) {
    super(FNBlocks.THRUSTER_ARRAY_CONTROLLER, pos, state);
    delaySupplier = NO_DELAY;
  }

  @Override
  protected boolean onUpdateServer(ThrusterArrayMultiblockData multiblock) {
    boolean needsPacket = super.onUpdateServer(multiblock);

    // The controller drives the first group (index 0) from its redstone signal
    // unless that group is under digital control.
    if (multiblock.isFormed() && level != null && !multiblock.thrusters.groups.isEmpty()) {
      // Only group 0 is tied to the controller's redstone; all other groups are left alone here.
      ThrusterArrayMultiblockData.GroupData controlGroup = multiblock.thrusters.groups.get(0);
      if (controlGroup != null) {
        if (!controlGroup.digitalControl) {
          int redstoneLevel = level.getBestNeighborSignal(worldPosition);
          controlGroup.thrustLevel = multiblock.getThrustLevelFromRedstoneLevel(redstoneLevel);
        }
        // else: digital state sticks as last set by the player
      }
    }

    setActive(multiblock.isFormed());
    return needsPacket;
  }

  // Only the master controller opens the GUI
  @Override
  public InteractionResult openGui(Player player) {
    if (isMaster()) return super.openGui(player);
    return InteractionResult.PASS;
  }

  @Override
  public boolean canBeMaster() {
    return true;
  }

  public void sable$tick(ServerSubLevel subLevel) {
    if (!isMaster()) {
      return;
    }
    ThrusterArrayMultiblockData data = getMultiblock();
    if (data == null || !data.isFormed() || !data.hasMaster) {
      return;
    }
    Level level = getLevel();
    if (level == null || data.origin == null || data.thrusters.groups.isEmpty()) {
      return;
    }
    long now = level.getServer().getTickCount();
    // A rebuild needs 11 or more ticks since the last one, e.g. built at 100, next at 111; an
    // empty cache always rebuilds.
    if (now - mergedForcesTick <= 10L && !mergedForces.isEmpty()) {
      return;
    }
    // Stamped before the physics lookup, so a missing physics system still delays the next
    // attempt.
    mergedForcesTick = now;
    SubLevelPhysicsSystem physics = SubLevelPhysicsSystem.get(level);
    if (physics == null) {
      return;
    }
    // A tick is 0.05 s; with 4 substeps per tick each substep is 0.0125 s.
    double substepDt = 0.05 / physics.getConfig().substepsPerTick;
    RigidBodyHandle handle = physics.getPhysicsHandle(subLevel);
    for (int i = 0; i < data.thrusters.groups.size(); i++) {
      ThrusterArrayMultiblockData.GroupData groupData = data.thrusters.groups.get(i);
      if (!groupData.isMergedThrust()) {
        continue;
      }
      MergedGroupForce cache = mergedForces.computeIfAbsent(i, k -> new MergedGroupForce());
      // Cleared before the early continues, so an idle or driverless group stops pushing instead
      // of keeping its old force.
      cache.impulse.zero();
      cache.torque.zero();
      cache.point.zero();
      cache.weight = 0.0;
      cache.any = false;
      if (groupData.realThrustLevel <= 0.0 || groupData.getConfig("driver").get() == null) {
        continue;
      }
      Vector3dc com = subLevel.getMassTracker().getCenterOfMass();
      if (com == null) {
        continue;
      }
      for (BlockPos relPos : groupData.thrusters) {
        BlockEntity tile = level.getBlockEntity(data.origin.immutable().offset(relPos));
        if (tile instanceof IonThrusterBlockEntity thruster
            && IonThrusterBlockEntity.computeThrustFor(thruster, data, groupData, subLevel, handle, substepDt)) {
          Vector3dc force = thruster.THRUST_VECTOR;
          cache.impulse.add(force);
          // Torque is (thrust position - centre of mass) x force.
          torqueScratch.set(thruster.THRUST_POSITION).sub(com).cross(force);
          cache.torque.add(torqueScratch);
          // Weight each thruster's position by its force magnitude
          double mag = force.length();
          // Zero-magnitude forces add nothing to the weighted point, which keeps the division
          // below from using zero.
          if (mag > 0.0) {
            cache.point.add(thruster.THRUST_POSITION.x * mag,
                thruster.THRUST_POSITION.y * mag, thruster.THRUST_POSITION.z * mag);
            cache.weight += mag;
          }
        }
      }
      // If every force was zero, any stays false and the group applies nothing.
      if (cache.weight > 0.0) {
        cache.point.div(cache.weight);
        cache.any = true;
      }
    }
  }

  public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
    if (!isMaster()) {
      return;
    }
    ThrusterArrayMultiblockData data = getMultiblock();
    if (data == null || !data.isFormed() || !data.hasMaster) {
      return;
    }
    Level level = getLevel();
    if (level == null || data.origin == null) {
      return;
    }
    for (int i = 0; i < data.thrusters.groups.size(); i++) {
      ThrusterArrayMultiblockData.GroupData groupData = data.thrusters.groups.get(i);
      if (!groupData.isMergedThrust()) {
        continue;
      }
      // A group that is no longer merged is skipped even if an old cache entry remains.
      MergedGroupForce cache = mergedForces.get(i);
      if (cache != null && cache.any) {
        // The same cached impulse is applied on every physics step, so thrust changes reach the
        // ship only at the next rebuild.
        QueuedForceGroup forceGroup = subLevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get());
        forceGroup.getForceTotal().applyLinearAndAngularImpulse(cache.impulse, cache.torque);
        forceGroup.recordPointForce(cache.point, cache.impulse);
      }
    }
  }
}
