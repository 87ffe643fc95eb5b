/*
 * Declares the camera controls on top of j_2: capture submission, crop region, flash, exposure,
 * session options, state and reset. DEFAULT is a no-op instance whose void methods do nothing and
 * whose future-returning methods hand back futures that are already complete. It reports an empty
 * crop rectangle, a null session config and a capture state that is UNKNOWN throughout, so a
 * caller can hold it where no real camera control exists.
 */
package app.camera;

import android.graphics.Rect;

import androidx.camera.core.e0_2;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.f_2;

import java.util.List;

import async.AsyncFuture;
import futures.FutureUtils;

/**
 * An interface to control the camera.
 */
public interface CameraControl extends androidx.camera.core.j_2 {


    /**
     * b completes with null and f completes with f0_2.a(); neither does any work.
     */
    CameraControl DEFAULT = new CameraControl() {
        @Override
        public void submitCaptureStages(List<f_2> captureStages) {

        }

        @Override
        public AsyncFuture<Void> b(float ratio) {
            return FutureUtils.completed(null);
        }

        @Override
        public Rect getCropRegion() {
            // Returns a new empty Rect on each call, so a caller that changes it does not affect
            // later results.
            return new Rect();
        }

        @Override
        public void setFlashMode(int flashMode) {

        }

        @Override
        public Config getSessionConfig() {
            // Callers of DEFAULT must handle null here, since it has no session.
            return null;
        }


        @Override
        public AsyncFuture<androidx.camera.core.f0_2> f(e0_2 action) {
            return FutureUtils.completed(androidx.camera.core.f0_2.a());
        }

        @Override
        public AsyncFuture<Void> setExposureCompensation(int exposureCompensation) {
            return FutureUtils.completed(null);
        }

        @Override
        public void updateSessionOptions(Config config) {

        }

        @Override
        public AsyncFuture<CameraCaptureState> getCameraState() {
            // The state's AF state, AF mode and AE state are all UNKNOWN.
            return FutureUtils.completed(CameraCaptureState.EmptyCaptureState.create());
        }

        @Override
        public void setStates(boolean isSurfaceChanged, boolean isSurfaceSet) {

        }

        @Override
        public void resetControl() {

        }
    };


    /**
     * Submits capture requests.
     */
    void submitCaptureStages(List<f_2> captureStages);


    Rect getCropRegion();

    /**
     * Sets the camera flash mode.
     */
    void setFlashMode(int flashMode);

    /**
     * Gets the current capturing session config.
     */
    Config getSessionConfig();

    AsyncFuture<Void> setExposureCompensation(int exposureCompensation);

    /**
     * Updates repeating session config.
     */
    void updateSessionOptions(Config config);

    /**
     * Returns the current states of the camera.
     */
    AsyncFuture<CameraCaptureState> getCameraState();

    /**
     * Sets camera states.
     */
    void setStates(boolean surfaceConfigured, boolean imageAnalysisConfigured);

    /**
     * Reset internal states.
     */
    void resetControl();
}
