package com.evdarex.sliao;

public final class R {

    public static final class string {
        public static final int app_room_tip_host_seat_no_authority = 2131822227;
        public static final int app_room_tip_in_black_list = 2131822228;
        public static final int app_room_tip_mic_apply_success = 2131822229;
        public static final int app_room_tip_room_closed = 2131822230;
        public static final int app_room_tip_room_collection = 2131822231;
        public static final int app_room_tip_room_kicked = 2131822232;
        public static final int app_room_tip_room_leave_mic = 2131822233;
        public static final int app_room_tip_room_not_exist = 2131822234;
        public static final int app_room_tip_room_send_text_quick = 2131822235;
        public static final int app_room_tip_room_up_mic = 2131822236;
        public static final int app_room_tips_voice = 2131822237;
        public static final int app_room_toasty_punish = 2131822238;
        public static final int app_room_today_income = 2131822239;
        public static final int app_room_today_rank = 2131822240;
        public static final int app_room_user_card_forbidden_mic = 2131822241;
        public static final int app_room_user_card_forbidden_send_massage = 2131822242;
        public static final int app_room_user_enter_room = 2131822243;
        public static final int app_room_user_server_enter_room = 2131822244;
        public static final int app_room_user_server_enter_welcome = 2131822245;
        public static final int app_room_user_server_enter_welcome_last = 2131822246;
        public static final int app_room_user_task__ok = 2131822247;
        public static final int app_room_user_task_context = 2131822248;
        public static final int app_room_user_task_context10 = 2131822249;
        public static final int app_room_user_task_context11 = 2131822250;
        public static final int app_room_user_task_context2 = 2131822251;
        public static final int app_room_user_task_context4 = 2131822252;
        public static final int app_room_user_task_context5 = 2131822253;
        public static final int app_room_user_task_context6 = 2131822254;
        public static final int app_room_user_task_context7 = 2131822255;
        public static final int app_room_user_task_context8 = 2131822256;
        public static final int app_room_user_task_context9 = 2131822257;
        public static final int app_room_user_task_ok2 = 2131822258;
        public static final int app_room_user_task_title = 2131822259;
        public static final int app_room_user_task_title2 = 2131822260;
        public static final int app_room_wealth_rank = 2131822261;
        public static final int app_room_yestoday_income = 2131822262;
        public static final int app_search_follow = 2131822263;
        public static final int app_search_search = 2131822264;
        public static final int app_share_content = 2131822265;
        public static final int app_share_qq_friend = 2131822266;
        public static final int app_share_qq_zone = 2131822267;
        public static final int app_share_success = 2131822268;
        public static final int app_share_title = 2131822269;
        public static final int app_share_wx_circle = 2131822270;
        public static final int app_share_wx_friend = 2131822271;
        public static final int app_show_my_level = 2131822272;
        public static final int app_slogan = 2131822273;
        public static final int app_splash_analysis_error = 2131822274;
        public static final int app_splash_configure_error = 2131822275;
        public static final int app_splash_edition_error = 2131822276;
        public static final int app_teen = 2131822277;
        public static final int app_teen_close = 2131822278;
        public static final int app_teen_close_failed = 2131822279;
        public static final int app_teen_confirm_pwd = 2131822280;
        public static final int app_teen_explain = 2131822281;
        public static final int app_teen_explain_notice = 2131822282;
        public static final int app_teen_open_failed = 2131822283;
        public static final int app_teen_password_confirm_failed = 2131822284;
        public static final int app_teen_please_again_setting_pwd = 2131822285;
        public static final int app_teen_please_input_setting_pwd = 2131822286;
        public static final int app_teen_please_setting = 2131822287;
        public static final int app_teen_please_setting_pwd = 2131822288;
        public static final int app_teen_pwd_title = 2131822289;
        public static final int app_time_util_00 = 2131822290;
        public static final int app_tone_default_name = 2131822291;
        public static final int app_user_home_age_certified_already_all = 2131822292;
        public static final int app_user_home_age_empty = 2131822293;
        public static final int app_user_home_album_num = 2131822294;
        public static final int app_user_home_chat_ta = 2131822295;
        public static final int app_user_home_city_beijing = 2131822296;
        public static final int app_user_home_city_chongqing = 2131822297;
        public static final int app_user_home_city_shanghai = 2131822298;
        public static final int app_user_home_city_tianjin = 2131822299;
        public static final int app_user_home_data = 2131822300;
        public static final int app_user_home_dynamic = 2131822301;
        public static final int app_user_home_dynamic_num = 2131822302;
        public static final int app_user_home_fans_num = 2131822303;
        public static final int app_user_home_gift_wall = 2131822304;
        public static final int app_user_home_guard_female = 2131822305;
        public static final int app_user_home_guard_first = 2131822306;
        public static final int app_user_home_guard_male = 2131822307;
        public static final int app_user_home_medal_num = 2131822308;
        public static final int app_user_home_private_letter = 2131822309;
        public static final int app_user_home_room_age = 2131822310;
        public static final int app_user_home_room_city_no = 2131822311;
        public static final int app_user_home_room_location = 2131822312;
        public static final int app_user_home_room_location1 = 2131822313;
        public static final int app_user_home_room_location2 = 2131822314;
        public static final int app_user_home_room_look_more = 2131822315;
        public static final int app_user_home_room_look_no = 2131822316;
        public static final int app_user_home_room_manager = 2131822317;
        public static final int app_user_home_room_name = 2131822318;
        public static final int app_user_home_room_owner = 2131822319;
        public static final int app_user_home_send_gift = 2131822320;
        public static final int app_user_home_sign_data = 2131822321;
        public static final int app_user_home_sign_no = 2131822322;
        public static final int app_user_home_ta_room = 2131822323;
        public static final int app_user_home_title = 2131822324;
        public static final int app_user_home_user_age = 2131822325;
        public static final int app_user_home_user_authentication_info = 2131822326;
        public static final int app_user_home_user_authentication_info_name = 2131822327;
        public static final int app_user_home_user_authentication_info_name2 = 2131822328;
        public static final int app_user_home_user_authentication_info_phone = 2131822329;
        public static final int app_user_home_user_authentication_info_real_person = 2131822330;
        public static final int app_user_home_user_authentication_info_real_person2 = 2131822331;
        public static final int app_user_home_user_body = 2131822332;
        public static final int app_user_home_user_certified = 2131822333;
        public static final int app_user_home_user_charm_part = 2131822334;
        public static final int app_user_home_user_city = 2131822335;
        public static final int app_user_home_user_data_base_info = 2131822336;
        public static final int app_user_home_user_data_heart_beat = 2131822337;
        public static final int app_user_home_user_data_personality_sign = 2131822338;
        public static final int app_user_home_user_data_received = 2131822339;
        public static final int app_user_home_user_data_sign = 2131822340;
        public static final int app_user_home_user_education = 2131822341;
        public static final int app_user_home_user_get_heart_num = 2131822342;
        public static final int app_user_home_user_get_likes_num = 2131822343;
        public static final int app_user_home_user_heart = 2131822344;
        public static final int app_user_home_user_height = 2131822345;
        public static final int app_user_home_user_hometown = 2131822346;
        public static final int app_user_home_user_job = 2131822347;
        public static final int app_user_home_user_link_voice_and_video = 2131822348;
        public static final int app_user_home_user_link_voice_and_video2 = 2131822349;
        public static final int app_user_home_user_link_voice_and_video2_cancel = 2131822350;
        public static final int app_user_home_user_link_voice_and_video2_confirm = 2131822351;
        public static final int app_user_home_user_location = 2131822352;
        public static final int app_user_home_user_love_state = 2131822353;
        public static final int app_user_home_user_remark = 2131822354;
        public static final int app_user_home_user_task_pick_red = 2131822355;
        public static final int app_user_home_user_voice_likes_toasty = 2131822356;
        public static final int app_user_home_user_weight = 2131822357;
        public static final int app_user_home_user_year_income = 2131822358;
        public static final int app_user_home_video_link = 2131822359;
        public static final int app_user_home_voice_link = 2131822360;
        public static final int app_user_my_dynamic = 2131822361;
        public static final int app_user_report_context = 2131822362;
        public static final int app_user_report_context_detail = 2131822363;
        public static final int app_user_report_context_detail_hint = 2131822364;
        public static final int app_user_report_context_required = 2131822365;
        public static final int app_user_report_load_voucher = 2131822366;
        public static final int app_user_report_load_voucher_max = 2131822367;
        public static final int app_user_report_reason = 2131822368;
        public static final int app_user_report_submit = 2131822369;
        public static final int app_user_report_title = 2131822370;
        public static final int app_user_report_type = 2131822371;
        public static final int app_user_report_type_1 = 2131822372;
        public static final int app_user_report_type_2 = 2131822373;
        public static final int app_user_report_type_3 = 2131822374;
        public static final int app_user_report_type_4 = 2131822375;
        public static final int app_user_report_type_5 = 2131822376;
        public static final int app_user_report_type_6 = 2131822377;
        public static final int app_user_report_type_7 = 2131822378;
        public static final int app_user_report_type_8 = 2131822379;
        public static final int app_user_report_type_selection = 2131822380;
        public static final int app_user_report_type_single = 2131822381;
        public static final int app_user_upload_video_confirm = 2131822382;
        public static final int app_user_upload_video_rechoose = 2131822383;
        public static final int app_user_upload_video_reupload = 2131822384;
        public static final int app_util_download_save_img_util_fail = 2131822385;
        public static final int app_util_download_save_img_util_success = 2131822386;
        public static final int app_util_download_save_video_util_fail = 2131822387;
        public static final int app_util_download_save_video_util_success = 2131822388;
        public static final int app_util_music_up_load_manager_permission = 2131822389;
        public static final int app_util_music_up_load_no = 2131822390;
        public static final int app_util_music_up_loading = 2131822391;
        public static final int app_util_music_up_no_room = 2131822392;
        public static final int app_util_music_up_read_file_fail = 2131822393;
        public static final int app_util_share_fail = 2131822394;
        public static final int app_util_time_am = 2131822395;
        public static final int app_util_time_day = 2131822396;
        public static final int app_util_time_day_before = 2131822397;
        public static final int app_util_time_format = 2131822398;
        public static final int app_util_time_hour = 2131822399;
        public static final int app_util_time_hour_before = 2131822400;
        public static final int app_util_time_minu = 2131822401;
        public static final int app_util_time_minu_after = 2131822402;
        public static final int app_util_time_minu_before = 2131822403;
        public static final int app_util_time_month = 2131822404;
        public static final int app_util_time_pm = 2131822405;
        public static final int app_util_time_year = 2131822406;
        public static final int app_util_time_yesterday = 2131822407;
        public static final int app_voice_dialog_prompt_confirm = 2131822408;
        public static final int app_voice_dialog_prompt_content_female = 2131822409;
        public static final int app_voice_dialog_prompt_content_male = 2131822410;
        public static final int app_voice_dialog_prompt_title = 2131822411;
        public static final int app_voice_dialog_prompt_wait = 2131822412;
        public static final int app_voice_identify = 2131822413;
        public static final int app_voice_identify_permission = 2131822414;
        public static final int app_voice_identify_record_time_too_short = 2131822415;
        public static final int app_voice_identify_title = 2131822416;
        public static final int app_web = 2131822417;
        public static final int app_web_choose_file = 2131822418;
        public static final int app_wechat_copy_success = 2131822419;
        public static final int app_wechat_invite_success = 2131822420;
        public static final int app_widget_announcement_create_club_template_00 = 2131822421;
        public static final int app_widget_announcement_create_club_template_01 = 2131822422;
        public static final int app_widget_announcement_create_club_template_02 = 2131822423;
        public static final int app_widget_announcement_egg_reward_template_00 = 2131822424;
        public static final int app_widget_announcement_egg_reward_template_01 = 2131822425;
        public static final int app_widget_announcement_egg_reward_template_02 = 2131822426;
        public static final int app_widget_announcement_game_box_created_template_00 = 2131822427;
        public static final int app_widget_announcement_lucky_gift_pond_reward_template_00 = 2131822428;
        public static final int app_widget_announcement_lucky_gift_pond_reward_template_01 = 2131822429;
        public static final int app_widget_announcement_lucky_gift_pond_reward_template_02 = 2131822430;
        public static final int app_widget_announcement_lucky_gift_reward_template_00 = 2131822431;
        public static final int app_widget_announcement_lucky_gift_reward_template_01 = 2131822432;
        public static final int app_widget_announcement_lucky_gift_reward_template_02 = 2131822433;
        public static final int app_widget_announcement_room_gift_sent_template_00 = 2131822434;
        public static final int app_widget_announcement_room_gift_sent_template_01 = 2131822435;
        public static final int app_widget_first_recharge_discount_countdown_view_content_suffix = 2131822436;
        public static final int app_withdraw_forbidden = 2131822437;
        public static final int app_world_chat_join = 2131822438;
        public static final int app_world_chat_name = 2131822439;
        public static final int app_world_chat_rule = 2131822440;
        public static final int app_world_chat_rule_title = 2131822441;

