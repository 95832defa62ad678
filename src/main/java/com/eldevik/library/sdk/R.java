package com.eldevik.library.sdk;

public final class R {
    public static final class color {
        public static final int sdk_bind_device_divider 	= 0x7f080027;
        public static final int tb_munion_item_force 		= 0x7f080029;
    }
	public static final class drawable {
		
		public static final int tb_munion_icon 	                                = 0x7f0201b0;
	    public static final int tb_munion_item_selector 	                    = 0x7f0201b1;

		
	    public static final int device_selection_pic 	                        = 0x7f02001d;
	    
		public static final int umeng_common_gradient_green 					= 0x7f0201b5;
		public static final int umeng_common_gradient_orange 					= 0x7f0201b6;
		public static final int umeng_common_gradient_red 						= 0x7f0201b7;
		public static final int umeng_update_btn_check_off_focused_holo_light 	= 0x7f0201b8;
		public static final int umeng_update_btn_check_off_holo_light 			= 0x7f0201b9;
		public static final int umeng_update_btn_check_off_pressed_holo_light 	= 0x7f0201ba;
		public static final int umeng_update_btn_check_on_focused_holo_light 	= 0x7f0201bb;
		public static final int umeng_update_btn_check_on_holo_light 			= 0x7f0201bc;
		public static final int umeng_update_btn_check_on_pressed_holo_light 	= 0x7f0201bd;
		public static final int umeng_update_button_cancel_bg_focused 			= 0x7f0201be;
		public static final int umeng_update_button_cancel_bg_normal 			= 0x7f0201bf;
		public static final int umeng_update_button_cancel_bg_selector 			= 0x7f0201c0;
		public static final int umeng_update_button_cancel_bg_tap 				= 0x7f0201c1;
		public static final int umeng_update_button_check_selector 				= 0x7f0201c2;
		public static final int umeng_update_button_close_bg_selector 			= 0x7f0201c3;
		public static final int umeng_update_button_ok_bg_focused 				= 0x7f0201c4;
		public static final int umeng_update_button_ok_bg_normal 				= 0x7f0201c5;
		public static final int umeng_update_button_ok_bg_selector 				= 0x7f0201c6;
		public static final int umeng_update_button_ok_bg_tap 					= 0x7f0201c7;
		public static final int umeng_update_close_bg_normal 					= 0x7f0201c8;
		public static final int umeng_update_close_bg_tap 						= 0x7f0201c9;
		public static final int umeng_update_dialog_bg 							= 0x7f0201ca;
		public static final int umeng_update_title_bg 							= 0x7f0201cb;
		public static final int umeng_update_wifi_disable 						= 0x7f0201cc;
	}
	
	public static final class id {
	    public static final int webView 				                        = 0x7f0a0003;
	    public static final int getui_big_bigtext_defaultView 					= 0x7f0a0205;
		public static final int getui_big_bigview_defaultView 					= 0x7f0a0204;
		public static final int getui_big_defaultView 							= 0x7f0a01fc;
		public static final int getui_big_default_Content 						= 0x7f0a01fb;
		public static final int getui_big_imageView_headsup 					= 0x7f0a01f9;
		public static final int getui_big_imageView_headsup2 					= 0x7f0a01f4;
		public static final int getui_big_notification 							= 0x7f0a0200;
		public static final int getui_big_notification_content 					= 0x7f0a0203;
		public static final int getui_big_notification_date 					= 0x7f0a01fe;
		public static final int getui_big_notification_icon 					= 0x7f0a01fd;
		public static final int getui_big_notification_icon2 					= 0x7f0a01ff;
		public static final int getui_big_notification_title 					= 0x7f0a0201;
		public static final int getui_big_notification_title_center 			= 0x7f0a0202;
		public static final int getui_big_text_headsup 							= 0x7f0a01fa;
		public static final int getui_bigview_banner 							= 0x7f0a01f1;
		public static final int getui_bigview_expanded 							= 0x7f0a01f0;
		public static final int getui_headsup_banner 							= 0x7f0a01f3;
		public static final int getui_icon_headsup 								= 0x7f0a01f5;
		public static final int getui_message_headsup 							= 0x7f0a01f8;
		public static final int getui_notification__style2_title 				= 0x7f0a01ea;
		public static final int getui_notification_bg 							= 0x7f0a01e2;
		public static final int getui_notification_date 						= 0x7f0a01e4;
		public static final int getui_notification_download_content 			= 0x7f0a01ee;
		public static final int getui_notification_download_progressbar 		= 0x7f0a01ef;
		public static final int getui_notification_headsup 						= 0x7f0a01f2;
		public static final int getui_notification_icon 						= 0x7f0a01e3;
		public static final int getui_notification_icon2 						= 0x7f0a01e5;
		public static final int getui_notification_style1 						= 0x7f0a01e6;
		public static final int getui_notification_style1_content 				= 0x7f0a01e8;
		public static final int getui_notification_style1_title 				= 0x7f0a01e7;
		public static final int getui_notification_style2 						= 0x7f0a01e9;
		public static final int getui_notification_style3 						= 0x7f0a01eb;
		public static final int getui_notification_style3_content 				= 0x7f0a01ec;
		public static final int getui_notification_style4 						= 0x7f0a01ed;
		public static final int getui_time_headsup 								= 0x7f0a01f7;
		public static final int getui_title_headsup 							= 0x7f0a01f6;
		public static final int back 											= 0x7f0a028e;
		public static final int top_bar_layout  								= 0x7f0a0002;
		public static final int relativeLayout2 								= 0x7f0a0024;


