package app.camera;

import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.b_2;

/**
 * Static helpers for reading values from a camera config.
 */
public final class OptionsUtils {

  /**
   * Returns the target rotation in the config, or 0 if none is set.
   */
  public static int getTargetRotation(b_2 config) {
    // The fallback 0 applies only when the option is missing. A stored value is returned as
    // stored.
    return config.d(b_2.b,
            0);
  }

  /**
   * Returns the {@link UseCaseConfigFactory} in the config, or the default factory if none
   * is set.
   */
  public static UseCaseConfigFactory getUseCaseConfigFactory(b_2 config) {
    // The fallback applies only when the option is missing.
    return config.d(b_2.a,
            UseCaseConfigFactory.a);
  }

}
