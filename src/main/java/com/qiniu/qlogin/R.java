package com.qiniu.qlogin;

public final class R {
    private R() {}

    public static final class anim {
        public static int login_demo_bottom_in_anim = 2130772032;
        public static int login_demo_bottom_out_anim = 2130772033;
        public static int umcsdk_anim_loading = 2130772063;
        private anim() {}
    }

    public static final class attr {
        public static int innerPrivacyColor = 2130903589;
        public static int privacy_color1 = 2130903911;
        public static int privacy_color2 = 2130903912;
        public static int privacy_color3 = 2130903913;
        public static int privacy_color4 = 2130903914;
        public static int privacy_text1 = 2130903915;
        public static int privacy_text2 = 2130903916;
        public static int privacy_text3 = 2130903917;
        public static int privacy_text4 = 2130903918;
        public static int privacy_tip = 2130903919;
        public static int privacy_url1 = 2130903920;
        public static int privacy_url2 = 2130903921;
        public static int privacy_url3 = 2130903922;
        public static int privacy_url4 = 2130903923;
        private attr() {}
    }

    public static final class drawable {
        public static int qlogin_btn_normal = 2131165475;
        public static int qlogin_check_box = 2131165476;
        public static int qlogin_load_dot_white = 2131165477;
        public static int qlogin_shape_btn_press = 2131165478;
        public static int qlogin_shape_loading_bg = 2131165479;
        public static int qlogin_shape_progress_anim = 2131165480;
        public static int qloign_shape_btn_bg = 2131165481;
        public static int umcsdk_check_image = 2131165546;
        public static int umcsdk_load_dot_white = 2131165547;
        public static int umcsdk_login_btn_bg = 2131165548;
        public static int umcsdk_mobile_logo = 2131165549;
        public static int umcsdk_return_bg = 2131165550;
        public static int umcsdk_shanyan_authbackground = 2131165551;
        public static int umcsdk_shanyan_btn_normal = 2131165552;
        public static int umcsdk_shanyan_btn_press = 2131165553;
        public static int umcsdk_shanyan_loading_bg = 2131165554;
        public static int umcsdk_shanyan_progress_anim = 2131165555;
        public static int umcsdk_shanyan_progress_bar_states = 2131165556;
        public static int umcsdk_uncheck_image = 2131165557;
        private drawable() {}
    }

    public static final class id {
        public static int progressBar = 2131231146;
        public static int qn_btn_one_key_login = 2131231149;
        public static int qn_checkbox_privacy_status = 2131231150;
        public static int qn_iv_navigationbar_back = 2131231151;
        public static int qn_ll_privacy = 2131231152;
        public static int qn_tv_identify_tip = 2131231153;
        public static int qn_tv_per_code = 2131231154;
        public static int qn_tv_privacy_text = 2131231155;
        public static int qn_tv_tittle = 2131231156;
        public static int qn_view_loading = 2131231157;
        public static int shanyan_view_authority_finish = 2131231214;
        public static int shanyan_view_baseweb_webview = 2131231215;
        public static int shanyan_view_bt_one_key_login = 2131231216;
        public static int shanyan_view_identify_tv = 2131231217;
        public static int shanyan_view_loading = 2131231218;
        public static int shanyan_view_loading_parent = 2131231219;
        public static int shanyan_view_log_image = 2131231220;
        public static int shanyan_view_login_boby = 2131231221;
        public static int shanyan_view_login_layout = 2131231222;
        public static int shanyan_view_navigationbar_back = 2131231223;
        public static int shanyan_view_navigationbar_back_root = 2131231224;
        public static int shanyan_view_navigationbar_include = 2131231225;
        public static int shanyan_view_navigationbar_title = 2131231226;
        public static int shanyan_view_onkeylogin_loading = 2131231227;
        public static int shanyan_view_privace_cancel = 2131231228;
        public static int shanyan_view_privacy_checkbox = 2131231229;
        public static int shanyan_view_privacy_checkbox_rootlayout = 2131231230;
        public static int shanyan_view_privacy_ensure = 2131231231;
        public static int shanyan_view_privacy_include = 2131231232;
        public static int shanyan_view_privacy_layout = 2131231233;
        public static int shanyan_view_privacy_text = 2131231234;
        public static int shanyan_view_shanyan_navigationbar_root = 2131231235;
        public static int shanyan_view_shanyan_privacy_rootlayout = 2131231236;
        public static int shanyan_view_slogan = 2131231237;
        public static int shanyan_view_tv_per_code = 2131231238;
        public static int webView = 2131231469;
        private id() {}
    }

