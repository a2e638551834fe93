package com.draleza.sdk;

public final class R {
	public static final class attr {
		public static final int cropImageStyle = 2130771968;
		public static final int highlightColor = 2130771983,
				showThirds = 2130771984, showCircle = 2130771985,
				showHandles = 2130771986;
		public static final int roundWidth = 2130772008,
				roundHeight = 2130772009;
		public static final int funtionDrawable = 2130772010,
				funtionName = 2130772011;
	}

	public static final class color {
		public static final int black = 2131165184;
		public static final int colorPrimary = 2131165191;
		public static final int colorPrimaryDark = 2131165192;
		public static final int colorAccent = 2131165190;
		public static final int crop__button_bar = 2131165221;
		public static final int crop__button_text = 2131165222;
		public static final int crop__selector_focused = 2131165223;
		public static final int crop__selector_pressed = 2131165224;
		public static final int noImg = 2131165225;
		public static final int transparent = 2131165226;
		public static final int white = 2131165240;
		public static final int clean = 2131165189;

		public static final int white_40 = 2131165241;
	}

	public static final class drawable {
		public static final int btn_back_nor = 2130837529,
				bg_nav = 2130837512,nav_back=2130837641;
		public static final int logo=2130837631;
		public static final int black = 2130837528, tabbox = 2130837676,tebbox_icon_services=2130837680;
		public static final int login_gradient_line_left = 2130837625;
		public static final int login_gradient_line_right = 2130837626;
		public static final int tabbox_s = 2130837677, spot = 2130837675;
		public static final int circle_white = 2130837537,
				circle_yellow = 2130837538;
		public static final int cn_s = 2130837539, us_s = 2130837682;// 国旗
		public static final int progress_circle_shape = 2130837647,
				progress_circle_loading = 2130837646;// 旋转图片
		public static final int dpi = 2130837601;
		public static final int bg_guest_login_nor_btn = 2130837507,
				bg_guest_login_press_btn = 2130837508;// 游客登录按钮背景1
		public static final int bg_request_code_nor_btn = 2130837517,
				bg_request_code_press_btn = 2130837518;// 获得验证码背景按钮2
		public static final int bg_ver_code_nor_btn = 2130837526,
				bg_ver_code_press_btn = 2130837527;// 验证背景按钮3
		public static final int bg_sz_login_nor_btn = 2130837522,
				bg_sz_login_press_btn = 2130837523;// 登录按钮4
		public static final int bg_upgrade_id_btn = 2130837525;// 游客升级按钮5
		public static final int bg_service_et = 2130837519;
		public static final int bg_login_et = 2130837511;
		public static final int bg_float_view = 2130837506;
		public static final int bg_head_img = 2130837509;
		public static final int bg_toast = 2130837524;
		public static final int bg_phoot_select_buttom_btn = 2130837513,
				bg_phoot_select_mid_btn = 2130837514,
				bg_phoot_select_single_btn = 2130837515,
				bg_phoot_select_top_btn = 2130837516;// 拍照，选择图片背景
		public static final int crop__selectable_background = 2130837596;
		public static final int clean = 2130837683; // 清除按钮
		public static final int bg_login_act = 2130837510;
		public static final int bg_cell_country = 2130837505;
		public static final int country_img_default=2130837592;
		
		public final static int  loading_01 = 2130837613,
				loading_02 = 2130837614,
				loading_03 = 2130837615,
				loading_04 = 2130837616,
				loading_05 = 2130837617,
				loading_06 = 2130837618,
				loading_07 = 2130837619,
				loading_08 = 2130837620,
				loading_09 = 2130837621,
				loading_10 = 2130837622,
				loading_11 = 2130837623,
				loading_12 = 2130837624;
		public final static int photo_delete = 2130837642;