		public static final int m_background 									= 0x7f0a0212;
		public static final int app_name_title 									= 0x7f0a0213;
		public static final int app_logo 										= 0x7f0a0214;
		public static final int app_logo_province 								= 0x7f0a0215;
		public static final int app_name 										= 0x7f0a0216;
		public static final int app_version 									= 0x7f0a0217;
		public static final int app_size 										= 0x7f0a0218;
		public static final int app_need_size 									= 0x7f0a0219;
		public static final int app_progress 									= 0x7f0a021a;
		public static final int click_upload 									= 0x7f0a021b;
		public static final int upload_status 									= 0x7f0a021c;
		public static final int update 											= 0x7f0a021d;
		public static final int update_msg										= 0x7f0a021e;
		public static final int update_msg1 									= 0x7f0a021f;
		public static final int update_msg2 									= 0x7f0a0220;
		public static final int other_operation 								= 0x7f0a0222;
		public static final int manage_app 										= 0x7f0a0223;
		public static final int wifi_download 									= 0x7f0a0224;
		public static final int next_time 										= 0x7f0a0225;
		public static final int click_down 										= 0x7f0a0226;
		public static final int click_down_img 									= 0x7f0a0227;
		public static final int down_click_linearLayout 						= 0x7f0a0221;
		public static final int maybe 											= 0x7f0a0228;
		public static final int maybe_list 										= 0x7f0a0229;
		public static final int recommend_lin1 									= 0x7f0a022a;
		public static final int recommend_logo1 								= 0x7f0a022b;
		public static final int recommend1 										= 0x7f0a022f;
		public static final int recommend_pro1 									= 0x7f0a022d;
		public static final int status1 										= 0x7f0a022e;
		public static final int rec_install1 									= 0x7f0a022c;
		public static final int recommend_lin2 									= 0x7f0a0230;
		public static final int recommend_logo2 								= 0x7f0a0231;
		public static final int recommend2 										= 0x7f0a0235;
		public static final int recommend_pro2 									= 0x7f0a0233;
		public static final int status2 										= 0x7f0a0234;
		public static final int rec_install2									= 0x7f0a0232;
		public static final int recommend_lin3									= 0x7f0a0236;
		public static final int recommend_logo3									= 0x7f0a0237;
		public static final int recommend3										= 0x7f0a023b;
		public static final int recommend_pro3									= 0x7f0a0239;
		public static final int status3											= 0x7f0a023a;
		public static final int rec_install3									= 0x7f0a0238;
		public static final int recommend_lin4									= 0x7f0a023c;
		public static final int recommend_logo4									= 0x7f0a023d;
		public static final int recommend4										= 0x7f0a0241;
		public static final int recommend_pro4									= 0x7f0a023f;
		public static final int status4											= 0x7f0a0240;
		public static final int rec_install4									= 0x7f0a023e;
		public static final int close											= 0x7f0a0242;
		
