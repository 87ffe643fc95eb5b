package mediation.ad;

import glide.BaseAppGlideModule;

/**
 * Adds nothing to BaseAppGlideModule; all behaviour is inherited.
 */
public class YourAppGlideModule extends BaseAppGlideModule {
}
