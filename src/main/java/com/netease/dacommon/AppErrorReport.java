/*
 * Collects crash and error reports and uploads them as a multipart HTTP POST, at most once per
 * process. A single shared instance installs itself as the default uncaught exception handler. It
 * turns each uncaught Throwable into a stack-trace report and then passes the crash to the handler
 * it replaced. handleError sends a report supplied by the caller through the same path. The static
 * setters fill two shared maps, basicinfo and userdesc, which sendToServer reads while it builds
 * the body, so values must be set before a report goes out to appear in it.
 */
package com.netease.dacommon;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class AppErrorReport implements Thread.UncaughtExceptionHandler {
    /**
     * Values stored as dump_type: handleError uses 1 and uncaught exceptions use 2.
     */
    private static final int APP_ERROR_EXCEPTION = 2;
    private static final int APP_ERROR_SIGNAL = 3;
    private static final int APP_ERROR_TRACE = 1;
    public static final String TAG = "CrashHandler";
    /**
     * Set at the start of the first upload attempt; nothing in this class resets it, so every
     * later sendToServer call returns without sending.
     */
    private static boolean hasSendError = false;
    private static String errorReportURL = "http://clientdump.example/upload/";
    /**
     * Both maps are HashMaps, so the order of entries in the report text is not fixed.
     */
    private static HashMap<String, String> userdesc = new HashMap<>();
    private static HashMap<String, String> basicinfo = new HashMap<>();
    private static AppErrorReport INSTANCE = new AppErrorReport();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Replaces the separators that dictionaryToString relies on (':' between key and value, ','
     * between basicinfo entries) along with spaces. For example "Null pointer: x,y" becomes
     * "Null_pointer__x_y". A null argument throws.
     */
    public static String replaceInvalidChar(String string) {
        return string.replace(',', '_').replace(':', '_').replace(' ', '_');
    }

    private AppErrorReport() {
    }

    public static AppErrorReport getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the default handler found at the first call before installing this one; later calls
     * keep it, so this instance never becomes its own previous handler.
     */
    public void init(Context ctx) {
        this.mContext = ctx;
        if (this.mDefaultHandler == null) {
            this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The report is built and posted on a new thread. The crashing thread may be the main thread,
     * where Android rejects network calls. The saved default handler then takes the crash.
     */
    public void uncaughtException(final Thread thread, final Throwable ex) {
        new Thread() {
            @Override
            public void run() {
                // The exception message becomes the dump id; a null or empty message is sent as
                // "unknown_exception".
                String msg = ex.getMessage();
                AppErrorReport.setDumpType(APP_ERROR_EXCEPTION);
                if (msg != null && msg.length() > 0) {
                    AppErrorReport.setDumpId(AppErrorReport.replaceInvalidChar(msg));
                } else {
                    AppErrorReport.setDumpId("unknown_exception");
                }
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                // The upload runs to completion on this thread before the saved handler is called,
                // so the report is sent first.
                AppErrorReport.sendToServer(trace.toString());
                // If no handler was installed when init first ran, the crash ends here after
                // reporting.
                if (mDefaultHandler != null) {
                    mDefaultHandler.uncaughtException(thread, ex);
                }
            }
        }.start();
    }

    /**
     * Sends a non-crash report with dump_type 1, where type is the cleaned dump id and content is
     * the attached file body. It is subject to the same once-per-process flag.
     */
    public static void handleError(String type, String content) {
        setDumpType(APP_ERROR_TRACE);
        setDumpId(replaceInvalidChar(type));
        sendToServer(content);
    }

    /**
     * Joins entries as "key:value" with sep between them and none at the ends. For example {a=1,
     * b=2} with "," gives "a:1,b:2" in map order, and an empty map gives "".
     */
    private static String dictionaryToString(HashMap<String, String> dict, String sep) {
        StringBuffer content = new StringBuffer("");
        Iterator<String> it = dict.keySet().iterator();
        // i marks whether an entry has already been written, so sep is placed only before the
        // second and later entries.
        int i = 0;
        while (it.hasNext()) {
            if (i != 0) {
                content.append(sep);
            } else {
                i = 1;
            }
            String k = it.next();
            String v = dict.get(k);
            content.append(k);
            content.append(':');
            content.append(v);
        }
        return content.toString();
    }

    // Posts the collected info as a multipart form; only the first report per process is sent.
    public static void sendToServer(String tail) {
        if (!hasSendError) {
            // The flag is set before the body is built, so a failed or skipped upload still blocks
            // later reports.
            hasSendError = true;
            String boundary = "whatever_this9is8just_be2unique";
            StringBuffer content = new StringBuffer(String.format("--%s\r\n", boundary));
            content.append("Content-Disposition: form-data; name=\"game\";\r\n");
            content.append("Content-Type: text/plain;\r\n\r\n");
            content.append("h1\r\n");
            String basicinfo_str = dictionaryToString(basicinfo, ",");
            // The remaining parts and the POST happen only when basicinfo has entries. Both
            // uncaughtException and handleError set dump_type and the dump id first, so on those
            // paths basicinfo is never empty.
            if (basicinfo_str.length() > 0) {
                content.append(String.format("--%s\r\n", boundary));
                content.append("Content-Disposition: form-data; name=\"basicinfo\";\r\n");
                content.append("Content-Type: text/plain;\r\n\r\n");
                content.append(String.format("%s\r\n", basicinfo_str));
                // userdesc entries are separated by CRLF, and the part is left out when the map is
                // empty.
                String userdesc_str = dictionaryToString(userdesc, "\r\n");
                if (userdesc_str.length() > 0) {
                    content.append(String.format("--%s\r\n", boundary));
                    content.append("Content-Disposition: form-data; name=\"userdesc\";\r\n");
                    content.append("Content-Type: text/plain;\r\n\r\n");
                    content.append(String.format("%s\r\n", userdesc_str));
                }
                content.append(String.format("--%s\r\n", boundary));
                content.append(String.format("Content-Disposition: form-data; name=\"file1\"; filename=\"dump-%d.txt\"; \r\n", System.currentTimeMillis()));
                content.append("Content-Type: text/plain;\r\n\r\n");
                content.append(String.format("%s\r\n", tail));
                // The closing boundary with a trailing "--" ends the multipart body. The header
                // below must name the same boundary string.
                content.append(String.format("--%s--\r\n", boundary));
                HttpURLConnection conn = null;
                try {
                    try {
                        URL url = new URL(errorReportURL);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.addRequestProperty("Content-Type", String.format("multipart/form-data; boundary=%s", boundary));
                        String str_uploadData = content.toString();
                        // The body is encoded as UTF-8 and written in one call.
                        conn.getOutputStream().write(str_uploadData.getBytes("UTF-8"));
                        conn.getOutputStream().flush();
                        conn.getOutputStream().close();
                        // The response is read to the end before the connection is dropped.
                        InputStream is = conn.getInputStream();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                        StringBuilder tempStr = new StringBuilder();
                        while (rd.read() != -1) {
                            tempStr.append(rd.readLine());
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                } catch (Throwable th) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    throw th;
                }
            }
        }
    }

    public static void setReportURL(String URL) {
        errorReportURL = URL;
    }

    /**
     * Each setter below stores one basicinfo entry under a fixed key and replaces an earlier value
     * for that key.
     */
    public static void setUrs(String urs) {
        basicinfo.put("urs", urs);
    }

    public static void setClientVersion(String client_v) {
        basicinfo.put("client_v", client_v);
    }

    public static void setServerVersion(String server_v) {
        basicinfo.put("server_v", server_v);
    }

    public static void setDumpId(String dump_indentify) {
        basicinfo.put("dump_indentify", dump_indentify);
    }

    public static void setDumpType(int dump_type) {
        basicinfo.put("dump_type", dump_type + "");
    }

    public static void setServerName(String server_name) {
        basicinfo.put("server_name", server_name);
    }

    public static void setUid(String uid) {
        basicinfo.put("uid", uid);
    }

    public static void setNickname(String nickname) {
        basicinfo.put("nickname", nickname);
    }

    /**
     * userdesc accepts any key; its pairs are written as they are, without replaceInvalidChar.
     */
    public static void setUserDesc(String key, String value) {
        userdesc.put(key, value);
    }
}
