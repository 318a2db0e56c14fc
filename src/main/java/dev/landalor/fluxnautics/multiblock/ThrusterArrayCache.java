package dev.landalor.fluxnautics.multiblock;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import mekanism.common.lib.multiblock.MultiblockCache;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Multiblock cache for the thruster array.
 *
 * Beyond Mekanism's normal cache behaviour, this cache keeps a snapshot of the per-group
 * thruster config, taken on every {@link #sync(ThrusterArrayMultiblockData) sync} and
 * reconciled on merge, saved to and loaded from the cache NBT.
 * {@link #apply(HolderLookup.Provider, ThrusterArrayMultiblockData)} replays that snapshot onto
 * the formation it is applied to.
 *
 * <p><b>User edits:</b> each group's snapshot entry carries a {@code lastUserEdit} timestamp,
 * stamped when that group's configuration changes between two captures (runtime keys ignored).
 * A capture without user edits never replaces a snapshot that has them.
 *
 * <p><b>Bank:</b> every distinct snapshot is also stored in a rolling per-world bank keyed by
 * the formation's thruster world positions. When neither the cache snapshot nor the formation
 * carries a user edit, {@code apply} recovers the best-covering banked entry instead.
 */
public class ThrusterArrayCache extends MultiblockCache<ThrusterArrayMultiblockData> {

	/** Top-level key of the saved per-group snapshot inside the multiblock cache NBT. */
	private static final String GROUPS_KEY = "fluxnautics_groups";

	/** Per-group timestamp of the last real user edit of that group's config. */
	private static final String USER_EDIT_KEY = "lastUserEdit";

	/** Per-group runtime edit timestamp - ignored by user-edit change detection. */
	private static final String LAST_EDITED_KEY = "lastEdited";

	/** Per-group runtime keys ignored when detecting config changes. */
	private static final String[] RUNTIME_KEYS = { "level", "realLevel", LAST_EDITED_KEY, USER_EDIT_KEY };

	// ---- Diagnostic logging ------------------------------------------------------------------
	public static boolean DEBUG = false;
	public static boolean VERBOSE_KEYS = false;

	private static final Logger LOGGER = LogUtils.getLogger();

	// ---- Self-healing bank -------------------------------------------------------------------
	/** Maximum number of banked snapshots kept per world. */
	private static final int BANK_LIMIT = 32;
	/** Entries older than this are dropped and never recovered. */
	private static final long BANK_TTL_MS = 10L * 60L * 1000L;
	/**
	 * Minimum fraction of a rebuilt formation's positions that a banked entry must cover to be a
	 * candidate, so a small fragment can't take over a larger array.
	 */
	private static final double BANK_MIN_COVERAGE = 0.75;
	/**
	 * Minimum interval between two bank stores for one world. Within it a new store is skipped,
	 * unless it is edited and the last banked entry was not.
	 */
	private static final long BANK_MIN_INTERVAL_MS = 1_000L;
	/** Minimum interval between two "snapshot now {...}" change logs (per cache). */
	private static final long SYNC_LOG_MIN_INTERVAL_MS = 500L;
	/** Per-group keys ignored when deciding whether a synced snapshot is worth logging. */
	private static final String[] LOG_NOISE_KEYS = { LAST_EDITED_KEY, "realLevel" };

	/** One banked snapshot: when captured, what it is, and the formation positions it came from. */
	private record BankedSnapshot(long stamp, CompoundTag snapshot, LongOpenHashSet worldPositions, boolean edited) {}

	/** Per-world rolling bank of distinct configs (capture order, oldest first). */
	private static final Map<Level, ArrayDeque<BankedSnapshot>> SNAPSHOT_BANK = new WeakHashMap<>();

	/** Latest known per-group snapshot (with {@code lastUserEdit} per group), or null before the first capture or load. */
	@Nullable private CompoundTag groupsSnapshot;
	/** Wall-clock stamp of the last change log (rate limit). */
	private long lastSyncLogStamp;

	@Override
	public void sync(ThrusterArrayMultiblockData data) {
		// Runs first, so Mekanism's own cache state is synced even when the groups snapshot below
		// is refused.
		super.sync(data);
		// Must run before groupsSnapshot is replaced, because edit stamps come from comparing
		// against it.
		CompoundTag fresh = captureSnapshot(data);
		// A capture without user edits must not overwrite a snapshot that still remembers them;
		// apply() replays the remembered snapshot instead.
		if (groupsSnapshot != null && hasUserEdit(groupsSnapshot) && !hasUserEdit(fresh)) {
			if (DEBUG) LOGGER.info("[fluxnautics/cache] sync: REFUSED blank overwrite - kept edited snapshot {}", describe(groupsSnapshot));
			return;
		}
		CompoundTag previous = groupsSnapshot;
		groupsSnapshot = fresh;
		if (DEBUG) logSync("sync", previous, fresh);
		// Bank every store, edited or not
		bankSnapshot(data, fresh);
	}

	/**
	 * Log the new snapshot - but only when it changed beyond the noise keys (see
	 * {@link #stripNoise}), rate-limited by {@link #SYNC_LOG_MIN_INTERVAL_MS}.
	 */
	private void logSync(String label, @Nullable CompoundTag previous, CompoundTag fresh) {
		// A first snapshot (previous null) is always logged, subject to the rate limit.
		if (previous != null && stripNoise(previous).equals(stripNoise(fresh)))
			return; // only noise changed
		long now = System.currentTimeMillis();
		// A change dropped by the rate limit is never logged later.
		if (now - lastSyncLogStamp < SYNC_LOG_MIN_INTERVAL_MS)
			return;
		lastSyncLogStamp = now;
		LOGGER.info("[fluxnautics/cache] {}: snapshot now {}", label, describe(fresh));
	}

	/** Copies of the group entries with the {@link #LOG_NOISE_KEYS} removed, for change comparison. */
	private static CompoundTag stripNoise(CompoundTag snapshot) {
		// A missing list reads as empty.
		ListTag groups = snapshot.getList("groups", Tag.TAG_COMPOUND);
		ListTag stripped = new ListTag(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			// Copied so that removing the noise keys leaves the live snapshot untouched.
			CompoundTag entry = groups.getCompound(i).copy();
			for (String key : LOG_NOISE_KEYS) {
				entry.remove(key);
			}
			stripped.add(entry);
		}
		CompoundTag out = new CompoundTag();
		out.put("groups", stripped);
		return out;
	}

	/**
	 * Snapshot the config <em>now</em>, without going through Mekanism's {@link #sync}, e.g. as a
	 * flush before the formation deforms. Same blank-overwrite guard as {@link #sync}.
	 */
	public void syncGroupsNow(ThrusterArrayMultiblockData data) {
		// Unlike sync, Mekanism's base sync is not called here.
		CompoundTag fresh = captureSnapshot(data);
		if (groupsSnapshot != null && hasUserEdit(groupsSnapshot) && !hasUserEdit(fresh)) {
			if (DEBUG) LOGGER.info("[fluxnautics/cache] syncGroupsNow: REFUSED blank overwrite - kept edited snapshot {}", describe(groupsSnapshot));
			return;
		}
		groupsSnapshot = fresh;
		if (DEBUG) LOGGER.info("[fluxnautics/cache] syncGroupsNow (pre-deform flush): {}", describe(fresh));
		// Bank it here too, so the bank can still recover it if the snapshot is lost
		bankSnapshot(data, fresh);
	}

	/**
	 * Restore the per-group config snapshot onto a (re)built formation; the data's
	 * {@link ThrusterArrayMultiblockData.SyncableThrusterData#applyGroups applyGroups} merges it
	 * into the formation's groups.
	 */
	@Override
	public void apply(HolderLookup.Provider provider, ThrusterArrayMultiblockData data) {
		super.apply(provider, data);
		// The formation's own groups count as edited too.
		boolean formationEdited = false;
		for (ThrusterArrayMultiblockData.GroupData group : data.thrusters.groups) {
			// A lastUserEdit of 0 means the group was never edited.
			if (group.lastUserEdit > 0L) {
				formationEdited = true;
				break;
			}
		}
		CompoundTag snapshotTag = groupsSnapshot;
		// The bank is used only when nothing edited exists locally, so an edited snapshot or
		// formation always wins over it.
		if ((snapshotTag == null || !hasUserEdit(snapshotTag)) && !formationEdited) {
			// Nothing edited to replay locally: try the bank for a snapshot that covers this formation.
			CompoundTag recovered = recoverFromBank(data);
			if (recovered != null) {
				snapshotTag = recovered;
				// A recovered entry becomes the live snapshot of this cache.
				groupsSnapshot = recovered;
			}
		}

		if (snapshotTag != null) {
			if (DEBUG) LOGGER.info("[fluxnautics/cache] apply: merging {} into a formation that had {} group(s)", describe(snapshotTag), data.thrusters.groups.size());
			// Read the snapshot into a throwaway holder, then apply its groups to this data
			ThrusterArrayMultiblockData.SyncableThrusterData snapshot = new ThrusterArrayMultiblockData.SyncableThrusterData();
			// Copied so that reading cannot change the cached snapshot.
			snapshot.readGroups(snapshotTag.copy(), provider);
			data.thrusters.applyGroups(snapshot);
		} else if (DEBUG) {
			LOGGER.info("[fluxnautics/cache] apply: cache has NO groups snapshot - formation starts from defaults");
		}
	}

	/**
	 * Merges another thruster array cache's snapshot: adopts it when this cache has none, keeps
	 * this one when the other has none, and otherwise reconciles the two per group by edit recency.
	 */
	@Override
	public void merge(MultiblockCache<ThrusterArrayMultiblockData> mergeCache, RejectContents rejectContents) {
		super.merge(mergeCache, rejectContents);
		// A cache of another type only gets the base merge.
		if (!(mergeCache instanceof ThrusterArrayCache other)) return;

		if (groupsSnapshot == null) {
			// The other cache's tag is shared here, not copied.
			groupsSnapshot = other.groupsSnapshot;
			if (DEBUG) LOGGER.info("[fluxnautics/cache] merge: adopted snapshot from merged cache: {}", other.groupsSnapshot == null ? "none" : describe(other.groupsSnapshot));
		} else if (other.groupsSnapshot == null) {
			if (DEBUG) LOGGER.info("[fluxnautics/cache] merge: kept own snapshot (other had none): {}", describe(groupsSnapshot));
		} else {
			// Both sides carry a snapshot: pick per group by edit recency instead of keeping one side wholesale.
			groupsSnapshot = reconcileSnapshots(groupsSnapshot, other.groupsSnapshot);
			if (DEBUG) LOGGER.info("[fluxnautics/cache] merge: reconciled per-group by edit recency: {}", describe(groupsSnapshot));
		}
	}

	@Override
	public void save(HolderLookup.Provider provider, CompoundTag nbtTags) {
		super.save(provider, nbtTags);
		if (groupsSnapshot != null) {
			// Saved as a copy, so the written NBT and the live snapshot stay independent.
			nbtTags.put(GROUPS_KEY, groupsSnapshot.copy());
		}
		if (DEBUG) LOGGER.info("[fluxnautics/cache] save: {}", groupsSnapshot == null ? "no groups snapshot" : describe(groupsSnapshot));
	}

	@Override
	public void load(HolderLookup.Provider provider, CompoundTag nbtTags) {
		super.load(provider, nbtTags);
		// With no saved snapshot, any snapshot already held is kept rather than cleared.
		if (nbtTags.contains(GROUPS_KEY, Tag.TAG_COMPOUND)) {
			groupsSnapshot = nbtTags.getCompound(GROUPS_KEY).copy();
		}
		if (DEBUG) LOGGER.info("[fluxnautics/cache] load: {}", groupsSnapshot == null ? "no groups snapshot on disk" : describe(groupsSnapshot));
	}

	/** Writes the current groups and stamps {@code lastUserEdit} on the groups whose config changed. */
	private CompoundTag captureSnapshot(ThrusterArrayMultiblockData data) {
		CompoundTag fresh = new CompoundTag();
		data.thrusters.writeGroups(fresh);
		stampUserEdits(fresh);
		return fresh;
	}

	private void stampUserEdits(CompoundTag fresh) {
		if (groupsSnapshot == null) return; // nothing to compare against yet - first capture
		ListTag previous = groupsSnapshot.getList("groups", Tag.TAG_COMPOUND);
		ListTag current = fresh.getList("groups", Tag.TAG_COMPOUND);
		long now = System.currentTimeMillis();
		// Groups are matched by index: a reordering counts as a config change, and groups beyond
		// the previous count are always stamped.
		for (int i = 0; i < current.size(); i++) {
			CompoundTag entry = current.getCompound(i);
			CompoundTag prev = i < previous.size() ? previous.getCompound(i) : null;
			if (prev == null || configsChanged(prev, entry)) {
				// max keeps a later stamp if one was already written, so a stamp never moves
				// backwards.
				entry.putLong(USER_EDIT_KEY, Math.max(entry.getLong(USER_EDIT_KEY), now));
			}
		}
	}

	/** Per-group config changed? Compares without the runtime keys. */
	private static boolean configsChanged(CompoundTag previousEntry, CompoundTag currentEntry) {
		// Copies, so removing the runtime keys does not alter the compared entries.
		CompoundTag a = previousEntry.copy();
		CompoundTag b = currentEntry.copy();
		for (String key : RUNTIME_KEYS) {
			a.remove(key);
			b.remove(key);
		}
		return !a.equals(b);
	}

	/** Whether the snapshot carries ANY group with a real user edit. */
	private static boolean hasUserEdit(CompoundTag groupsSnapshotTag) {
		ListTag list = groupsSnapshotTag.getList("groups", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			// A missing key reads as 0, the same as never edited.
			if (list.getCompound(i).getLong(USER_EDIT_KEY) > 0L) return true;
		}
		return false;
	}

	/**
	 * Per-group pick between two snapshot lists by index: where only one side has an entry it is
	 * taken, otherwise the newer one by {@code lastUserEdit}, then by {@code lastEdited}; on a full
	 * tie the own entry stays.
	 */
	private static CompoundTag reconcileSnapshots(CompoundTag own, CompoundTag other) {
		ListTag a = own.getList("groups", Tag.TAG_COMPOUND);
		ListTag b = other.getList("groups", Tag.TAG_COMPOUND);
		ListTag merged = new ListTag();
		// The result is as long as the longer list: 3 own and 5 other groups give 5, with the last
		// two taken from other.
		int count = Math.max(a.size(), b.size());
		for (int i = 0; i < count; i++) {
			CompoundTag ea = i < a.size() ? a.getCompound(i) : null;
			CompoundTag eb = i < b.size() ? b.getCompound(i) : null;
			CompoundTag pick;
			if (ea == null) {
				pick = eb;
			} else if (eb == null) {
				pick = ea;
			} else {
				pick = isNewerEntry(eb, ea) ? eb : ea;
			}
			// Copied so the merged snapshot shares no tags with either input.
			merged.add(pick.copy());
		}
		CompoundTag out = new CompoundTag();
		out.put("groups", merged);
		return out;
	}

	/** Recency order over one snapshot group entry (helper for {@link #reconcileSnapshots}). */
	private static boolean isNewerEntry(CompoundTag candidate, CompoundTag current) {
		long candidateUser = candidate.getLong(USER_EDIT_KEY);
		long currentUser = current.getLong(USER_EDIT_KEY);
		if (candidateUser != currentUser) return candidateUser > currentUser; // newer user edit wins
		// Missing stamps read as 0, so an entry with a stamp beats one without.
		return candidate.getLong(LAST_EDITED_KEY) > current.getLong(LAST_EDITED_KEY); // else runtime freshness
	}

	// ---- Self-healing bank -------------------------------------------------------------------

	/**
	 * File the just-captured snapshot in the per-world bank under this data's thruster world
	 * positions. Only server-side formations that still hold thrusters are banked; exact
	 * duplicates of the last entry are skipped, and so are stores within
	 * {@link #BANK_MIN_INTERVAL_MS} of the last one, unless the new snapshot is edited and the
	 * last one was not.
	 */
	private void bankSnapshot(ThrusterArrayMultiblockData data, CompoundTag snapshot) {
		Level level = data.getLevel();
		if (level == null || level.isClientSide() || data.origin == null || data.thrusters.thrusterMap.isEmpty()) return;
		long now = System.currentTimeMillis();
		// WeakHashMap: a world's bank goes away once its Level is no longer referenced elsewhere.
		ArrayDeque<BankedSnapshot> bank = SNAPSHOT_BANK.computeIfAbsent(level, l -> new ArrayDeque<>());
		BankedSnapshot last = bank.peekLast();
		// For example, an unedited store 400 ms after the last entry is skipped, while an edited
		// one is kept if the last entry was unedited.
		boolean edited = hasUserEdit(snapshot);
		// Identical to the last banked snapshot: nothing new to store.
		if (last != null && last.snapshot.equals(snapshot)) return;
		// Rate limit: keep the earlier entry, unless this one brings an edit the last one lacked.
		if (last != null && now - last.stamp < BANK_MIN_INTERVAL_MS && (!edited || last.edited)) return;
		LongOpenHashSet positions = new LongOpenHashSet(data.thrusters.thrusterMap.size());
		for (BlockPos relative : data.thrusters.thrusterMap.keySet()) {
			// Stored as world positions so a rebuilt formation with a different origin still
			// matches: relative (1,0,2) with origin (100,64,-5) gives (101,64,-3).
			positions.add(relative.offset(data.origin).asLong());
		}
		// The snapshot is copied so later changes to the live tag don't reach the bank.
		bank.addLast(new BankedSnapshot(now, snapshot.copy(), positions, edited));
		// Over the cap: drop the oldest entry; if it was edited, also drop the oldest unedited one
		while (bank.size() > BANK_LIMIT) {
			// Dropping an edited entry also removes an unedited one if any exists, so the bank can
			// fall from 33 entries to 31.
			BankedSnapshot oldest = bank.pollFirst();
			if (oldest != null && oldest.edited) {
				Iterator<BankedSnapshot> it = bank.iterator();
				while (it.hasNext()) {
					if (!it.next().edited) {
						it.remove();
						break;
					}
				}
			}
		}
		// Expired entries are purged only when storing; recovery skips them separately.
		bank.removeIf(candidate -> now - candidate.stamp > BANK_TTL_MS);
		if (DEBUG && edited) LOGGER.info("[fluxnautics/cache] bank: stored edited snapshot ({} thruster positions, bank size {})",
				positions.size(), bank.size());
	}

	/**
	 * Find the banked snapshot whose positions best cover this rebuilt data's formation.
	 * Score: fraction of THIS formation's positions contained in the candidate; candidates below
	 * {@link #BANK_MIN_COVERAGE} or older than {@link #BANK_TTL_MS} are skipped. Edited entries
	 * win over unedited ones, then higher coverage, then recency.
	 */
	@Nullable
	private CompoundTag recoverFromBank(ThrusterArrayMultiblockData data) {
		Level level = data.getLevel();
		// The empty check also keeps the coverage division below from dividing by zero.
		if (level == null || data.origin == null || data.thrusters.thrusterMap.isEmpty()) return null;
		ArrayDeque<BankedSnapshot> bank = SNAPSHOT_BANK.get(level);
		if (bank == null || bank.isEmpty()) return null;
		long now = System.currentTimeMillis();
		// Positions must be converted the same way as in bankSnapshot, or no candidate will match.
		LongOpenHashSet formation = new LongOpenHashSet(data.thrusters.thrusterMap.size());
		for (BlockPos relative : data.thrusters.thrusterMap.keySet()) {
			formation.add(relative.offset(data.origin).asLong());
		}
		BankedSnapshot best = null;
		double bestScore = 0.0;
		for (BankedSnapshot candidate : bank) {
			if (now - candidate.stamp > BANK_TTL_MS) continue;
			int hits = 0;
			LongIterator iterator = formation.iterator();
			while (iterator.hasNext()) {
				if (candidate.worldPositions.contains(iterator.nextLong())) hits++;
			}
			// Extra positions in the candidate don't lower the score: with 8 thrusters, 6 found
			// gives 0.75 and passes, while 5 gives 0.625 and is skipped.
			double coverage = (double) hits / formation.size();
			if (coverage < BANK_MIN_COVERAGE) continue;
			boolean better;
			if (best == null) {
				better = true;
			} else if (candidate.edited != best.edited) {
				better = candidate.edited;
			} else if (coverage != bestScore) {
				better = coverage > bestScore;
			} else {
				// On equal stamps the entry met first, the older one, stays.
				better = candidate.stamp > best.stamp;
			}
			if (better) {
				best = candidate;
				bestScore = coverage;
			}
		}
		if (best == null) return null;
		if (DEBUG) LOGGER.info("[fluxnautics/cache] bank: recovered snapshot for formation (coverage {}%, {})", String.format("%.0f", bestScore * 100.0), describe(best.snapshot));
		// Returned as a copy, since apply keeps it as its live snapshot.
		return best.snapshot.copy();
	}

	/** Compact human summary of a groups snapshot for the debug log. */
	private static String describe(CompoundTag groupsSnapshotTag) {
		ListTag list = groupsSnapshotTag.getList("groups", Tag.TAG_COMPOUND);
		StringBuilder sb = new StringBuilder(list.size() + " group(s)");
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.getCompound(i);
			sb.append(" | [").append(i).append(']').append(" uEdit=").append(entry.getLong(USER_EDIT_KEY)).append(" e=").append(entry.getLong(LAST_EDITED_KEY)).append(" lvl=").append(entry.getDouble("level"));
			if (VERBOSE_KEYS) sb.append(" keys=").append(entry.getAllKeys());
		}
		return sb.toString();
	}
}
