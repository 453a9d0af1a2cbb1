// Stand-in for the UniSDK host's rank query listener (the host is not served); see README.
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryRankListener {
    void onUpdateRankFinished(boolean success);

    void onQueryRankFinished(List<AccountInfo> accounts);
}
