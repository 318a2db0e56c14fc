// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function12;
import com.mojang.datafixers.util.Function13;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function9;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public interface Products {
    public static final class P1<F, T1> {
        private final List<RecordCodecBuilder<?, ?>> fields;

        public P1(List<RecordCodecBuilder<?, ?>> fields) {
            this.fields = fields;
        }

        public <T2> P2<F, T1, T2> and(RecordCodecBuilder<?, T2> t2) {
            List<RecordCodecBuilder<?, ?>> next = new ArrayList<>(fields);
            next.add(t2);
            return new P2<>(next);
        }
    }

    /**
     * Unlike DataFixerUpper, P2 has no and method here, so only P1 chains, and P3 and the wider
     * groups are built directly from a field list.
     */
    public static final class P2<F, T1, T2> {
        private final List<RecordCodecBuilder<?, ?>> fields;

        public P2(List<RecordCodecBuilder<?, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, R> function) {
            return RecordCodecBuilder.combine(fields, a -> function.apply((T1) a[0], (T2) a[1]));
        }
    }

    public static final class P3<F, T1, T2, T3> {
        private final List<RecordCodecBuilder<?, ?>> fields;

        public P3(List<RecordCodecBuilder<?, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function3<T1, T2, T3, R> function) {
            return RecordCodecBuilder.combine(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    public static final class P6<F, T1, T2, T3, T4, T5, T6> {
        private final List<RecordCodecBuilder<?, ?>> fields;

        public P6(List<RecordCodecBuilder<?, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return RecordCodecBuilder.combine(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
        }
    }

    public static final class P9<F, T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        private final List<RecordCodecBuilder<?, ?>> fields;

        public P9(List<RecordCodecBuilder<?, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> function) {
            return RecordCodecBuilder.combine(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8]));
        }
    }

    public static final class P12<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> {
        private final List<RecordCodecBuilder<?, ?>> fields;

        public P12(List<RecordCodecBuilder<?, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> function) {
            return RecordCodecBuilder.combine(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11]));
        }
    }

    public static final class P13<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> {
        private final List<RecordCodecBuilder<?, ?>> fields;

        public P13(List<RecordCodecBuilder<?, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> function) {
            return RecordCodecBuilder.combine(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12]));
        }
    }
}
