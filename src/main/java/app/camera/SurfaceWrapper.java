/*
 * Adapts an existing Surface to DeferrableSurface: it passes size and format to the parent and
 * answers j() with a future already completed with that surface.
 */
package app.camera;

import android.util.Size;
import android.view.Surface;

import androidx.camera.core.impl.DeferrableSurface;

import async.AsyncFuture;
import futures.FutureUtils;

public final class SurfaceWrapper extends DeferrableSurface {

  private final Surface surface;

  public SurfaceWrapper(final Surface surface, final Size size, final int format) {
    super(size, format);
    this.surface = surface;
  }

  @Override
  public AsyncFuture<Surface> j() {
    return FutureUtils.completed(surface);
  }
}
