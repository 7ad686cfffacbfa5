package hupu.wznba.m2.main.uc;


public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ali=0x7f020000;
        public static final int ic_action_search=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int splash=0x7f020003;
        public static final int splashimage=0x7f020004;
        public static final int title_bg=0x7f020005;
        public static final int title_logo=0x7f020006;
        public static final int umeng_common_gradient_green=0x7f020007;
        public static final int umeng_common_gradient_orange=0x7f020008;
        public static final int umeng_common_gradient_red=0x7f020009;
    }
    public static final class id {
        public static final int myvideo=0x7f080000;
        public static final int umeng_common_app=0x7f080001;
        public static final int umeng_common_appIcon=0x7f080002;
        public static final int umeng_common_description=0x7f080009;
        public static final int umeng_common_notification=0x7f080007;
        public static final int umeng_common_notification_controller=0x7f080004;
        public static final int umeng_common_progress_bar=0x7f08000a;
        public static final int umeng_common_progress_text=0x7f080003;
        public static final int umeng_common_rich_notification_cancel=0x7f080006;
        public static final int umeng_common_rich_notification_continue=0x7f080005;
        public static final int umeng_common_title=0x7f080008;
    }
    public static final class layout {
        public static final int playvideo=0x7f030000;
        public static final int umeng_common_download_notification=0x7f030001;
    }
    public static final class raw {
        public static final int attack=0x7f050000;
        public static final int click=0x7f050001;
        public static final int fail=0x7f050002;
        public static final int fail2=0x7f050003;
        public static final int ready=0x7f050004;
        public static final int success=0x7f050005;
        public static final int whistle=0x7f050006;
        public static final int win=0x7f050007;
        public static final int win2=0x7f050008;
    }
    public static final class string {
        public static final int OK=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int cancel=0x7f070002;
        public static final int umeng_common_action_cancel=0x7f070007;
        public static final int umeng_common_action_continue=0x7f070006;
        public static final int umeng_common_action_info_exist=0x7f070003;
        public static final int umeng_common_action_pause=0x7f070005;
        public static final int umeng_common_download_failed=0x7f07000a;
        public static final int umeng_common_download_notification_prefix=0x7f070008;
        public static final int umeng_common_info_interrupt=0x7f070004;
        public static final int umeng_common_network_break_alert=0x7f070009;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
