// Stand-in for the Yixin share SDK's receiver (a social service, not rebuilt): on Yixin's start
// broadcast it registers the app's id with Yixin, then hands the protocol to the app. See README.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_START = "im.yixin.sdk.api.ACTION_START";
    public static final String ACTION_REGISTER = "im.yixin.sdk.api.ACTION_REGISTER";
    public static final String EXTRA_APP_ID = "appId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_START.equals(intent.getAction())) {
            return;
        }
        YXMessageProtocol protocol = new YXMessageProtocol(getAppId());
        context.sendBroadcast(new Intent(ACTION_REGISTER).putExtra(EXTRA_APP_ID, protocol.appId));
        onAfterYixinStart(protocol);
    }

    protected abstract void onAfterYixinStart(YXMessageProtocol protocol);

    protected abstract String getAppId();
}
