package com.evdarex.third;

public final class R {

    public static final class string {

        public static final int third_login_access_token_failed = 2131823216;
        public static final int third_login_cancel = 2131823217;
        public static final int third_login_deny = 2131823218;
        public static final int third_login_failed = 2131823219;
        public static final int third_login_failed_repeat = 2131823220;
        public static final int third_login_success = 2131823221;
        public static final int third_login_unknown = 2131823222;
        public static final int third_login_unsupported = 2131823223;
        public static final int third_login_verify_state_failed = 2131823224;
        public static final int third_pay_cancel = 2131823225;
        public static final int third_pay_error = 2131823226;
        public static final int third_pay_failed = 2131823227;
        public static final int third_pay_failed_repeat = 2131823228;
        public static final int third_qq_not_installed = 2131823229;
        public static final int third_share_cancel = 2131823230;
        public static final int third_share_failed_repeat = 2131823231;
        public static final int third_wechat_not_installed = 2131823232;

        private string() {
        }
    }

    public static final class style {
        public static final int third_theme = 2131886816;

        private style() {
        }
    }


    private R() {
    }
}
