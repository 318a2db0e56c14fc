// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.util.profiling;

// Profiling is diagnostics only: sections are accepted and dropped.
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };

    default void push(String name) {
    }

    default void pop() {
    }

    default void popPush(String name) {
        pop();
        push(name);
    }
}
