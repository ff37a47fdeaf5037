package com.zenravik.custom.component;

public final class R {

    public static final class anim {
        public static final int dlg_enter_anim = 2130968578;
        public static final int dlg_exit_anim = 2130968579;
        public static final int dlg_rotate_repeat = 2130968580;
    }

    public static final class color {
        public static final int dlg_light_glay = 2131099652;
        public static final int dlg_sky_blue = 2131099653;
        public static final int grass_green3 = 2131099650;
        public static final int light_glay2 = 2131099649;
        public static final int light_sky_blue1 = 2131099648;
        public static final int sky_blue4 = 2131099651;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int emoji_size = 2131165186;
    }

    public static final class drawable {
        public static final int dlg_btn_selector = 2130837560;
        public static final int dlg_btn_shape_dark = 2130837561;
        public static final int dlg_btn_shape_light = 2130837562;
        public static final int dlg_ic_loading_juhua_dark = 2130837563;
        public static final int dlg_ic_loading_juhua_light = 2130837564;
        public static final int dlg_seek_layers = 2130837565;
        public static final int dlg_shape_round_black = 2130837566;
        public static final int dlg_shape_round_white = 2130837567;
        public static final int edit_dot_focused = 2130837572;
        public static final int edit_dot_normal = 2130837573;
        public static final int edit_face_btn_normal = 2130837574;
        public static final int edit_face_btn_pressed = 2130837575;
        public static final int edit_face_del_icon_nor = 2130837576;
        public static final int edit_face_del_icon_pres = 2130837577;
        public static final int edit_selector_face_btn = 2130837578;
        public static final int edit_selector_face_del = 2130837579;
        public static final int edit_selector_send_btn = 2130837580;
        public static final int edit_send_normal = 2130837581;
        public static final int edit_send_pressed = 2130837582;
        public static final int loading_progressbar = 2130837697;
        public static final int pink_light = 2130838230;
        public static final int tt_chatting_biaoqing_btn_normal = 2130838033;
        public static final int tt_default_btn_bk = 2130838043;
        public static final int tt_e0 = 2130838060;
        public static final int tt_e1 = 2130838061;
        public static final int tt_e10 = 2130838062;
        public static final int tt_e11 = 2130838063;
        public static final int tt_e12 = 2130838064;
        public static final int tt_e13 = 2130838065;
        public static final int tt_e14 = 2130838066;
        public static final int tt_e15 = 2130838067;
        public static final int tt_e16 = 2130838068;
        public static final int tt_e17 = 2130838069;
        public static final int tt_e18 = 2130838070;
        public static final int tt_e19 = 2130838071;
        public static final int tt_e2 = 2130838072;
        public static final int tt_e20 = 2130838073;
        public static final int tt_e21 = 2130838074;
        public static final int tt_e22 = 2130838075;
        public static final int tt_e23 = 2130838076;
        public static final int tt_e24 = 2130838077;
        public static final int tt_e25 = 2130838078;
        public static final int tt_e26 = 2130838079;
        public static final int tt_e27 = 2130838080;
        public static final int tt_e28 = 2130838081;
        public static final int tt_e29 = 2130838082;
        public static final int tt_e3 = 2130838083;
        public static final int tt_e30 = 2130838084;
        public static final int tt_e31 = 2130838085;
        public static final int tt_e32 = 2130838086;
        public static final int tt_e33 = 2130838087;
        public static final int tt_e34 = 2130838088;
        public static final int tt_e35 = 2130838089;
        public static final int tt_e36 = 2130838090;
        public static final int tt_e37 = 2130838091;
        public static final int tt_e38 = 2130838092;
        public static final int tt_e39 = 2130838093;
        public static final int tt_e4 = 2130838094;
        public static final int tt_e40 = 2130838095;
        public static final int tt_e41 = 2130838096;
        public static final int tt_e42 = 2130838097;
        public static final int tt_e43 = 2130838098;
        public static final int tt_e44 = 2130838099;
        public static final int tt_e45 = 2130838100;
        public static final int tt_e5 = 2130838101;
        public static final int tt_e6 = 2130838102;
        public static final int tt_e7 = 2130838103;
        public static final int tt_e8 = 2130838104;
        public static final int tt_e9 = 2130838105;
        public static final int tt_message_text_bg = 2130838120;
        public static final int tt_pannel_bk = 2130838141;
    }

