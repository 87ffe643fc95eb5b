/*
 * Builds, once per process, a Retrofit client over OkHttp that downloads the resource
 * configuration JSON from the store's base URL. getInstance lazily creates the single client. Its
 * constructor calls createSslConfig, which passes buildSslConfig no key store and no certificates,
 * so the TLS context uses the platform trust manager. The loader helpers turn an optional BKS
 * client key store and optional X.509 certificate streams into key and trust managers, returning
 * null on any failure so that buildSslConfig falls back to defaults. fetchResourceConfig then runs
 * one blocking GET through the ResourceConfigService interface.
 */
package better.musicplayer.appwidgets;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.lorberio.libserverres.ResourceConfig;

import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Retrofit;

public class ConfigApiClient {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built client.
     */
    private static volatile ConfigApiClient instance;
    private ResourceConfigService apiService;
    /**
     * Pairs the socket factory with the trust manager it was built from, since OkHttp's
     * sslSocketFactory overload takes both.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
    // Platform trust manager, used when no certificates are supplied
    public static X509TrustManager defaultTrustManager = createDefaultTrustManager();

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trust
     * anchors. A missing algorithm is treated as impossible and rethrown as AssertionError.
     */
    private static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return findX509Manager(trustManagerFactory.getTrustManagers());
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first X509TrustManager in the array, or null when the array has none.
     */
    private static X509TrustManager findX509Manager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Lazy singleton. The constructor reads the base URL, so the store URL in effect at the first
     * call is the one kept for the rest of the process.
     */
    public static ConfigApiClient getInstance() {
        if (instance == null) {
            synchronized (ConfigApiClient.class) {
                if (instance == null) {
                    instance = new ConfigApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Trace: the three nulls bind to trustManager, bksFile and password, and certificates becomes
     * an empty array. That gives no key managers and no trust managers, so defaultTrustManager is
     * chosen.
     */
    public static SslConfig createSslConfig() {
        return buildSslConfig(null, null, null);
    }
    private static SslConfig buildSslConfig(X509TrustManager trustManager,
                                            InputStream bksFile,
                                            String password,
                                            InputStream... certificates) {
        SSLContext sslContext;
        SslConfig sslResult = new SslConfig();
        try {
            KeyManager[] keyManagers = loadKeyManagers(bksFile, password);
            TrustManager[] trustManagers = loadTrustManagers(certificates);
            // An explicit trust manager wins. Otherwise the first X509 manager from the supplied
            // certificates is used, or the platform default when loadTrustManagers returned null
            // because none were given or loading failed.
            if (trustManager == null) {
                trustManager = trustManagers != null ? findX509Manager(trustManagers) : defaultTrustManager;
            }
            sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is presented, and a null
            // SecureRandom selects the default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslResult.socketFactory = sslContext.getSocketFactory();
            sslResult.trustManager = trustManager;
            return sslResult;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Both the stream and the password are required. A missing one, or any load error, yields
     * null, and the connection proceeds without client authentication.
     */
    private static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        if (bksFile == null || password == null) {
            return null;
        }
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an in-memory trust store that holds only the given certificates, so the resulting
     * managers trust those certificates instead of the platform set.
     */
    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty key store; setCertificateEntry would throw on a
            // store that was never loaded.
            trustStore.load(null);
            // Each alias is the certificate's position as text, so two streams produce the entries
            // "0" and "1".
            int alias = 0;
            int count = certificates.length;
            int index = 0;
            while (index < count) {
                InputStream certificate = certificates[index];
                int nextAlias = alias + 1;
                trustStore.setCertificateEntry(Integer.toString(alias), certificateFactory.generateCertificate(certificate));
                // Each stream is closed right after it is parsed. A failed close is only logged
                // and does not stop the loop.
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                index++;
                alias = nextAlias;
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private ConfigApiClient() {
        SslConfig config = createSslConfig();
        // Connect timeout is 20 s and read and write timeouts are 60 s each. The pool keeps up to
        // 6 idle connections alive for 5 minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(config.socketFactory, config.trustManager).connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // As a network interceptor, this replaces the Cache-Control header of
                        // every server response with no-cache before OkHttp's cache layer sees it,
                        // so a cached copy must be revalidated before reuse.
                        Response originalResponse = chain.proceed(chain.request());
                        CacheControl cacheControl = new CacheControl.Builder()
                                .noCache()
                                .build();
                        return originalResponse.newBuilder()
                                .header("Cache-Control", cacheControl.toString())
                                .build();
                    }
                })
                .connectionPool(new ConnectionPool(6, 5L, TimeUnit.MINUTES))
                .build();

        // The base URL comes from the store's getStoreName. Retrofit requires it to end with a
        // slash so that the relative path in ResourceConfigService resolves beneath it.
        String baseUrl = WidgetResourceRepository.getInstance().getStoreName();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ResourceConfigService.class);

    }
    /**
     * Runs synchronously on the calling thread. Network errors throw, and a non-2xx response
     * yields a null body, so callers must handle both a null result and exceptions.
     */
    public ResourceConfig fetchResourceConfig() throws Exception {
        ResourceConfig config = null;
        Call<ResourceConfig> call = apiService.fetchResourceConfig();
        config = call.execute().body();
        return config;
    }
}
