// Stand-in for the UniSDK host's friend query listener (the host is not served); see README.
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryFriendListener {
    void onApplyFriendFinished(boolean success);

    void onIsDarenUpdated(boolean success);

    void onQueryAvailablesInviteesFinished(List<AccountInfo> accounts);

    void onQueryFriendListFinished(List<AccountInfo> accounts);

    void onQueryFriendListInGameFinished(List<AccountInfo> accounts);

    void onQueryMyAccountFinished(AccountInfo account);
}
