// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.chemical;

import java.util.function.BiPredicate;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.lib.multiblock.MultiblockData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Chemical tank whose capacity is read from a supplier on every query.
public class VariableCapacityChemicalTank implements IChemicalTank {

    private final LongSupplier capacity;
    private final BiPredicate<Chemical, AutomationType> canExtract;
    private final BiPredicate<Chemical, AutomationType> canInsert;
    private final Predicate<ChemicalStack> validator;
    @Nullable
    private final Predicate<ChemicalStack> attributeValidator;
    @Nullable
    private final IContentsListener listener;
    private ChemicalStack stored = ChemicalStack.EMPTY;

    protected VariableCapacityChemicalTank(LongSupplier capacity, BiPredicate<Chemical, AutomationType> canExtract, BiPredicate<Chemical, AutomationType> canInsert,
          Predicate<ChemicalStack> validator, @Nullable Predicate<ChemicalStack> attributeValidator, @Nullable IContentsListener listener) {
        this.capacity = capacity;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.validator = validator;
        this.attributeValidator = attributeValidator;
        this.listener = listener;
    }

    public static VariableCapacityChemicalTank create(LongSupplier capacity, Predicate<ChemicalStack> validator, @Nullable IContentsListener listener) {
        return new VariableCapacityChemicalTank(capacity, (c, a) -> true, (c, a) -> true, validator, null, listener);
    }

    // External automation may only use the tank while the multiblock is formed.
    public static VariableCapacityChemicalTank input(MultiblockData multiblock, LongSupplier capacity, Predicate<ChemicalStack> validator,
          @Nullable IContentsListener listener) {
        return new VariableCapacityChemicalTank(capacity,
              (chemical, automation) -> automation != AutomationType.EXTERNAL,
              (chemical, automation) -> automation != AutomationType.EXTERNAL || multiblock.isFormed(),
              validator, null, listener);
    }

    @Override
    public ChemicalStack getStack() {
        return stored;
    }

    @Override
    public void setStack(@NotNull ChemicalStack stack) {
        if (!stack.isEmpty() && !isValid(stack)) {
            throw new IllegalArgumentException("Invalid chemical for tank: " + stack.getChemical());
        }
        store(stack);
    }

    @Override
    public void setStackUnchecked(@NotNull ChemicalStack stack) {
        store(stack);
    }

    private void store(ChemicalStack stack) {
        stored = stack.isEmpty() ? ChemicalStack.EMPTY : stack.copy();
        onContentsChanged();
    }

    @Override
    public long getCapacity() {
        return capacity.getAsLong();
    }

    @Override
    public boolean isValid(ChemicalStack stack) {
        return validator.test(stack) && (attributeValidator == null || attributeValidator.test(stack));
    }

    @Override
    public ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !canInsert.test(stack.getChemical(), automationType)) {
            return stack;
        }
        return IChemicalTank.super.insert(stack, action, automationType);
    }

    @Override
    public ChemicalStack extract(long amount, Action action, AutomationType automationType) {
        if (isEmpty() || !canExtract.test(stored.getChemical(), automationType)) {
            return ChemicalStack.EMPTY;
        }
        return IChemicalTank.super.extract(amount, action, automationType);
    }

    @Override
    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }
}
