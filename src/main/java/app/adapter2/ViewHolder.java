/*
 * Extends the RecyclerView holder with a per-holder cache of child views, looked up by id. It adds
 * setters that find a view by id and change its text, image, alpha, progress, checked state,
 * visibility or listeners. Each id-based setter goes through findView, then passes the result to a
 * view-based method that skips the change when the view is null or of the wrong kind. A static
 * helper reports a view's size either at once or after the next global layout.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import strings.StringUtils;

import java.util.HashMap;

public class ViewHolder extends RecyclerView.ViewHolder {
  /**
   * When true, findView skips the cache and searches the item view on every call.
   */
  private boolean cacheDisabled;

  /**
   * Maps a view id to the child that was found; ids that found nothing are stored too, with a null
   * value.
   */
  private final HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

  public ViewHolder(View itemView) {
    super(itemView);
  }

  public Context getContext() {
    return itemView.getContext();
  }


  /**
   * view size listener
   */
  public interface OnSizeChangedListener {
    /**
     * view measured
     *
     * @param width  the width
     * @param height the height
     */
    void onSizeChanged(int width, int height);
  }

  /**
   * get notified when the view has a size
   *
   * @param target   the view
   * @param listener the listener
   */
  public static void whenMeasured(final View target, OnSizeChangedListener listener) {
    measureView(target, false, listener);
  }

  /**
   * get notified when the view has a size
   *
   * @param target        the view
   * @param requestLayout whether to wait for the next layout pass even if the view already has a size
   * @param listener      the listener
   */
  public static void measureView(final View target, boolean requestLayout, OnSizeChangedListener listener) {
    // The listener gets the size at once only when width and height are both non-zero and no fresh
    // layout was requested. A view with either side at 0, as before its first layout, waits for a
    // layout pass.
    if (target == null) { return; }
    final int width = target.getWidth();
    final int height = target.getHeight();
    if (width != 0 && height != 0 && !requestLayout) {
      listener.onSizeChanged(width, height);
      return;
    }
    target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (target != null && listener != null) {
          // The observer removes itself before reporting, so it fires once, on the first global
          // layout after it was registered.
          target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          listener.onSizeChanged(target.getWidth(), target.getHeight());
        }
      }
    });
  }

  public void setOnClickListeners(View.OnClickListener listener, int... ids) {
    try {
      // An empty id list wires nothing, and ids with no matching view are skipped. An exception
      // thrown inside the loop ends it without reaching the caller.
      if (null == ids || ids.length <= 0) { return; }
      for (int id : ids) {
        View view = findView(id);
        if (view == null) { continue; }
        view.setOnClickListener(listener);
      }
    } catch (Exception e) {
    }
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int id) {
    // Id 0 is never looked up and yields null.
    if (id == 0) { return null; }
    if (cacheDisabled) { return itemView.findViewById(id); }
    // This uses containsKey rather than a null check, so a cached miss returns null without
    // searching the view tree again.
    if (viewCache.containsKey(id)) {
      return (T) viewCache.get(id);
    } else {
      final View view = itemView.findViewById(id);
      viewCache.put(id, view);
      return (T) view;
    }
  }

  public void setOnClickListener(int id, View.OnClickListener listener) {
    View view = findView(id);
    setViewOnClickListener(view, listener);
  }

  public void setViewOnClickListener(View view, View.OnClickListener listener) {
    if (view != null) {
      view.setOnClickListener(listener);
    }
  }

  public void setTextWithVisibility(int id, int defaultRes, CharSequence text, int unusedVisibility) {
    View view = findView(id);
    if (view instanceof TextView) {
      setTextView((TextView) view, text, defaultRes, unusedVisibility);
    }
  }

  public void setTextOrGone(int id, int defaultRes, CharSequence text) {
    setTextWithVisibility(id, defaultRes, text, View.GONE);
  }

  public void setText(int id, CharSequence text) {
    setTextWithVisibility(id, 0, text, View.GONE);
  }

  public void setTextView(TextView textView, CharSequence text, int defaultRes, int unusedVisibility) {
    if (textView == null) { return; }
    // Non-empty text wins and shows the view; otherwise a non-zero defaultRes is shown; otherwise
    // the text is cleared and the view gets unusedVisibility. For example, setText with empty text
    // clears the view and sets it to GONE.
    if (!StringUtils.isEmpty(text)) {
      textView.setText(text);
      textView.setVisibility(View.VISIBLE);
    } else if (defaultRes != 0) {
      textView.setText(defaultRes);
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setText(null);
      textView.setVisibility(unusedVisibility);
    }
  }

  public void setImageDrawable(int id, Drawable bitmap) {
    View view = findView(id);
    if (view instanceof ImageView) {
      setImageViewDrawable((ImageView) view, bitmap);
    }
  }

  public void setImageViewDrawable(ImageView imageView, Drawable drawable) {
    if (imageView != null) {
      imageView.setImageDrawable(drawable);
    }
  }

  public void setImageResource(int id, int res) {
    View view = findView(id);
    if (view instanceof ImageView) {
      setImageViewResource((ImageView) view, res);
    }
  }

  public void setImageViewResource(ImageView imageView, int res) {
    if (imageView != null) {
      // Resource 0 clears the image rather than being passed to setImageResource.
      if (res != 0) {
        imageView.setImageResource(res);
      } else {
        imageView.setImageDrawable(null);
      }
    }
  }

  public void setAlpha(int id, float alpha) {
    View view = findView(id);
    setViewAlpha(view, alpha);
  }

  public void setViewAlpha(View view, float alpha) {
    if (view != null) {
      view.setAlpha(alpha);
    }
  }

  public void setProgress2(int id, int progress) {
    View view = findView(id);
    setViewProgress(view, progress);
  }

  public void setViewProgress(View view, int progress) {
    // Views that are not ProgressBars, including null, are ignored.
    if (view instanceof ProgressBar) {
      ProgressBar bar = (ProgressBar) view;
      bar.setProgress(progress);
    }
  }

  public void setChecked2(int id, boolean checked) {
    View view = findView(id);
    setViewChecked(view, checked);
  }


  public void setViewChecked(View view, boolean checked) {
    // Views that are neither a CompoundButton nor Checkable, and null, are left unchanged.
    if (view instanceof CompoundButton) {
      CompoundButton cb = (CompoundButton) view;
      cb.setChecked(checked);
    } else if (view instanceof Checkable) {
      Checkable cb = (Checkable) view;
      cb.setChecked(checked);
    }
  }

  public void setVisible(int id, boolean visible) {
    View view = findView(id);
    setViewVisible(view, visible);
  }

  public void setViewVisible(View view, boolean visible) {
    if (view != null) {
      // Hidden here means GONE, so the view gives up its space; setViewVisibleOrInvisible uses
      // INVISIBLE to keep the space.
      view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public void setVisibleOrInvisible(int id, boolean visible) {
    View view = findView(id);
    setViewVisibleOrInvisible(view, visible);
  }

  public void setViewVisibleOrInvisible(View view, boolean visible) {
    if (view != null) {
      view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  public void setOnCheckedChangeListener2(int id, CompoundButton.OnCheckedChangeListener listener) {
    View view = findView(id);
    if (view instanceof CompoundButton) {
      CompoundButton cb = (CompoundButton) view;
      cb.setOnCheckedChangeListener(listener);
    }
  }
}
