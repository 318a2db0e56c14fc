// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.data;

import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<Object> providers = new ArrayList<>();

    public DataGenerator(PackOutput packOutput) {
        this.packOutput = packOutput;
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public <T> T addProvider(boolean run, T provider) {
        if (run) {
            providers.add(provider);
        }
        return provider;
    }

    public List<Object> getProviders() {
        return providers;
    }

    // Runs every added data provider, writing straight to the pack output folder.
    public void run() {
        for (Object provider : providers) {
            if (provider instanceof DataProvider dataProvider) {
                dataProvider.run(CachedOutput.NO_CACHE).join();
            }
        }
    }
}