		public static final int notification_layout = 0x7f0a0259;
		public static final int notification_icon   = 0x7f0a025a;
		public static final int notification_background = 0x7f0a0258;
		public static final int notification_right = 0x7f0a025b;
		public static final int notification_right_left = 0x7f0a025c;
		public static final int notification_right_top_left = 0x7f0a025d;
		public static final int notification_name = 0x7f0a025e;
		public static final int notification_version = 0x7f0a025f;
		public static final int notification_fullsize = 0x7f0a0261;
		public static final int notification_right_under_left = 0x7f0a0260;
		public static final int notification_diffsize = 0x7f0a0262;
		public static final int notification_update_icon = 0x7f0a0263;
		public static final int notification_update_text = 0x7f0a0264;
		public static final int downlaod_progress_horizontal = 0x7f0a026b;
		
		
		public static final int download_layout = 0x7f0a0265;
		public static final int download_app_name = 0x7f0a0269;
		public static final int download_app_version = 0x7f0a026a;
		public static final int status_img = 0x7f0a0267;
		public static final int status_txt = 0x7f0a0268;
		public static final int status = 0x7f0a0266;
		public static final int status_msg = 0x7f0a0284;
		public static final int promoter_frame = 0x7f0a0282;
		public static final int progress_frame = 0x7f0a0283;

		public static final int setup_layout = 0x7f0a026c;
		public static final int setup_app_name = 0x7f0a026d;
		public static final int setup_app_version = 0x7f0a026e;
		public static final int setup_icon = 0x7f0a0270;
		public static final int setup_message = 0x7f0a026f;
		public static final int setup_text = 0x7f0a0271;
		
		
		public static final int loading = 0x7f0a0285;
		public static final int ad_image = 0x7f0a0281;
		
		//for dialogue
		public static final int dialogueTextTitle = 0x7f0a0190;
		public static final int dialogueTextHint = 0x7f0a0191;
		public static final int online_user_list_item_text_view = 0x7f0a0192;
		public static final int framelayout = 0x7f0a019f;
		public static final int titleTextView = 0x7f0a028d;
		public static final int warnInfo = 0x7f0a01ae;
		public static final int hint = 0x7f0a01a0;
		public static final int centerLine = 0x7f0a01a1;
		public static final int topLine = 0x7f0a01af;
		public static final int cancelButton = 0x7f0a01a2;
		public static final int okButton = 0x7f0a01b0;

		//for UMupdate
		public static final int umeng_common_notification = 0x7f0a0293;
		public static final int umeng_common_notification_controller = 0x7f0a0290;
		public static final int umeng_common_rich_notification_cancel = 0x7f0a0292;
		public static final int umeng_common_rich_notification_continue = 0x7f0a0291;
		public static final int umeng_common_icon_view	= 0x7f0a028f;
		public static final int umeng_common_title = 0x7f0a0294;
		public static final int umeng_common_progress_text = 0x7f0a0295;
		public static final int umeng_common_progress_bar = 0x7f0a0296;
		public static final int umeng_update_wifi_indicator	= 0x7f0a0298;
		public static final int umeng_update_frame 			= 0x7f0a0297;
		public static final int umeng_update_content 		= 0x7f0a029a;
		public static final int umeng_update_id_close 		= 0x7f0a0299;
		public static final int umeng_update_id_check 		= 0x7f0a029b;
		public static final int umeng_update_id_ok 			= 0x7f0a029c;
		public static final int umeng_update_id_cancel 		= 0x7f0a029d;
		public static final int umeng_update_id_ignore 		= 0x7f0a029e;
		public static final int contentListView = 0x7f0a0019;
	}
	public static final class layout {
		public static final int act_default_webview 			= 0x7f030000;
		public static final int top_bar_layout 					= 0x7f030089;

		public static final int bind_device_dialog_title 		= 0x7f03003e;
		public static final int bluetooth_device_selection_list_item = 0x7f03003f;
		public static final int dialog_device_selection 		= 0x7f030045;
		public static final int getui_notification 				= 0x7f030059;
		public static final int notification_inc 				= 0x7f030071;
		public static final int increment_popup_dialog 			= 0x7f030062;
		
		
		//for dialogue
		public static final int sdk_dialog_for_tip 				= 0x7f030080;
		public static final int sdk_dialog_single_textview 		= 0x7f030081;
		public static final int sdk_dialog_title 				= 0x7f030082;
		public static final int dialog_single_textview 			= 0x7f030048;
		public static final int dialog_title 					= 0x7f030049;
		public static final int tb_munion_aditem 				= 0x7f030086;
		public static final int tb_munion_adview 				= 0x7f030087;
		
