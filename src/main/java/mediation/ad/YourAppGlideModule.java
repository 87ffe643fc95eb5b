package mediation.ad;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds nothing to Glide's AppGlideModule; all behaviour is inherited.
 */
public class YourAppGlideModule extends AppGlideModule {
}
