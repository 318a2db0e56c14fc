// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.base;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

// A server player with no client, used to act in the world on someone's behalf.
public class MekFakePlayer extends ServerPlayer {

    private static final GameProfile PROFILE = new GameProfile(UUID.fromString("46efd2b5-cae8-4b35-b2ae-c2f4f9e9c1c6"), "[Mekanism]");

    @Nullable
    private UUID emulatingUUID;

    private MekFakePlayer(ServerLevel world) {
        super(world.getServer(), world, PROFILE);
    }

    public static MekFakePlayer setupFakePlayer(ServerLevel world, double x, double y, double z) {
        MekFakePlayer player = new MekFakePlayer(world);
        player.setPos(x, y, z);
        return player;
    }

    public void setEmulatingUUID(@Nullable UUID uuid) {
        this.emulatingUUID = uuid;
    }

    @Nullable
    public UUID getEmulatingUUID() {
        return emulatingUUID;
    }

    public void cleanupFakePlayer(ServerLevel world) {
        emulatingUUID = null;
    }
}