		//umeng
		public static final int umeng_common_download_notification = 0x7f03008a;
		public static final int umeng_update_dialog = 0x7f03008b;
	}
	public static final class string {
		
		public static final int app_name = 0x7f050030;

		public static final int app_sdk_cancel = 					0x7f050000;
		public static final int app_sdk_device_bind_ble = 			0x7f050001;
		public static final int app_sdk_device_bind_ble_connect_failed = 0x7f050002;
		public static final int app_sdk_loading = 					0x7f050003;
		public static final int app_sdk_ok = 						0x7f050004;
		
		public static final int bind_hint = 0x7f050037;
		public static final int bind_wecoach = 0x7f050038;
		public static final int http_response_account_is_existent = 0x7f050005;
		public static final int http_response_account_is_not_existent = 0x7f050006;
		public static final int http_response_failure = 0x7f050007;
		public static final int http_response_json_error = 0x7f050008;
		public static final int http_response_session_expired = 0x7f050009;
		public static final int http_response_success = 0x7f05000a;
		public static final int http_response_verification_code_error = 0x7f05000b;
		public static final int sdk_connection_failure = 0x7f05000c;

		//umeng
		public static final int umeng_common_icon = 0x7f0500a4;
		
		public static final int tb_munion_tip_download_prefix 	= 0x7f05007d;
		public static final int UMAppUpdate 	= 0x7f05000d;
		/**
		 * @ignore
		 */
		public static final int UMBreak_Network = 0x7f05000e;
		/**
		 * @ignore
		 */
		public static final int UMDialog_InstallAPK = 0x7f05000f;
		/**
		 * @ignore
		 */
		public static final int UMGprsCondition = 0x7f050010;
		/**
		 * @ignore
		 */
		public static final int UMIgnore = 0x7f050011;
		/**
		 * @ignore
		 */
		public static final int UMNewVersion = 0x7f050012;
		/**
		 * @ignore
		 */
		public static final int UMNotNow = 0x7f050013;
		/**
		 * @ignore
		 */
		public static final int UMTargetSize = 0x7f050014;
		/**
		 * @ignore
		 */
		public static final int UMToast_IsUpdating = 0x7f050015;
		/**
		 * @ignore
		 */
		public static final int UMUpdateContent = 0x7f050016;
		/**
		 * @ignore
		 */
		public static final int UMUpdateNow = 0x7f050017;
		/**
		 * @ignore
		 */
		public static final int UMUpdateSize = 0x7f050018;
		/**
		 * @ignore
		 */
		public static final int UMUpdateTitle = 0x7f050019;
		/**
		 * @ignore
		 */
		public static final int UMUpdateCheck = 0x7f050028;
		
		public static final int umeng_common_action_cancel = 0x7f05001a;
		/**
		 * @ignore
		 */
		public static final int umeng_common_action_continue = 0x7f05001b;
		/**
		 * @ignore
		 */
		public static final int umeng_common_action_info_exist = 0x7f05001c;
		/**
		 * @ignore
		 */
		public static final int umeng_common_action_pause = 0x7f05001d;
		/**
		 * @ignore
		 */
		public static final int umeng_common_download_failed = 0x7f05001e;
		/**
		 * @ignore
		 */
		public static final int umeng_common_download_finish = 0x7f05001f;
		/**
		 * @ignore
		 */
		public static final int umeng_common_download_notification_prefix = 0x7f050020;
		/**
		 * @ignore
		 */
		public static final int umeng_common_info_interrupt = 0x7f050021;
		/**
		 * @ignore
		 */
		public static final int umeng_common_network_break_alert = 0x7f050022;
		/**
		 * @ignore
		 */
		public static final int umeng_common_patch_finish = 0x7f050023;
		/**
		 * @ignore
		 */
		public static final int umeng_common_pause_notification_prefix = 0x7f050024;
		/**
		 * @ignore
		 */
		public static final int umeng_common_silent_download_finish = 0x7f050025;
		/**
		 * @ignore
		 */
		public static final int umeng_common_start_download_notification = 0x7f050026;
		/**
		 * @ignore
		 */
		public static final int umeng_common_start_patch_notification = 0x7f050027;
		
		
		public static final int phone_zero_volume_toast_context = 0x7f05005b;
	};
	
	public static final class style{
		public static final int MMTabButton = 0x7f060002;
	}
}
