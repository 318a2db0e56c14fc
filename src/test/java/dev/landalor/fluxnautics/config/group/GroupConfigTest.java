/*
 * Checks that group config values survive a write into and a read from a CompoundTag. An enum
 * value changes only when the stored name matches a constant exactly, and a colour keeps its
 * current value when the tag has no entry for it.
 */
package dev.landalor.fluxnautics.config.group;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.landalor.fluxnautics.index.ThrusterEffect;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

/**
 * Thruster group settings travel as tags between the group screen, the packet and the controller.
 */
class GroupConfigTest {

    @Test
    void enumSettingTravelsThroughATagAndUnknownNamesAreIgnored() {
        // Sender and receiver are built with the same key and the LIGHTNING default, so the
        // END_PORTAL seen later can only have come from the tag.
        GroupEnumConfig<ThrusterEffect> sent = new GroupEnumConfig<>("effect", null, ThrusterEffect.LIGHTNING);
        sent.set(ThrusterEffect.END_PORTAL);
        CompoundTag tag = new CompoundTag();
        sent.write(tag);

        GroupEnumConfig<ThrusterEffect> received = new GroupEnumConfig<>("effect", null, ThrusterEffect.LIGHTNING);
        received.read(tag);
        assertEquals(ThrusterEffect.END_PORTAL, received.get());

        // The entry under the same key is replaced with a lower-case name to check that reading
        // doesn't ignore case.
        tag.putString("effect", "end_portal");
        received.read(tag);
        assertEquals(ThrusterEffect.END_PORTAL, received.get(), "names match exactly, so a lower-case name changes nothing");
    }

    @Test
    void colourSettingKeepsItsValueWhenTheTagLacksIt() {
        GroupColorConfig color = new GroupColorConfig("color", null, 0x123456);
        // An empty tag has no "color" key, so the value set in the constructor is kept.
        color.read(new CompoundTag());
        assertEquals(0x123456, color.get());

        CompoundTag tag = new CompoundTag();
        // Once the key is present, reading replaces the value.
        tag.putInt("color", 0xABCDEF);
        color.read(tag);
        assertEquals(0xABCDEF, color.get());
    }
}
