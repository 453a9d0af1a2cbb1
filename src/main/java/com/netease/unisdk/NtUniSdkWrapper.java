/*
 * Static bridge between native game code and the SdkMgr singleton. The activity and m_fbPlugin are
 * stored through setters, and ntInit's callback registers them as listeners, records initState and
 * forwards the result code to native onFinishInit on the GL thread. ntCheckOrder accepts orders
 * only after a successful init. It sends the prepaid-card product straight to direct payment and
 * otherwise shows a dialog to pick wallet or GooglePlay, tagging the OrderInfo with the channel
 * and orderEtc values that SdkRalvitec.checkOrder routes on. Most remaining methods forward
 * directly to SdkMgr.getInst().
 */
package com.netease.unisdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.ralvitec.advancingdino.AdvanceDino;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import org.telmefen.fbplugin.FacebookConnectPlugin;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class NtUniSdkWrapper {

    /**
     * Compared case-insensitively in ntCheckOrder; a match skips the payment chooser.
     */
    private static final String PREPAIDCARD_PRODUCT_ID = "com.netease.ralvitec";
    /**
     * Set by each order path: a merchant string for wallet or direct, and empty for GooglePlay.
     */
    private static String merchant_code = "";
	/**
	 * 0 means init succeeded. 1 covers both init still pending and init failed, and ntCheckOrder
	 * drops orders while the value is not 0.
	 */
	public static int initState = 1;
	/**
	 * Null until setAdvanceDino runs. It serves as the order, continue and exit listener and as
	 * the host for dialogs and UI-thread posts.
	 */
	private static AdvanceDino activity;
	private static FacebookConnectPlugin m_fbPlugin;
	/**
	 * Cached across calls. It is built with the text from the first ntShare and kept while the
	 * user is logged out, so later calls reuse that text until a share succeeds.
	 */
	private static ShareInfo shareInfo;

	public static void setAdvanceDino(AdvanceDino advanceDino) {
		activity = advanceDino;
	}
	
	public static void setFacebookPlugin(FacebookConnectPlugin facebookLoginPlugin){
		m_fbPlugin = facebookLoginPlugin;
	}
	
	public static void regProduct(String pid, String name, float price, int ratio) {
		OrderInfo.regProduct(pid, name, price, ratio);
	}
	
	public static void ntInitDebugMode(Context c) {
    	Properties props = new Properties();
    	
    	// A missing or unreadable file falls back to debug off and skips the property lookup.
    	try (InputStream is = c.getAssets().open("gameConfig.properties")) {
    		props.load(is);
    	} catch (Exception e) {
    		Log.e("NtUniSdk", "gameConfig.properties not found, DebugMode = false");
    		SdkMgr.getInst().setDebugMode(false);
    		return;
    	}
    	
    	String d = props.getProperty("debug", "false");
    	// Only "true" in any letter case enables debug: "TRUE" turns it on, while "1" or "yes"
    	// leave it off.
    	boolean dm = d.equalsIgnoreCase("true");
    	
    	Log.e("NtUniSdk", "gameConfig.properties debug = " + d
    			+ " DebugMode = " + dm);
    	
        SdkMgr.getInst().setDebugMode(dm);
	}
	
	public static void ntShare(String info) {		
		if(shareInfo == null){
			shareInfo = new ShareInfo();
			shareInfo.setScope("SCOPE_CIRCLE");
			shareInfo.setImage("http://media.example/pp/for_the_tribe/AdvanceDino/images/320.jpg");
			shareInfo.setDesc(info);
		}
		
		// When logged out, the share is deferred: login starts with the share callback tag and
		// shareInfo stays cached.
		if(!SdkMgr.getInst().hasLogin()) {
		
			// 未登录，引导用户登录
			FacebookConnectPlugin.login(FacebookConnectPlugin.FACEBOOK_CALLBACK_SHARE, "");
	
		} else {
			SdkMgr.getInst().ntShare(shareInfo);
			// Cleared after sharing so the next call builds a fresh ShareInfo with new text.
			shareInfo = null;
		}
		
	}

    // android sdk
    public static void ntInit() {
    	// Reset so orders are rejected until this init run reports success.
    	initState = 1;

        SdkMgr.getInst().ntInit( new OnFinishInitListener() {
        	
            @Override
            public void finishInit(final int code) {
            	Log.e("NtUniSdk finishInit", "NtUniSdk finishInit");

            	// 设置login listener
            	SdkMgr.getInst().setLoginListener( m_fbPlugin, 2 );
            	SdkMgr.getInst().setLogoutListener( m_fbPlugin, 2 );
            	SdkMgr.getInst().setOrderListener(activity, 2);
            	SdkMgr.getInst().setContinueListener(activity, 2);
            	SdkMgr.getInst().setExitListener(activity, 2);
            	SdkMgr.getInst().setShareListener(m_fbPlugin, 2 );
                SdkMgr.getInst().setQueryFriendListener(m_fbPlugin,2);
                SdkMgr.getInst().setQueryRankListener(m_fbPlugin,2);

                if(code == 0) {
                	initState = 0;
                } else {
                	initState = 1;
                	Log.e("NtUniSdk", "init SDK fail!!!");
                }
                
            	// Runs the native callback on the GL thread instead of the SDK's callback thread.
            	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    				public void run() {
    					onFinishInit(code);
    				}
    			});
            }
        });
    }

    public static void ntLogin(int cbThreadMode) {
        Log.e("NtUniSdk", "ntLogin");
        SdkMgr.getInst().ntLogin();
    }

	/**
	 * The channel defaults to google_play before the dialog opens, and the preselected index 1
	 * matches it. Confirming without touching the list therefore orders through GooglePlay.
	 */
	private static void chooseOrderChannel(final OrderInfo orderInfo) {
		// Let the user choose between the Ralvitec wallet and Google Play, defaulting to Google Play
					String[] orderChannel = {"WalletPayment", "DirectPayment"};
					String[] paymentName = {"RalvitecWallet", "GooglePlay"};
					orderInfo.setOrderChannel("google_play");
					merchant_code = "";
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							// Only Confirm starts the order; closing the dialog any other way
							// never calls ntCheckOrder.
							new AlertDialog.Builder(activity).setTitle("Purchase")
									.setSingleChoiceItems(paymentName, 1, new DialogInterface.OnClickListener(){

										@Override
										public void onClick(DialogInterface dialog, int which){
											switch(which){
												case 0:
													orderInfo.setOrderChannel("ralvitec");
													// "WalletPayment" is the exact tag
													// SdkRalvitec.checkOrder uses to choose wallet
													// payment.
													orderInfo.setOrderEtc(orderChannel[0]);
													// Only the wallet choice sets a currency; the
													// GooglePlay branch leaves the order's currency
													// unchanged.
													orderInfo.setOrderCurrency("THB");
													merchant_code = "YOUR_WALLET_MERCHANT_CODE";
													break;
												case 1:
													orderInfo.setOrderChannel("google_play");
													merchant_code = "";
													break;
												default:
													break;
											}
										}
									}).setPositiveButton("Confirm", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which){
									activity.runOnUiThread(new Runnable(){
										@Override
										public void run(){
											Log.e("NtUniSdk", "SdkMgr.getInst().ntCheckOrder(orderInfo);");
											SdkMgr.getInst().ntCheckOrder(orderInfo);
										}
									});
								}
							}).show();
						}
					});
				}

	/**
	 * Used for the prepaid-card product without asking the user. The "DirectPayment" tag sends the
	 * order down SdkRalvitec's direct branch.
	 */
	private static void chooseDirect(final OrderInfo orderInfo) {
		orderInfo.setOrderChannel("ralvitec");
		orderInfo.setOrderEtc("DirectPayment");
		merchant_code = "YOUR_DIRECT_MERCHANT_CODE";
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Log.e("NtUniSdk", "SdkMgr.getInst().ntCheckOrder(orderInfo);");
				SdkMgr.getInst().ntCheckOrder(orderInfo);
			}
		});
	}

	public static void ntCheckOrder(OrderInfo orderInfo, int cbThreadMode) {
        Log.e("NtUniSdk", "ntCheckOrder called");
		// Orders arriving before a successful init are dropped silently, with no callback to
		// native code.
		if(initState != 0){
			return;
		}
		Log.e("productId","product id is " + orderInfo.getProductId());
        if (orderInfo.getProductId().equalsIgnoreCase(PREPAIDCARD_PRODUCT_ID)){
            Log.e("NtUniSdk", "ralvitec use Direct card payment.");
            chooseDirect(orderInfo);
        }else{
            Log.e("NtUniSdk", "ralvitec use wallet or googleplay payment.");
            chooseOrderChannel(orderInfo);
        }
	}

    public static void ntLogout(int cbThreadMode) {
        Log.e("NtUniSdk", "ntLogout");
        SdkMgr.getInst().ntLogout();
    }

    public static void ntOpenManager() {
        Log.e("NtUniSdk", "ntOpenManager");
        SdkMgr.getInst().ntOpenManager();
    }

    public static void ntSetFloatBtnVisible(boolean v) {
        SdkMgr.getInst().ntSetFloatBtnVisible(v);

    }

    public static void ntOpenPauseView(int cbThreadMode) {
        Log.e("NtUniSdk", "ntOpenManager");
        SdkMgr.getInst().ntOpenPauseView();
    }

    public static void ntOpenExitView(int cbThreadMode) {
        Log.e("NtUniSdk", "ntOpenExitView");
        SdkMgr.getInst().ntOpenExitView();
    }

    public static String getPropStr(String key) {
        return SdkMgr.getInst().getPropStr(key);
    }

    public static void setPropStr(String key, String val) {
        SdkMgr.getInst().setPropStr(key, val);
    }

    public static int getPropInt(String key){
        // A missing key yields -1.
        return SdkMgr.getInst().getPropInt(key, -1);
    }

    public static void setPropInt(String key, int val){
        SdkMgr.getInst().setPropInt(key, val);
    }

    public static boolean hasLogin() {
        return SdkMgr.getInst().hasLogin();
    }

    public static String getChannel() {
        return SdkMgr.getInst().getChannel();
    }

    public static String getPlatform() {
        return SdkMgr.getInst().getPlatform();
    }

    public static void exit(){
        SdkMgr.getInst().exit();
    }

    /**
     * Implemented in native code; in this class only onFinishInit is called, from the init
     * callback.
     */
    private static native void onFinishInit(int code);

    public static native void onLoginDone(int code);

    private static native void onLogoutDone(int code);

    public static native void onOrderCheckDone(OrderInfo info);

    private static native void onExitDone();

    private static native void onContinueDone();

    /**
     * Resolves SdkMgr by reflection, then calls getInst, then getChannel, then getSDKVersion with
     * that channel. Each step runs inside the try of the one before it, so any failure prints its
     * stack trace, skips the remaining steps and leaves version as "unknown".
     */
    public static String getSdkVersion(){
        String version="unknown";
        Class<?> clazz = null;
        Method m = null;
        String channel;
        try {
            clazz = Class.forName("com.netease.ntunisdk.base.SdkMgr");
            Object mgr;
           try {
               m = clazz.getMethod("getInst");
               try {
                   mgr = m.invoke(null);
                   m = clazz.getMethod("getChannel");
                   try {
                       channel = (String) m.invoke(mgr);
                       m = clazz.getMethod("getSDKVersion",String.class);
                       try {
                           version = (String) m.invoke(mgr,channel);
                       } catch (Exception e) {      //invoke
                           e.printStackTrace();
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
           } catch (Exception e) {      //getmethod
               e.printStackTrace();
           }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("NtUnisdk", "version = " + version);
        return version;
    }

}
