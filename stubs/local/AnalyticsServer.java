// Small working replacement of the analytics server (it can't be had here): it takes the event,
// purchase, open and install reports and the crash reports, checks each report's sign with the
// app secret it was started with, and answers {"code":0}, or a non-zero code. The analytics hosts
// are names: the JVM's http.proxyHost and http.proxyPort point them here. See README.
package local;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AnalyticsServer extends LocalServer {
    private static final List<String> REPORTS = Arrays.asList("/event", "/purchase", "/open", "/install");
    private final String appSecret;

    public AnalyticsServer(String appSecret) throws IOException {
        this.appSecret = appSecret;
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
