package dev.landalor.fluxnautics.util.placement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of placement helpers; a helper's id is its index in registration order.
 */
public final class PlacementHelpers {

    private static final List<IPlacementHelper> HELPERS = new ArrayList<>();

    public static synchronized int register(IPlacementHelper helper) {
        HELPERS.add(helper);
        return HELPERS.size() - 1;
    }

    public static synchronized IPlacementHelper get(int id) {
        return HELPERS.get(id);
    }

    /** Read-only view in registration order, which is also the helpers' priority. */
    public static List<IPlacementHelper> getHelpersView() {
        return Collections.unmodifiableList(HELPERS);
    }

    private PlacementHelpers() {
    }
}
