package app.camera;

import androidx.camera.core.impl.CameraCaptureMetaData$AeState;
import androidx.camera.core.impl.CameraCaptureMetaData$AfMode;
import androidx.camera.core.impl.CameraCaptureMetaData$AfState;

/**
 * Provides access to camera capture states.
 *
 */

public interface CameraCaptureState {
  /**
   * The current auto-focus (AF) state.
   */
  CameraCaptureMetaData$AfState getAfState();

  /**
   * Returns the current auto-focus (AF) mode.
   */
  CameraCaptureMetaData$AfMode getAfMode();

  /**
   * Returns the current auto-exposure (AE) state.
   */
  CameraCaptureMetaData$AeState getAeState();

  /**
   * An empty implementation of {@link CameraCaptureState}.
   */
  final class EmptyCaptureState implements CameraCaptureState {

    /**
     * Each call returns a new instance. Instances hold no state, so every one reports UNKNOWN for
     * all three states.
     */
    public static CameraCaptureState create() {
      return new EmptyCaptureState();
    }

    /**
     * {@inheritDoc}
     *
     * @return {@code AfState#UNKNOWN}.
     */
    @Override
    public CameraCaptureMetaData$AfState getAfState() {
      // Never reflects a real capture result.
      return CameraCaptureMetaData$AfState.UNKNOWN;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@code AfMode#UNKNOWN}.
     */
    @Override
    public CameraCaptureMetaData$AfMode getAfMode() {
      return CameraCaptureMetaData$AfMode.UNKNOWN;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@code AeState#UNKNOWN}.
     */
    @Override
    public CameraCaptureMetaData$AeState getAeState() {
      return CameraCaptureMetaData$AeState.UNKNOWN;
    }

  }

}
