// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.util;

import com.mojang.serialization.Codec;

import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class CodecUtil {
    public static final Codec<Vector3dc> VECTOR3D_CODEC = Codec.DOUBLE.listOf().xmap(
            list -> new Vector3d(list.get(0), list.get(1), list.get(2)),
            vector -> List.of(vector.x(), vector.y(), vector.z()));
}
