package better.musicplayer.appwidgets;

import com.lorberio.libserverres.ResourceConfig;

import http.GetPath;
import retrofit2.Call;

public interface ResourceConfigService {
    /**
     * Path resolved against the store base URL given to Retrofit.
     */
    @GetPath("android_config/config.json")
    Call<ResourceConfig> fetchResourceConfig();
}