        private string() {
        }
    }

    public static final class style {
        public static final int app_actionbar = 2131886793;
        public static final int app_dialog_animation_left = 2131886794;
        public static final int app_dialog_txt_animation = 2131886795;
        public static final int app_pop_gender_anim_style = 2131886796;
        public static final int app_room_single_chat_theme = 2131886797;
        public static final int app_start_theme = 2131886798;
        public static final int app_tab_menu_item = 2131886799;
        public static final int app_theme = 2131886800;
        public static final int app_theme_preview = 2131886801;
        public static final int app_theme_preview_fullscreen = 2131886802;

        private style() {
        }
    }

    public static final class xml {
        public static final int app_network = 2132017152;

        private xml() {
        }
    }

    public static final class styleable {
        public static final int app_circle_bar_view_app_bar_width = 0;
        public static final int app_circle_bar_view_app_bg_color = 1;
        public static final int app_circle_bar_view_app_progress_color = 2;
        public static final int app_circle_bar_view_app_sweep_angle = 3;
        public static final int app_circle_bar_view_app_view_start_angle = 4;
        public static final int app_sticky_scroll_view_app_stuck_shadow_drawable = 0;
        public static final int app_sticky_scroll_view_app_stuck_shadow_height = 1;
        public static final int[] app_circle_bar_view = {2130968633, 2130968634, 2130968635, 2130968638, 2130968639};
        public static final int[] app_sticky_scroll_view = {2130968636, 2130968637};

        private styleable() {
        }
    }
}
