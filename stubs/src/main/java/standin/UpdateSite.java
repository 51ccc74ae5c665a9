// Stand-in for the plug-in update site, which can't be had here: an HTTPS server on 127.0.0.1:443 that answers
// GET /legacy/update.php?resource=<id> with the version that a properties file records for that id, 404 for
// another id. stubs/hosts maps the site's name to 127.0.0.1; its key store is the JVM's trust store
// (stubs/update-site.p12, see stubs/jvm.options).
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bukkit.Server;

public final class UpdateSite {

    private UpdateSite() {
    }

    /** Serves the versions that the file records, read anew for each request. */
    public static HttpsServer start(Path versions) throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer site = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        site.setHttpsConfigurator(new HttpsConfigurator(ssl));
        site.createContext("/legacy/update.php", exchange -> {
            Properties recorded = new Properties();
            try (Reader reader = Files.newBufferedReader(versions, UTF_8)) {
                recorded.load(reader);
            }
            String query = exchange.getRequestURI().getQuery();
            String version = query != null && query.startsWith("resource=") ? recorded.getProperty(query.substring(9)) : null;
            byte[] body = (version != null ? version : "Resource not found").getBytes(UTF_8);
            exchange.sendResponseHeaders(version != null ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        site.start();
        return site;
    }

    /** Brings the site up with stubs/update-site.properties, then runs the stand-in server with these arguments. */
    public static void main(String[] args) throws Exception {
        HttpsServer site = null;
        try {
            site = start(Path.of("stubs/update-site.properties"));
        } catch (IOException e) {
            System.err.println("The stand-in update site did not start: " + e);
        }
        try {
            Server.main(args);
        } finally {
            if (site != null)
                site.stop(0);
        }
    }
}
