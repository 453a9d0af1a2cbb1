/*
 * Connects the game's native code to a login SDK. The static login and logout methods store a call
 * index and ask the SDK manager to start the flow. The SDK then calls loginDone on this listener,
 * which records the result in static fields, and runCallback queues the delivery onto the GL
 * thread. The constructor stores itself as the static instance that getStatus relies on, so an
 * instance must exist before getStatus is called. The lifecycle hooks and the share, friend and
 * rank listener methods have empty bodies.
 */
package org.telmefen.fbplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.QueryFriendListener;
import com.netease.ntunisdk.base.QueryRankListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.unisdk.NtUniSdkWrapper;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FacebookConnectPlugin implements
		OnLoginDoneListener,
		OnLogoutDoneListener,
		OnShareListener,
		QueryFriendListener,
		QueryRankListener
{
	private static final String TAG = "FacebookPlugin";

	/**
	 * Each call to login, logout or getStatus overwrites this index. loginDone reads it later, so
	 * the value used is the one from the latest of those calls.
	 */
	private static int callIndex;
	public static String facebookID;
	/**
	 * These are static, so the queued runnable reads them when it runs on the GL thread, not when
	 * it was queued.
	 */
	public static int   callbackType;
	
	/**
	 * Callback type codes that are compared against the stored call index.
	 */
	public static int FACEBOOK_CALLBACK_LOGIN   = 5;
	public static int FACEBOOK_CALLBACK_BIND    = 6;
	public static int FACEBOOK_CALLBACK_SHARE   = 7;
	
	private Activity activity;
	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private static FacebookConnectPlugin instance;
	
	public FacebookConnectPlugin(Activity ac, Cocos2dxGLSurfaceView view)
	{
		activity = ac;
		mGLSurfaceView = view;
		instance = this;
	}
	
	public void runCallback()
	{
		// queueEvent runs the runnable on the GL renderer thread, where native code is called.
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				// For example, login(7, ...) followed by a loginDone makes this branch call the
				// share API instead of nativeCallback.
				if (FacebookConnectPlugin.callbackType == FacebookConnectPlugin.FACEBOOK_CALLBACK_SHARE) {
					NtUniSdkWrapper.ntShare("");
				}
				else
				{
					FacebookConnectPlugin.nativeCallback(FacebookConnectPlugin.callbackType, FacebookConnectPlugin.facebookID);
				}
			}
		});
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
	}
	
	public static void login(int index, String scope) {
		callIndex = index;
		
		Log.e("NtUniSdk", "ntLogin");
		SdkMgr.getInst().ntLogin();
	}
	
	public static void logout(int index)
	{
		callIndex = index;

		Log.e("NtUniSdk", "ntLogout");
		SdkMgr.getInst().ntLogout();
	}

	public void logoutDone(int resultCode) {
		Log.d("FB debug","logout done");
	}
	
	public void loginDone(int resultCode) {
		Log.d("FB debug","loginDone");		
		// Turns the index passed to login into the type sent to native code.
		callbackType = callIndex;
		// A failed or cancelled login reaches native code with no user id.
		facebookID = resultCode == 0 ? SdkMgr.getInst().getPropStr("UIN") : "";
		runCallback();
	}
	
	public static String getStatus(int index)
	{
		callIndex = index;
		// instance is the last FacebookConnectPlugin constructed.
		return instance.getStatus_();
	}
	
	public String getStatus_()
	{
		Session session = Session.getActiveSession();
		// Maps each listed session state to its name; any other state gives an empty string.
		return session.getState().equals(SessionState.CREATED)?"CREATED":
			session.getState().equals(SessionState.CREATED_TOKEN_LOADED)?"CREATED_TOKEN_LOADED":
			session.getState().equals(SessionState.OPENING)?"OPENING":
			session.getState().equals(SessionState.OPENED)?"OPENED":
			session.getState().equals(SessionState.OPENED_TOKEN_UPDATED)?"OPENED_TOKEN_UPDATED":
			session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)?"CLOSED_LOGIN_FAILED":
			session.getState().equals(SessionState.CLOSED)?"CLOSED":"";
	}
	
	public void onResume()
	{
	}

	public void onPause()
	{
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		
	}
	
	public void onDestory()
	{
	}
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) 
	{
		
	}
	
	/** Passes the callback type and user id to native code. */
	public static native void nativeCallback(int callbackType, String yourID);

	@Override
	public void onShareFinished(boolean success) {
		
	}

	@Override
	public void onApplyFriendFinished(boolean success) {
		
	}

	@Override
	public void onIsDarenUpdated(boolean success) {
		
	}

	@Override
	public void onQueryAvailablesInviteesFinished(
			List<AccountInfo> accounts) {
		
	}

	@Override
	public void onQueryFriendListFinished(List<AccountInfo> accounts) {
		
	}

	@Override
	public void onQueryFriendListInGameFinished(List<AccountInfo> accounts) {
		
	}

	@Override
	public void onQueryMyAccountFinished(AccountInfo account) {
		
	}
	@Override
	public void onUpdateRankFinished(boolean success) {
		
	}


	@Override
	public void onQueryRankFinished(List<AccountInfo> accounts) {
		
	}

}
