// Stand-in for the campus portal server, which can't be had here: answers the sign-in form that
// LoginActivity posts to /campus/admin-pre-login.php from the accounts in stubs/portal/accounts.csv.
// It listens on 127.0.0.1:443; the hosts file beside it points the portal's host name here.
package campusportal;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {
    private PortalServer() {
    }

    /** Starts the server with the key that build.sh made; the caller stops it. */
    public static HttpsServer start() throws Exception {
        List<String> accounts = Files.readAllLines(Paths.get("stubs/portal/accounts.csv"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/portal/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/campus/admin-pre-login.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            byte[] reply = signIn(accounts, form).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String signIn(List<String> accounts, Map<String, String> form) {
        String reply = "Invalid School";
        for (String line : accounts.subList(1, accounts.size())) {
            String[] account = line.split(",");
            if (account[0].equals(form.get("school_Id"))) {
                if (account[1].equals(form.get("mail")) && account[2].equals(form.get("pass"))) {
                    return account[3] + "#" + account[4];
                }
                reply = "Invalid User";
            }
        }
        return reply;
    }
}