    public static final class layout {
        public static int layout_shanyan_dialog_privacy = 2131427407;
        public static int layout_shanyan_dialog_privacy_land = 2131427408;
        public static int layout_shanyan_loading_item = 2131427409;
        public static int layout_shanyan_login = 2131427410;
        public static int layout_shanyan_navigationbar_item = 2131427411;
        public static int layout_shanyan_privacy = 2131427412;
        public static int layout_shanyan_privacy_item = 2131427413;
        public static int qlogin_activity_privacy = 2131427471;
        public static int qlogin_activity_quick_login = 2131427472;
        private layout() {}
    }

    public static final class mipmap {
        public static int qlogin_check_image = 2131558403;
        public static int qlogin_ic_logo = 2131558404;
        public static int qlogin_ic_return_bg = 2131558405;
        public static int qlogin_ic_return_white = 2131558406;
        public static int qlogin_uncheck_image = 2131558407;
        private mipmap() {}
    }

    public static final class style {
        public static int QDialogStyle = 2131820877;
        public static int Transparent = 2131821287;
        private style() {}
    }

    public static final class styleable {
        public static int PrivacyTextView_innerPrivacyColor;
        public static int PrivacyTextView_privacy_color1;
        public static int PrivacyTextView_privacy_color2;
        public static int PrivacyTextView_privacy_color3;
        public static int PrivacyTextView_privacy_color4;
        public static int PrivacyTextView_privacy_text1;
        public static int PrivacyTextView_privacy_text2;
        public static int PrivacyTextView_privacy_text3;
        public static int PrivacyTextView_privacy_text4;
        public static int PrivacyTextView_privacy_tip;
        public static int PrivacyTextView_privacy_url1;
        public static int PrivacyTextView_privacy_url2;
        public static int PrivacyTextView_privacy_url3;
        public static int PrivacyTextView_privacy_url4;
        public static int[] PrivacyTextView;
        static {
            PrivacyTextView_innerPrivacyColor = 0;
            PrivacyTextView_privacy_color1 = 1;
            PrivacyTextView_privacy_color2 = 2;
            PrivacyTextView_privacy_color3 = 3;
            PrivacyTextView_privacy_color4 = 4;
            PrivacyTextView_privacy_text1 = 5;
            PrivacyTextView_privacy_text2 = 6;
            PrivacyTextView_privacy_text3 = 7;
            PrivacyTextView_privacy_text4 = 8;
            PrivacyTextView_privacy_tip = 9;
            PrivacyTextView_privacy_url1 = 10;
            PrivacyTextView_privacy_url2 = 11;
            PrivacyTextView_privacy_url3 = 12;
            PrivacyTextView_privacy_url4 = 13;
            int[] attrs = new int[14];
            attrs[0] = 2130903589;
            attrs[1] = 2130903911;
            attrs[2] = 2130903912;
            attrs[3] = 2130903913;
            attrs[4] = 2130903914;
            attrs[5] = 2130903915;
            attrs[6] = 2130903916;
            attrs[7] = 2130903917;
            attrs[8] = 2130903918;
            attrs[9] = 2130903919;
            attrs[10] = 2130903920;
            attrs[11] = 2130903921;
            attrs[12] = 2130903922;
            attrs[13] = 2130903923;
            PrivacyTextView = attrs;
        }

        private styleable() {}
    }
}
