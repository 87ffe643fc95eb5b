package better.musicplayer.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(wrapContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    /**
     * The WebView gets a new configuration context instead of the one passed in. Code casting
     * getContext() to an Activity will fail.
     */
    public static Context wrapContext(Context context) {
        return context.createConfigurationContext(new Configuration()); //This context wrapper class will be used as a context of WebView
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Only the missing-provider failure is swallowed, matched by message text. Any other
        // message, or a differently worded one, is rethrown.
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            if(e.getMessage() != null && e.getMessage().contains("Failed to load WebView provider: No WebView installed")) {
                e.printStackTrace(); //just to log there was an exception caught
            } else throw e; //if the exception is another one, let it throw normally
        }
    }
}