		public static final int bg_setting_act_bind_buttom = 2130837520,
				bg_setting_act_bind_up = 2130837521;
		public static final int btn_mail = 2130837530, btn_phone = 2130837531;
		public static final int crop__divider = 2130837593,
				crop__ic_cancel = 2130837594, crop__ic_done = 2130837595,
				crop__texture = 2130837597, crop__tile = 2130837598;
		public static final int dialog_bg = 2130837599,
				dialog_icon_cancel = 2130837600;
		public static final int icon_empty = 2130837607,
				icon_error = 2130837608, icon_mail = 2130837609,
				icon_net_error = 2130837610, icon_phone = 2130837611,
				icon_stub = 2130837612;
		public static final int login_icon_facebook_normal = 2130837627,
				login_icon_more = 2130837628,
				login_icon_twitter_normal = 2130837629,
				login_icon_twitter_selected = 2130837630;
		public static final int pic_user = 2130837643;
		public static final int pwd_icon_showpwd_normal = 2130837648,
				pwd_input_icon_showpwd_selected = 2130837649;
		public static final int right_shift = 2130837650;
		public static final int selecte_pws_show_checkbox = 2130837651,
				selecte_switch_login_mode_checkbox = 2130837652;
		public static final int selector_cell_country = 2130837653,
				selector_facebook_login_btn = 2130837654,
				selector_gues_login_btn = 2130837655,
				selector_guest_login_btn = 2130837656,
				selector_request_code_btn = 2130837657,
				selector_sz_login_btn = 2130837658,
				selector_twitter_login_btn = 2130837659,
				selector_ver_code_btn = 2130837660;
		public static final int services_icon_add_pic = 2130837661;
		public static final int setting_icon_binding_mail = 2130837662,
				setting_icon_binding_phone = 2130837663,
				setting_icon_binding_question = 2130837664,
				setting_icon_binding_sns = 2130837665,
				setting_icon_change_password = 2130837666,
				setting_icon_language = 2130837667,
				setting_icon_logout = 2130837668;
		public static final int setting_sns_icon_facebook_normal = 2130837669,
				setting_sns_icon_facebook_selected = 2130837670,
				setting_sns_icon_twitter_normal = 2130837671,
				setting_sns_icon_twitter_selected = 2130837672;
		public static final int signup_icon_checked_normal = 2130837673,
				signup_icon_checked_selected = 2130837674;
		public static final int tebbox_icon_logout = 2130837678,
				tebbox_icon_logout_r = 2130837679,
				tebbox_icon_setting = 2130837681;
		public static final int textCursorDrawable = 2130837684;
		public static final int white = 2130837685;

	}

	public static final class string {
		public static final int pwd_last_six = 2131034249;
		public static final int pwd_is_wrong = 2131034248;
		public static final int ver_unavilable = 2131034338;
		public static final int ver_suc = 2131034336;
		public static final int ver_code_time_out = 2131034332;
		public static final int ver_code_too_long = 2131034333;
		public static final int ver_code_wrong = 2131034334;
		public static final int ver_to_next = 2131034337;

		public static final int user_phone_number_login = 2131034326;
		public static final int user_phone_number_register = 2131034327;
		public static final int user_email_login = 2131034320;
		public static final int user_email_register = 2131034321;
		public static final int type_in_user_phone_number = 2131034306;
		public static final int type_in_user_email = 2131034305;
		public static final int phone_number_login = 2131034241;
		public static final int phone_number_register = 2131034242;
		public static final int emial_login = 2131034196;

		public static final int upgrade_id = 2131034318;
		public static final int upgrade_fail_try_late = 2131034317;
		public static final int upgrade_suc = 2131034319;
		public static final int three_platform_will_clean_guest_account_info = 2131034287;
		public static final int three_platform_will_clean_guest_account_info_2 = 2131034288;
		public static final int will_clean_guest_account_info = 2131034346;
		public static final int twitter_upgrade_tip = 2131034291;
		public static final int facebook_bind_suc = 2131034200;
		public static final int tw_bind_suc = 2131034289;
		public static final int face_book_upgrade_tip = 2131034199;
		public static final int cancel = 2131034179;
		public static final int sure = 2131034282;
		public static final int guest_upgrade_tip = 2131034220;
		public static final int guest_first_login_upgrade_tip = 2131034219;
		public static final int modify_pwd_suc = 2131034229;
		public static final int api_only_once = 2131034167;
		public static final int error_net = 2131034198;
		public static final int setting = 2131034276;
		public static final int sim_message_too_more = 2131034279;
		public static final int user_lock = 2131034323;

