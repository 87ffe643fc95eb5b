package app.camera;

import android.content.Context;

/**
 * CameraConfigProvider provides configs for cameras.
 */
public final class CameraConfigProvider {
    static {
        // Initializes the default factory.
        CameraConfigFactory factory = CameraConfigFactory.DEFAULT;
    }

    /**
     * Returns the configuration of the given camera.
     */
    public static androidx.camera.core.impl.b_2 getCameraConfig(androidx.camera.core.o_2 cameraInfo, Context context) {
        // Always null for now, because createCameraConfig returns null.
        return createCameraConfig(cameraInfo, context);
    }

    /**
     * Returns null for every camera and context, so callers must accept null.
     */
    public static androidx.camera.core.impl.b_2 createCameraConfig(
            androidx.camera.core.o_2 cameraInfo,
            Context context) {
        // Don't need to provide any config by default.
        return null;
    }
}
