package com.tormeria.beauty;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int canScroll = 2130968744;

        private attr() {
        }
    }

    public static final class color {
        public static final int background = 2131099777;
        public static final int bg_black = 2131099782;
        public static final int bg_white = 2131099785;
        public static final int black1 = 2131099787;
        public static final int blue1 = 2131099789;
        public static final int blue2 = 2131099790;
        public static final int colorAccent = 2131099811;
        public static final int colorPrimary = 2131099814;
        public static final int colorPrimaryDark = 2131099815;
        public static final int global = 2131099869;
        public static final int gray1 = 2131099870;
        public static final int gray2 = 2131099871;
        public static final int gray3 = 2131099872;
        public static final int gray4 = 2131099873;
        public static final int gray5 = 2131099874;
        public static final int pk_blue = 2131100022;
        public static final int pk_red = 2131100023;
        public static final int red = 2131100036;
        public static final int textColor = 2131100056;
        public static final int textColor2 = 2131100057;
        public static final int textColor3 = 2131100058;
        public static final int textColor4 = 2131100059;
        public static final int textColor5 = 2131100060;
        public static final int textColor6 = 2131100061;
        public static final int transparent = 2131100083;
        public static final int white = 2131100117;
        public static final int yellow = 2131100118;
        public static final int yellow2 = 2131100119;
        public static final int yellow3 = 2131100120;
        public static final int yellow4 = 2131100121;

        private color() {
        }
    }

    public static final class dimen {
        public static final int view_beauty_capture_bottom = 2131165616;
        public static final int view_beauty_height = 2131165617;
        public static final int view_beauty_height_2 = 2131165618;
        public static final int view_beauty_height_3 = 2131165619;
        public static final int view_beauty_viewpager = 2131165620;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int anim_loading = 2131230814;
        public static final int bg_tiezhi_check = 2131231347;
        public static final int bg_tiezhi_download = 2131231348;
        public static final int bg_toast = 2131231349;
        public static final int bg_water_check = 2131231350;
        public static final int seekbar_style = 2131231555;
        public static final int seekbar_thumb = 2131231556;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bg = 2131296389;
        public static final int bottom = 2131296398;
        public static final int bottom_control = 2131296400;
        public static final int btn_haha = 2131296445;
        public static final int btn_hide = 2131296446;
        public static final int btn_makeup = 2131296454;
        public static final int btn_mei_yan = 2131296457;
        public static final int btn_te_xiao = 2131296482;
        public static final int btn_tie_zhi = 2131296484;
        public static final int capture = 2131296500;
        public static final int center_container = 2131296507;
        public static final int check = 2131296525;
        public static final int close = 2131296592;
        public static final int container = 2131296628;
        public static final int content = 2131296629;
        public static final int down_arrow = 2131296699;
        public static final int download_ing = 2131296700;
        public static final int frame_select_bg = 2131296843;
        public static final int haha_recyclerView = 2131296910;
        public static final int hide = 2131296918;
        public static final int icon_pro = 2131296947;
        public static final int item_group = 2131296985;
        public static final int line = 2131297293;
        public static final int makeup_recyclerView = 2131297488;
        public static final int mh_meiyan_viewPager = 2131297506;
        public static final int mh_tiezhi_viewPager = 2131297507;
        public static final int name = 2131297563;
        public static final int record = 2131297703;
        public static final int seek_bar = 2131297854;
        public static final int seek_bar_hongrun = 2131297855;
        public static final int seek_bar_meibai = 2131297856;
        public static final int seek_bar_mopi = 2131297857;
        public static final int seekbar_left_text = 2131297858;
        public static final int text = 2131297944;
        public static final int text_hongrun = 2131297951;
        public static final int text_meibai = 2131297954;
        public static final int text_mopi = 2131297955;
        public static final int thumb = 2131297969;
        public static final int tip = 2131297972;
        public static final int title_recyclerView = 2131297978;
        public static final int tv_title = 2131298427;
        public static final int view_pager = 2131298562;
        public static final int view_title_buttom = 2131298564;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_haha = 2131493324;
        public static final int item_meiyan_1 = 2131493325;
        public static final int item_meiyan_2 = 2131493326;
        public static final int item_meiyan_3 = 2131493327;
        public static final int item_meiyan_4 = 2131493328;
        public static final int item_meiyan_5 = 2131493329;
        public static final int item_meiyan_7 = 2131493330;
        public static final int item_meiyan_child = 2131493331;
        public static final int item_meiyan_title = 2131493332;
        public static final int item_texiao_water = 2131493333;
        public static final int item_tiezhi = 2131493334;
        public static final int item_tiezhi_child = 2131493335;
        public static final int item_tiezhi_title = 2131493336;
        public static final int view_beauty = 2131493473;
        public static final int view_beauty_mh_haha = 2131493474;
        public static final int view_beauty_mh_main = 2131493475;
        public static final int view_beauty_mh_main_ha_ha_jing = 2131493476;
        public static final int view_beauty_mh_main_mei_yan = 2131493477;
        public static final int view_beauty_mh_main_mei_zhuang = 2131493478;
        public static final int view_beauty_mh_main_record = 2131493479;
        public static final int view_beauty_mh_main_te_xiao = 2131493480;
        public static final int view_beauty_mh_main_tie_zhi = 2131493481;
        public static final int view_beauty_mh_makeup = 2131493482;
        public static final int view_beauty_mh_meiyan = 2131493483;
        public static final int view_beauty_mh_texiao = 2131493484;
        public static final int view_beauty_mh_tiezhi = 2131493485;
        public static final int view_beauty_simple = 2131493486;
        public static final int view_text_seekbar = 2131493488;
        public static final int view_toast = 2131493489;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int beauty_btn_canth_default = 2131625151;
        public static final int beauty_btn_canth_sele = 2131625152;
        public static final int beauty_btn_chin_default = 2131625153;
        public static final int beauty_btn_chin_sele = 2131625154;
        public static final int beauty_btn_cutface_default = 2131625155;
        public static final int beauty_btn_cutface_sele = 2131625156;
        public static final int beauty_btn_drawing_default = 2131625157;
        public static final int beauty_btn_eye_default = 2131625158;
        public static final int beauty_btn_eye_sele = 2131625159;
        public static final int beauty_btn_eyebrow_default = 2131625160;
        public static final int beauty_btn_eyebrow_sele = 2131625161;
        public static final int beauty_btn_eyespan_default = 2131625162;
        public static final int beauty_btn_eyespan_sele = 2131625163;
        public static final int beauty_btn_face_default = 2131625164;
        public static final int beauty_btn_face_sele = 2131625165;
        public static final int beauty_btn_forehead_default = 2131625166;
        public static final int beauty_btn_forehead_sele = 2131625167;
        public static final int beauty_btn_longnose_default = 2131625168;
        public static final int beauty_btn_longnose_sele = 2131625169;
        public static final int beauty_btn_mouth_default = 2131625170;
        public static final int beauty_btn_mouth_sele = 2131625171;
        public static final int beauty_btn_openeye_default = 2131625172;
        public static final int beauty_btn_openeye_sele = 2131625173;
        public static final int beauty_btn_originaldrawing = 2131625174;
        public static final int beauty_btn_photograph_default = 2131625175;
        public static final int beauty_btn_thinnose_default = 2131625176;
        public static final int beauty_btn_thinnose_sele = 2131625177;
        public static final int beauty_buffing_default = 2131625178;
        public static final int beauty_buffing_sele = 2131625179;
        public static final int beauty_down = 2131625180;
        public static final int beauty_drawing_default = 2131625181;
        public static final int beauty_drawing_sele = 2131625182;
        public static final int beauty_light_default = 2131625183;
        public static final int beauty_light_sele = 2131625184;
        public static final int beauty_ruddy_default = 2131625185;
        public static final int beauty_ruddy_sele = 2131625186;
        public static final int beauty_white_default = 2131625187;
        public static final int beauty_white_sele = 2131625188;
        public static final int bg_select_en = 2131625189;
        public static final int filter_fennen = 2131625201;
        public static final int filter_huaijiu = 2131625202;
        public static final int filter_landiao = 2131625204;
        public static final int filter_langman = 2131625205;
        public static final int filter_qingliang = 2131625210;
        public static final int filter_qingxin = 2131625211;
        public static final int filter_rixi = 2131625212;
        public static final int filter_weimei = 2131625214;
        public static final int ic_capture = 2131625217;
        public static final int ic_close = 2131625218;
        public static final int ic_filter_bulukelin = 2131625219;
        public static final int ic_filter_chengshi = 2131625220;
        public static final int ic_filter_chulian = 2131625221;
        public static final int ic_filter_chuxin = 2131625222;
        public static final int ic_filter_danse = 2131625223;
        public static final int ic_filter_fanchase = 2131625224;
        public static final int ic_filter_fennen = 2131625225;
        public static final int ic_filter_heibai = 2131625226;
        public static final int ic_filter_heimao = 2131625227;
        public static final int ic_filter_huaijiu = 2131625228;
        public static final int ic_filter_hupo = 2131625229;
        public static final int ic_filter_jianbao = 2131625230;
        public static final int ic_filter_kaiwen = 2131625231;
        public static final int ic_filter_landiao = 2131625232;
        public static final int ic_filter_langman = 2131625233;
        public static final int ic_filter_lengku = 2131625234;
        public static final int ic_filter_lianai = 2131625235;
        public static final int ic_filter_meiwei = 2131625236;
        public static final int ic_filter_mitaofen = 2131625237;
        public static final int ic_filter_naicha = 2131625238;
        public static final int ic_filter_no = 2131625239;
        public static final int ic_filter_pailide = 2131625240;
        public static final int ic_filter_pingjing = 2131625241;
        public static final int ic_filter_qingliang = 2131625242;
        public static final int ic_filter_qingxin = 2131625243;
        public static final int ic_filter_rixi = 2131625244;
        public static final int ic_filter_riza = 2131625245;
        public static final int ic_filter_selected_new = 2131625246;
        public static final int ic_filter_weimei = 2131625247;
        public static final int ic_filter_wutuobang = 2131625248;
        public static final int ic_filter_xiyou = 2131625249;
        public static final int ic_haha_daoying = 2131625250;
        public static final int ic_haha_jingxiang = 2131625251;
        public static final int ic_haha_li = 2131625252;
        public static final int ic_haha_pianduan = 2131625253;
        public static final int ic_haha_shou = 2131625254;
        public static final int ic_haha_waixingren = 2131625255;
        public static final int ic_haha_xuanzhuan = 2131625256;
        public static final int ic_haha_yuyan = 2131625257;
        public static final int ic_haha_zuoyou = 2131625258;
        public static final int ic_logo = 2131625260;
        public static final int ic_makeup_chuncai_0 = 2131625261;
        public static final int ic_makeup_chuncai_1 = 2131625262;
        public static final int ic_makeup_jiemao_0 = 2131625263;
        public static final int ic_makeup_jiemao_1 = 2131625264;
        public static final int ic_makeup_no_0 = 2131625265;
        public static final int ic_makeup_no_1 = 2131625266;
        public static final int ic_makeup_saihong_0 = 2131625267;
        public static final int ic_makeup_saihong_1 = 2131625268;
        public static final int ic_makeup_yanxian_0 = 2131625269;
        public static final int ic_makeup_yanxian_1 = 2131625270;
        public static final int ic_meiyan_changbi_0 = 2131625271;
        public static final int ic_meiyan_changbi_1 = 2131625272;
        public static final int ic_meiyan_dayan_0 = 2131625273;
        public static final int ic_meiyan_dayan_1 = 2131625274;
        public static final int ic_meiyan_etou_0 = 2131625275;
        public static final int ic_meiyan_etou_1 = 2131625276;
        public static final int ic_meiyan_hongrun_0 = 2131625277;
        public static final int ic_meiyan_hongrun_1 = 2131625278;
        public static final int ic_meiyan_kaiyanjiao_0 = 2131625279;
        public static final int ic_meiyan_kaiyanjiao_1 = 2131625280;
        public static final int ic_meiyan_liangdu_0 = 2131625281;
        public static final int ic_meiyan_liangdu_1 = 2131625282;
        public static final int ic_meiyan_meibai_0 = 2131625283;
        public static final int ic_meiyan_meibai_1 = 2131625284;
        public static final int ic_meiyan_meimao_0 = 2131625285;
        public static final int ic_meiyan_meimao_1 = 2131625286;
        public static final int ic_meiyan_mopi_0 = 2131625287;
        public static final int ic_meiyan_mopi_1 = 2131625288;
        public static final int ic_meiyan_no_0 = 2131625289;
        public static final int ic_meiyan_no_1 = 2131625290;
        public static final int ic_meiyan_shoubi_0 = 2131625291;
        public static final int ic_meiyan_shoubi_1 = 2131625292;
        public static final int ic_meiyan_shoulian_0 = 2131625293;
        public static final int ic_meiyan_shoulian_1 = 2131625294;
        public static final int ic_meiyan_xiaba_0 = 2131625295;
        public static final int ic_meiyan_xiaba_1 = 2131625296;
        public static final int ic_meiyan_xuelian_0 = 2131625297;
        public static final int ic_meiyan_xuelian_1 = 2131625298;
        public static final int ic_meiyan_yanjiao_0 = 2131625299;
        public static final int ic_meiyan_yanjiao_1 = 2131625300;
        public static final int ic_meiyan_yanju_0 = 2131625301;
        public static final int ic_meiyan_yanju_1 = 2131625302;
        public static final int ic_meiyan_zuixing_0 = 2131625303;
        public static final int ic_meiyan_zuixing_1 = 2131625304;
        public static final int ic_mh_bottom_bg = 2131625305;
        public static final int ic_mh_haha = 2131625306;
        public static final int ic_mh_makeup = 2131625307;
        public static final int ic_mh_meiyan = 2131625308;
        public static final int ic_mh_none = 2131625309;
        public static final int ic_mh_texiao = 2131625310;
        public static final int ic_mh_tiezhi = 2131625311;
        public static final int ic_onekey_biaozhun = 2131625312;
        public static final int ic_onekey_check = 2131625313;
        public static final int ic_onekey_gaoya = 2131625314;
        public static final int ic_onekey_jingzhi = 2131625315;
        public static final int ic_onekey_keai = 2131625316;
        public static final int ic_onekey_no = 2131625317;
        public static final int ic_onekey_tuosu = 2131625318;
        public static final int ic_onekey_wanghong = 2131625319;
        public static final int ic_onekey_youya = 2131625320;
        public static final int ic_onekey_ziran = 2131625321;
        public static final int ic_quick_beauty_selected = 2131625322;
        public static final int ic_texiao_action_no_0 = 2131625323;
        public static final int ic_texiao_action_no_1 = 2131625324;
        public static final int ic_texiao_action_taitou_0 = 2131625325;
        public static final int ic_texiao_action_taitou_1 = 2131625326;
        public static final int ic_texiao_action_zhangzui_0 = 2131625327;
        public static final int ic_texiao_action_zhangzui_1 = 2131625328;
        public static final int ic_texiao_action_zhayan_0 = 2131625329;
        public static final int ic_texiao_action_zhayan_1 = 2131625330;
        public static final int ic_tiezhi_down = 2131625331;
        public static final int ic_tiezhi_pro = 2131625332;
        public static final int ic_tx_doudong = 2131625333;
        public static final int ic_tx_huanjue = 2131625334;
        public static final int ic_tx_linghun = 2131625335;
        public static final int ic_tx_maoci = 2131625336;
        public static final int ic_tx_msk = 2131625337;
        public static final int ic_tx_msk_liu = 2131625338;
        public static final int ic_tx_msk_san = 2131625339;
        public static final int ic_tx_msk_yuan = 2131625340;
        public static final int ic_tx_no = 2131625341;
        public static final int ic_tx_shanbai = 2131625342;
        public static final int ic_video_pause = 2131625343;
        public static final int ic_video_record = 2131625344;
        public static final int ic_water_res_0 = 2131625345;
        public static final int ic_water_res_1 = 2131625346;
        public static final int ic_water_res_2 = 2131625347;
        public static final int ic_water_res_3 = 2131625348;
        public static final int ic_water_thumb_0 = 2131625349;
        public static final int ic_water_thumb_1 = 2131625350;
        public static final int ic_water_thumb_2 = 2131625351;
        public static final int ic_water_thumb_3 = 2131625352;
        public static final int loading = 2131625353;
        public static final int makeup_blush_default = 2131625354;
        public static final int makeup_blush_sele = 2131625355;
        public static final int makeup_drawing_default = 2131625356;
        public static final int makeup_drawing_sele = 2131625357;
        public static final int makeup_eyelash_default = 2131625358;
        public static final int makeup_eyelash_sele = 2131625359;
        public static final int makeup_lipstick_default = 2131625360;
        public static final int makeup_lipstick_sele = 2131625361;
        public static final int photograph_btn = 2131625375;
        public static final int photograph_btn_beauty = 2131625376;
        public static final int photograph_btn_filter = 2131625377;
        public static final int photograph_btn_special = 2131625378;
        public static final int photograph_btn_tags = 2131625379;
        public static final int sticker_download = 2131625380;
        public static final int sticker_not = 2131625381;
        public static final int yes_btn = 2131625383;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int beauty_mh_001 = 2131822473;
        public static final int beauty_mh_002 = 2131822474;
        public static final int beauty_mh_003 = 2131822475;
        public static final int beauty_mh_004 = 2131822476;
        public static final int beauty_mh_005 = 2131822477;
        public static final int beauty_mh_006 = 2131822478;
        public static final int beauty_mh_007 = 2131822479;
        public static final int beauty_mh_008 = 2131822480;
        public static final int beauty_mh_009 = 2131822481;
        public static final int beauty_mh_010 = 2131822482;
        public static final int beauty_mh_011 = 2131822483;
        public static final int beauty_mh_012 = 2131822484;
        public static final int beauty_mh_013 = 2131822485;
        public static final int beauty_mh_014 = 2131822486;
        public static final int beauty_mh_015 = 2131822487;
        public static final int beauty_mh_016 = 2131822488;
        public static final int beauty_mh_biaozhun = 2131822489;
        public static final int beauty_mh_changbi = 2131822490;
        public static final int beauty_mh_dayan = 2131822491;
        public static final int beauty_mh_etou = 2131822492;
        public static final int beauty_mh_filter_chengshi = 2131822493;
        public static final int beauty_mh_filter_chulian = 2131822494;
        public static final int beauty_mh_filter_chuxin = 2131822495;
        public static final int beauty_mh_filter_danse = 2131822496;
        public static final int beauty_mh_filter_fanchase = 2131822497;
        public static final int beauty_mh_filter_fennen = 2131822498;
        public static final int beauty_mh_filter_huaijiu = 2131822499;
        public static final int beauty_mh_filter_hupo = 2131822500;
        public static final int beauty_mh_filter_landiao = 2131822501;
        public static final int beauty_mh_filter_langman = 2131822502;
        public static final int beauty_mh_filter_meiwei = 2131822503;
        public static final int beauty_mh_filter_mitaofen = 2131822504;
        public static final int beauty_mh_filter_naicha = 2131822505;
        public static final int beauty_mh_filter_no = 2131822506;
        public static final int beauty_mh_filter_pailide = 2131822507;
        public static final int beauty_mh_filter_qingliang = 2131822508;
        public static final int beauty_mh_filter_qingxin = 2131822509;
        public static final int beauty_mh_filter_rixi = 2131822510;
        public static final int beauty_mh_filter_riza = 2131822511;
        public static final int beauty_mh_filter_weimei = 2131822512;
        public static final int beauty_mh_filter_wutuobang = 2131822513;
        public static final int beauty_mh_filter_xiyou = 2131822514;
        public static final int beauty_mh_gaoya = 2131822515;
        public static final int beauty_mh_haha_daoying = 2131822516;
        public static final int beauty_mh_haha_jingxiang = 2131822517;
        public static final int beauty_mh_haha_li = 2131822518;
        public static final int beauty_mh_haha_pianduan = 2131822519;
        public static final int beauty_mh_haha_shou = 2131822520;
        public static final int beauty_mh_haha_waixingren = 2131822521;
        public static final int beauty_mh_haha_xuanzhuan = 2131822522;
        public static final int beauty_mh_haha_yuyan = 2131822523;
        public static final int beauty_mh_haha_zuoyou = 2131822524;
        public static final int beauty_mh_hongrun = 2131822525;
        public static final int beauty_mh_jingzhi = 2131822526;
        public static final int beauty_mh_kaiyanjiao = 2131822527;
        public static final int beauty_mh_keai = 2131822528;
        public static final int beauty_mh_liangdu = 2131822529;
        public static final int beauty_mh_makeup_chuncai = 2131822530;
        public static final int beauty_mh_makeup_jiemao = 2131822531;
        public static final int beauty_mh_makeup_none = 2131822532;
        public static final int beauty_mh_makeup_saihong = 2131822533;
        public static final int beauty_mh_makeup_yanxian = 2131822534;
        public static final int beauty_mh_makeup_yanying = 2131822535;
        public static final int beauty_mh_meibai = 2131822536;
        public static final int beauty_mh_meimao = 2131822537;
        public static final int beauty_mh_mopi = 2131822538;
        public static final int beauty_mh_no = 2131822539;
        public static final int beauty_mh_pro_filter_bulukelin = 2131822540;
        public static final int beauty_mh_pro_filter_heibai = 2131822541;
        public static final int beauty_mh_pro_filter_heimao = 2131822542;
        public static final int beauty_mh_pro_filter_jianbao = 2131822543;
        public static final int beauty_mh_pro_filter_kaiwen = 2131822544;
        public static final int beauty_mh_pro_filter_lengku = 2131822545;
        public static final int beauty_mh_pro_filter_lianai = 2131822546;
        public static final int beauty_mh_pro_filter_pingjing = 2131822547;
        public static final int beauty_mh_shoubi = 2131822548;
        public static final int beauty_mh_shoulian = 2131822549;
        public static final int beauty_mh_texiao_action_downloading = 2131822550;
        public static final int beauty_mh_texiao_action_eye = 2131822551;
        public static final int beauty_mh_texiao_action_eye_tip = 2131822552;
        public static final int beauty_mh_texiao_action_head = 2131822553;
        public static final int beauty_mh_texiao_action_head_tip = 2131822554;
        public static final int beauty_mh_texiao_action_mouth = 2131822555;
        public static final int beauty_mh_texiao_action_mouth_tip = 2131822556;
        public static final int beauty_mh_texiao_action_no = 2131822557;
        public static final int beauty_mh_texiao_doudong = 2131822558;
        public static final int beauty_mh_texiao_huanjue = 2131822559;
        public static final int beauty_mh_texiao_linghun = 2131822560;
        public static final int beauty_mh_texiao_maoci = 2131822561;
        public static final int beauty_mh_texiao_msk = 2131822562;
        public static final int beauty_mh_texiao_msk_liu = 2131822563;
        public static final int beauty_mh_texiao_msk_san = 2131822564;
        public static final int beauty_mh_texiao_msk_yuan = 2131822565;
        public static final int beauty_mh_texiao_shanbai = 2131822566;
        public static final int beauty_mh_tuosu = 2131822567;
        public static final int beauty_mh_wanghong = 2131822568;
        public static final int beauty_mh_xiaba = 2131822569;
        public static final int beauty_mh_xuelian = 2131822570;
        public static final int beauty_mh_yanjiao = 2131822571;
        public static final int beauty_mh_yanju = 2131822572;
        public static final int beauty_mh_youya = 2131822573;
        public static final int beauty_mh_ziran = 2131822574;
        public static final int beauty_mh_zuixing = 2131822575;
        public static final int beauty_none = 2131822576;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] MyViewPager = {2130968744};
        public static final int MyViewPager_canScroll = 0;

        private styleable() {
        }
    }
}