		public static final int personal_info = 2131034238;

		public static final int mobile_safe = 2131034226;
		public static final int question_safe = 2131034252;
		public static final int set_safe_email = 2131034273;
		public static final int set_safe_mobile = 2131034274;
		public static final int set_safe_question = 2131034275;
		public static final int phone_bind_already = 2131034239;
		public static final int email_bind_already = 2131034192;
		public static final int safe_mobile_bind_suc = 2131034262;
		public static final int safe_question_set_suc = 2131034266;
		public static final int safe_question_avliable = 2131034265;
		public static final int safe_phone_empty = 2131034264;
		public static final int safe_email_empty = 2131034260;

		public static final int safe_mobile_ver = 2131034263;
		public static final int safe_email_ver = 2131034261;
		public static final int request_ver_code = 2131034257;
		public static final int ver_code_sended = 2131034331;
		public static final int ver_code_send_fail_try_late = 2131034330;
		public static final int safe_question_ver = 2131034267;
		public static final int bind = 2131034168;
		public static final int re_try = 2131034253;

		public static final int setting_logout = 2131034278;

		public static final int suggest_suc = 2131034281;
		public static final int suggest_fail = 2131034280;
		public static final int service_act_title = 2131034270;

		public static final int send = 2131034268;
		public static final int plz_type_in_answer = 2131034245;
		public static final int question = 2131034251;
		
		public static final int next_question = 2131034231;
		public static final int welcome_back = 2131034340;

		public static final int 忘记密码w = 2131034351;
		public static final int 确定 = 2131034356;
		public static final int 取消 = 2131034350;

		public static final int phone_login = 2131034240;
		public static final int account = 2131034161;

		public static final int 注册 = 2131034353;
		public static final int finish = 2131034202;
		public static final int sz_player = 2131034284;
		public static final int sz_id = 2131034283;
		public static final int permission_tip = 2131034237;
		public static final int permission_die_tip = 2131034236;
		
		
		public static final int server_question_empty = 2131034269;
		public static final int ver_question_wrong = 2131034335;
		public static final int change_question = 2131034181;
		
		
		public static final int continue_next = 2131034185;
		public static final int type_in_ur_email = 2131034303;
		public static final int type_in_right_email=2131034300;
		public static final int type_in_ur_mobile = 2131034304;
		public static final int type_in_right_mobile=2131034301;
		public static final int answer_contain_blank = 2131034165;
		public static final int answer_empty = 2131034166;
		public static final int type_in_question_answer=2131034299;
		
	
		
		
		
		public static final int answer_all_safe_question=2131034164;
		public static final int anawer_wrong=2131034163;
		
		public static final int type_in_old_pwd = 2131034296;
		public static final int type_in_new_pwd = 2131034294;
		public static final int platform_bind=2131034244;
		public static final int welcome_back_CN = 2131034341;
		public static final int welcome_back_EN = 2131034342;
		public static final int welcome_back_RTW = 2131034345;
		public static final int welcome_back_RTH = 2131034344;
		public static final int welcome_back_RRU = 2131034343;
		
		public static final int float_menu_service=2131034208;
		public static final int float_menu_service_RRU=2131034210;
		public static final int float_menu_service_RTW=2131034212;
		public static final int float_menu_service_RTH=2131034211;
		public static final int float_menu_service_EN=2131034209;
		
