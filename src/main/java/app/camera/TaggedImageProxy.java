package app.camera;

import androidx.camera.core.n1_2;
import androidx.camera.core.p1_2;

import java.util.Collections;
import java.util.List;

import async.AsyncFuture;
import futures.FutureUtils;

/**
 * A bundle holding a single ImageProxy.
 *
 * <p>The capture id of the bundle is the value of the image's tag.
 *
 */
public final class TaggedImageProxy implements ImageProxyBundle {

  private final p1_2 imageProxy;
  private final int tagId;

  /**
   * @param imageProxy the ImageProxy in this bundle.
   * @param tag        the tag of the capture output in this bundle.
   */
  public TaggedImageProxy(
          p1_2 imageProxy,
          String tag) {
    // Rejects an image with no info or with no value for the tag. A tag value of another type
    // fails the Integer cast with ClassCastException.
    n1_2 imageInfo = imageProxy.c2();
    if (imageInfo == null) {
      throw new IllegalArgumentException("ImageProxy has no associated ImageInfo");
    }
    Integer tagValue = (Integer) imageInfo.b().c(tag);
    if (tagValue == null) {
      throw new IllegalArgumentException("ImageProxy has no associated tag");
    }
    tagId = tagValue;
    this.imageProxy = imageProxy;
  }

  @Override
  public List<Integer> getCaptureIds() {
    // An immutable list with one id.
    return Collections.singletonList(tagId);
  }

  @Override
  public AsyncFuture<p1_2> getImageProxy(
          int id) {
    // Any other id gives a failed future instead of throwing.
    if (id != tagId) {
      return FutureUtils
              .failed(new IllegalArgumentException("Capture id does not exist in the bundle"));
    }
    return FutureUtils.completed(imageProxy);
  }

  /**
   * Closes the wrapped image, so it must not be used after this.
   */
  public void close() {
    imageProxy.close();
  }
}
