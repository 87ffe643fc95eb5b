package app.camera;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Holds the executor and handler a camera uses for its work and scheduling, as an immutable value
 * whose equality and hash depend on those two alone.
 */
final class CameraThreadConfig extends WidgetSettingsManager {

  private final Executor cameraExecutor;

  private final Handler schedulerHandler;

  CameraThreadConfig(
          Executor cameraExecutor,
          Handler schedulerHandler) {
    // Rejects null at construction, so equals and hashCode can call methods on both fields without
    // checks.
    this.cameraExecutor = Objects.requireNonNull(cameraExecutor, "Null cameraExecutor");
    this.schedulerHandler = Objects.requireNonNull(schedulerHandler, "Null schedulerHandler");
  }

  @Override
  public Executor getCameraExecutor() {
    return cameraExecutor;
  }

  @Override
  public Handler getSchedulerHandler() {
    return schedulerHandler;
  }

  @Override
  public String toString() {
    return "CameraThreadConfig{" + "cameraExecutor=" + cameraExecutor + ", schedulerHandler="
            + schedulerHandler + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any WidgetSettingsManager through its getters, so an object of another
    // subclass with equal parts also matches.
    if (o instanceof WidgetSettingsManager) {
      WidgetSettingsManager that = (WidgetSettingsManager) o;
      return (this.cameraExecutor.equals(that.getCameraExecutor())) && (this.schedulerHandler.equals(that.getSchedulerHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by the prime 1000003 before XOR-ing in a field's hash, so swapping the
    // two fields changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= cameraExecutor.hashCode();
    h$ *= 1000003;
    h$ ^= schedulerHandler.hashCode();
    return h$;
  }
}
