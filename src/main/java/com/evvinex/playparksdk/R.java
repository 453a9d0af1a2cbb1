package com.evvinex.playparksdk;

public final class R {
    public static final class color {
        public static final int transparent = 0x7f07000b;
        public static final int white = 0x7f07000c;
        public static final int yellow = 0x7f07000d;
        public static final int red = 0x7f07000f;
        public static final int silver = 0x7f070010;
        public static final int gray = 0x7f070011;
        public static final int fuchsia = 0x7f07000e;
        public static final int dark_gray = 0x7f070012;
        public static final int olive = 0x7f070014;
        public static final int dimmer_gray = 0x7f070013;
        public static final int purple = 0x7f070015;
        public static final int maroon = 0x7f070016;
        public static final int aqua = 0x7f070017;
        public static final int lime = 0x7f070018;
        public static final int teal = 0x7f070019;
        public static final int green = 0x7f07001a;
        public static final int leaf = 0x7f07001b;
        public static final int blue = 0x7f07001c;
        public static final int navy = 0x7f07001d;
        public static final int black = 0x7f07001e;
        public static final int alpha_black = 0x7f07001f;
        public static final int dimmer_black = 0x7f070020;
        public static final int dark_brown = 0x7f070021;
        public static final int orange = 0x7f070022;
        public static final int dark_orange = 0x7f070023;
        public static final int pps_action_bar = 0x7f070024;
    }
    public static final class dimen {
        public static final int pps_action_bar_size = 0x7f06001d;
        public static final int pps_action_button_min_width = 0x7f06001e;
        public static final int pps_action_button_padding_rl = 0x7f06001f;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020049;
        public static final int pps_close_button = 0x7f020053;
        public static final int pps_close_button_pressed = 0x7f020054;
        public static final int pps_close_button_selector = 0x7f020055;
    }
    public static final class id {
        public static final int container = 0x7f05001f;
        public static final int action_bar_title_text_view = 0x7f050020;
        public static final int close_button = 0x7f050021;
        public static final int web_view = 0x7f050022;
    }
    public static final class layout {
        public static final int activity_web_view = 0x7f030000;
    }
    public static final class string {
        public static final int app_name = 0x7f04001e;
        public static final int pps_content_desc = 0x7f040020;
        public static final int pps_content_desc_close_button = 0x7f040021;
        public static final int pps_action_mode_wallet_payment = 0x7f040023;
        public static final int pps_action_mode_login = 0x7f040022;
        public static final int pps_action_mode_payment = 0x7f040024;
        public static final int pps_no_internet_connection_title = 0x7f040025;
        public static final int pps_no_internet_connection_message = 0x7f040026;
        public static final int pps_uninitialized_auth_sdk = 0x7f040027;
        public static final int pps_uninitialized_wallet_payment_sdk = 0x7f040028;
        public static final int pps_uninitialized_payment_sdk = 0x7f040029;
        public static final int pps_no_internet_connection = 0x7f04002a;
        public static final int pps_timeout = 0x7f04002b;
        public static final int pps_user_cancelled = 0x7f04002c;
        public static final int pps_progress_title = 0x7f04002d;
        public static final int pps_progress_message = 0x7f04002e;
        public static final int pps_dialog_loading_failed_title = 0x7f04002f;
        public static final int pps_dialog_loading_failed_message = 0x7f040030;
        public static final int pps_dialog_invalid_action_mode_title = 0x7f040031;
        public static final int pps_dialog_invalid_action_mode_message = 0x7f040032;
        public static final int pps_dialog_invalid_config_title = 0x7f040033;
        public static final int pps_dialog_invalid_config_message = 0x7f040034;
        public static final int pps_retry_button = 0x7f040035;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080003;
        public static final int FullScreenTheme = 0x7f080004;
        public static final int AppTheme = 0x7f080005;
        public static final int PPS_ActionBar_TitleText = 0x7f080006;
    }
}
