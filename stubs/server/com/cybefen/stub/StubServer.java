// Stand-in of the SDK backend: starts the local server that answers every backend URL the code names.
// The code keeps its URLs; the JVM proxy and trust-store settings made here route them to this server.
package com.cybefen.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Usage: {@code StubServer server = StubServer.start();} before the SDK builds its OkHttpClient
 * ({@code ClusterSdk.init}), then {@code server.backend} for the state, and {@code server.shutdown()}.
 */
public class StubServer {

    /** Hosts the code names; the sources are scanned at start for any more. */
    private static final String[] HOSTS = {"api.sdkhost.example", "h5.sdkhost.example", "static.sdkhost.example",
            "api.sdk.example", "api.sdk-host.example", "api.sdk-backend.example", "api.sdk-vendor.example",
            "api.gamesdk.example", "api.paysdk.example", "h5.gameportal.example", "h5.qrservice.example",
            "static.sdk-provider.example", "apistag.publisher.example", "wx.tenpay.com", "localhost"};
    private static final String STORE_PASSWORD = "changeit";

    /** Kept here so that the quieter level is not lost with a collected logger. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static HeldCertificate certificate;
    private static File trustStore;

    public final StubBackend backend = new StubBackend();
    private final MockWebServer server = new MockWebServer();

    private StubServer() {
    }

    public static StubServer start() throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        StubServer stub = new StubServer();
        HeldCertificate cert = certificate();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        // tunnelProxy: a CONNECT turns the connection into TLS (the dispatcher's peek() asks for it)
        stub.server.useHttps(serverCerts.sslSocketFactory(), true);
        stub.server.setDispatcher(stub.backend);
        stub.server.start();
        String port = String.valueOf(stub.server.getPort());
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return stub;
    }

    public void shutdown() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** One certificate (and trust store holding it) per class loader, naming every host. */
    private static synchronized HeldCertificate certificate() throws IOException {
        if (certificate != null) {
            return certificate;
        }
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("sdk backend stand-in");
        for (String host : hosts()) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate cert = builder.build();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("sdk-backend-stand-in", cert.certificate());
            File f = File.createTempFile("stub-trust", ".p12");
            f.deleteOnExit();
            OutputStream out = new FileOutputStream(f);
            try {
                ks.store(out, STORE_PASSWORD.toCharArray());
            } finally {
                out.close();
            }
            trustStore = f;
        } catch (Exception e) {
            throw new IOException(e);
        }
        certificate = cert;
        return cert;
    }

    /** The fixed list plus every {@code http(s)://host} literal in src/main/java and stubs/java. */
    static Set<String> hosts() {
        Set<String> hosts = new TreeSet<>(Arrays.asList(HOSTS));
        Pattern pattern = Pattern.compile("https?://([A-Za-z][A-Za-z0-9-]*(\\.[A-Za-z0-9-]+)+)");
        for (String root : new String[]{"src/main/java", "stubs/java"}) {
            scan(new File(root), pattern, hosts);
        }
        return hosts;
    }

    private static void scan(File file, Pattern pattern, Set<String> hosts) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child, pattern, hosts);
            }
            return;
        }
        if (!file.getName().endsWith(".java")) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = pattern.matcher(line);
                    while (m.find()) {
                        hosts.add(m.group(1).toLowerCase());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException ignored) {
        }
    }
}
