package cn.vallatia.common;

public final class R {

    public static final class color {
        public static final int black = 2131492875;
        public static final int black_alpha_30 = 2131492876;
        public static final int blue = 2131492877;
        public static final int blue_pressed = 2131492878;
        public static final int dark_bg_gray = 2131492889;
        public static final int dark_bg_gray_2 = 2131492890;
        public static final int dark_bg_gray_3 = 2131492891;
        public static final int dark_bg_gray_4 = 2131492892;
        public static final int dark_gray = 2131492893;
        public static final int dark_text_gray = 2131492894;
        public static final int dark_text_gray_2 = 2131492895;
        public static final int dark_text_gray_3 = 2131492896;
        public static final int dark_text_gray_4 = 2131492897;
        public static final int dark_text_gray_5 = 2131492898;
        public static final int dark_text_gray_6 = 2131492899;
        public static final int dark_text_gray_6_alpha_88 = 2131492900;
        public static final int fill_red = 2131492916;
        public static final int gray = 2131492920;
        public static final int gray_2 = 2131492921;
        public static final int green_pressed = 2131492922;
        public static final int light_blue = 2131492934;
        public static final int light_blue_2 = 2131492935;
        public static final int light_gray = 2131492936;
        public static final int light_gray_2 = 2131492937;
        public static final int light_gray_3 = 2131492938;
        public static final int light_orange = 2131492939;
        public static final int light_orange_pressed = 2131492940;
        public static final int light_red = 2131492941;
        public static final int light_text_gray = 2131492942;
        public static final int light_text_gray_2 = 2131492943;
        public static final int light_text_gray_3 = 2131492944;
        public static final int light_text_gray_4 = 2131492945;
        public static final int light_text_gray_5 = 2131492946;
        public static final int light_text_gray_6 = 2131492947;
        public static final int orange = 2131492969;
        public static final int orange_pressed = 2131492970;
        public static final int red_2 = 2131492979;
        public static final int red_pressed = 2131492980;
        public static final int text_red = 2131492997;
        public static final int transparent = 2131492998;
        public static final int white = 2131493000;
        public static final int white_alpha_50 = 2131493001;
        public static final int yellow = 2131493002;
    }

    public static final class string {
        public static final int cancel = 2131099673;
        public static final int confirm = 2131099675;
        public static final int disconnect_download_failed = 2131099678;
        public static final int disconnect_load_failed = 2131099679;
        public static final int dowload_complete_click_to_setup = 2131099680;
        public static final int download_complete = 2131099681;
        public static final int downloading = 2131099682;
        public static final int force_update_dialog_exit = 2131099683;
        public static final int force_update_dialog_message = 2131099684;
        public static final int force_update_dialog_ok = 2131099685;
        public static final int force_update_dialog_title = 2131099686;
        public static final int sdcard_not_exist = 2131099706;
        public static final int tips_last_page = 2131099708;
        public static final int tips_network_disconnect = 2131099709;
        public static final int title_choose_photo_source = 2131099713;
        public static final int update_db_dialog_message = 2131099715;
        public static final int update_db_dialog_title = 2131099716;
        public static final int update_dialog_cancel = 2131099717;
        public static final int update_dialog_message = 2131099718;
        public static final int update_dialog_ok = 2131099719;
        public static final int update_dialog_title = 2131099720;
        public static final int update_tips_apk_newest = 2131099721;
        public static final int update_tips_db_newest = 2131099722;
        public static final int updating = 2131099723;
    }

    public static final class drawable {
        public static final int dialog_cancel_btn_n = 2130837585;
        public static final int dialog_cancel_btn_p = 2130837586;
        public static final int dialog_ok_btn_n = 2130837587;
        public static final int dialog_ok_btn_p = 2130837588;
        public static final int selector_confirm_btn_text_color = 2130837610;
        public static final int selector_confirm_dialog_btn = 2130837611;
        public static final int selector_dialog_cancel_btn = 2130837612;
        public static final int selector_dialog_ok_btn = 2130837613;
        public static final int shape_dialog_bg = 2130837614;
        public static final int shape_dialog_btn_normal = 2130837615;
        public static final int shape_dialog_btn_pressed = 2130837616;
    }

    public static final class layout {
        public static final int activity_single_fragment = 2130968609;
        public static final int confirm_dialog_layout = 2130968616;
        public static final int part_content_empty = 2130968667;
        public static final int part_content_loading = 2130968668;
        public static final int part_content_reload = 2130968669;
        public static final int part_loading_view = 2130968674;
    }

    public static final class id {
        public static final int confirm_dialog_msg = 2131558586;
        public static final int confirm_dialog_title = 2131558585;
        public static final int load_view_content = 2131558406;
        public static final int load_view_empty = 2131558407;
        public static final int load_view_loading = 2131558408;
        public static final int load_view_reload = 2131558409;
        public static final int negative_btn = 2131558587;
        public static final int positive_btn = 2131558588;
        public static final int root_container = 2131558565;
    }

    public static final class style {
        public static final int filter_dialog_style = 2131296590;
    }
}
