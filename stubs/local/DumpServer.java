// Small working replacement of the crash dump upload server (it can't be had here): it parses the
// multipart body of each upload and keeps its parts by name. AppErrorReport.setReportURL points
// the code here. See README.
package local;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DumpServer extends LocalServer {

    public DumpServer() throws IOException {
    }

    @Override
    protected Map<String, String> fields(HttpExchange exchange, byte[] body) {
        Map<String, String> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + "boundary=".length());
        for (String part : new String(body, StandardCharsets.UTF_8).split(boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4);
            parts.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }

    @Override
    protected String answer(String path, Map<String, String> fields) {
        return fields.isEmpty() ? "no parts" : "ok";
    }
}
