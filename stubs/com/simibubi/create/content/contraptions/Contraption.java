// Stand-in for Create: only what this mod calls.
package com.simibubi.create.content.contraptions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public abstract class Contraption {
    protected List<AABB> superglue = new ArrayList<>();
}
