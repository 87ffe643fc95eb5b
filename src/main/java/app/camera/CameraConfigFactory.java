package app.camera;

import android.content.Context;

/**
 * An interface that describes a camera config factory.
 */
public interface CameraConfigFactory {

    /**
     * A default implementation for creating the config.
     */
    CameraConfigFactory DEFAULT = CameraConfigProvider::getCameraConfig;

    /**
     * DEFAULT forwards to CameraConfigProvider.getCameraConfig, which returns null.
     */
    androidx.camera.core.impl.b_2 createConfig(androidx.camera.core.o_2 camera, Context context);
}
