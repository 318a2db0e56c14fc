// Stand-in for Mekanism: only what this mod calls.
package mekanism.api;

import java.util.function.Predicate;

public interface IIncrementalEnum<TYPE extends Enum<TYPE> & IIncrementalEnum<TYPE>> {

    TYPE byIndex(int index);

    @SuppressWarnings("unchecked")
    default TYPE getNext() {
        return byIndex(((TYPE) this).ordinal() + 1);
    }

    @SuppressWarnings("unchecked")
    default TYPE getPrevious() {
        return byIndex(((TYPE) this).ordinal() - 1);
    }

    @SuppressWarnings("unchecked")
    default TYPE adjust(int shift) {
        return byIndex(((TYPE) this).ordinal() + shift);
    }

    /** Steps one index at a time in the direction of shift, skipping values the filter rejects. */
    @SuppressWarnings("unchecked")
    default TYPE adjust(int shift, Predicate<TYPE> isValid) {
        TYPE current = (TYPE) this;
        int count = current.getDeclaringClass().getEnumConstants().length;
        int step = Integer.signum(shift);
        int remaining = Math.abs(shift);
        TYPE result = current;
        for (int tries = 0; remaining > 0 && tries < count * Math.max(1, Math.abs(shift)); tries++) {
            result = result.byIndex(result.ordinal() + step);
            if (isValid.test(result)) {
                remaining--;
            }
        }
        return remaining == 0 ? result : current;
    }
}
