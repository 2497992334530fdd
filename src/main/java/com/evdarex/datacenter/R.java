package com.evdarex.datacenter;

public final class R {
    private R() {
    }

    public static final class string {
        public final static int datacenter_need_set_sex = 2131822734;
        public final static int datacenter_download_wrong_content_type = 2131822658;
        public final static int datacenter_save_file_failed = 2131822772;
        public final static int datacenter_moment_content_deleted = 2131822731;
        public final static int datacenter_notify_club_member_quit = 2131822741;
        public final static int datacenter_notify_guild_be_removed = 2131822745;
        public final static int datacenter_notify_party_canceled = 2131822750;
        public final static int datacenter_room_not_exist = 2131822765;
        public final static int datacenter_gift_not_found = 2131822662;
        public final static int datacenter_user_not_exist = 2131822776;
        public final static int datacenter_rename_tmp_file_failed = 2131822760;
        public final static int datacenter_parse_goods_failed = 2131822757;
        public final static int datacenter_unsupported_dress_type = 2131822775;
        public final static int datacenter_notify_guild_apply_agree = 2131822742;
        public final static int datacenter_mo_liao_task_register_activity_name = 2131822720;
        public final static int datacenter_goods_not_found = 2131822665;
        public final static int datacenter_notify_guild_apply_refused = 2131822744;
        public final static int datacenter_notify_mo_liao_visit = 2131822746;
        public final static int datacenter_mo_liao_task_reward_desc_sign = 2131822728;
        public final static int datacenter_room_guess_like_error_no_player = 2131822763;
        public final static int datacenter_notify_prefix = 2131822751;
        public final static int datacenter_room_column_all = 2131822761;
        public final static int datacenter_unknown_gift = 2131822774;
        public final static int datacenter_parse_dress_config_failed = 2131822755;
        public final static int datacenter_mo_liao_chat_price_setting_free = 2131822714;
        public final static int datacenter_room_guess_like_error_no_gift_id = 2131822762;
        public final static int datacenter_notify_party_apply_received = 2131822749;
        public final static int datacenter_http_code_unsupported_type = 2131822697;
        public final static int datacenter_mqtt_connect_canceled = 2131822732;
        public final static int datacenter_notify_party_apply_agree = 2131822748;
        public final static int datacenter_authentication_failed = 2131822656;
        public final static int datacenter_room_guess_switch_mic_error_not_on_seat = 2131822764;
        public final static int datacenter_get_user_base_info_failed = 2131822660;
        public final static int datacenter_notify_mo_liao_visit_vip = 2131822747;
        public final static int datacenter_http_code_account_unavailable = 2131822669;
        public final static int datacenter_http_canceled = 2131822666;
        public final static int datacenter_http_code_fried_apply_already_exist = 2131822676;
        public final static int datacenter_http_code_auth_code_send_failed = 2131822672;
        public final static int datacenter_get_group_base_info_failed = 2131822659;
        public final static int datacenter_match_match_state_error = 2131822711;
        public final static int datacenter_room_sing_switch_mic_error_wrong_state = 2131822771;
        public final static int datacenter_http_code_failed = 2131822674;
        public final static int datacenter_room_sing_audio_identify_failed = 2131822766;
        public final static int datacenter_mo_liao_task_receive_reward_desc_diamond = 2131822718;
        public final static int datacenter_match_get_room_info_failed = 2131822710;
        public final static int datacenter_room_sing_submit_error_repeat = 2131822769;
        public final static int datacenter_notify_club_apply_refused = 2131822737;
        public final static int datacenter_match_server_state_error = 2131822712;
        public final static int datacenter_http_code_not_found = 2131822683;
        public final static int datacenter_mo_liao_task_receive_reward_desc_rmb = 2131822719;
        public final static int datacenter_mo_liao_task_reward_desc_per_minutes_rmb = 2131822725;
        public final static int datacenter_mo_liao_task_reward_desc_fixed_rmb = 2131822723;
        public final static int datacenter_mo_liao_chat_price_setting_price_unchoosable = 2131822716;
        public final static int datacenter_parse_charm_level_error = 2131822754;
        public final static int datacenter_http_code_room_no_permission = 2131822690;
        public final static int datacenter_tmp_file_exist = 2131822773;
        public final static int datacenter_mqtt_send_fail = 2131822733;
        public final static int datacenter_authentication_canceled = 2131822655;
        public final static int datacenter_room_sing_like_error_no_gift_id = 2131822767;
        public final static int datacenter_http_code_token_expired = 2131822695;
        public final static int datacenter_http_code_name_or_id_invalid = 2131822679;
        public final static int datacenter_mo_liao_task_reward_desc_random_rmb = 2131822727;
        public final static int datacenter_http_response_format_error = 2131822699;
        public final static int datacenter_parse_level_error = 2131822759;
        public final static int datacenter_http_code_account_already_linked_to_third = 2131822668;
        public final static int datacenter_mo_liao_task_sign_title = 2131822730;
        public final static int datacenter_http_code_kick = 2131822678;
        public final static int datacenter_mo_liao_chat_price_setting_price = 2131822715;
        public final static int datacenter_http_code_auth_code_error = 2131822671;
        public final static int datacenter_notify_suffix = 2131822752;
        public final static int datacenter_mo_liao_task_reward_desc_completed = 2131822721;
        public final static int datacenter_room_sing_switch_mic_error_not_on_seat = 2131822770;
        public final static int datacenter_db_operate_failed = 2131822657;
        public final static int datacenter_http_code_room_need_password = 2131822689;
        public final static int datacenter_room_sing_like_error_no_singer = 2131822768;
        public final static int datacenter_mo_liao_serve_agree_failed_invalid_order = 2131822717;
        public final static int datacenter_mo_liao_task_sign_content = 2131822729;
        public final static int datacenter_parse_gift_config_failed = 2131822756;
        public final static int datacenter_notify_club_invite_refused = 2131822740;
        public final static int datacenter_parse_hammer_config_failed = 2131822758;
        public final static int datacenter_join_room_failed_serving = 2131822709;
        public final static int datacenter_mo_liao_task_reward_desc_fixed_diamond = 2131822722;
        public final static int datacenter_notify_box_open_failed = 2131822735;
        public final static int datacenter_get_user_extend_info_failed = 2131822661;
        public final static int datacenter_http_code_token_not_exist = 2131822696;
        public final static int datacenter_http_code_header_error = 2131822677;
        public final static int datacenter_join_room_failed = 2131822701;
        public final static int datacenter_http_code_params_error = 2131822684;
        public final static int datacenter_join_room_failed_closed = 2131822702;
        public final static int datacenter_join_recommend_room_failed = 2131822700;
        public final static int datacenter_http_code_phone_number_in_use = 2131822686;
        public final static int datacenter_mo_liao_task_reward_desc_random_diamond = 2131822726;
        public final static int datacenter_notify_club_be_removed = 2131822738;
        public final static int datacenter_notify_guild_apply_received = 2131822743;
        public final static int datacenter_http_code_fried_already_exist = 2131822675;
        public final static int datacenter_notify_title = 2131822753;
        public final static int datacenter_join_room_failed_in_match_room = 2131822704;
        public final static int datacenter_join_room_failed_matching = 2131822705;
        public final static int datacenter_mo_liao_task_reward_desc_per_minutes_diamond = 2131822724;
        public final static int datacenter_gift_send_error_num = 2131822663;
        public final static int datacenter_http_code_server_error = 2131822693;
        public final static int datacenter_http_net_error = 2131822698;
        public final static int datacenter_join_room_failed_room_mode_error = 2131822708;
        public final static int datacenter_http_code_room_not_open = 2131822691;
        public final static int datacenter_goods_config_error = 2131822664;
        public final static int datacenter_join_room_failed_need_mode = 2131822706;
        public final static int datacenter_http_code_params_not_found = 2131822685;
        public final static int datacenter_http_code_captcha_error = 2131822673;
        public final static int datacenter_join_room_failed_room_game_id_error = 2131822707;
        public final static int datacenter_join_room_failed_in_call = 2131822703;
        public final static int datacenter_http_code_need_verify = 2131822681;
        public final static int datacenter_http_code_phone_number_not_exist = 2131822687;
        public final static int datacenter_http_code_third_account_in_use = 2131822694;
        public final static int datacenter_http_code_room_wrong_password = 2131822692;
        public final static int datacenter_http_code_need_captcha = 2131822680;
        public final static int datacenter_http_code_account_already_linked_to_phone = 2131822667;
        public final static int datacenter_http_code_phone_number_wrong = 2131822688;
        public final static int datacenter_http_code_not_enough_money = 2131822682;
        public final static int datacenter_http_code_apple_iap_failed = 2131822670;
        public final static int datacenter_mo_liao_call_failed_in_voice_room = 2131822713;
        public final static int datacenter_notify_box_open_success = 2131822736;
        public final static int datacenter_notify_club_dismissed = 2131822739;

        private string() {
        }
    }


}
