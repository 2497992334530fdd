package com.evdarex.common;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int common_failed = 2131822614;
        public static final int common_permission_apply_dialog_camera_message = 2131822615;
        public static final int common_permission_apply_dialog_camera_tip = 2131822616;
        public static final int common_permission_apply_dialog_camera_title = 2131822617;
        public static final int common_permission_apply_dialog_location_message = 2131822618;
        public static final int common_permission_apply_dialog_location_tip = 2131822619;
        public static final int common_permission_apply_dialog_location_title = 2131822620;
        public static final int common_permission_apply_dialog_microphone_message = 2131822621;
        public static final int common_permission_apply_dialog_microphone_tip = 2131822622;
        public static final int common_permission_apply_dialog_microphone_title = 2131822623;
        public static final int common_permission_apply_dialog_negative_btn = 2131822624;
        public static final int common_permission_apply_dialog_phone_message = 2131822625;
        public static final int common_permission_apply_dialog_phone_tip = 2131822626;
        public static final int common_permission_apply_dialog_phone_title = 2131822627;
        public static final int common_permission_apply_dialog_positive_btn = 2131822628;
        public static final int common_permission_apply_dialog_storage_message = 2131822629;
        public static final int common_permission_apply_dialog_storage_tip = 2131822630;
        public static final int common_permission_apply_dialog_storage_title = 2131822631;
        public static final int common_permission_setting_dialog_camera_tip = 2131822632;
        public static final int common_permission_setting_dialog_location_tip = 2131822633;
        public static final int common_permission_setting_dialog_microphone_tip = 2131822634;
        public static final int common_permission_setting_dialog_negative_btn = 2131822635;
        public static final int common_permission_setting_dialog_phone_tip = 2131822636;
        public static final int common_permission_setting_dialog_positive_btn = 2131822637;
        public static final int common_permission_setting_dialog_storage_tip = 2131822638;
        public static final int common_permission_setting_dialog_title = 2131822639;
    }
}
