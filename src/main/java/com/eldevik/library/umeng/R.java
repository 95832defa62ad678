package com.eldevik.library.umeng;

public final class R {

    public static final class string{
        public final static int app_name              =2131034160;
        public final static int umeng_common_action_cancel=2131034138;
        public final static int umeng_common_action_pause=2131034141;
        public final static int umeng_common_start_download_notification=2131034150;
        public final static int umeng_common_download_notification_prefix=2131034144;
        public final static int umeng_common_pause_notification_prefix=2131034148;
        public final static int umeng_common_download_finish=2131034143;
        public final static int umeng_common_download_failed=2131034142;
        public final static int umeng_common_icon=2131034276;
        public final static int umeng_common_patch_finish=2131034147;
        public final static int umeng_common_start_patch_notification=2131034151;
        public final static int umeng_common_silent_download_finish=2131034149;
        public final static int umeng_common_network_break_alert=2131034146;
        public final static int umeng_common_info_interrupt=2131034145;
        public final static int umeng_common_action_continue=2131034139;
        public final static int umeng_common_action_info_exist=2131034140;
        public static final int tb_munion_tip_download_prefix = 2131034237;
        public static final int UMUpdateTitle = 2131034137;
        public final static int UMAppUpdate = 2131034125;
        public static final int UMNewVersion = 2131034130;
        public static final int UMUpdateContent = 2131034134;
        public static final int UMUpdateCheck = 2131034152;
        public static final int UMTargetSize = 2131034132;
        public static final int UMUpdateSize = 2131034136;
        public static final int UMGprsCondition = 2131034128;
        public static final int UMIgnore = 2131034129;
        public static final int UMNotNow = 2131034131;
        public static final int UMUpdateNow = 2131034135;
        public static final int UMToast_IsUpdating = 2131034133;
        public static final int UMDialog_InstallAPK = 2131034127;
        public static final int UMBreak_Network = 2131034126;

    }///end of class string

    public static final class color{

        public final static  int tb_munion_item_force=2131230761;

    }///end of class color

    public static final class drawable{

        public static final int umeng_common_gradient_green = 2130837941;
        public static final int umeng_common_gradient_red = 2130837943;
        public static final int umeng_common_gradient_orange = 2130837942;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837946;
        public static final int umeng_update_wifi_disable = 2130837964;
        public static final int tb_munion_icon = 2130837936;
        public static final int umeng_update_btn_check_on_holo_light = 2130837948;
        public static final int umeng_update_button_ok_bg_normal = 2130837957;
        public static final int umeng_update_btn_check_off_holo_light = 2130837945;
        public static final int umeng_update_button_ok_bg_tap = 2130837959;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837947;
        public static final int umeng_update_button_close_bg_selector = 2130837955;
        public static final int umeng_update_close_bg_tap = 2130837961;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837944;
        public static final int umeng_update_button_ok_bg_focused = 2130837956;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837949;
        public static final int umeng_update_close_bg_normal = 2130837960;
        public static final int umeng_update_button_check_selector = 2130837954;
        public static final int umeng_update_button_ok_bg_selector = 2130837958;
        public static final int tb_munion_item_selector = 2130837937;
        public static final int umeng_update_button_cancel_bg_tap = 2130837953;
        public static final int umeng_update_button_cancel_bg_selector = 2130837952;
        public static final int umeng_update_title_bg = 2130837963;
        public static final int umeng_update_button_cancel_bg_focused = 2130837950;
        public static final int umeng_update_dialog_bg = 2130837962;
        public static final int umeng_update_button_cancel_bg_normal = 2130837951;
    }///end of class drawable

    public static final class layout{

        public static final int tb_munion_aditem = 2130903174;
        public static final int umeng_common_download_notification = 2130903178;
        public static final int tb_munion_adview = 2130903175;
        public static final int umeng_update_dialog = 2130903179;


    }///end of class layout

    public static final class id{

        public static final int ad_image = 2131362433;
        public static final int promoter_frame = 2131362434;
        public static final int progress_frame = 2131362435;
        public static final int status_msg = 2131362436;
        public static final int loading = 2131362437;

        public static final int umeng_common_title = 2131362452;
        public static final int umeng_common_notification = 2131362451;
        public static final int umeng_update_id_ok = 2131362460;
        public static final int umeng_common_icon_view = 2131362447;
        public static final int umeng_common_rich_notification_continue = 2131362449;
        public static final int umeng_update_id_check = 2131362459;
        public static final int umeng_update_content = 2131362458;
        public static final int umeng_common_rich_notification_cancel = 2131362450;
        public static final int umeng_update_id_close = 2131362457;
        public static final int umeng_common_progress_text = 2131362453;
        public static final int umeng_update_wifi_indicator = 2131362456;
        public static final int umeng_common_progress_bar = 2131362454;
        public static final int umeng_common_notification_controller = 2131362448;
        public static final int umeng_update_frame = 2131362455;
        public static final int umeng_update_id_ignore = 2131362462;
        public static final int umeng_update_id_cancel = 2131362461;

    }///end of class id
}
