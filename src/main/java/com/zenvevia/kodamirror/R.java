package com.zenvevia.kodamirror;

public final class R {
    public static final class anim {
        public static final int loading = 0x7f040000;
        public static final int push_left_in = 0x7f040001;
        public static final int push_left_out = 0x7f040002;
        public static final int push_right_in = 0x7f040003;
        public static final int push_right_out = 0x7f040004;
        public static final int rotate = 0x7f040005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int WhiteSmoke = 0x7f050007;
        public static final int black = 0x7f050014;
        public static final int bright_blue = 0x7f050010;
        public static final int bright_green = 0x7f05000a;
        public static final int bright_orange = 0x7f05000c;
        public static final int bright_red = 0x7f05000e;
        public static final int bt_of = 0x7f050002;
        public static final int bt_on = 0x7f050001;
        public static final int dialog_sending = 0x7f050015;
        public static final int dim_blue = 0x7f050011;
        public static final int dim_green = 0x7f050009;
        public static final int dim_orange = 0x7f05000b;
        public static final int dim_red = 0x7f05000d;
        public static final int dullPink = 0x7f050004;
        public static final int gray = 0x7f050013;
        public static final int orange = 0x7f050005;
        public static final int pink = 0x7f050003;
        public static final int red = 0x7f050012;
        public static final int secondary_text = 0x7f050008;
        public static final int send_red = 0x7f05000f;
        public static final int spots_dialog_color = 0x7f050016;
        public static final int textview_color = 0x7f050017;
        public static final int tv_selector = 0x7f050000;
        public static final int white = 0x7f050006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
    }
    public static final class drawable {
        public static final int activity_scan_star = 0x7f020000;
        public static final int arrow = 0x7f020001;
        public static final int blu_open_selector = 0x7f020002;
        public static final int charming2 = 0x7f020003;
        public static final int coustom_dialog_bg = 0x7f020004;
        public static final int ic_launcher = 0x7f020005;
        public static final int img1 = 0x7f020006;
        public static final int img2 = 0x7f020007;
        public static final int img3 = 0x7f020008;
        public static final int img4 = 0x7f020009;
        public static final int img_1 = 0x7f02000a;
        public static final int img_1on = 0x7f02000b;
        public static final int img_2 = 0x7f02000c;
        public static final int img_2on = 0x7f02000d;
        public static final int img_3 = 0x7f02000e;
        public static final int img_3on = 0x7f02000f;
        public static final int img_4 = 0x7f020010;
        public static final int img_4on = 0x7f020011;
        public static final int img_5 = 0x7f020012;
        public static final int img_5on = 0x7f020013;
        public static final int img_back = 0x7f020014;
        public static final int img_bg = 0x7f020015;
        public static final int img_bg_all = 0x7f020016;
        public static final int img_bluetooth = 0x7f020017;
        public static final int img_buton = 0x7f020018;
        public static final int img_close = 0x7f020019;
        public static final int img_open = 0x7f02001a;
        public static final int img_progressdrawable = 0x7f02001b;
        public static final int img_setting_down = 0x7f02001c;
        public static final int img_shake_down = 0x7f02001d;
        public static final int img_shake_on = 0x7f02001e;
        public static final int img_switch_down = 0x7f02001f;
        public static final int img_switch_on = 0x7f020020;
        public static final int img_thumb = 0x7f020021;
        public static final int img_welcome_bg = 0x7f020022;
        public static final int img_wen = 0x7f020023;
        public static final int img_white = 0x7f020024;
        public static final int loading_02 = 0x7f020025;
        public static final int loading_03 = 0x7f020026;
        public static final int loading_04 = 0x7f020027;
        public static final int loading_05 = 0x7f020028;
        public static final int loading_06 = 0x7f020029;
        public static final int loading_07 = 0x7f02002a;
        public static final int logo = 0x7f02002b;
        public static final int progressdrawable = 0x7f02002c;
        public static final int thumb = 0x7f02002d;
    }
    public static final class id {
        public static final int action_settings = 0x7f0a0034;
        public static final int arrow = 0x7f0a002c;
        public static final int btn_scan_back = 0x7f0a000c;
        public static final int btn_scan_disconnect = 0x7f0a000d;
        public static final int but_day = 0x7f0a0013;
        public static final int but_home = 0x7f0a0017;
        public static final int but_main_set = 0x7f0a0005;
        public static final int but_main_shake = 0x7f0a0004;
        public static final int but_makeup = 0x7f0a0019;
        public static final int but_night = 0x7f0a0015;
        public static final int but_open = 0x7f0a0006;
        public static final int byt_set_back = 0x7f0a0010;
        public static final int byt_set_sca = 0x7f0a0011;
        public static final int description = 0x7f0a002e;
        public static final int device_connect = 0x7f0a0028;
        public static final int device_connstate = 0x7f0a0027;
        public static final int device_name = 0x7f0a0026;
        public static final int l1 = 0x7f0a001b;
        public static final int layout_refresh = 0x7f0a000e;
        public static final int layout_tag5 = 0x7f0a000b;
        public static final int list_view = 0x7f0a0003;
        public static final int listview = 0x7f0a000f;
        public static final int loading_process_dialog_progressBar = 0x7f0a0029;
        public static final int lr_bg = 0x7f0a002b;
        public static final int lvbut_day = 0x7f0a0014;
        public static final int lvbut_home = 0x7f0a0018;
        public static final int lvbut_makeup = 0x7f0a001a;
        public static final int lvbut_night = 0x7f0a0016;
        public static final int lview1 = 0x7f0a001d;
        public static final int lview2 = 0x7f0a001e;
        public static final int lview3 = 0x7f0a001f;
        public static final int lview4 = 0x7f0a0020;
        public static final int lview5 = 0x7f0a0021;
        public static final int my_tv1 = 0x7f0a0012;
        public static final int myseekbar = 0x7f0a000a;
        public static final int myseekbar_set = 0x7f0a001c;
        public static final int negativeButton = 0x7f0a0025;
        public static final int positiveButton = 0x7f0a0024;
        public static final int progress_bar = 0x7f0a002d;
        public static final int pull_to_refresh_head = 0x7f0a002a;
        public static final int r1 = 0x7f0a0008;
        public static final int refreshable_list_arrow = 0x7f0a0031;
        public static final int refreshable_list_header = 0x7f0a0030;
        public static final int refreshable_list_progress = 0x7f0a0032;
        public static final int refreshable_list_text = 0x7f0a0033;
        public static final int refreshable_view = 0x7f0a0002;
        public static final int sw_white = 0x7f0a0009;
        public static final int sw_whiter1 = 0x7f0a0007;
        public static final int title = 0x7f0a0023;
        public static final int tv_cancel = 0x7f0a0000;
        public static final int tv_disconnect = 0x7f0a0001;
        public static final int updated_at = 0x7f0a002f;
        public static final int version = 0x7f0a0022;
    }
    public static final class layout {
        public static final int activity_devsca = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int activity_scan = 0x7f030002;
        public static final int activity_setting = 0x7f030003;
        public static final int activity_welcome = 0x7f030004;
        public static final int customdialog = 0x7f030005;
        public static final int item_scan_dev = 0x7f030006;
        public static final int listitem_device = 0x7f030007;
        public static final int loading_process_uddate = 0x7f030008;
        public static final int pull_to_refresh = 0x7f030009;
        public static final int refreshable_list_header = 0x7f03000a;
    }
    public static final class menu {
        public static final int main = 0x7f090000;
    }
    public static final class string {
        public static final int State_Connected = 0x7f070014;
        public static final int State_Connecting = 0x7f070015;
        public static final int State_Disconnected = 0x7f070013;
        public static final int action_settings = 0x7f070002;
        public static final int app_name = 0x7f070000;
        public static final int btn_back = 0x7f07000c;
        public static final int btn_disconnect = 0x7f07000d;
        public static final int hello_world = 0x7f070001;
        public static final int in_connection = 0x7f07000b;
        public static final int loading = 0x7f07000e;
        public static final int not_updated_yet = 0x7f070007;
        public static final int pull_to_refresh = 0x7f070004;
        public static final int refresh = 0x7f070016;
        public static final int refreshing = 0x7f070006;
        public static final int release_to_refresh = 0x7f070005;
        public static final int str_no = 0x7f07001a;
        public static final int str_prompt = 0x7f070018;
        public static final int str_set = 0x7f070017;
        public static final int str_update_show = 0x7f07001d;
        public static final int str_update_tip = 0x7f07001b;
        public static final int str_update_title = 0x7f07001c;
        public static final int str_yes = 0x7f070019;
        public static final int strloading = 0x7f07000f;
        public static final int strpull = 0x7f070011;
        public static final int strupdate = 0x7f070010;
        public static final int time_error = 0x7f07000a;
        public static final int unknown_device = 0x7f070012;
        public static final int updated_at = 0x7f070008;
        public static final int updated_just_now = 0x7f070009;
        public static final int version = 0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int CustomDialog = 0x7f080003;
        public static final int text_style = 0x7f080002;
    }
}
