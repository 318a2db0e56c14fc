// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.sync.dynamic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.Supplier;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;

// Tracks the primitive @ContainerSync fields of a holder class on a container, read and written through reflection.
public class SyncMapper {

    public static final SyncMapper INSTANCE = new SyncMapper();

    private SyncMapper() {
    }

    public void setup(MekanismContainer container, Class<?> holderClass, Supplier<Object> holderSupplier) {
        for (Class<?> type = holderClass; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(ContainerSync.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    track(container, field, holderSupplier);
                }
            }
        }
    }

    /**
     * Only long, int, double and boolean fields get a tracker here, and fields of any other type
     * are skipped without notice. The annotation's tags, getter and setter are never read, unlike
     * Mekanism, whose mapper also syncs its other value types and uses the named getter and
     * setter.
     */
    private static void track(MekanismContainer container, Field field, Supplier<Object> holderSupplier) {
        Class<?> type = field.getType();
        if (type == long.class) {
            container.track(SyncableLong.create(() -> (long) read(field, holderSupplier), value -> write(field, holderSupplier, value)));
        } else if (type == int.class) {
            container.track(SyncableInt.create(() -> (int) read(field, holderSupplier), value -> write(field, holderSupplier, value)));
        } else if (type == double.class) {
            container.track(SyncableDouble.create(() -> (double) read(field, holderSupplier), value -> write(field, holderSupplier, value)));
        } else if (type == boolean.class) {
            container.track(SyncableBoolean.create(() -> (boolean) read(field, holderSupplier), value -> write(field, holderSupplier, value)));
        }
    }

    private static Object read(Field field, Supplier<Object> holderSupplier) {
        try {
            return field.get(holderSupplier.get());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Supplier<Object> holderSupplier, Object value) {
        try {
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(holderSupplier.get(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
