// Stand-in for the UniSDK host's share record (the host is not served); see README.
package com.netease.ntunisdk.base;

public class ShareInfo {
    private String scope;
    private String image;
    private String desc;

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
