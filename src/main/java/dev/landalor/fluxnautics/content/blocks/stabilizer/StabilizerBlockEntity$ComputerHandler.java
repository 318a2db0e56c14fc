/*
 * Exposes three stabilizer methods to Mekanism's computer integration. The constructor registers
 * each by name with a lambda that casts the subject and forwards to a static adapter, and each
 * adapter unpacks arguments through the helper and calls the matching block entity method. The
 * getter returns the config wrapped as a Convertable, and both setters take a single map argument
 * named config and return the helper's void result.
 */
package dev.landalor.fluxnautics.content.blocks.stabilizer;

import java.util.Map;

import mekanism.common.integration.computer.BaseComputerHelper;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.ComputerMethodFactory;
import mekanism.common.integration.computer.Convertable;
import mekanism.common.integration.computer.MethodData;
import mekanism.common.integration.computer.annotation.MethodFactory;

@MethodFactory(target = StabilizerBlockEntity.class)
public class StabilizerBlockEntity$ComputerHandler extends ComputerMethodFactory<StabilizerBlockEntity> {

    /**
     * Both setter registrations share these name and type arrays, so the single "config" entry is
     * argument index 0, which is what helper.getMap(0) reads.
     */
    private final String[] NAMES_config;
    private final Class[] TYPES_config;

    public StabilizerBlockEntity$ComputerHandler() {
        NAMES_config = new String[]{"config"};
        TYPES_config = new Class[]{Map.class};

        register(MethodData.builder("getStabilizerConfig",
                        (subject, helper) -> getStabilizerConfig_0((StabilizerBlockEntity) subject, helper))
                .returnType(Convertable.class));
        register(MethodData.builder("setStabilizerConfigFull",
                        (subject, helper) -> setStabilizerConfigFull_1((StabilizerBlockEntity) subject, helper))
                .arguments(NAMES_config, TYPES_config));
        register(MethodData.builder("setStabilizerConfigPartial",
                        (subject, helper) -> setStabilizerConfigPartial_1((StabilizerBlockEntity) subject, helper))
                .arguments(NAMES_config, TYPES_config));
    }

    public static Object getStabilizerConfig_0(StabilizerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        return helper.convert(subject.getStabilizerConfig());
    }

    public static Object setStabilizerConfigFull_1(StabilizerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        // A map that fails to decode surfaces as the ComputerException thrown by the block entity
        // method.
        subject.setStabilizerConfigFull(helper.getMap(0));
        return helper.voidResult();
    }

    public static Object setStabilizerConfigPartial_1(StabilizerBlockEntity subject, BaseComputerHelper helper) throws ComputerException {
        subject.setStabilizerConfigPartial(helper.getMap(0));
        return helper.voidResult();
    }
}
