// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Player extends LivingEntity {
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private static final EntityType<Player> TYPE = new EntityType<>((type, level) -> null, MobCategory.MISC,
            EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F), false, false, 32);

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    // The menu the player has open; the host sets it when a menu opens.
    public AbstractContainerMenu containerMenu;
    private final List<Component> messages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(TYPE, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    public Inventory getInventory() {
        return inventory;
    }

    // Game modes live on the server player; a plain player is in survival.
    public boolean isCreative() {
        return false;
    }

    @Override
    public boolean isSpectator() {
        return false;
    }

    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    // As in the game, the player's movement step also ticks its inventory.
    @Override
    public void aiStep() {
        super.aiStep();
        inventory.tick();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // The stack is stored without the game's equip handling, so no equip sound plays.
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    public void awardStat(Stat<?> stat) {
        // Counts are kept here; the game's base Player drops stats and only the server player
        // records them.
        stats.merge(stat, 1, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    // Messages are kept in order so callers can see what the player was told.
    public void displayClientMessage(Component message, boolean overlay) {
        messages.add(message);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public List<Component> getReceivedMessages() {
        return messages;
    }
}
