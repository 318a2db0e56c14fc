// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// Runs goals by priority: a goal starts when no running goal of equal or better priority shares a flag.
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        // Goals are kept sorted by priority, so higher ones try to start first; the game walks
        // goals in insertion order.
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void removeGoal(Goal goal) {
        goals.removeIf(e -> {
            if (e.goal == goal && e.running) {
                goal.stop();
            }
            return e.goal == goal;
        });
    }

    public List<Goal> getRunningGoals() {
        return goals.stream().filter(e -> e.running).map(e -> e.goal).toList();
    }

    /**
     * This call ticks all running goals; the game's Mob does the full pass only every other tick
     * and in between ticks only goals that request every-tick updates.
     */
    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.running = false;
                e.goal.stop();
            }
        }
        for (Entry e : goals) {
            if (!e.running && canReplaceAll(e) && e.goal.canUse()) {
                for (Entry other : goals) {
                    if (other != e && other.running && shareFlag(other, e)) {
                        other.running = false;
                        other.goal.stop();
                    }
                }
                e.running = true;
                e.goal.start();
            }
        }
        for (Entry e : goals) {
            if (e.running) {
                e.goal.tick();
            }
        }
    }

    private boolean canReplaceAll(Entry e) {
        for (Entry other : goals) {
            if (other != e && other.running && shareFlag(other, e)
                    && (other.priority <= e.priority || !other.goal.isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private static boolean shareFlag(Entry a, Entry b) {
        for (Goal.Flag f : a.goal.getFlags()) {
            if (b.goal.getFlags().contains(f)) {
                return true;
            }
        }
        return false;
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
