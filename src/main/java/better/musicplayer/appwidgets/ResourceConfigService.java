/*
 * Retrofit endpoint that makes one GET of android_config/config.json, relative to the client's
 * base URL, and parses the reply into a ResourceConfig.
 */
package better.musicplayer.appwidgets;

import com.lorberio.libserverres.ResourceConfig;

import retrofit2.http.GET;
import retrofit2.Call;

public interface ResourceConfigService {
    @GET("android_config/config.json")
    Call<ResourceConfig> fetchResourceConfig();
}
