/*
 * Writes stack traces that mention com.fenterel to a timestamped file under the app's files
 * directory and sends them to a crash endpoint on a new thread. One eagerly built instance is
 * shared; init stores the context and installs it as the process-wide uncaught exception handler.
 * On an uncaught exception it saves the trace, pauses, then hands the crash to the previous
 * handler or ends the process. saveExInfo is also called directly for caught exceptions.
 */
package com.fenterel.track.util;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  public static final String TAG = "CrashHandler";
  private static CrashHandler instance = new CrashHandler();
  /**
   * Package-visible because CrashReportTask reads it; it stays null until init gets a non-null
   * context, and while null no file is written.
   */
  Context context;
  private Thread.UncaughtExceptionHandler defaultHandler;
  public static final boolean openLog = true;

  private CrashHandler() {
  }

  private boolean handleThrowable(Throwable ex)
  {
    if (ex != null) {
      saveExInfo(ex, "crashlog.txt");
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return true;
  }

  public static CrashHandler getInstance() {
    return instance;
  }

  public void init(Context ctx) {
    if (ctx != null) {
      this.context = ctx;
      // The handler that was there takes each crash after it is saved; a repeated init keeps it.
      if (Thread.getDefaultUncaughtExceptionHandler() != this) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      }
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  public void saveExInfo(Throwable ex, String uploadFileName)
  {
    if ((ex == null) || (TextUtils.isEmpty(uploadFileName))) {
      return;
    }
    StringWriter writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    // Walks the cause chain, printing each throwable's trace into one buffer until getCause
    // returns null.
    do
    {
      ex.printStackTrace(printWriter);
      ex = ex.getCause();
    }
    while (ex != null);
    printWriter.close();
    String result = writer.toString();
    String crashInfo = result + "********************************************";

    // Only crashes that involve the SDK's own classes are reported and stored
    if ((crashInfo != null) && (crashInfo.contains("com.fenterel")))
    {
      // The report thread starts before the context check, so it runs even when no file can be
      // written.
      new Thread(new CrashReportTask(this, crashInfo)).start();

      if (this.context == null) {
        return;
      }
      File dir = new File(this.context.getFilesDir(), "analytics");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      // With name "crashlog.txt" the file is crashlog.txt followed by 14 digits of local time and
      // .txt; saves within one second share a name and the later one overwrites.
      File file = new File(dir, uploadFileName + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt");
      if (!file.exists()) {
        try {
          file.createNewFile();
        }
        catch (IOException e) {
        }
      }
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(file);
      } catch (FileNotFoundException e) {
      }
      if (fos != null)
        try {
          fos.write(crashInfo.getBytes());
        } catch (IOException e) {
        } finally {
          if (fos != null)
            try {
              fos.close();
            } catch (IOException e) {
            }
        }
    }
  }

  public void uncaughtException(Thread thread, Throwable ex)
  {
    handleThrowable(ex);
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
    }
    if (this.defaultHandler != null) {
      this.defaultHandler.uncaughtException(thread, ex);
      return;
    }
    Process.killProcess(Process.myPid());
    System.exit(1);
  }
}
