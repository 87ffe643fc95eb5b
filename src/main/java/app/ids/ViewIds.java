package app.ids;

/**
 * Holds a view id resource.
 */
public final class ViewIds {
  /** The view id resource value */
  public static final int viewId;

  static {
    // Assigned in a static block, so callers read it rather than inline it.
    viewId = 2131363766;
  }

}
