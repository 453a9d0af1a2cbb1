// Stand-in for Google Play in-app billing, which is not rebuilt here: every order it is handed
// comes back unpaid. See README.
package com.example.googleplaysdk_libproject;

import android.content.Context;

import com.netease.ntunisdk.base.OrderInfo;

public class GooglePlayBilling {
    public static void checkOrder(Context context, OrderInfo order) {
        order.setOrderStatus(3);
        order.setOrderErrReason(context.getString(R.string.not_support_google_iap));
    }
}
