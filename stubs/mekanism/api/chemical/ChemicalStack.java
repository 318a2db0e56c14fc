// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.chemical;

import net.minecraft.core.Holder;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

public final class ChemicalStack {

    public static final ChemicalStack EMPTY = new ChemicalStack((Chemical) null, 0L);

    @Nullable
    private final Chemical chemical;
    private long amount;

    public ChemicalStack(@Nullable Chemical chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public ChemicalStack(Holder<Chemical> chemical, long amount) {
        this(chemical.value(), amount);
    }

    @Nullable
    public Chemical getChemical() {
        return chemical;
    }

    public long getAmount() {
        return isEmpty() ? 0L : amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void grow(long amount) {
        this.amount += amount;
    }

    public void shrink(long amount) {
        this.amount -= amount;
    }

    public boolean isEmpty() {
        return chemical == null || amount <= 0L;
    }

    public boolean is(Chemical other) {
        return !isEmpty() && chemical == other;
    }

    public boolean is(Holder<Chemical> other) {
        return !isEmpty() && chemical == other.value();
    }

    public boolean hasLegacy(Class<?> attributeType) {
        return !isEmpty() && chemical.hasLegacy(attributeType);
    }

    @Nullable
    public <T> T getData(DataMapType<Chemical, T> type) {
        return isEmpty() ? null : chemical.getData(type);
    }

    public ChemicalStack copy() {
        return new ChemicalStack(chemical, amount);
    }

    public ChemicalStack copyWithAmount(long amount) {
        ChemicalStack copy = copy();
        copy.amount = amount;
        return copy;
    }
}
