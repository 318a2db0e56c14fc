// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public interface IMekanismPacket extends CustomPacketPayload {

    void handle(IPayloadContext context);
}
