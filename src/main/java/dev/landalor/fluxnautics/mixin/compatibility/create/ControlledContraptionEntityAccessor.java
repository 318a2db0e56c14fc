/*
 * Exposes a ControlledContraptionEntity's controller position as a getter. It also exposes an
 * invoker that calls the entity's own makeStructureTransform method from outside the class.
 */
package dev.landalor.fluxnautics.mixin.compatibility.create;

import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.contraptions.StructureTransform;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ControlledContraptionEntity.class)
public interface ControlledContraptionEntityAccessor {
    @Accessor
    BlockPos getControllerPos();

    @Invoker
    StructureTransform invokeMakeStructureTransform();
}
