package com.ellano.qrcodeapp;

/**
 * 资源文件映射类
 */
public final class R {
    
    /**
     * 颜色资源类
     */
    public static final class color {
        public static int black = 0x7f060021;
        public static int black_10000000 = 0x7f060022;
        public static int black_19191B = 0x7f060023;
        public static int black_1d1d1f = 0x7f060024;
        public static int black_202020 = 0x7f060025;
        public static int black_333335 = 0x7f060026;
        public static int black_354264 = 0x7f060027;
        public static int black_383838 = 0x7f060028;
        public static int black_3d3d3d = 0x7f060029;
        public static int black_40000000 = 0x7f06002a;
        public static int black_42454b = 0x7f06002b;
        public static int black_48484A = 0x7f06002c;
        public static int black_48494B = 0x7f06002d;
        public static int black_4A4A4B = 0x7f06002e;
        public static int black_535353 = 0x7f06002f;
        public static int black_555555 = 0x7f060030;
        public static int black_616162 = 0x7f060031;
        public static int blue_00A6FF = 0x7f060032;
        public static int blue_2941B3 = 0x7f060033;
        public static int blue_354264 = 0x7f060034;
        public static int blue_3B6FB6 = 0x7f060035;
        public static int blue_4275FD = 0x7f060036;
        public static int blue_4548fd = 0x7f060037;
        public static int blue_4561c2 = 0x7f060038;
        public static int blue_46B9FF = 0x7f060039;
        public static int blue_49C9E1 = 0x7f06003a;
        public static int blue_4DC1FF = 0x7f06003b;
        public static int blue_4ba2d3 = 0x7f06003c;
        public static int blue_5776fb = 0x7f06003d;
        public static int blue_608BFF = 0x7f06003e;
        public static int blue_676CFB = 0x7f06003f;
        public static int blue_7171FF = 0x7f060040;
        public static int blue_72E8EC = 0x7f060041;
        public static int blue_747DFC = 0x7f060042;
        public static int blue_758CFF = 0x7f060043;
        public static int blue_8AB2FE = 0x7f060044;
        public static int blue_94DAFF = 0x7f060045;
        public static int blue_94E6F6 = 0x7f060046;
        public static int blue_98AAF2 = 0x7f060047;
        public static int blue_98E2FF = 0x7f060048;
        public static int blue_9AA9FB = 0x7f060049;
        public static int blue_A0AEFF = 0x7f06004a;
        public static int blue_A0E8F6 = 0x7f06004b;
        public static int blue_BFE9FF = 0x7f06004c;
        public static int blue_C7C6FF = 0x7f06004d;
        public static int blue_CAD4F4 = 0x7f06004e;
        public static int blue_D2E0FB = 0x7f06004f;
        public static int blue_D5E4E6 = 0x7f060050;
        public static int blue_E2F1FF = 0x7f060051;
        public static int blue_E5EAFC = 0x7f060052;
        public static int blue_E5F8FD = 0x7f060053;
        public static int blue_E9FCFE = 0x7f060054;
        public static int blue_EBF0FC = 0x7f060055;
        public static int blue_ECEEFE = 0x7f060056;
        public static int blue_light = 0x7f060057;
        public static int brownness_643535 = 0x7f06005e;
        public static int gray_4c4c4a = 0x7f0600af;
        public static int gray_606062 = 0x7f0600b0;
        public static int gray_616161 = 0x7f0600b1;
        public static int gray_6b6b6b = 0x7f0600b2;
        public static int gray_72727F = 0x7f0600b3;
        public static int gray_737477 = 0x7f0600b4;
        public static int gray_757779 = 0x7f0600b5;
        public static int gray_767676 = 0x7f0600b6;
        public static int gray_777779 = 0x7f0600b7;
        public static int gray_838384 = 0x7f0600b8;
        public static int gray_89898B = 0x7f0600b9;
        public static int gray_8A8B8D = 0x7f0600ba;
        public static int gray_8A9096 = 0x7f0600bb;
        public static int gray_8e8e8e = 0x7f0600bc;
        public static int gray_8e8e8f = 0x7f0600bd;
        public static int gray_999999 = 0x7f0600be;
        public static int gray_9E9E9E = 0x7f0600bf;
        public static int gray_A0A1A2 = 0x7f0600c0;
        public static int gray_A3A3A3 = 0x7f0600c1;
        public static int gray_A4A4A5 = 0x7f0600c2;
        public static int gray_B7B8BB = 0x7f0600c3;
        public static int gray_B9B9B9 = 0x7f0600c4;
        public static int gray_BDC4CA = 0x7f0600c5;
        public static int gray_D8D8D8 = 0x7f0600c6;
        public static int gray_D9D9D9 = 0x7f0600c7;
        public static int gray_DDDEDE = 0x7f0600c8;
        public static int gray_E3E3E3 = 0x7f0600c9;
        public static int gray_E4E4E4 = 0x7f0600ca;
        public static int gray_E7E7EE = 0x7f0600cb;
        public static int gray_E8E8E8 = 0x7f0600cc;
        public static int gray_EFF2F8 = 0x7f0600cd;
        public static int gray_F4F5F6 = 0x7f0600ce;
        public static int gray_F6F8FA = 0x7f0600cf;
        public static int gray_F9FBFF = 0x7f0600d0;
        public static int gray_FAFAFB = 0x7f0600d1;
        public static int gray_a5a5a5 = 0x7f0600d2;
        public static int gray_a7a7a7 = 0x7f0600d3;
        public static int gray_b3b7c5 = 0x7f0600d4;
        public static int gray_bdc4ca = 0x7f0600d5;
        public static int gray_dbc4ca = 0x7f0600d6;
        public static int gray_e0e0e0 = 0x7f0600d7;
        public static int gray_ececec = 0x7f0600d8;
        public static int gray_f1f1f1 = 0x7f0600d9;
        public static int gray_f5f7f9 = 0x7f0600da;
        public static int gray_f6f6f6 = 0x7f0600db;
        public static int green = 0x7f0600dc;
        public static int green_208995 = 0x7f0600dd;
        public static int green_22595F = 0x7f0600de;
        public static int green_738400 = 0x7f0600df;
        public static int green_89C439 = 0x7f0600e0;
        public static int green_AEDEE3 = 0x7f0600e1;
        public static int green_B1E26E = 0x7f0600e2;
        public static int green_CEFF9F = 0x7f0600e3;
        public static int orange = 0x7f060377;
        public static int orange_B6623B = 0x7f060378;
        public static int orange_D45F00 = 0x7f060379;
        public static int orange_EFDEDE = 0x7f06037a;
        public static int orange_FACFD4 = 0x7f06037b;
        public static int orange_FB8C00 = 0x7f06037c;
        public static int orange_FBD7D8 = 0x7f06037d;
        public static int orange_FE9325 = 0x7f06037e;
        public static int orange_FF6663 = 0x7f06037f;
        public static int orange_FFCC93 = 0x7f060380;
        public static int orange_FFDF9F = 0x7f060381;
        public static int pink_E2A1A1 = 0x7f060382;
        public static int pink_EDD3E9 = 0x7f060383;
        public static int pink_F7F1EA = 0x7f060384;
        public static int pink_F8CDD1 = 0x7f060385;
        public static int pink_F95A8F = 0x7f060386;
        public static int pink_F9BBC0 = 0x7f060387;
        public static int pink_FABADE = 0x7f060388;
        public static int pink_FBD7D8 = 0x7f060389;
        public static int pink_FBDBDB = 0x7f06038a;
        public static int pink_FBE8DB = 0x7f06038b;
        public static int pink_FE8180 = 0x7f06038c;
        public static int pink_FF2E97 = 0x7f06038d;
        public static int pink_FF6663 = 0x7f06038e;
        public static int pink_FF8787 = 0x7f06038f;
        public static int pink_FFBCD2 = 0x7f060390;
        public static int pink_FFCCCB = 0x7f060391;
        public static int pink_FFD8EF = 0x7f060392;
        public static int pink_FFE7EF = 0x7f060393;
        public static int pink_FFE9E9 = 0x7f060394;
        public static int pink_FFF1F1 = 0x7f060395;
        public static int pink_FFF2F2 = 0x7f060396;
        public static int purple = 0x7f06039f;
        public static int purple_200 = 0x7f0603a0;
        public static int purple_500 = 0x7f0603a1;
        public static int purple_700 = 0x7f0603a2;
        public static int purple_8867D4 = 0x7f0603a3;
        public static int purple_A21AD7 = 0x7f0603a4;
        public static int purple_CF43E0 = 0x7f0603a5;
        public static int purple_D34BB3 = 0x7f0603a6;
        public static int purple_DBDEFE = 0x7f0603a7;
        public static int purple_EE93F9 = 0x7f0603a8;
        public static int purple_EFF0FF = 0x7f0603a9;
        public static int purple_F4F4FF = 0x7f0603aa;
        public static int purple_FFE4FE = 0x7f0603ab;
        public static int red = 0x7f0603ac;
        public static int red_BD1616 = 0x7f0603ad;
        public static int red_EB4D4D = 0x7f0603ae;
        public static int red_F39494 = 0x7f0603af;
        public static int red_F8D0E7 = 0x7f0603b0;
        public static int red_F93F69 = 0x7f0603b1;
        public static int red_FD4289 = 0x7f0603b2;
        public static int red_FD4545 = 0x7f0603b3;
        public static int red_FF2E97 = 0x7f0603b4;
        public static int red_FFC5C5 = 0x7f0603b5;
        public static int red_ff4b4b = 0x7f0603b6;
        public static int teal_200 = 0x7f0603c3;
        public static int teal_700 = 0x7f0603c4;
        public static int transparency = 0x7f0603c7;
        public static int white = 0x7f060414;
        public static int yellow = 0x7f060415;
        public static int yellow_B6873B = 0x7f060416;
        public static int yellow_FFC025 = 0x7f060417;
        public static int yellow_FFD367 = 0x7f060418;
        public static int yellow_FFE5A3 = 0x7f060419;
        public static int yellow_FFEFC8 = 0x7f06041a;
        public static int yellow_FFF8E4 = 0x7f06041b;
        
