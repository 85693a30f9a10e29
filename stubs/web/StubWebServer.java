/*
 * Stand-in for the web services that the app calls, as no machine here reaches the internet: one
 * HTTPS server on the loopback, port 443, for their host names, which the JVM's hosts file routes
 * here (android-prep.sh writes it, and the key store that is also the JVM's trust store).
 * - 6du.in: a small, real URL shortener: /?is_api=1&lurl=<url> answers the short URL, the same
 *   code again for the same URL, and GET /<code> redirects to the long URL.
 * - wttr.in: one fixed weather line, as a stand-in cannot know the weather.
 * - api.mymemory.translated.net: /get?q=<text> in the API's JSON shape, each word of a small word
 *   list translated, as machine translation is not rebuilt here.
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubWebServer {
    private static boolean started;
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> longUrls = new HashMap<>();
    private static final Map<String, String> words = new HashMap<>();

    static {
        String[] list = {"hello", "你好", "world", "世界", "good", "好", "morning", "早上", "thank", "谢谢", "you", "你"};
        for (int i = 0; i < list.length; i += 2) {
            words.put(list[i], list[i + 1]);
        }
    }

    /** Starts the server once; a server that another class loader of this JVM started serves too. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        started = true;
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubWebServer::handle);
        server.start();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String body = null;
        if (host.equals("6du.in") && query.containsKey("lurl")) {
            String longUrl = query.get("lurl");
            if (!codes.containsKey(longUrl)) {
                String code = Integer.toString(1296 + codes.size(), 36);
                codes.put(longUrl, code);
                longUrls.put(code, longUrl);
            }
            body = "https://6du.in/" + codes.get(longUrl) + "\n";
        } else if (host.equals("6du.in") && longUrls.containsKey(path.substring(1))) {
            exchange.getResponseHeaders().set("Location", longUrls.get(path.substring(1)));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (host.equals("wttr.in") && path.equals("/")) {
            body = "Beijing: ☀️ +3°C\n";
        } else if (host.equals("api.mymemory.translated.net") && path.equals("/get") && query.containsKey("q")) {
            Matcher word = Pattern.compile("[A-Za-z]+").matcher(query.get("q"));
            StringBuffer translation = new StringBuffer();
            while (word.find()) {
                String found = words.get(word.group().toLowerCase());
                word.appendReplacement(translation, Matcher.quoteReplacement(found == null ? word.group() : found));
            }
            word.appendTail(translation);
            try {
                body = new JSONObject().put("responseData", new JSONObject().put("translatedText", translation))
                        .put("responseStatus", 200).toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = (body == null ? "Not Found\n" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
