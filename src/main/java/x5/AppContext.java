package x5;

import android.content.Context;

/** The application context, for code that runs without one at hand; set once at process start. */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void set(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
