/*
 * Posts one crash trace, plus GetDaoApi's basic parameters, to the crash endpoint on its own
 * thread; any failure is swallowed.
 */
package com.fenterel.track.util;

import com.fenterel.track.net.GetDaoApi;

import java.util.HashMap;
import java.util.Map;

final class CrashReportTask
    implements Runnable
  {
    private CrashHandler handler;
    private final String crashInfo;

    CrashReportTask(CrashHandler handler, String crashInfo)
    {
      this.handler = handler;
      this.crashInfo = crashInfo;
    }

    public final void run()
    {
      Map<String, String> requestMap = new HashMap<>();
      requestMap.put("crash", this.crashInfo);
      // Basic parameters are added after crash, so a key of that name among them would replace the
      // trace.
      requestMap.putAll(GetDaoApi.getBasicParams(this.handler.context));
      try
      {
        GetDaoApi.postRequestMap("https://portal.analytics.example/getcrash.php", requestMap, this.handler.context);
      }
      catch (Exception ex)
      {
      }
    }
  }
