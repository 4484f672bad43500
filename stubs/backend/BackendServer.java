package backend;

// Stand-in for the app's HTTP backend (the real one can't be had here): serves the app's calls
// from in-memory state seeded from seed.json, on https :443 (a certificate for every host name of the
// hosts file) of the address that the hosts file gives the app's host names (127.0.0.1).

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final String API = "/index.php/Api/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Object LOCK = new Object();
    static Api api;
    static Store store;

    public static void main(String[] args) throws Exception {
        start();
        new CountDownLatch(1).await();
    }

    /** Starts the servers once per JVM (guarded by the system property backend.started) and returns once they listen. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("backend.started") != null) return;
            try {
                File dir = Files.createTempDirectory("backend").toFile();
                store = new Store(new File(dir, "files"));
                api = new Api(store);
                SSLContext tls = tls(dir);
                InetAddress lo = InetAddress.getByName("backend.example");
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                });
                https.createContext("/", BackendServer::handle);
                https.setExecutor(pool);
                Thread starter = new Thread(https::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.setProperty("backend.started", "true");
                System.err.println("[backend] listening on " + lo.getHostAddress() + ":443, files in " + store.files
                        + ", certificate " + new File(dir, "station.example.pem"));
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
        }
    }

    /** Self-signed certificate for the hosts file's names, also written into the trust store the JVM is told to use. */
    static SSLContext tls(File dir) throws Exception {
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        File ks = new File(dir, "station.p12"), pem = new File(dir, "station.example.pem");
        run(keytool, "-genkeypair", "-alias", "station", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=station.example",
                "-ext", "SAN=" + names(), "-validity", "3650", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", "changeit", "-keypass", "changeit");
        run(keytool, "-exportcert", "-rfc", "-alias", "station", "-keystore", ks.getPath(), "-storepass", "changeit", "-file", pem.getPath());
        String trust = System.getProperty("javax.net.ssl.trustStore");
        if (trust != null) {
            File t = new File(trust).getAbsoluteFile();
            t.getParentFile().mkdirs();
            t.delete();
            String pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
            run(keytool, "-importcert", "-noprompt", "-alias", "station.example", "-file", pem.getPath(), "-storetype", "JKS",
                    "-keystore", t.getPath(), "-storepass", pw);
        }
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            k.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, "changeit".toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), new TrustManager[0], null);
        return c;
    }

    /** dns:name,... for each .example name of the hosts file the JVM is given. */
    static String names() throws IOException {
        StringBuilder san = new StringBuilder();
        for (String line : Files.readAllLines(new File(System.getProperty("jdk.net.hosts.file")).toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 1 && f[1].endsWith(".example")) san.append(san.length() == 0 ? "dns:" : ",dns:").append(f[1]);
        }
        return san.toString();
    }

    static void run(String... args) throws IOException, InterruptedException {
        String[] cmd = new String[args.length + 2];
        cmd[0] = args[0];
        cmd[1] = "-J-XX:TieredStopAtLevel=1";
        cmd[2] = "-J-XX:+UseSerialGC";
        System.arraycopy(args, 1, cmd, 3, args.length - 1);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd) + ": " + out);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                Map<String, String> params = new HashMap<>();
                Map<String, Api.Upload> files = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), params);
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
                if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1), params, files);
                else form(new String(body, StandardCharsets.UTF_8), params);
                String token = ex.getRequestHeaders().getFirst("access_token");
                Map<String, Object> reply;
                synchronized (LOCK) {
                    reply = api.handle(path.substring(API.length()), params, files, token == null || token.isEmpty() ? null : token);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                File f = store.file(URLDecoder.decode(path.substring(1), "UTF-8"));
                if (f == null || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String name = f.getName();
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : name.endsWith(".gif") ? "image/gif" : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
                send(ex, 200, type, Files.readAllBytes(f.toPath()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** x-www-form-urlencoded, UTF-8; empty values count as absent. */
    static void form(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8").trim();
            if (!v.isEmpty()) params.put(k, v);
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, Api.Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = name.matcher(headers), f = file.matcher(headers);
            if (n.find()) {
                if (f.find()) {
                    Api.Upload u = new Api.Upload();
                    u.filename = f.group(1);
                    u.data = content;
                    files.put(n.group(1), u);
                } else {
                    String v = new String(content, StandardCharsets.UTF_8).trim();
                    if (!v.isEmpty()) params.put(n.group(1), v);
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
