package com.evdarex.uikit;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int uikit_image_util_view_tag_custom_target = 0x7f0908db;
        public static final int count = 0x7f09018c;
        public static final int name = 0x7f09051b;
        public static final int positive = 0x7f09058c;
        public static final int rv_title = 0x7f090611;
        public static final int message = 0x7f0904da;
        public static final int fl_root = 0x7f09022a;
        public static final int title = 0x7f0906b5;
        public static final int english = 0x7f0901d0;
        public static final int txv_video = 0x7f0908d7;
        public static final int tv_cancel = 0x7f090719;
        public static final int nonnull = 0x7f090521;
        public static final int column_line = 0x7f090160;
        public static final int tv_title = 0x7f09087b;
        public static final int image = 0x7f0902b9;
        public static final int chinese = 0x7f090110;
        public static final int mobile = 0x7f0904e8;
        public static final int negative = 0x7f09051d;

        private id() {
        }
    }

    public static final class layout {
        public static final int uikit_dialog_common = 0x7f0c025b;
        public static final int uikit_dialog_common_list_selection = 0x7f0c025c;
        public static final int uikit_item_common_list_selection = 0x7f0c025d;
        public static final int uikit_popup_loading = 0x7f0c025e;
        public static final int uikit_widget_video_play_view = 0x7f0c025f;

        private layout() {
        }
    }

    public static final class anim {
        public static final int uikit_dialog_enter = 0x7f010046;
        public static final int uikit_dialog_exit = 0x7f010047;

        private anim() {
        }
    }

    public static final class string {
        public static final int uikit_common_cancel = 0x7f110aa1;
        public static final int uikit_common_confirm = 0x7f110aa2;
        public static final int uikit_common_operate_failed = 0x7f110aa3;

        private string() {
        }
    }

    public static final class drawable {
        public static final int uikit_ic_input_delete = 0x7f08037f;
        public static final int uikit_ic_password_off = 0x7f080380;
        public static final int uikit_ic_password_on = 0x7f080381;
        public static final int uikit_bg_round_rect_white = 0x7f08037e;
        public static final int uikit_menu_selector = 0x7f080382;
        public static final int uikit_solid_80000000_corners_7dp = 0x7f080383;
        public static final int uikit_solid_ffffffff_corners_top_10dp = 0x7f080384;

        private drawable() {
        }
    }

    public static final class color {
        public static final int uikit_window_background_color = 0x7f0601d2;
        public static final int uikit_color_accent = 0x7f0601cf;
        public static final int uikit_color_primary = 0x7f0601d0;
        public static final int uikit_color_primary_dark = 0x7f0601d1;

        private color() {
        }
    }

    public static final class attr {
        public static final int uikit_progress_duration = 0x7f04046d;
        public static final int uikit_bottom_line_normal_color = 0x7f040452;
        public static final int uikit_bottom_line_height = 0x7f040451;
        public static final int uikit_matProg_rimWidth = 0x7f040469;
        public static final int uikit_matProg_progressIndeterminate = 0x7f040467;
        public static final int uikit_reverse = 0x7f04046f;
        public static final int uikit_matProg_barRounded = 0x7f040461;
        public static final int uikit_cursor_color = 0x7f040456;
        public static final int uikit_clockwise = 0x7f040454;
        public static final int uikit_bottom_line_selected_color = 0x7f040453;
        public static final int uikit_item_background_already = 0x7f04045f;
        public static final int uikit_progress = 0x7f04046b;
        public static final int uikit_matProg_barSpinCycleTime = 0x7f040462;
        public static final int uikit_selected_background_color = 0x7f040470;
        public static final int uikit_regex_type = 0x7f04046e;
        public static final int uikit_cursor_width = 0x7f040458;
        public static final int uikit_init_radius_ratio = 0x7f04045b;
        public static final int uikit_matProg_fillRadius = 0x7f040465;
        public static final int uikit_ver_code_margin = 0x7f040472;
        public static final int uikit_matProg_rimColor = 0x7f040468;
        public static final int uikit_cursor_duration = 0x7f040457;
        public static final int uikit_matProg_barColor = 0x7f040460;
        public static final int uikit_matProg_linearProgress = 0x7f040466;
        public static final int uikit_matProg_barWidth = 0x7f040463;
        public static final int uikit_progress_background = 0x7f04046c;
        public static final int uikit_input_regex = 0x7f04045c;
        public static final int uikit_color = 0x7f040455;
        public static final int uikit_stroke_width = 0x7f040471;
        public static final int uikit_item_background = 0x7f04045e;
        public static final int uikit_matProg_spinSpeed = 0x7f04046a;
        public static final int uikit_interval = 0x7f04045d;
        public static final int uikit_figures = 0x7f04045a;
        public static final int uikit_matProg_circleRadius = 0x7f040464;
        public static final int uikit_duration = 0x7f040459;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int uikit_circle_wave_uikit_stroke_width = 0x00000004;
        public static final int uikit_verification_code_edit_text_uikit_selected_background_color = 0x00000009;
        public static final int uikit_verification_code_edit_text_uikit_ver_code_margin = 0x0000000a;
        public static final int uikit_ProgressWheel_uikit_matProg_rimWidth = 0x00000009;
        public static final int uikit_verification_code_edit_text_uikit_cursor_width = 0x00000005;
        public static final int uikit_regex_edit_text_uikit_regex_type = 0x00000001;
        public static final int uikit_verification_code_edit_text_uikit_figures = 0x00000006;
        public static final int uikit_circle_progress_uikit_reverse = 0x00000004;
        public static final int uikit_verification_code_edit_text_uikit_cursor_color = 0x00000003;
        public static final int uikit_ProgressWheel_uikit_matProg_progressIndeterminate = 0x00000007;
        public static final int uikit_regex_edit_text_uikit_input_regex = 0x00000000;
        public static final int uikit_circle_wave_uikit_color = 0x00000000;
        public static final int uikit_ProgressWheel_uikit_matProg_fillRadius = 0x00000005;
        public static final int uikit_ProgressWheel_uikit_matProg_barWidth = 0x00000003;
        public static final int uikit_ProgressWheel_uikit_matProg_linearProgress = 0x00000006;
        public static final int uikit_ProgressWheel_uikit_matProg_spinSpeed = 0x0000000a;
        public static final int uikit_ProgressWheel_uikit_matProg_rimColor = 0x00000008;
        public static final int uikit_verification_code_edit_text_uikit_bottom_line_normal_color = 0x00000001;
        public static final int uikit_circle_progress_uikit_progress = 0x00000001;
        public static final int uikit_ProgressWheel_uikit_matProg_circleRadius = 0x00000004;
        public static final int uikit_circle_progress_uikit_progress_duration = 0x00000003;
        public static final int uikit_circle_wave_uikit_interval = 0x00000003;
        public static final int uikit_circle_progress_uikit_clockwise = 0x00000000;
        public static final int uikit_verification_code_edit_text_uikit_item_background_already = 0x00000008;
        public static final int uikit_ProgressWheel_uikit_matProg_barColor = 0x00000000;
        public static final int uikit_verification_code_edit_text_uikit_bottom_line_height = 0x00000000;
        public static final int uikit_ProgressWheel_uikit_matProg_barRounded = 0x00000001;
        public static final int uikit_circle_wave_uikit_duration = 0x00000001;
        public static final int uikit_circle_wave_uikit_init_radius_ratio = 0x00000002;
        public static final int uikit_ProgressWheel_uikit_matProg_barSpinCycleTime = 0x00000002;
        public static final int uikit_circle_progress_uikit_progress_background = 0x00000002;
        public static final int uikit_verification_code_edit_text_uikit_bottom_line_selected_color = 0x00000002;
        public static final int uikit_verification_code_edit_text_uikit_item_background = 0x00000007;
        public static final int uikit_verification_code_edit_text_uikit_cursor_duration = 0x00000004;

        public static final int[] uikit_regex_edit_text = {0x7f04045c, 0x7f04046e};
        public static final int[] uikit_ProgressWheel = {0x7f040460, 0x7f040461, 0x7f040462, 0x7f040463,
                0x7f040464, 0x7f040465, 0x7f040466, 0x7f040467, 0x7f040468, 0x7f040469, 0x7f04046a};
        public static final int[] uikit_circle_wave = {0x7f040455, 0x7f040459, 0x7f04045b, 0x7f04045d, 0x7f040471};
        public static final int[] uikit_verification_code_edit_text = {0x7f040451, 0x7f040452, 0x7f040453, 0x7f040456,
                0x7f040457, 0x7f040458, 0x7f04045a, 0x7f04045e, 0x7f04045f, 0x7f040470, 0x7f040472};
        public static final int[] uikit_circle_progress = {0x7f040454, 0x7f04046b, 0x7f04046c, 0x7f04046d, 0x7f04046f};

        private styleable() {
        }
    }

    public static final class style {
        public static final int uikit_dialog_animation = 0x7f1202ea;
        public static final int uikit_common_dialog = 0x7f1202e9;

        private style() {
        }
    }
}
