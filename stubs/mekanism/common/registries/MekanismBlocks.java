// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registries;

import mekanism.common.Mekanism;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class MekanismBlocks {

    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister(Mekanism.MODID);

    /**
     * Each block here is a plain vanilla Block with default properties, unlike Mekanism, where
     * machines such as the digital miner and teleporter are their own block classes with block
     * entities.
     */
    public static final BlockRegistryObject<Block, BlockItem> ADVANCED_INDUCTION_PROVIDER = BLOCKS.register("advanced_induction_provider", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> BASIC_INDUCTION_PROVIDER = BLOCKS.register("basic_induction_provider", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> DIGITAL_MINER = BLOCKS.register("digital_miner", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> DIMENSIONAL_STABILIZER = BLOCKS.register("dimensional_stabilizer", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> ELITE_INDUCTION_PROVIDER = BLOCKS.register("elite_induction_provider", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> LASER = BLOCKS.register("laser", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> LASER_AMPLIFIER = BLOCKS.register("laser_amplifier", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> LASER_TRACTOR_BEAM = BLOCKS.register("laser_tractor_beam", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> QIO_IMPORTER = BLOCKS.register("qio_importer", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> QUANTUM_ENTANGLOPORTER = BLOCKS.register("quantum_entangloporter", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> SEISMIC_VIBRATOR = BLOCKS.register("seismic_vibrator", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> STEEL_CASING = BLOCKS.register("steel_casing", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> SUPERCHARGED_COIL = BLOCKS.register("supercharged_coil", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> TELEPORTER = BLOCKS.register("teleporter", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> ULTIMATE_INDUCTION_CELL = BLOCKS.register("ultimate_induction_cell", () -> new Block(Block.Properties.of()));
    public static final BlockRegistryObject<Block, BlockItem> ULTIMATE_INDUCTION_PROVIDER = BLOCKS.register("ultimate_induction_provider", () -> new Block(Block.Properties.of()));
}
