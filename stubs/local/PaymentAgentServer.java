// Small working replacement of the payment agent API (the sandbox server can't be had here): it
// takes the CMD-2001 (wallet) and CMD-3001 (direct) form posts on the sandbox path, checks the
// merchant code and key and the required fields, and answers a fresh token with the payment
// page's address. See README.
package local;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PaymentAgentServer extends LocalServer {
    public static final String PATH = "/ewallet_agent_mobile/api/";
    private static final List<String> DIRECT_FIELDS = Arrays.asList("merchant_code", "merchant_key",
            "merchant_transaction_id", "merchant_customer_id", "device_platform", "device_platform_version",
            "device_name", "device_id");
    private static final List<String> WALLET_FIELDS = Arrays.asList("merchant_item_name", "merchant_item_amount",
            "merchant_item_currency");

    private final Map<String, String> merchants;

    // merchants: each merchant code with its key
    public PaymentAgentServer(Map<String, String> merchants) throws IOException {
        this.merchants = merchants;
    }

    @Override
    protected String answer(String path, Map<String, String> fields) {
        if (!PATH.equals(path)) {
            return null;
        }
        String command = fields.get("command");
        if (!"CMD-2001".equals(command) && !"CMD-3001".equals(command)) {
            return error(1, "Unknown command: " + command);
        }
        for (String name : DIRECT_FIELDS) {
            if (isEmpty(fields.get(name))) {
                return error(2, "Missing field: " + name);
            }
        }
        for (String name : WALLET_FIELDS) {
            if ("CMD-2001".equals(command) && isEmpty(fields.get(name))) {
                return error(2, "Missing field: " + name);
            }
        }
        if (!fields.get("merchant_key").equals(merchants.get(fields.get("merchant_code")))) {
            return error(3, "Invalid merchant code or key");
        }
        String token = UUID.randomUUID().toString();
        try {
            return json(0, "Success", token, URLEncoder.encode(url() + "/pgw/?token=" + token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String error(int code, String description) {
        return json(code, description, "", "");
    }

    private static String json(int code, String description, String token, String pgwUrl) {
        return "{\"error_code\":" + code + ",\"error_description\":\"" + description + "\",\"token\":\"" + token
                + "\",\"pgw_url\":\"" + pgwUrl + "\"}";
    }
}
