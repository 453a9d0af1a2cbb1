package com.netease.dacommon;

public final class R {

    public static final class drawable {
        public static final int icon = 2130837582;
    }

    public static final class string {
        public static final int app_name = 2130968606;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230723;
        public static final int AppTheme = 2131230725;
    }
}
