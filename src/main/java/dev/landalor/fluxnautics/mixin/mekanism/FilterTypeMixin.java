/*
 * Appends a HARMONIC_RESONANCE_ITEM_STACK_FILTER constant to Mekanism's FilterType enum at the end
 * of its static initializer. The constant is built through the constructor invoker and added to
 * the $VALUES array, then the static id map, stream codec and string codec are rebuilt from the
 * enlarged values so lookups by id or name can resolve it. The steps keep a fixed order: the
 * variant first, then BY_ID, then STREAM_CODEC, which reads BY_ID.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import dev.landalor.fluxnautics.index.ExtraFilterTypes;
import dev.landalor.fluxnautics.index.HarmonicResonanceItemStackFilter;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntFunction;

import mekanism.common.content.filter.FilterType;
import mekanism.common.content.filter.IFilter;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FilterType.class, remap = false)
public class FilterTypeMixin {

  @Shadow(remap = false)
  @Final
  @Mutable
  private static FilterType[] $VALUES;

  /**
   * Invokes FilterType's enum constructor; its first two arguments are the constant's name and
   * ordinal.
   */
  @Invoker("<init>")
  public static FilterType filterType$init(String internalName, int order, MapCodec<? extends IFilter<?>> codec, StreamCodec<? super RegistryFriendlyByteBuf, ? extends IFilter<?>> streamCodec) {
    // Dummy func to get mixin work.
    throw new AssertionError();
  }

  @Shadow(remap = false)
  @Final
  @Mutable
  public static IntFunction<FilterType> BY_ID;
  @Shadow(remap = false)
  @Final
  @Mutable
  public static StreamCodec<ByteBuf, FilterType> STREAM_CODEC;
  @Shadow(remap = false)
  @Final
  @Mutable
  public static Codec<FilterType> CODEC;

  @Inject(method = "<clinit>", at = @At("TAIL"))
  private static void filterTypeClinit(CallbackInfo ci) {
    ExtraFilterTypes.HARMONIC_RESONANCE_ITEM_STACK_FILTER = fluxnautics$addVariant(
      "HARMONIC_RESONANCE_ITEM_STACK_FILTER",
      HarmonicResonanceItemStackFilter.CODEC,
      HarmonicResonanceItemStackFilter.STREAM_CODEC
    );
    // The original initializer built these statics from the shorter array; FilterType.values()
    // copies the current $VALUES, so the rebuild includes the new constant. WRAP folds an
    // out-of-range id back into range, e.g. with five constants id 5 resolves to ordinal 0.
    BY_ID = ByIdMap.continuous(FilterType::ordinal, FilterType.values(), ByIdMap.OutOfBoundsStrategy.WRAP);
    // Must follow the BY_ID assignment because it reads FilterType.BY_ID, the field just replaced.
    STREAM_CODEC = ByteBufCodecs.idMapper(FilterType.BY_ID, FilterType::ordinal);
    CODEC = StringRepresentable.fromEnum(FilterType::values);
  }

  @Unique
  private static FilterType fluxnautics$addVariant(String name, MapCodec<? extends IFilter<?>> codec, StreamCodec<? super RegistryFriendlyByteBuf, ? extends IFilter<?>> streamCodec) {
    final ArrayList<FilterType> variants = new ArrayList<>(Arrays.asList(FilterTypeMixin.$VALUES));

    // The ordinal is the old array length, so with four existing constants the new one gets
    // ordinal 4, matching its index after the add below.
    final FilterType newFilter = filterType$init(
      name, variants.size(),
      codec, streamCodec
    );
    variants.add(newFilter);
    FilterTypeMixin.$VALUES = variants.toArray(new FilterType[variants.size()]);
    return newFilter;
  }
}