		public static final int float_menu_setting=2131034213;
		public static final int float_menu_setting_RRU=2131034215;
		public static final int float_menu_setting_RTW=2131034217;
		public static final int float_menu_setting_RTH=2131034216;
		public static final int float_menu_setting_EN=2131034214;
		
		public static final int float_menu_logout=2131034203;
		public static final int float_menu_logout_RRU=2131034205;
		public static final int float_menu_logout_RTW=2131034207;
		public static final int float_menu_logout_RTH=2131034206;
		public static final int float_menu_logout_EN=2131034204;
		
		public static final int loading = 2131034224;
		
		public static final int web_law_act_title = 2131034339;
		public static final int register_suc = 2131034256;
		
		public static final int 下一步=2131034347;
		public static final int 账号登录=2131034359;
		public static final int 注册即同意=2131034354;
		public static final int 隐私政策=2131034360;
		public static final int 请输入账号=2131034358;
		public static final int 请输入密码=2131034357;
		public static final int 验证=2131034361;
		public static final int 游客登录=2131034355;
		public static final int 创建账号=2131034349;
		public static final int 创建炫踪账号=2131034348;
		public static final int 更多=2131034352;
		public static final int modify_nick = 2131034227;
		public static final int type_in_nick=2131034295;
	
		
		public static final int refresh = 2131034254;
		
		public static final int type_in_pwd=2131034298;
		
		public final static int crop__wait = 0x7f05004e,
		crop__saving = 0x7f05004d,
		crop__pick_error = 0x7f05004c;

		public static final int action_too_quict = 2131034162;
		public static final int bind_fail_try_late = 2131034169;
		public static final int bind_safe_email = 2131034170;
		public static final int bind_safe_email_tip = 2131034171;
		public static final int bind_safe_mobile = 2131034172;
		public static final int bind_safe_mobile_tip = 2131034173;
		public static final int bind_safe_question = 2131034174;
		public static final int bind_safe_question_tip = 2131034175;
		public static final int binded_safe_email = 2131034176;
		public static final int binded_safe_mobile = 2131034177;
		public static final int binded_safe_question = 2131034178;
		public static final int change_pwd = 2131034180;
		public static final int click_to_bind = 2131034182;
		public static final int click_to_edit = 2131034183;
		public static final int click_to_unbind = 2131034184;
		public static final int crop__cancel = 2131034186;
		public static final int crop__done = 2131034187;
		public static final int curent_lan = 2131034191;
		public static final int email_login = 2131034193;
		public static final int email_register = 2131034194;
		public static final int email_safe = 2131034195;
		public static final int enter_nickname = 2131034197;
		public static final int fail_to_initialize = 2131034201;
		public static final int guest = 2131034218;
		public static final int have_bind_account = 2131034221;
		public static final int head_img_up_suc = 2131034222;
		public static final int jump_next = 2131034223;
		public static final int login_fail_try_late = 2131034225;
		public static final int modify_pwd = 2131034228;
		public static final int new_pwd_empty = 2131034230;
		public static final int nick_contain_blank = 2131034232;
		public static final int nick_too_long = 2131034233;
		public static final int old_pwd_empty = 2131034234;
		public static final int old_pwd_wrong = 2131034235;
		public static final int phone_register = 2131034243;
		public static final int pop_chose = 2131034246;
		public static final int pwd_empty = 2131034247;
		public static final int pwd_more_long = 2131034250;
		public static final int register_fail_try_late = 2131034255;
		public static final int response_err = 2131034258;
		public static final int safe_email_bind_suc = 2131034259;
		public static final int service_email_hint = 2131034271;
		public static final int service_suggest_hint = 2131034272;
		public static final int setting_language = 2131034277;
		public static final int tack_from_albm = 2131034285;
		public static final int tack_photo = 2131034286;
		public static final int tw_fb_have_binded = 2131034290;
		public static final int type_in_answer = 2131034292;
		public static final int type_in_email_need_to_bind = 2131034293;
		public static final int type_in_phone_need_to_bind = 2131034297;
		public static final int type_in_right_pwd = 2131034302;
		public static final int type_in_ver_code = 2131034307;
		public static final int un_setting = 2131034308;
		public static final int unbinded_safe_email = 2131034309;
		public static final int unbinded_safe_mobile = 2131034310;
		public static final int unbinded_safe_question = 2131034311;
		public static final int up_question = 2131034312;
		public static final int upbind_safe_email_tip = 2131034313;
		public static final int upbind_safe_mobile_tip = 2131034314;
		public static final int upbind_safe_question_tip = 2131034315;
		public static final int upgrade = 2131034316;
		public static final int user_exist = 2131034322;
		public static final int user_name_null = 2131034324;
		public static final int user_not_exist = 2131034325;
		public static final int user_pwd_null = 2131034328;
		public static final int ver_code_empty = 2131034329;
		
	}

