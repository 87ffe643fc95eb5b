/*
 * CircularImageView that loads its picture from a URL through ImageLoader. The URL comes from the
 * XML attribute at construction or later from setImageUrl.
 */
package better.musicplayer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import glide.ImageLoader;


import musicplayer.mp3player.musicapp.R;

public class NetworkImageView extends CircularImageView {

    public NetworkImageView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView, 0, 0);
        // The URL string is read from styleable index 0, so loading starts during construction,
        // before the view is attached.
        String url = typedArray.getString(0);
        loadImage(context, url);
        typedArray.recycle();
    }

    public void loadImage(Context context, String url) {
        // Both entry points end here, with ic_account passed as both the placeholder and the error
        // drawable.
        ImageLoader.with(context)
                .load(url)
                .error(R.drawable.ic_account)
                .placeholder(R.drawable.ic_account)
                .into(this);
    }

    public void setImageUrl(String url) {
        // Uses the view's own context, so callers need not supply one.
        loadImage(getContext(), url);
    }
}
