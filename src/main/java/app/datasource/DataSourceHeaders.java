package app.datasource;

import androidx.media2.exoplayer.external.upstream.DataSource;

import java.util.Collections;
import java.util.Map;

/**
 * Utility methods to provide empty headers for data sources that don't
 * use them.
 */
public abstract class DataSourceHeaders {

    /**
     * The source is ignored; every caller receives the same immutable empty map.
     */
    public static Map emptyHeaders(DataSource source) {
        return Collections.emptyMap();
    }

}