	public static final class id {
		public static final int changing = 2131230722, never = 2131230723,
				always = 2131230721;
		public static final int pop_layout = 2131230904,
				action_modify_nick = 2131230905, action_se_pic = 2131230906,
				action_tack_pic = 2131230907, action_cancel = 2131230908;
		
		public static final int btn_done = 2131230892, btn_cancel = 2131230891,
				crop_image = 2131230890, done_cancel_bar = 2131230889,
				act_nick_name_set_after_register_et = 2131230791,
				dwlay = 2131230794, act_register_user_et = 2131230795,
				act_register_pwd_checkbox = 2131230796,
				act_register_pwd_et = 2131230797,
				act_register_country_btn = 2131230798,
				act_register_switch_mode_box = 2131230799,
				act_register_mode_tx = 2131230800,
				act_sz_register_state_img = 2131230801,
				act_sz_register_state_tx = 2131230802,
				act_register_login_btn = 2131230803,
				act_register_law_btn = 2131230804,
				act_safe_bind_number_tx = 2131230805,
				act_safe_bind_tip_tx = 2131230806,
				act_safe_bind_btn = 2131230807,
				act_safe_bind_new_account_et = 2131230808,
				act_safe_bind_new_account_country_btn = 2131230809,
				act_safe_bind_new_account_next_btn = 2131230810,
				act_safe_question_selecte_lv = 2131230811,
				act_Safe_question_set_vp = 2131230812,
				act_Safe_question_set_previousBtn = 2131230813,
				act_Safe_question_set_nextBtn = 2131230814,
				act_safe_question_set_numberTx = 2131230923,
				act_Safe_question_set_questionEt = 2131230924,
				act_safe_question_set_questionBtn = 2131230922,
				act_Safe_question_set_cirle1 = 2131230815,
				act_Safe_question_set_cirle2 = 2131230816,
				act_Safe_question_set_cirle3 = 2131230817,
				act_safe_question_ver_et = 2131230818,
				act_safe_question_verBtn = 2131230819,
				act_safe_question_ver_questionTx = 2131230820,
				act_service_et = 2131230821,
				act_service_img_lay = 2131230822,
				act_service_add_img = 2131230823,
				act_service_email_et = 2131230824,
				act_service_sure_btn = 2131230825,
				act_set_new_pwd_et = 2131230826,
				act_set_new_pwd_sure_btn = 2131230827,
				dw_lay = 2131230828,
				dw_lay3 = 2131230829,
				dw_lay2 = 2131230830,
				act_setting_log_out_btn = 2131230831,
				act_country_selecte_nav_cancel_btn = 2131230772,
				act_country_selecte_nav_sure_btn = 2131230773,
				act_country_selecte_lv = 2131230774,
				act_forget_pwd_et = 2131230775,
				act_forget_next_btn = 2131230776,
				act_login_guest_login_btn = 2131230777,
				act_login_sz_login_btn = 2131230778,
				act_login_sz_register_btn = 2131230779,
				act_login_facebook_login_btn = 2131230780,
				dw1 = 2131230782,
				act_login_twitter_login_btn = 2131230781,
				act_modify_old_pwd_et = 2131230783,
				act_modify_old_pwd_box = 2131230784,
				act_modify_new_pwd_et = 2131230785,
				act_modify_new_pwd_box = 2131230786,
				act_modify_sureBtn = 2131230787,
				act_modify_forget_btn = 2131230788,
				dw = 2131230789,
				act_nick_name_set_et = 2131230790,
				act_nick_name_set_after_register_sure_btn = 2131230792,
				act_nick_name_set_after_register_jump_btn = 2131230793,
				act_setting_user_img = 2131230832,
				act_setting_nick_name_tx = 2131230833,
				act_setting_upgrade_id_btn = 2131230834,
				act_setting_click_edit_tx = 2131230835,
				act_setting_sz_id_tx = 2131230836,
				act_setting_user_name_tx = 2131230837,
				dw_lay4 = 2131230838,
				act_setting_platform_safe_view = 2131230843,
				act_setting_mobile_safe_view = 2131230839,
				act_setting_email_safe_view = 2131230840,
				act_setting_question_safe_view = 2131230841,
				act_setting_pwd_safe_view = 2131230842,
				act_setting_language_view = 2131230844,
				act_setting_language_curent_lan_tx = 2131230845,
				act_sz_login_user_et = 2131230846,
				act_sz_login_pwd_checkbox = 2131230847,
				act_sz_login_pwd_et = 2131230848,
				act_sz_login_country_btn = 2131230849,
				act_sz_login_switch_mode_box = 2131230850,
				act_sz_login_mode_tx = 2131230851,
				act_sz_login_state_img = 2131230852,
				act_sz_login_state_tx = 2131230853,
				act_sz_login_login_btn = 2131230854,
				act_sz_login_forget_btn = 2131230855,
				act_sz_login_reg_btn = 2131230856,
				act_three_platform_bind_facebook_img = 2131230858,
				act_three_platform_bind_facebook = 2131230857,
				act_three_platform_bind_facebook_tip_tx = 2131230859,
				act_three_platform_bind_facebook_account_tx = 2131230860,
				act_three_platform_bind_twitter_img = 2131230862,
				act_three_platform_bind_twitter_tip_tx = 2131230863,
				act_three_platform_bind_twitter = 2131230861,
				act_three_platform_bind_twitter_account_tx = 2131230864,
				act_ver_code_et = 2131230865,
				act_ver_code_request_code_btn = 2131230866,
				act_ver_code_ver_code_btn = 2131230867,
				act_ver_menthod_mobile_btn = 2131230868,
				act_ver_menthod_email_btn = 2131230869,
				act_ver_menthod_question_btn = 2131230870,
				webView = 2131230872,
				act_web_frameLay = 2131230871,
				act_web_tip_img = 2131230873,
				act_web_tip_tx = 2131230874,
				act_sz_nav_back_view = 2131230917,
				act_sz_nav_back_btn = 2131230919,
				act_sz_nav_title = 2131230918,
				act_sz_nav_right_btn = 2131230921,
				act_sz_nav_left_btn = 2131230920, cell_country_img = 2131230875,
				cell_country_name_tx = 2131230876,
				view_country_img = 2131230915,
				view_country_tx = 2131230916, img_up_lay_closeBtn = 2131230900,
				img_up_lay_imgview = 2131230899,
				cell_safe_question_name_tx = 2131230877,
				two_dia_line = 2131230912, dia_rightBtn = 2131230913,
				dia_leftBtn = 2131230911, dia_close_btn = 2131230914,
				dialg_msg_tx = 2131230910, sz_toast_tx = 2131230909,
				progress = 2131230927, message = 2131230928,
				view_setting_funtion_img = 2131230925,
				view_setting_funtion_tx = 2131230926,

