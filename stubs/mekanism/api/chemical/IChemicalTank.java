// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.chemical;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;

public interface IChemicalTank extends IContentsListener {

    ChemicalStack getStack();

    void setStack(ChemicalStack stack);

    void setStackUnchecked(ChemicalStack stack);

    long getCapacity();

    boolean isValid(ChemicalStack stack);

    @Override
    default void onContentsChanged() {
    }

    default boolean isEmpty() {
        return getStack().isEmpty();
    }

    default long getStored() {
        return getStack().getAmount();
    }

    default long getNeeded() {
        return Math.max(0L, getCapacity() - getStored());
    }

    default void setEmpty() {
        setStack(ChemicalStack.EMPTY);
    }

    default ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isValid(stack)) {
            return stack;
        }
        if (!isEmpty() && getStack().getChemical() != stack.getChemical()) {
            return stack;
        }
        long toAdd = Math.min(stack.getAmount(), getNeeded());
        if (toAdd <= 0L) {
            return stack;
        }
        if (action.execute()) {
            setStack(stack.copyWithAmount(getStored() + toAdd));
            onContentsChanged();
        }
        return toAdd == stack.getAmount() ? ChemicalStack.EMPTY : stack.copyWithAmount(stack.getAmount() - toAdd);
    }

    default ChemicalStack extract(long amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount <= 0L) {
            return ChemicalStack.EMPTY;
        }
        long removed = Math.min(amount, getStored());
        ChemicalStack result = getStack().copyWithAmount(removed);
        if (action.execute()) {
            long left = getStored() - removed;
            setStack(left <= 0L ? ChemicalStack.EMPTY : getStack().copyWithAmount(left));
            onContentsChanged();
        }
        return result;
    }
}