        private color() {}
    }
    
    /**
     * Drawable 资源类
     */
    public static final class drawable {
        public static int ic_launcher_background = 0x7f080100;
        public static int ic_launcher_foreground = 0x7f080101;
        public static int shape_code_eyes_inside_circle_normal = 0x7f08015f;
        public static int shape_code_eyes_inside_circle_selected = 0x7f080160;
        public static int shape_code_eyes_inside_rectangle_normal = 0x7f080161;
        public static int shape_code_eyes_inside_rectangle_selected = 0x7f080162;
        public static int shape_code_eyes_inside_round_normal = 0x7f080163;
        public static int shape_code_eyes_inside_round_selected = 0x7f080164;
        public static int shape_code_eyes_out_circle_normal = 0x7f080165;
        public static int shape_code_eyes_out_circle_selected = 0x7f080166;
        public static int shape_code_eyes_out_rectangle_normal = 0x7f080167;
        public static int shape_code_eyes_out_rectangle_selected = 0x7f080168;
        public static int shape_code_eyes_out_round_normal = 0x7f080169;
        public static int shape_code_eyes_out_round_selected = 0x7f08016a;
        public static int splash_background = 0x7f08016c;
        
        private drawable() {}
    }
    
    /**
     * ID 资源类
     */
    public static final class id_2 {
        public static int compose_view = 0x7f0a0082;
        public static int layout_ad = 0x7f0a013b;
        public static int tv_toast = 0x7f0a0273;
        