				float_view_menuBtn = 2131230898,
				float_view_logout_tx = 2131230897,
				float_view_service_tx = 2131230896,
				float_view_setting_tx = 2131230895,

				photo_se_action_sheet_blackview = 2131230903,
				rootView = 2131230893,

				action_sheet_root = 2131230902,
				float_view_menu = 2131230894
				;
	}

	public static final class layout {
		public static final int act_country_selecte = 2130903040;
		public static final int act_forget_pwd = 2130903041;
		public static final int act_login = 2130903042;
		public static final int act_modify_pwd = 2130903043;
		public static final int act_nick_name_set = 2130903044;
		public static final int act_nick_name_set_after_register = 2130903045;
		public static final int cell_country = 2130903060;
		public static final int act_register = 2130903046;
		public static final int act_safe_bind = 2130903047;
		public static final int act_safe_bind_new_account = 2130903048;
		public static final int act_safe_question_selecte = 2130903049;
		public static final int act_safe_question_set = 2130903050;
		public static final int act_safe_question_ver = 2130903051;
		public static final int act_service = 2130903052;
		public static final int act_set_new_pwd = 2130903053;
		public static final int act_setting = 2130903054;
		public static final int act_sz_login = 2130903055;
		public static final int act_three_platform_bind = 2130903056;
		public static final int act_ver_code = 2130903057;
		public static final int act_ver_menthod = 2130903058;
		public static final int act_web = 2130903059;
		public static final int cell_safe_question = 2130903061;
		public static final int crop__activity_crop = 0x7f03001a;
		public static final int img_up_lay = 2130903071;
		public static final int view_country = 2130903081;
		public static final int view_nav_back_title = 2130903082;
		public static final int two_btn_dia_main = 2130903080;
		public static final int sz_toast = 2130903079;
		public static final int photo_se_action_sheet = 2130903078;
		public static final int view_setting_funtion = 2130903084;
		public static final int float_img_text = 2130903068;
		public static final int float_view_right = 2130903070;
		public static final int float_view_left = 2130903069;
		public static final int view_question_set = 2130903083;
		public static final int view_xprogressdialog_circle_progress=2130903085;
		public static final int crop__layout_done_cancel = 0x7f03001b;
	}

