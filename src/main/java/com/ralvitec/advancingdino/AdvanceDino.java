/*
 * Everything is set up once in onCreate after the engine's own setup. Tracker events are tied to
 * the lifecycle: init on create, onResume on every resume and destory before destroy. Order-check
 * results are moved onto the engine's GL thread, and an exit answer closes the activity.
 */
package com.ralvitec.advancingdino;

import android.os.Bundle;

import com.fenterel.track.Tracker;
import com.netease.dacommon.DAUtils;
import com.netease.dacommon.VoiceManager;
import com.netease.ntunisdk.SdkRalvitec;
import com.netease.ntunisdk.base.OnContinueListener;
import com.netease.ntunisdk.base.OnExitListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.unisdk.NtUniSdkWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.telmefen.fbplugin.FacebookConnectPlugin;

import da.android.utils.DAWebView;

/**
 * The game's activity: sets up the engine, UniSDK with its channel, the Facebook plugin, the DA
 * utilities, the web panel, voice and the tracker, and takes the orders, continue and exit that
 * UniSDK reports.
 */
public class AdvanceDino extends Cocos2dxActivity implements OnOrderCheckListener, OnContinueListener, OnExitListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel SDK is registered with SdkMgr before the wrapper and the other helpers are
        // set up.
        SdkMgr.getInst().setSdk(new SdkRalvitec(this));
        NtUniSdkWrapper.setAdvanceDino(this);
        // The plugin is given the engine's GL view that super.onCreate set up.
        NtUniSdkWrapper.setFacebookPlugin(new FacebookConnectPlugin(this, Cocos2dxGLSurfaceView.getInstance()));
        NtUniSdkWrapper.ntInitDebugMode(this);
        DAWebView.setActivity(this);
        new DAUtils().init(this);
        VoiceManager.initAudioRDecorder();
        Tracker.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is reported, which lets the tracker count opens; DateChangeReceiver makes
        // the same call when the date changes.
        Tracker.onResume(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // The tracker is told before the activity's own teardown runs.
        Tracker.destory(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void orderCheckDone(final OrderInfo order) {
        // queueEvent runs the handler on the GL render thread rather than on the thread that
        // reported the order.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                NtUniSdkWrapper.onOrderCheckDone(order);
            }
        });
    }

    @Override
    public void continueDone() {
    }

    @Override
    public void exitDone() {
        // Finishing leads to onDestroy, which stops the tracker.
        finish();
    }
}
