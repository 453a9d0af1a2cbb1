// Small working replacement of the analytics server (it can't be had here): it takes the event,
// purchase, open and install reports and the crash reports over HTTPS, checks each report's sign
// with the app secret it was started with, and answers {"code":0}, or a non-zero code. The
// analytics hosts are names: the JVM's https.proxyHost and https.proxyPort point them at this
// server's proxy port, which tunnels each CONNECT here, and the hosts' certificate, made by the
// JDK's keytool into keyStore, is what the client trusts through javax.net.ssl.trustStore. See README.
package local;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AnalyticsServer extends LocalServer {
    public static final String PASSWORD = "analytics";
    private static final List<String> REPORTS = Arrays.asList("/event", "/purchase", "/open", "/install");
    public final File keyStore;
    private final String appSecret;
    private final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

    public AnalyticsServer(String appSecret) throws Exception {
        this(appSecret, File.createTempFile("analytics", ".p12"));
    }

    private AnalyticsServer(String appSecret, File keyStore) throws Exception {
        super(tls(keyStore));
        this.keyStore = keyStore;
        this.appSecret = appSecret;
        start(() -> {
            while (true) {
                Socket client = proxy.accept();
                start(() -> tunnel(client));
            }
        });
    }

    public int proxyPort() {
        return proxy.getLocalPort();
    }

    // A key and certificate for the analytics hosts, and the server's TLS made from them.
    private static SSLContext tls(File keyStore) throws Exception {
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "analytics",
                "-keyalg", "RSA", "-validity", "2", "-dname", "CN=lb.analytics.example",
                "-ext", "SAN=dns:lb.analytics.example,dns:portal.analytics.example").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        return tls;
    }

    // Answers the client's CONNECT, whatever host it names, and pipes its bytes to this server and back.
    private void tunnel(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1; ) {
            head.append((char) c);
        }
        Socket server = new Socket("127.0.0.1", port());
        OutputStream out = client.getOutputStream();
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        start(() -> server.getInputStream().transferTo(out));
        in.transferTo(server.getOutputStream());
        server.close();
        client.close();
    }

    private interface Task {
        void run() throws Exception;
    }

    // Runs the task on a thread of its own that does not keep the JVM alive.
    private static void start(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                // a closed connection ends its pipe
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    protected String answer(String path, Map<String, String> fields) {
        if ("/getcrash.php".equals(path)) {
            return fields.containsKey("crash") ? "{\"code\":0}" : "{\"code\":2}";
        }
        if (!REPORTS.contains(path)) {
            return null;
        }
        // the sign: md5(md5("appid=…|device=…|devid=…|[eventid=…|]ip=…|os=…|pl=…|sdk_ver=…") + time + secret)
        StringBuilder parts = new StringBuilder();
        for (String name : Arrays.asList("appid", "device", "devid", "eventid", "ip", "os", "pl", "sdk_ver")) {
            if (!name.equals("eventid") || path.equals("/event")) {
                parts.append(parts.length() > 0 ? "|" : "").append(name).append('=').append(fields.get(name));
            }
        }
        String sign = md5(md5(parts.toString()) + fields.get("time") + appSecret);
        return sign.equals(fields.get("sign")) ? "{\"code\":0}" : "{\"code\":1}";
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