	public static final class dimen {
		public static final int dp1 = 2131099649;
		public static final int dp10 = 2131099650;
		public static final int dp100 = 2131099651;
		public static final int dp105 = 2131099653;
		public static final int dp11 = 2131099655;
		public static final int dp110 = 2131099656;
		public static final int dp12 = 2131099658;
		public static final int dp120 = 2131099659;
		public static final int dp13 = 2131099661;
		public static final int dp130 = 2131099662;
		public static final int dp14 = 2131099664;
		public static final int dp140 = 2131099665;
		public static final int dp15 = 2131099666;
		public static final int dp16 = 2131099667;
		public static final int dp160 = 2131099668;
		public static final int dp163 = 2131099669;
		public static final int dp165 = 2131099670;
		public static final int dp17 = 2131099671;
		public static final int dp18 = 2131099672;
		public static final int dp19 = 2131099673;
		public static final int dp190 = 2131099674;
		public static final int dp2 = 2131099675;
		public static final int dp20 = 2131099676;
		public static final int dp21 = 2131099677;
		public static final int dp215 = 2131099678;
		public static final int dp22 = 2131099679;
		public static final int dp225 = 2131099680;
		public static final int dp23 = 2131099681;
		public static final int dp230 = 2131099682;
		public static final int dp231 = 2131099683;
		public static final int dp235 = 2131099684;
		public static final int dp240 = 2131099685;
		public static final int dp241 = 2131099686;
		public static final int dp25 = 2131099687;
		public static final int dp26 = 2131099688;
		public static final int dp27 = 2131099689;
		public static final int dp28 = 2131099690;
		public static final int dp3 = 2131099691;
		public static final int dp30 = 2131099692;
		public static final int dp300 = 2131099693;
		public static final int dp32 = 2131099694;
		public static final int dp345 = 2131099695;
		public static final int dp35 = 2131099696;
		public static final int dp38 = 2131099697;
		public static final int dp39 = 2131099698;
		public static final int dp4 = 2131099699;
		public static final int dp40 = 2131099700;
		public static final int dp41 = 2131099701;
		public static final int dp42 = 2131099702;
		public static final int dp43 = 2131099703;
		public static final int dp44 = 2131099704;
		public static final int dp45 = 2131099705;
		public static final int dp46 = 2131099706;
		public static final int dp48 = 2131099707;
		public static final int dp49 = 2131099708;
		public static final int dp5 = 2131099709;
		public static final int dp50 = 2131099710;
		public static final int dp55 = 2131099711;
		public static final int dp56 = 2131099712;
		public static final int dp6 = 2131099713;
		public static final int dp60 = 2131099714;
		public static final int dp62 = 2131099715;
		public static final int dp65 = 2131099716;
		public static final int dp68 = 2131099717;
		public static final int dp70 = 2131099718;
		public static final int dp72 = 2131099719;
		public static final int dp73 = 2131099720;
		public static final int dp8 = 2131099721;
		public static final int dp80 = 2131099722;
		public static final int dp86 = 2131099724;
		public static final int dp87 = 2131099725;
		public static final int dp88 = 2131099726;
		public static final int dp9 = 2131099727;
		public static final int dp96 = 2131099730;
		public static final int dp98 = 2131099731;
		public static final int dp_10 = 2131099732;
		public static final int dp_20 = 2131099733;
		public static final int dp_30 = 2131099734;
		public static final int dp_36 = 2131099735;
		public static final int dp_5 = 2131099736;
		public static final int login_icon_meg_top = 2131099737;
		public static final int sp10 = 2131099738;
		public static final int sp11 = 2131099739;
		public static final int sp12 = 2131099740;
		public static final int sp13 = 2131099741;
		public static final int sp14 = 2131099742;
		public static final int sp15 = 2131099743;
		public static final int sp16 = 2131099744;
		public static final int sp17 = 2131099745;
		public static final int sp18 = 2131099746;
		public static final int sp19 = 2131099747;
		public static final int sp20 = 2131099748;
		public static final int sp21 = 2131099749;
		public static final int sp25 = 2131099750;
		public static final int sp30 = 2131099751;
		public static final int sp40 = 2131099752;