        private id_2() {}
    }
    
    /**
     * 布局资源类
     */
    public static final class layout {
        public static int activity_splash = 0x7f0d001e;
        public static int layout_base_toast = 0x7f0d003e;
        
        private layout() {}
    }
    
    /**
     * mipmap 资源类
     */
    public static final class mipmap {
        public static int ic_about_us_logo = 0x7f0f0000;
        public static int ic_add = 0x7f0f0001;
        public static int ic_agreement_bg = 0x7f0f0002;
        public static int ic_agreement_cache = 0x7f0f0003;
        public static int ic_agreement_location = 0x7f0f0004;
        public static int ic_agreement_phone = 0x7f0f0005;
        public static int ic_arrow_black_back = 0x7f0f0006;
        public static int ic_arrow_left_gray = 0x7f0f0007;
        public static int ic_arrow_right_gray = 0x7f0f0008;
        public static int ic_bar_code_input_clear = 0x7f0f0009;
        public static int ic_bar_code_more_type = 0x7f0f000a;
        public static int ic_bar_code_record_multiple = 0x7f0f000b;
        public static int ic_bar_code_record_single = 0x7f0f000c;
        public static int ic_bar_code_shadow = 0x7f0f000d;
        public static int ic_bar_code_top_right = 0x7f0f000e;
        public static int ic_bar_code_type_selected = 0x7f0f000f;
        public static int ic_bar_icon = 0x7f0f0010;
        public static int ic_bar_scan = 0x7f0f0011;
        public static int ic_bar_search = 0x7f0f0012;
        public static int ic_beautify_background = 0x7f0f0013;
        public static int ic_beautify_bar_code_item = 0x7f0f0014;
        public static int ic_beautify_bg = 0x7f0f0015;
        public static int ic_beautify_cancel = 0x7f0f0016;
        public static int ic_beautify_color = 0x7f0f0017;
        public static int ic_beautify_create_item = 0x7f0f0018;
        public static int ic_beautify_embed = 0x7f0f0019;
        public static int ic_beautify_eyes = 0x7f0f001a;
        public static int ic_beautify_frame = 0x7f0f001b;
        public static int ic_beautify_icon = 0x7f0f001c;
        public static int ic_beautify_icon_add = 0x7f0f001d;
        public static int ic_beautify_icon_alipay = 0x7f0f001e;
        public static int ic_beautify_icon_dazong = 0x7f0f001f;
        public static int ic_beautify_icon_delete = 0x7f0f0020;
        public static int ic_beautify_icon_dingtalk = 0x7f0f0021;
        public static int ic_beautify_icon_md = 0x7f0f0022;
        public static int ic_beautify_icon_rednote = 0x7f0f0023;
        public static int ic_beautify_icon_taobao = 0x7f0f0024;
        public static int ic_beautify_icon_tieba = 0x7f0f0025;
        public static int ic_beautify_icon_wangyi = 0x7f0f0026;
        public static int ic_beautify_icon_wechat = 0x7f0f0027;
        public static int ic_beautify_icon_weibo = 0x7f0f0028;
        public static int ic_beautify_moudel = 0x7f0f0029;
        public static int ic_beautify_scan_item = 0x7f0f002a;
        public static int ic_beautify_text = 0x7f0f002b;
        public static int ic_beautify_vip = 0x7f0f002c;
        public static int ic_beauty_after = 0x7f0f002d;
        public static int ic_beauty_be = 0x7f0f002e;
        public static int ic_beauty_before = 0x7f0f002f;
        public static int ic_code_eyes_location_all_normal = 0x7f0f0030;
        public static int ic_code_eyes_location_all_selected = 0x7f0f0031;
        public static int ic_code_eyes_location_left_bottom_normal = 0x7f0f0032;
        public static int ic_code_eyes_location_left_bottom_selected = 0x7f0f0033;
        public static int ic_code_eyes_location_left_top_normal = 0x7f0f0034;
        public static int ic_code_eyes_location_left_top_selected = 0x7f0f0035;
        public static int ic_code_eyes_location_right_top_normal = 0x7f0f0036;
        public static int ic_code_eyes_location_right_top_selected = 0x7f0f0037;
        public static int ic_collecct_normal = 0x7f0f0038;
        public static int ic_collect_all_normal = 0x7f0f0039;
        public static int ic_collect_all_selected = 0x7f0f003a;
        public static int ic_collect_selected = 0x7f0f003b;
        public static int ic_custom_template_add_bg = 0x7f0f003c;
        public static int ic_custom_template_add_text = 0x7f0f003d;
        public static int ic_custom_template_text_close = 0x7f0f003e;
        public static int ic_custom_template_text_rotation = 0x7f0f003f;
        public static int ic_custom_template_text_scale = 0x7f0f0040;
        public static int ic_custom_template_title = 0x7f0f0041;
        public static int ic_default_avatar = 0x7f0f0042;
        public static int ic_dialog_close = 0x7f0f0043;
        public static int ic_exit_screen = 0x7f0f0044;
        public static int ic_full_screen = 0x7f0f0045;
        public static int ic_gesture = 0x7f0f0046;
        public static int ic_h5_scan_item = 0x7f0f0047;
        public static int ic_h5code_picture_add = 0x7f0f0048;
        public static int ic_h5qrcode_music_audition = 0x7f0f0049;
        public static int ic_h5qrcode_music_header = 0x7f0f004a;
        public static int ic_h5qrcode_music_icon = 0x7f0f004b;
        public static int ic_h5qrcode_music_pause = 0x7f0f004c;
        public static int ic_help_center_header = 0x7f0f004d;
        public static int ic_help_down = 0x7f0f004e;
        public static int ic_help_up = 0x7f0f004f;
        public static int ic_history_card = 0x7f0f0050;
        public static int ic_history_details_shadow = 0x7f0f0051;
        public static int ic_history_empty = 0x7f0f0052;
        public static int ic_history_h5 = 0x7f0f0053;
        public static int ic_history_live = 0x7f0f0054;
        public static int ic_history_net = 0x7f0f0055;
        public static int ic_history_text = 0x7f0f0056;
        public static int ic_history_wechat = 0x7f0f0057;
        public static int ic_history_wifi = 0x7f0f0058;
        public static int ic_hot_template = 0x7f0f0059;
        public static int ic_image_failed = 0x7f0f005a;
        public static int ic_image_high_failed = 0x7f0f005b;
        public static int ic_image_high_loading = 0x7f0f005c;
        public static int ic_image_loading = 0x7f0f005d;
        public static int ic_launcher = 0x7f0f005e;
        public static int ic_launcher_round = 0x7f0f005f;
        public static int ic_live_code_content_add = 0x7f0f0060;
        public static int ic_live_code_content_contact = 0x7f0f0061;
        public static int ic_live_code_content_file = 0x7f0f0062;
        public static int ic_live_code_content_link = 0x7f0f0063;
        public static int ic_live_code_content_location = 0x7f0f0064;
        public static int ic_live_code_content_picture = 0x7f0f0065;
        public static int ic_live_code_content_remove = 0x7f0f0066;
        public static int ic_live_code_content_studio = 0x7f0f0067;
        public static int ic_live_code_content_video = 0x7f0f0068;
        public static int ic_live_code_content_word = 0x7f0f0069;
        public static int ic_live_code_custom_max_bg = 0x7f0f006a;
        public static int ic_live_code_option_custom = 0x7f0f006b;
        public static int ic_live_code_option_file = 0x7f0f006c;
        public static int ic_live_code_option_image = 0x7f0f006d;
        public static int ic_live_code_option_studio = 0x7f0f006e;
        public static int ic_live_code_option_text = 0x7f0f006f;
        public static int ic_live_code_option_video = 0x7f0f0070;
        public static int ic_live_create_item = 0x7f0f0071;
        public static int ic_login_bg = 0x7f0f0072;
        public static int ic_login_input_bg = 0x7f0f0073;
        public static int ic_login_logo = 0x7f0f0074;
        public static int ic_login_qq = 0x7f0f0075;
        public static int ic_login_wechat = 0x7f0f0076;
        public static int ic_logo = 0x7f0f0077;
        public static int ic_make_history_bottom_bg = 0x7f0f0078;
        public static int ic_make_history_edit = 0x7f0f0079;
        public static int ic_make_history_line = 0x7f0f007a;
        public static int ic_make_history_preview = 0x7f0f007b;
        public static int ic_make_history_remove = 0x7f0f007c;
        public static int ic_make_history_statistics = 0x7f0f007d;
        public static int ic_make_normal = 0x7f0f007e;
        public static int ic_make_selected = 0x7f0f007f;
        public static int ic_message = 0x7f0f0080;
        public static int ic_message_delete = 0x7f0f0081;
        public static int ic_message_empty = 0x7f0f0082;
        public static int ic_mine_2group = 0x7f0f0083;
        public static int ic_mine_about_us = 0x7f0f0084;
        public static int ic_mine_banner = 0x7f0f0085;
        public static int ic_mine_collect = 0x7f0f0086;
        public static int ic_mine_evaluate = 0x7f0f0087;
        public static int ic_mine_feedback = 0x7f0f0088;
        public static int ic_mine_header = 0x7f0f0089;
        public static int ic_mine_help_center = 0x7f0f008a;
        public static int ic_mine_make_history = 0x7f0f008b;
        public static int ic_mine_message = 0x7f0f008c;
        public static int ic_mine_normal = 0x7f0f008d;
        public static int ic_mine_scan_history = 0x7f0f008e;
        public static int ic_mine_selected = 0x7f0f008f;
        public static int ic_mine_setting = 0x7f0f0090;
        public static int ic_mine_share = 0x7f0f0091;
        public static int ic_mine_svip_banner = 0x7f0f0092;
        public static int ic_mine_svip_tag = 0x7f0f0093;
        public static int ic_mine_svip_text = 0x7f0f0094;
        public static int ic_mine_up_vip_text = 0x7f0f0095;
        public static int ic_mine_vip_tag = 0x7f0f0096;
        public static int ic_mine_vip_text = 0x7f0f0097;
        public static int ic_pause = 0x7f0f0098;
        public static int ic_pay_dialog_bg = 0x7f0f0099;
        public static int ic_pay_price_bg = 0x7f0f009a;
        public static int ic_payment_ali = 0x7f0f009b;
        public static int ic_payment_wechat = 0x7f0f009c;
        public static int ic_picture_add = 0x7f0f009d;
        public static int ic_picture_remove = 0x7f0f009e;
        public static int ic_pink_back = 0x7f0f009f;
        public static int ic_play = 0x7f0f00a0;
        public static int ic_poster_rotation = 0x7f0f00a1;
        public static int ic_qrcode_type_business_card = 0x7f0f00a2;
        public static int ic_qrcode_type_business_card_selected = 0x7f0f00a3;
        public static int ic_qrcode_type_net = 0x7f0f00a4;
        public static int ic_qrcode_type_net_selected = 0x7f0f00a5;
        public static int ic_qrcode_type_official_accounts = 0x7f0f00a6;
        public static int ic_qrcode_type_official_accounts_selected = 0x7f0f00a7;
        public static int ic_qrcode_type_text = 0x7f0f00a8;
        public static int ic_qrcode_type_text_selected = 0x7f0f00a9;
        public static int ic_qrcode_type_wifi = 0x7f0f00aa;
        public static int ic_qrcode_type_wifi_selected = 0x7f0f00ab;
        public static int ic_quality_select = 0x7f0f00ac;
        public static int ic_record_edit_pen = 0x7f0f00ad;
        public static int ic_reduce = 0x7f0f00ae;
        public static int ic_scan_beauty_header = 0x7f0f00af;
        public static int ic_scan_beauty_heander_bg = 0x7f0f00b0;
        public static int ic_scan_beauty_star = 0x7f0f00b1;
        public static int ic_scan_result_bg = 0x7f0f00b2;
        public static int ic_search_scan = 0x7f0f00b3;
        public static int ic_share_qq_zone = 0x7f0f00b4;
        public static int ic_share_qql = 0x7f0f00b5;
        public static int ic_share_wechat = 0x7f0f00b6;
        public static int ic_share_wechat_friends = 0x7f0f00b7;
        public static int ic_splash = 0x7f0f00b8;
        public static int ic_stastisstics_switch = 0x7f0f00b9;
        public static int ic_statistics_left = 0x7f0f00ba;
        public static int ic_statistics_right = 0x7f0f00bb;
        public static int ic_studio_default = 0x7f0f00bc;
        public static int ic_studio_finish = 0x7f0f00bd;
        public static int ic_studio_playing = 0x7f0f00be;
        public static int ic_studio_recording = 0x7f0f00bf;
        public static int ic_svip_bg = 0x7f0f00c0;
        public static int ic_svip_dialog_icon = 0x7f0f00c1;
        public static int ic_svip_header_bg = 0x7f0f00c2;
        public static int ic_svip_header_text = 0x7f0f00c3;
        public static int ic_svip_selected_bg = 0x7f0f00c4;
        public static int ic_switch_off = 0x7f0f00c5;
        public static int ic_switch_on = 0x7f0f00c6;
        public static int ic_tab_selected_bg = 0x7f0f00c7;
        public static int ic_template_details_vip = 0x7f0f00c8;
        public static int ic_template_edit_normal = 0x7f0f00c9;
        public static int ic_template_edit_selected = 0x7f0f00ca;
        public static int ic_template_header_bg = 0x7f0f00cb;
        public static int ic_template_normal = 0x7f0f00cc;
        public static int ic_template_option_h5 = 0x7f0f00cd;
        public static int ic_template_option_make_beauty = 0x7f0f00ce;
        public static int ic_template_option_scan_beauty = 0x7f0f00cf;
        public static int ic_template_pay_normal = 0x7f0f00d0;
        public static int ic_template_pay_selected = 0x7f0f00d1;
        public static int ic_template_search = 0x7f0f00d2;
        public static int ic_template_selected = 0x7f0f00d3;
        public static int ic_template_vip = 0x7f0f00d4;
        public static int ic_template_vip_tag = 0x7f0f00d5;
        public static int ic_vip_best = 0x7f0f00d6;
        public static int ic_vip_btn_bg = 0x7f0f00d7;
        public static int ic_vip_dialog_icon = 0x7f0f00d8;
        public static int ic_vip_header_bg = 0x7f0f00d9;
        public static int ic_vip_header_text = 0x7f0f00da;
        public static int ic_vip_not_tag = 0x7f0f00db;
        public static int ic_wechat_demo = 0x7f0f00dc;
        public static int ic_white_scan = 0x7f0f00dd;
        public static int test_banner = 0x7f0f00e0;
        
        private mipmap() {}
    }
    
    /**
     * raw 资源类
     */
    public static final class raw {
        public static int refreshing = 0x7f110019;
        
        private raw() {}
    }
    
    /**
     * 字符串资源类
     */
    public static final class string {
        public static int app_name = 0x7f12001c;
        public static int qq_group_key = 0x7f120148;
        
        private string() {}
    }
    
    /**
     * 样式资源类
     */
    public static final class style {
        public static int Theme_QRCodeGenerator = 0x7f1302bc;
        
        private style() {}
    }
    
    /**
     * XML 资源类
     */
    public static final class xml {
        /** 备份规则 */
        public static int backup_rules = 0x7f150000;
        /** 数据提取规则 */
        public static int data_extraction_rules = 0x7f150001;
        /** 文件路径配置 */
        public static int file_paths = 0x7f150002;
        
        private xml() {}
    }
}
