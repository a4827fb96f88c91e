/*
 * Replacement server for every host the app names (stubs/hosts maps them all to this machine).
 * It stands in for the app's remote APIs: one dispatcher on 127.0.0.1:80 (http) and :443 (https
 * and wss, with the key pair the build makes), routing on the Host header plus the path. Each
 * area of the app has its own Route class, working from the data files in stubs/server/data/.
 */
package stubserver;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StubServer {

    /** The PHP API's store, which the health routes share. */
    private static final PhpApiRoutes PHP_API = new PhpApiRoutes();

    /** Every area's routes; the first that answers a call serves it. */
    static final List<Route> ROUTES = Arrays.<Route>asList(
            new Control(),
            new HomeRoutes(),
            new EmergencyRoutes(),
            new DiagnosticRoutes(),
            new LoanRoutes(),
            new FormRoutes(),
            new NewsRoutes(),
            new ChatRoutes(),
            new ReminderRoutes(),
            new SmsRoutes(),
            new AccountRoutes(),
            new ShopRoutes(),
            new HealthRoutes(PHP_API),
            PHP_API
    );

    /** Held, so that its level stays set: MockWebServer logs every request at INFO. */
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    public static void main(String[] args) throws Exception {
        QUIET.setLevel(Level.WARNING);
        InetAddress address = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Call call = new Call(request);
                try {
                    for (Route route : ROUTES) {
                        MockResponse response = route.serve(call);
                        if (response != null) return response;
                    }
                    return Call.text(404, "no route for " + call.host + call.path);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Call.text(500, String.valueOf(e));
                }
            }
        };
        MockWebServer http = new MockWebServer();
        http.setDispatcher(dispatcher);
        http.start(address, 80);

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        MockWebServer https = new MockWebServer();
        https.useHttps(tls.getSocketFactory(), false);
        https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        https.setDispatcher(dispatcher);
        https.start(address, 443);
        System.out.println("stub server ready on " + address.getHostAddress() + ":80 and :443");
        Thread.currentThread().join();
    }
}