    public static final class id {
        public static final int action_settings = 2131362662;
        public static final int bt_no = 2131361886;
        public static final int bt_no_rl = 2131361887;
        public static final int bt_ok = 2131361884;
        public static final int btn_emojis = 2131361898;
        public static final int btn_send = 2131361899;
        public static final int button1 = 2131361820;
        public static final int button2 = 2131361821;
        public static final int cb_image1 = 2131362144;
        public static final int devider_v = 2131361885;
        public static final int divider_h = 2131361883;
        public static final int editView1 = 2131361819;
        public static final int edit_text = 2131361896;
        public static final int face_contain_rl = 2131361900;
        public static final int gridView = 2131362147;
        public static final int gridView1 = 2131362131;
        public static final int imageView1 = 2131362143;
        public static final int input_edit = 2131361882;
        public static final int item_iv_face = 2131361894;
        public static final int iv_image = 2131361902;
        public static final int iv_image1 = 2131362138;
        public static final int iv_image2 = 2131362140;
        public static final int iv_image3 = 2131362142;
        public static final int iv_loading = 2131361893;
        public static final int listView = 2131362146;
        public static final int listView1 = 2131362133;
        public static final int load_bar = 2131361888;
        public static final int pro_bar = 2131361890;
        public static final int probar_msg = 2131361889;
        public static final int progress_bar = 2131361891;
        public static final int progress_text = 2131361892;
        public static final int rl_btns = 2131361897;
        public static final int rl_file_descript = 2131362134;
        public static final int rl_image1 = 2131362137;
        public static final int rl_image2 = 2131362139;
        public static final int rl_image3 = 2131362141;
        public static final int rl_images_contain = 2131362145;
        public static final int rl_input = 2131361895;
        public static final int tip_content = 2131361881;
        public static final int title = 2131361832;
        public static final int tv_file_count = 2131362136;
        public static final int tv_file_descript = 2131362135;
        public static final int tv_ok = 2131362132;
        public static final int view_pager = 2131361901;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int dlg_alert_layout = 2130903053;
        public static final int dlg_dialog_btns_layout = 2130903054;
        public static final int dlg_dialog_loading_layout = 2130903055;
        public static final int dlg_dialog_proccess_probar_layout = 2130903056;
        public static final int dlg_dialog_progress_layout = 2130903057;
        public static final int dlg_transparentcy_probar_layout = 2130903058;
        public static final int edit_view_face_item = 2130903059;
        public static final int edit_view_layout = 2130903060;
        public static final int pick_img_fragment_layout = 2130903117;
        public static final int pick_img_group_fragment = 2130903118;
        public static final int pick_img_group_item = 2130903119;
        public static final int pick_img_item = 2130903120;
        public static final int pick_imgs_layout = 2130903121;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class string {
        public static final int action_settings = 2131296257;
        public static final int app_name = 2131296256;
        public static final int hello_world = 2131296258;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230728;
        public static final int AppTheme = 2131230729;
        public static final int app_dialog_content_style = 2131230724;
        public static final int app_dialog_layout_style = 2131230722;
        public static final int app_dialog_title_style = 2131230723;
        public static final int custom_seerbar_style = 2131230725;
        public static final int dialogWindowAnim = 2131230726;
        public static final int dialog_theme = 2131230720;
        public static final int dialog_theme_fullscreen = 2131230721;
        public static final int dlg_textSize_style = 2131230727;
    }
}
