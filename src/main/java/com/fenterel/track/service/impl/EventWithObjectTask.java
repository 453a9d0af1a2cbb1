/*
 * Reports one analytics event tied to an object id along the same path as the plain event task:
 * postEventWithObject builds and signs a query map on a background thread and sends it to the
 * event endpoint, and onPostExecute parses the returned body on the main thread. A null result,
 * from a caught exception or from GetDaoApi, skips parsing. Exceptions are saved through
 * CrashHandler after initializing it with the service's context.
 */
package com.fenterel.track.service.impl;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.fenterel.track.common.AppInfo;
import com.fenterel.track.common.DeviceInfo;
import com.fenterel.track.common.SDKVersion;
import com.fenterel.track.net.GetDaoApi;
import com.fenterel.track.util.CrashHandler;
import com.fenterel.track.util.LogUtil;
import com.fenterel.track.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class EventWithObjectTask extends AsyncTask
  {
    private TrackServiceImpl trackService;
    private final String objectId;
    private final int eventId;
    private final String value;

    EventWithObjectTask(TrackServiceImpl trackService, String objectId, int eventId, String value)
    {
      this.trackService = trackService;
      this.objectId = objectId;
      this.eventId = eventId;
      this.value = value;
    }

    private String postEventWithObject()
    {
      String response = null;
      try
      {
        LogUtil.i("mytest", "event 事件");
        Map<String, String> requestMap = new HashMap<>();
        // String.valueOf turns a null objectId into the text "null", while a null value is stored
        // as null.
        requestMap.put("objectid", String.valueOf(this.objectId));
        requestMap.put("eventid", String.valueOf(this.eventId));
        requestMap.put("val", this.value);
        long timestamp = System.currentTimeMillis() / 1000L;
        requestMap.put("time", String.valueOf(timestamp));

        String param = AppInfo.getString("data", "", this.trackService.context);
        // An empty or missing stored string leaves the map untouched; otherwise its parsed pairs
        // override same-named keys set above.
        if (!TextUtils.isEmpty(param)) {
          Map<String, String> pMap = TrackServiceImpl.parseKeyAndValueToMap(param);
          requestMap.putAll(pMap);
        }

        // The signature covers eventid but neither objectid nor val, so two requests in the same
        // second that differ only in those get the same sign.
        requestMap.put("sign", MD5.cryptStrings(this.trackService.context, timestamp, "appid=" + AppInfo.getAppId(this.trackService.context), "device=" + Build.MODEL, "devid=" + DeviceInfo.getAndroidId(this.trackService.context), "eventid=" + this.eventId, "ip=" + DeviceInfo.getIP(), "os=" + Build.VERSION.RELEASE, "pl=android", "sdk_ver=" + SDKVersion.VERSION_CODE));

        response = GetDaoApi.getRequestMap("https://lb.analytics.example/event", requestMap, this.trackService.context);
      }
      catch (Exception e)
      {
        try
        {
          CrashHandler crash = CrashHandler.getInstance();
          crash.init(this.trackService.context);
          crash.saveExInfo(e, "crashlog.txt");
        }
        catch (Exception ex)
        {
        }
      }

      return response;
    }

    protected final Object doInBackground(Object[] params)
    {
      return postEventWithObject();
    }

    protected final void onPostExecute(Object result)
    {
      String response = (String)result;
      if (response != null)
        try
        {
          JSONObject jsonObject = new JSONObject(response);
          // optInt yields -999 when code is absent or not a number; every non-zero code is ignored
          // without a log.
          int code = jsonObject.optInt("code", -999);
          if (code == 0)
          {
            LogUtil.i("mytest", "event 事件  成功！+response-->" + response);
          }
        }
        catch (Exception e)
        {
          try
          {
            CrashHandler crash = CrashHandler.getInstance();
            crash.init(this.trackService.context);
            crash.saveExInfo(e, "crashlog.txt");
          }
          catch (Exception ex)
          {
          }
        }
    }
  }
