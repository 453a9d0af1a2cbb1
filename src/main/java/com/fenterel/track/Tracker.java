/*
 * Static entry points for usage tracking (launches, counted events, purchases and install checks),
 * each forwarded to a new TrackServiceImpl built from the given context. init registers a
 * date-change receiver, sets up CrashHandler, records the launch and then keeps the stored
 * "apkver" at the highest version code seen. onResume records a launch again, and destory
 * unregisters the receiver. Every public method catches Exception, and the lifecycle methods hand
 * caught exceptions to CrashHandler for "crashlog.txt", so an Exception from tracking does not
 * propagate to the host app.
 */
package com.fenterel.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fenterel.track.common.AppInfo;
import com.fenterel.track.common.DeviceInfo;
import com.fenterel.track.service.impl.TrackServiceImpl;
import com.fenterel.track.util.CrashHandler;
import com.fenterel.track.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tracker {


    public static void init(Context appContext) {
        if (appContext != null) {
            try {
            	dateChangeReceiver = new DateChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_DATE_CHANGED);
                appContext.registerReceiver(dateChangeReceiver, filter);
                CrashHandler.getInstance().init(appContext);
                trackLaunch(appContext);
            } catch (Exception e) {
                try {
                    CrashHandler crashHandler = CrashHandler.getInstance();
                    crashHandler.init(appContext);
                    // On any failure the exception is recorded and init returns early, which skips
                    // the version bookkeeping below.
                    crashHandler.saveExInfo(e, "crashlog.txt");

                } catch (Exception ex) {
                }
                return;
            }

            try {
            	String nowapkver = AppInfo.getString("apkver", "0", appContext);
            	// A non-numeric stored value throws NumberFormatException, which is caught below
            	// and leaves "apkver" unchanged.
            	int savedApkVer = Integer.parseInt(nowapkver);
            	int realNowApkver = DeviceInfo.getVersionCode(appContext);

            	// Zero means nothing has been saved yet, because "0" is the default returned for a
            	// missing value.
            	if(savedApkVer == 0) {
            		AppInfo.saveString("apkver", realNowApkver+"", appContext);
                	LogUtil.i("mytest", "savedApkVer is " + savedApkVer + ",save nowapkver");
            	}else {
            		// Only upgrades are stored: with 3 saved and current 5, "5" is written, while
            		// a current 4 against a saved 5 leaves 5 in place.
            		if((realNowApkver - savedApkVer) > 0) {
            			AppInfo.saveString("apkver", realNowApkver+"", appContext);
                    	LogUtil.i("mytest", "nowapkver is " + realNowApkver + ",savedApkVer is " + savedApkVer + ",save nowapkver");
            		}else {
            			LogUtil.i("mytest", "nowapkver is " + realNowApkver + ",savedApkVer is " + savedApkVer);
            		}
            	}
            }catch(Exception e) {

            }
        }
    }

    public static void onResume(Context appContext) {
        if (appContext != null) {
            try {
                trackLaunch(appContext);

            } catch (Exception e) {
                try {
                    CrashHandler crashHandler = CrashHandler.getInstance();
                    crashHandler.init(appContext);
                    crashHandler.saveExInfo(e, "crashlog.txt");

                } catch (Exception ex) {
                }
            }
        }
    }

    public static void onpause(Context appContext) {

    }

    private static void trackLaunch(Context appContext) {
    	boolean isFirstday = isFirstDay(appContext);
    	LogUtil.i("mytest", "init check retentCount:" + AppInfo.getString("retentcount", "0", appContext));
        if(!isTodayRetained(appContext) && !isFirstday && appContext != null) { //如果当前没有保留且不是首次打开，才统计为拉回,即除首次打开外，每天打开的算为一个拉回
        	try {
        		new TrackServiceImpl(appContext).trackAppOpen();
        		LogUtil.i("mytest", "appOpen:");
        	}catch(Exception e) {
        		
        	}
        }
        // Unlike trackAppOpen above, this call sits outside any try, so its exceptions reach init
        // or onResume, which pass them to the crash log.
        new TrackServiceImpl(appContext).checkInstall();
        LogUtil.i("mytest", "initTracker");
    }
    
    /*
     * 记录事件，次数记1次，并将tag存入
     */
    public static void appEvent(Context appContext,int pereventId,String tag) {
    	try {
    		if(appContext != null && tag != null && tag.length()!= 0) {
    			// Delegates with an int quantity of 1, so the event is sent as "1" together with
    			// the tag; a null or empty tag drops the event without sending anything.
    			appEvent(appContext,pereventId,1,tag);
    			LogUtil.i("mytest", "appEvent:eventId:" + pereventId);
    		}
    	}catch(Exception e) {
    		
    	}
    }
    /*
     * 记录事件发生的次数(如进入"关于"的次数)，数量即为该事件发生的次数
     */
    public static void appEvent(Context appContext,int pereventId) {
    	if(appContext != null) { 
    		try {
    			// The literal 1 selects the int overload, so the quantity is sent as "1" rather
    			// than "1.0".
    			appEvent(appContext,pereventId, 1);
    			LogUtil.i("mytest", "appEvent:eventId:" + pereventId);
    		}catch(Exception e) {
    			
    		}

    	}
    }
    /*
     * 记录事件发生多少(如进入带着进入"关于"的次数)，数量即为数字本身
     */
    public static void appEvent(Context appContext,int pereventId,int perquantity) {
    	if(appContext != null) {
    		try {
    			// The quantity is sent in its string form, so 3 becomes "3".
    			new TrackServiceImpl(appContext).trackAppEvents(pereventId, perquantity+"");
    		}catch(Exception e) {
    			
    		}
    	}
    }
    
    /*
     * 记录事件发生多少(如进入带着进入"关于"的次数)，数量即为数字本身
     */
    public static void appEvent(Context appContext,int pereventId,float perquantity) {
    	if(appContext != null) {
    		try {
    			// Float concatenation keeps a decimal part: 2.5f is sent as "2.5" and 2f as "2.0",
    			// unlike the int overload.
    			new TrackServiceImpl(appContext).trackAppEvents(pereventId, perquantity+"");
    		}catch(Exception e) {
    			
    		}
    	}
    }
    
    /*
     * 记录事件发生的次数(如进入"关于"的次数)，数量即为该事件发生的次数，同时将标签存入
     */
    public static void appEvent(Context appContext,int pereventId,float perquantity,String tag) {
    	if(appContext != null) {
    		try {
    			new TrackServiceImpl(appContext).trackAppEvents(pereventId, perquantity+"",tag);
    		}catch(Exception e) {
    			
    		}
    	}
    }
    
    /*
     * 记录事件发生的次数(如进入"关于"的次数)，数量即为该事件发生的次数，同时将标签存入
     */
    public static void appEvent(Context appContext,int pereventId,int perquantity,String tag) {

    	if(appContext != null) {
    		try {
    			new TrackServiceImpl(appContext).trackAppEvents(pereventId, perquantity+"",tag);
    		}catch(Exception e){
    			
    		}
    	}
    }
    /**
     * type: 必须,交易或购买的类型,如交易或购买的AD/BV/IAP/SUB/VC/details等。
     * object_id: 必须,交易或购买的内容：如加速VC的code,vip5的id等,是一个String
     * amount: 必须,支付的数额,如果是交易,请转换成usd
     * currency: 支付时的货币类型，usd
     */
    public static void appPurchase(Context appContext,String type,String object_id,String amount,String currency) {
    	// All four fields must be non-empty; if any is null or empty, the purchase is dropped
    	// silently.
    	if(appContext != null && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(object_id) && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(currency)) {
    		try {
    			new TrackServiceImpl(appContext).trackAppPurchase(type,object_id,amount,currency);
    			LogUtil.i("mytest", "appPurchase:type"+type+"-objectid-"+object_id+"-amount-"+amount+"-currency-"+currency);
    		}catch(Exception e) {
    			
    		}
    	}
    }
    
    /**
     * Returns false only after a successful comparison finds that the stored "installtime"
     * millisecond timestamp falls on a different local calendar date than today. A missing value,
     * a parse failure or a null context all leave it true. For example, an install time from
     * yesterday differs in day and gives false.
     */
    private static boolean  isFirstDay(Context context) {
    	boolean isfirstDay= true;
    	if(context != null) {
    		try {
    			String oldTime = AppInfo.getString("installtime", null, context);
    			if(TextUtils.isEmpty(oldTime)) {
    				LogUtil.i("mytest", "isfirstDay:" + isfirstDay);
    			}else {
        			Calendar cal = Calendar.getInstance();
        			int year = cal.get(Calendar.YEAR); //获取年份 
        			int month=cal.get(Calendar.MONTH); //获取月份
        			int day=cal.get(Calendar.DAY_OF_MONTH); //获取日

        			Calendar calold = Calendar.getInstance();
        			Date date=new Date(Long.parseLong(oldTime));
        			calold.setTime(date);
        			int yearOld = calold.get(Calendar.YEAR); //获取年份 
        			int monthOld=calold.get(Calendar.MONTH); //获取月份
        			int dayOld=calold.get(Calendar.DAY_OF_MONTH); //获取日
        			// Comparing year, month and day separately ignores the time of day, so any
        			// hour of the install date still counts as the first day.
        			if(day != dayOld || month != monthOld || year != yearOld ) {
        				isfirstDay = false;
        			}
        			LogUtil.i("mytest", "isfirstDay:" + isfirstDay+"-->today:"+year+month+day+"--oldday:"+yearOld+monthOld+dayOld);
    			}
    		}catch(Exception e) {
    			
    		}
    		
    	}
    	return isfirstDay;
    }

    /**
     * Checks for a preference named "dataretent_" followed by today's date as yyyyMMdd. Any stored
     * value, even an empty one, counts as retained, and any failure yields false.
     */
    private static boolean isTodayRetained(Context context) {
        boolean isRetent = false;
        if(context != null) {
        	try { 
				// The formatter uses the default time zone, so the key rolls over at local
				// midnight.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		        String dateStr=format.format(new Date());
		        
		        LogUtil.i("mytest", "getTimeKey:"+dateStr);
		        String localRet = AppInfo.getString("dataretent_" + dateStr, null, context);
        		if(localRet != null) {
        			isRetent = true;
        		}
        		LogUtil.i("mytest", "isTodayRetent:" + isRetent);
        	}catch(Exception e) {
        		
        	}
      }
        return isRetent;
    }



    /**
     * Unregisters the date change receiver and checks the install state.
     *
     * @param appContext
     */
    public static void destory(Context appContext) {
        if(appContext != null) {
        	try {
        		// Unregistering comes first, so if it throws, checkInstall is skipped and the
        		// exception goes to the crash log.
        		if (dateChangeReceiver != null) {
                	appContext.unregisterReceiver(dateChangeReceiver);
                }
        		new TrackServiceImpl(appContext).checkInstall();
        		LogUtil.i("mytest", "destoryTracker");
        	}catch(Exception e) {
        		try {
        			CrashHandler crashHandler = CrashHandler.getInstance();
        			crashHandler.init(appContext);
        			crashHandler.saveExInfo(e, "crashlog.txt");
        		} catch (Exception ex) {
        		}
        	}
        }
        
    }
    
    /**
     * Static so that destory, which receives only a context, can unregister the receiver that init
     * registered.
     */
    private static BroadcastReceiver dateChangeReceiver;
    
}
