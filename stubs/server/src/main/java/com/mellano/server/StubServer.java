// Stand-in for the app's backend server: an HTTPS server on 127.0.0.1 that answers the app's calls
// from in-memory state seeded from seed.json.
package com.mellano.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * The request line is parsed here rather than by com.sun.net.httpserver, because the app sends
 * some query values with raw spaces ("?city=Andhra Pradesh") which that server cuts at the space.
 * Keystore: system property mellano.server.keystore, else keystore.p12 found from the working
 * directory (., stubs/server, ../stubs/server); password: mellano.server.keystorePassword or
 * "changeit". Seed: system property mellano.server.seed (a file), else seed.json on the classpath.
 */
public final class StubServer {

    /** One route: method, path pattern (trailing slash removed), whether a token is required. */
    private record Route(String method, Pattern path, boolean open, Handler handler) { }

    interface Handler { Res handle(Req req, Matcher m) throws Exception; }

    private final List<Route> routes = new ArrayList<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final SSLServerSocket socket;
    final Store store;

    private StubServer(int port, Store store) throws Exception {
        this.store = store;
        new Api(this, store);
        new ChatApi(this, store);
        socket = (SSLServerSocket) sslContext().getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    public static StubServer start(int port) throws Exception {
        String seed = System.getProperty("mellano.server.seed");
        try (Reader r = seed != null ? Files.newBufferedReader(Path.of(seed))
                : new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new StubServer(port, Store.load(r));
        }
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("mellano stub server on 127.0.0.1:" + s.port());
        Thread.currentThread().join(); // the server's threads are daemons
    }

    void route(String method, String regex, boolean open, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), open, h));
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("mellano.server.keystore");
        if (file == null) {
            for (String c : new String[] {"keystore.p12", "stubs/server/keystore.p12", "../stubs/server/keystore.p12"}) {
                if (Files.exists(Path.of(c))) {
                    file = c;
                    break;
                }
            }
        }
        if (file == null) throw new IOException("keystore.p12 not found; set -Dmellano.server.keystore");
        char[] pass = System.getProperty("mellano.server.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                clients.add(s);
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                return; // pool shut down
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                int a = line.indexOf(' ');
                int b = line.lastIndexOf(' ');
                if (a < 0 || b <= a) return;
                Map<String, String> headers = new HashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int c = h.indexOf(':');
                    if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                Req req = new Req(line.substring(0, a), line.substring(a + 1, b), headers, body);
                Res res = dispatch(req);
                boolean close = "close".equalsIgnoreCase(headers.get("connection"))
                        || line.endsWith("HTTP/1.0");
                // The reason phrase is "OK" for any status below 300 and "Error" for every other
                // one, whereas HTTP servers usually send the standard phrase for each code, such
                // as "Not Found" for 404; HTTP clients are meant to ignore the phrase either way.
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(res.status).append(' ')
                        .append(res.status < 300 ? "OK" : "Error").append("\r\n")
                        .append("Content-Type: ").append(res.type).append("\r\n")
                        .append("Content-Length: ").append(res.body.length).append("\r\n")
                        .append("Cache-Control: ").append(res.cache).append("\r\n");
                if (res.status == 401) head.append("WWW-Authenticate: Token\r\n");
                if (close) head.append("Connection: close\r\n");
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                if (!req.method.equals("HEAD")) out.write(res.body);
                out.flush();
                if (close) return;
            }
        } catch (IOException ignored) {
            // client went away or handshake failed
        } finally {
            clients.remove(s);
        }
    }

    private Res dispatch(Req req) {
        String path = req.path.length() > 1 && req.path.endsWith("/")
                ? req.path.substring(0, req.path.length() - 1) : req.path;
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.path.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(req.method) && !(r.method.equals("GET") && req.method.equals("HEAD"))) continue;
            try {
                synchronized (store) {
                    req.user = store.userByToken(req.token());
                    if (!r.open && req.user == null) return Res.error(401, "Invalid token.");
                    return r.handler.handle(req, m);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Res.error(500, String.valueOf(e));
            }
        }
        // A 405 from this stub goes out with no Allow header, whereas HTTP has a server list the
        // methods that the path does accept in that header with every 405.
        return pathKnown ? Res.error(405, "Method \"" + req.method + "\" not allowed.") : Res.error(404, "Not found.");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') buf.write(c);
        if (c == -1 && buf.size() == 0) return null;
        String s = buf.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                buf.write(in.readNBytes(n));
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { /* trailers */ }
            return buf.toByteArray();
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
    }
}
