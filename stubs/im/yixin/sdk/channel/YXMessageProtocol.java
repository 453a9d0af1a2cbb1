// Stand-in for the Yixin share SDK's message protocol (a social service, not rebuilt); see README.
package im.yixin.sdk.channel;

public class YXMessageProtocol {
    public final String appId;

    public YXMessageProtocol(String appId) {
        this.appId = appId;
    }
}
