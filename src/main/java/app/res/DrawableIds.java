/*
 * Holds one drawable resource id as a constant set in a static initializer.
 */
package app.res;

public final class DrawableIds {
  public static final int resId;

  static {
    resId = 2131230830;
  }

}
