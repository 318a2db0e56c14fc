// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.network.to_client;

import mekanism.common.Mekanism;
import mekanism.common.network.IMekanismPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketLightningRender(LightningPreset preset, int renderer, Vec3 start, Vec3 end, int segments) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<PacketLightningRender> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(Mekanism.MODID, "render_bolt"));

    @Override
    public CustomPacketPayload.Type<PacketLightningRender> type() {
        return TYPE;
    }

    // Draws a bolt on the client; nothing to draw here.
    @Override
    public void handle(IPayloadContext context) {
    }

    public enum LightningPreset {
        MAGNETIC_ATTRACTION,
        TOOL_AOE
    }
}