		public static final int crop__bar_height = 2131099648;
		public static final int dp104 = 2131099652;
		public static final int dp107 = 2131099654;
		public static final int dp117 = 2131099657;
		public static final int dp125 = 2131099660;
		public static final int dp135 = 2131099663;
		public static final int dp95 = 2131099729;
		public static final int dp90 = 2131099728;
		public static final int dp83 = 2131099723;
	}

	public static final class style {
		public static final int AppTheme = 2131361792;
		public static final int AppTheme_Base = 2131361793;
		public static final int Crop = 2131361798;
		public static final int Crop_ActionButton = 2131361799;
		public static final int Crop_ActionButtonText = 2131361800;
		public static final int Crop_ActionButtonText_Cancel = 2131361801;
		public static final int Crop_ActionButtonText_Done = 2131361802;
		public static final int Crop_DoneCancelBar = 2131361803;
		public static final int myDialogTheme = 2131361831;
		public static final int listview_style = 2131361830;
	}

	public static final class styleable {
		public static final int[] CropImageView = { R.attr.highlightColor,
				R.attr.showThirds, R.attr.showCircle, R.attr.showHandles };
		public static final int CropImageView_highlightColor = 0;
		public static final int CropImageView_showCircle = 2;
		public static final int CropImageView_showHandles = 3;
		public static final int CropImageView_showThirds = 1;
		public static final int[] RoundAngleImageView = { R.attr.roundWidth,
				R.attr.roundHeight };
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int[] SettingFuntionView = { R.attr.funtionDrawable,
				R.attr.funtionName };
		public static final int SettingFuntionView_funtionDrawable = 0;
		public static final int SettingFuntionView_funtionName = 1;

	}
}
