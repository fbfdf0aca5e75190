package com.zalmerio.framework.hardware.camera.hik;

public final class R {
    public static final class anim {
        public static final int frame_audio = 2130968576;
        public static final int frame_audio_other = 2130968577;
        public static final int haikang_fade_down = 2130968578;
        public static final int haikang_fade_up = 2130968579;
        public static final int push_down_in = 2130968580;
        public static final int push_down_out = 2130968581;
        public static final int push_left_in = 2130968582;
        public static final int push_left_out = 2130968583;
        public static final int push_right_in = 2130968584;
        public static final int push_right_out = 2130968585;
        public static final int push_up_in = 2130968586;
        public static final int push_up_out = 2130968587;
        public static final int slide_in = 2130968588;
        public static final int slide_out = 2130968589;

    }
    public static final class attr {
        public static final int backButton = 2130771982;
        public static final int background = 2130771981;
        public static final int border_color = 2130771972;
        public static final int border_inside_color = 2130771970;
        public static final int border_outside_color = 2130771969;
        public static final int border_thickness = 2130771968;
        public static final int border_width = 2130771971;
        public static final int dividerColor = 2130771989;
        public static final int dividerHeight = 2130771988;
        public static final int dividerPadding = 2130771987;
        public static final int gravity = 2130771977;
        public static final int itemSelector = 2130771990;
        public static final int ptrListViewExtrasEnabled = 2130771986;
        public static final int ptrOverScroll = 2130771984;
        public static final int ptrRefreshableViewBackground = 2130771983;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771985;
        public static final int rect_border_color = 2130771974;
        public static final int rect_border_width = 2130771973;
        public static final int rect_radius = 2130771975;
        public static final int textColor = 2130771979;
        public static final int textPadding = 2130771980;
        public static final int textSize = 2130771978;
        public static final int textStyle = 2130771976;

    }
    public static final class color {
         public static final  int a1_blue_color =  2131165338;

        public static final int a1_orange_color =   2131165339;

        public static final int active_color =  2131165318;

        public static final int add_title_text_color =  2131165349;

        public static final int application_bg =    2131165287;

        public static final int articletext_backcolor = 2131165277;

        public static final int auto_blue_text =    2131165317;

        public static final int auto_tip_text = 2131165316;

        public static final int auto_wifi_blue =    2131165315;

        public static final int auto_wifi_red = 2131165314;

        public static final int auto_wifi_tip_red = 2131165348;

        public static final int bar_text =  2131165262;

        public static final int bar_text_sel =  2131165263;

        public static final int bg = 2131165232;

        public static final int bg_bottom = 2131165234;

        public static final int bg_color =  2131165205;

        public static final int bg_title =  2131165233;

        public static final int black =  2131165266;

        public static final int black_alpha =   2131165189;

        public static final int black_alpha2 =  2131165190;

        public static final int black_bg =  2131165246;

        public static final int black_text =    2131165267;

        public static final int blue =  2131165268;

        public static final int blue_text = 2131165294;

        public static final int btn_alpha_black_pressed =   2131165196;

        public static final int btn_alpha_highlight =   2131165194;

        public static final int btn_alpha_pressed = 2131165195;

        public static final int btn_bottom_normal = 2131165242;

        public static final int btn_bottom_pressed =    2131165243;

        public static final int button_border = 2131165240;

        public static final int button_disable =    2131165239;

        public static final int button_normal = 2131165237;

        public static final int button_pressed =    2131165238;

        public static final int c1 =    2131165354;

        public static final int c10 =   2131165363;

        public static final int c11 =   2131165364;

        public static final int c2 =    2131165355;

        public static final int c3 =    2131165356;

        public static final int c4 =    2131165357;

        public static final int c5 =    2131165358;

        public static final int c6 =    2131165359;

        public static final int c7 =    2131165360;

        public static final int c8 =    2131165361;

        public static final int c9 =    2131165362;

        public static final int cameralist_gray =   2131165269;

        public static final int channel_item_bg =   2131165328;

        public static final int chatdetail_bg = 2131165198;

        public static final int chatdetail_info_mine =  2131165200;

        public static final int chatdetail_info_other = 2131165201;

        public static final int chatdetail_url =    2131165199;

        public static final int color_r1_cancel_color = 2131165324;

        public static final int common_bg = 2131165250;

        public static final int common_hint_text =  2131165257;

        public static final int common_line =   2131165253;

        public static final int common_sub_text =   2131165256;

        public static final int common_text =   2131165254;

        public static final int common_text_sel =   2131165255;

        public static final int contact_tab_normal =    2131165244;

        public static final int contents_text = 2131165206;

        public static final int corsor_color =  2131165341;

        public static final int dark_bg_20p =   2131165249;

        public static final int dark_bg_70p =   2131165248;

        public static final int divider =   2131165193;

        public static final int divider_bottom =    2131165236;

        public static final int divider_title = 2131165235;

        public static final int encode_view =   2131165207;

        public static final int event_message_from_tv = 2131165300;

        public static final int event_message_play_btn =    2131165301;

        public static final int ez_c1 = 2131165365;

        public static final int fragment_line_color =   2131165303;

        public static final int gray =  2131165186;

        public static final int gray_bg =   2131165279;

        public static final int gray_deeper =   2131165187;

        public static final int gray_deepest =  2131165188;

        public static final int gray_lighter =  2131165185;

        public static final int gray_lightest = 2131165184;

        public static final int gray_text = 2131165271;

        public static final int green_text =    2131165295;

        public static final int grey =   2131165291;

        public static final int grgray =    2131165231;

        public static final int grouplayout_item_bg_sel =   2131165353;

        public static final int haikang_black = 2131165204;

        public static final int haikang_black_bg =  2131165203;

        public static final int haikang_common_bg = 2131165202;

        public static final int header =    2131165230;

        public static final int help_button_view =  2131165208;

        public static final int help_link = 2131165350;

        public static final int help_view = 2131165209;

        public static final int leavemessage_gray = 2131165331;

        public static final int leavemessage_text_color =   2131165329;

        public static final int leavemessage_time_text_color =  2131165330;

        public static final int line_color =    2131165302;

        public static final int list_item_pressed = 2131165197;

        public static final int loading_text =  2131165289;

        public static final int login_line_color =  2131165337;

        public static final int mask =  2131165191;

        public static final int message_bg = 2131165325;

        public static final int message_button_text =   2131165326;

        public static final int mode_bg =   2131165245;

        public static final int more_color =    2131165345;

        public static final int my_list_deviver =   2131165340;

        public static final int normal_color =  2131165319;

        public static final int on_off_text_selector =  2131165352;

        public static final int opensdk_cameralist_bg = 2131165351;

        public static final int orange_text =   2131165292;

        public static final int page_bg_color = 2131165264;

        public static final int page_change_gray =  2131165270;

        public static final int play_translucent_bg =   2131165327;

        public static final int possible_result_points =    2131165210;

        public static final int preview_quality_color = 2131165344;

        public static final int progress_back = 2131165321;

        public static final int progress_select =   2131165322;

        public static final int pureblack = 2131165265;

        public static final int quality_focused_color = 2131165342;

        public static final int r1_item_bg =    2131165323;

        public static final int realplay_loading_text = 2131165290;

        public static final int record_alarm =  2131165283;

        public static final int record_normal = 2131165282;

        public static final int record_osd =    2131165286;

        public static final int record_point =  2131165284;

        public static final int record_time =   2131165285;

        public static final int red = 2131165272;

        public static final int reg_deal_text_bule =    2131165309;

        public static final int remotefile_line_color = 2131165334;

        public static final int remotefile_timebar_alarm_color =    2131165333;

        public static final int remotefile_timebar_color =  2131165332;

        public static final int remotelist_item_duration_text_color =   2131165336;

        public static final int remotelist_item_select =    2131165335;

        public static final int result_image_border =   2131165211;

        public static final int result_minor_text = 2131165212;

        public static final int result_points = 2131165213;

        public static final int result_text = 2131165214;

        public static final int result_view =    2131165215;

        public static final int sbc_header_text =  2131165216;

        public static final int sbc_header_view =   2131165217;

        public static final int sbc_layout_view =   2131165219;

        public static final int sbc_list_item = 2131165218;

        public static final int sbc_page_number_text =  2131165220;

        public static final int sbc_snippet_text =  2131165221;

        public static final int scan_yellow =   2131165346;

        public static final int setting_hint_text = 2131165258;

        public static final int shadow =    2131165247;

        public static final int share_bule =    2131165311;

        public static final int share_green =   2131165310;

        public static final int share_red = 2131165312;

        public static final int share_text =    2131165222;

        public static final int share_tip_red = 2131165313;

        public static final int share_view = 2131165223;

        public static final int source_detection_btn_color =    2131165343;

        public static final int state_abnormal_text =   2131165260;

        public static final int state_normal_text = 2131165259;

        public static final int state_off_text =    2131165261;

        public static final int status_text =   2131165225;

        public static final int status_view =   2131165224;

        public static final int tab_bg =    2131165241;

        public static final int tab_color = 2131165296;

        public static final int tab_sel_color = 2131165297;

        public static final int table_value =   2131165288;

        public static final int text_black =    2131165274;

        public static final int text_title =    2131165192;

        public static final int tip_bg =    2131165298;

        public static final int tip_color =    2131165299;

        public static final int title_line = 2131165252;

        public static final int title_text = 2131165251;

        public static final int trans_bg_color =    2131165278;

        public static final int translucent_black = 2131165273;

        public static final int transparent =   2131165226;

        public static final int transparent_bg =    2131165281;

        public static final int tv_my_blue =    2131165347;

        public static final int unopen =    2131165280;

        public static final int upgrade_gray =  2131165307;

        public static final int upgrade_green = 2131165305;

        public static final int upgrade_orange =    2131165304;

        public static final int upgrade_red =   2131165306;

        public static final int upload_sel_count =  2131165320;

        public static final int version_gray =  2131165308;

        public static final int viewfinder_frame =  2131165227;

        public static final int viewfinder_laser =  2131165228;

        public static final int viewfinder_mask =   2131165229;

        public static final int white = 2131165275;

        public static final int yahei = 2131165276;

        public static final int yellow_text =   2131165293;

    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131230791;
        public static final int activity_vertical_margin=2131230792;
        public static final int button_height=2131230797;
        public static final int button_height_large=2131230799;
        public static final int button_height_largest=2131230800;
        public static final int button_width=2131230796;
        public static final int button_width_large=2131230798;
        public static final int chatdetail_picture_size=2131230816;
        public static final int f0dp=2131230720;
        public static final int field_title_height=2131230795;
        public static final int gap_large=2131230786;
        public static final int gap_larger=2131230785;
        public static final int gap_largest=2131230784;
        public static final int gap_medium=2131230787;
        public static final int gap_small=2131230788;
        public static final int gap_smaller=2131230789;
        public static final int gap_smallest=2131230790;
        public static final int grid_item_height_3=2131230808;
        public static final int grid_item_height_4=2131230811;
        public static final int grid_item_height_5=2131230814;
        public static final int grid_item_picture_size_3=2131230809;
        public static final int grid_item_picture_size_4=2131230812;
        public static final int grid_item_picture_size_5=2131230815;
        public static final int grid_item_width_3=2131230807;
        public static final int grid_item_width_4=2131230810;
        public static final int grid_item_width_5=2131230813;
        public static final int headPic_size=2131230805;
        public static final int headPic_size_large=2131230804;
        public static final int headPic_size_small=2131230806;
        public static final int j100dp=2131230762;
        public static final int j10dp=2131230724;
        public static final int j120dp=2131230763;
        public static final int j13_8dp=2131230725;
        public static final int j145dp=2131230764;
        public static final int j15dp=2131230726;
        public static final int j169dp=2131230765;
        public static final int j180dp=2131230766;
        public static final int j18_2dp=2131230727;
        public static final int j200dp=2131230767;
        public static final int j20_9dp=2131230729;
        public static final int j20dp=2131230728;
        public static final int j219dp=2131230768;
        public static final int j21_1dp=2131230731;
        public static final int j21_8dp=2131230732;
        public static final int j21dp=2131230730;
        public static final int j229_3dp=2131230769;
        public static final int j22_5dp=2131230733;
        public static final int j248_5dp=2131230770;
        public static final int j254_1dp=2131230771;
        public static final int j260dp=2131230772;
        public static final int j262_8dp=2131230773;
        public static final int j26_2dp=2131230734;
        public static final int j279dp=2131230774;
        public static final int j28_5dp=2131230735;
        public static final int j294_1dp=2131230775;
        public static final int j2dp=2131230721;
        public static final int j30_5dp=2131230737;
        public static final int j30dp=2131230736;
        public static final int j315_6dp=2131230776;
        public static final int j32_5dp=2131230738;
        public static final int j33dp=2131230739;
        public static final int j36dp=2131230740;
        public static final int j40dp=2131230741;
        public static final int j44_5dp=2131230743;
        public static final int j44_9dp=2131230744;
        public static final int j44dp=2131230742;
        public static final int j45_1dp=2131230746;
        public static final int j45dp=2131230745;
        public static final int j46_1dp=2131230747;
        public static final int j48_5dp=2131230748;
        public static final int j51_1dp=2131230749;
        public static final int j54_2dp=2131230750;
        public static final int j55_1dp=2131230751;
        public static final int j58dp=2131230752;
        public static final int j5dp=2131230722;
        public static final int j60dp=2131230753;
        public static final int j64_5dp=2131230754;
        public static final int j67_6dp=2131230755;
        public static final int j72_5dp=2131230756;
        public static final int j73_1dp=2131230757;
        public static final int j74_2dp=2131230758;
        public static final int j80_5dp=2131230759;
        public static final int j84_5dp=2131230760;
        public static final int j8_5dp=2131230723;
        public static final int j93_8dp=2131230761;
        public static final int list_item_height=2131230801;
        public static final int list_item_icon_size=2131230802;
        public static final int list_item_icon_size_small=2131230803;
        public static final int notification_height=2131230794;
        public static final int textsize_large=2131230779;
        public static final int textsize_larger=2131230778;
        public static final int textsize_largest=2131230777;
        public static final int textsize_medium=2131230780;
        public static final int textsize_small=2131230781;
        public static final int textsize_smaller=2131230782;
        public static final int textsize_smallest=2131230783;
        public static final int title_height=2131230793;

    }
    public static final class drawable {
        public static final int addpicture=2130837504;
        public static final int bg_red=2130837513;
        public static final int bg_white=2130837518;
        public static final int bg_white_alpha=2130837519;
        public static final int bg_white_round=2130837520;
        public static final int btn_alpha =2130837522;
        public static final int btn_alpha_black=2130837523;
        public static final int btn_back=2130837527;
        public static final int btn_back_alpha=2130837528;
        public static final int btn_back_alpha_normal=2130837529;
        public static final int btn_back_alpha_pressed=2130837530;
        public static final int btn_back_white=2130837531;
        public static final int btn_cancel=2130837534;
        public static final int btn_ok=2130837551;
        public static final int btn_ok_white=2130837552;
        public static final int btn_pause=2130837555;
        public static final int btn_play=2130837556;
        public static final int btn_white=2130837574;
        public static final int btn_white_alpha=2130837575;
        public static final int btn_white_pressed=2130837576;
        public static final int btn_x=2130837577;
        public static final int check_white=2130837604;
        public static final int checkbox_checked=2130837606;
        public static final int checkbox_checked_all=2130837607;
        public static final int checkbox_normal=2130837608;
        public static final int contacts_icon_search=2130837614;
        public static final int contacts_search_cancel=2130837615;
        public static final int default_head_online=2130837618;
        public static final int file_audio=2130837712;
        public static final int file_pdf=2130837713;
        public static final int file_pic=2130837714;
        public static final int file_qt=2130837715;
        public static final int file_video=2130837716;
        public static final int file_word=2130837717;
        public static final int frame_audio1=2130837724;
        public static final int frame_audio1_other=2130837725;
        public static final int frame_audio2=2130837726;
        public static final int frame_audio2_other=2130837727;
        public static final int frame_audio3=2130837728;
        public static final int frame_audio3_other=2130837729;
        public static final int haikang_common_refresh=2130837739;
        public static final int haikang_graybtn=2130837740;
        public static final int haikang_graybtn_press=2130837741;
        public static final int haikang_graybtn_secetor=2130837742;
        public static final int haikang_input_shade=2130837743;
        public static final int haikang_play_full_play=2130837744;
        public static final int haikang_play_full_play_sel=2130837745;
        public static final int haikang_play_full_play_selector=2130837746;
        public static final int haikang_play_full_soundoff_btn_selector=2130837747;
        public static final int haikang_play_full_soundon_btn_selector=2130837748;
        public static final int haikang_play_full_stop=2130837749;
        public static final int haikang_play_full_stop_sel=2130837750;
        public static final int haikang_play_full_stop_selector=2130837751;
        public static final int haikang_progress_drawable=2130837752;
        public static final int haikang_sound_off=2130837753;
        public static final int haikang_sound_off_sel=2130837754;
        public static final int haikang_sound_on=2130837755;
        public static final int haikang_sound_on_sel=2130837756;
        public static final int haikang_waiting_bg=2130837757;
        public static final int ic_launcher=2130837771;
        public static final int icon_delete=2130837787;
        public static final int icon_touxiang_boy=2130837855;
        public static final int icon_touxiang_girl=2130837856;
        public static final int icon_touxiang_man=2130837857;
        public static final int icon_touxiang_woman=2130837858;
        public static final int list_item_bg=2130837875;
        public static final int notification_icon_upgrade=2130837894;
        public static final int p_left=2130837897;
        public static final int p_right=2130837900;
        public static final int page_indicator=2130837901;
        public static final int page_indicator_focused=2130837902;
        public static final int pic_dir=2130837903;
        public static final int picture_default=2130837904;
        public static final int picture_error=2130837905;
        public static final int picture_unselected=2130837906;
        public static final int pictures_audio=2130837907;
        public static final int pictures_no=2130837908;
        public static final int pictures_selected=2130837909;
        public static final int pictures_video=2130837910;
        public static final int progress_circle=2130837912;
        public static final int progress_circle_gray=2130837913;
        public static final int progress_horizontal=2130837914;
        public static final int sidebar_background=2130837964;
        public static final int translucent=2130837986;

    }
    public static final class id {
        public static final int addCount=2131296329;
        public static final int auto_focus=2131296256;
        public static final int bottom_bar=2131296409;
        public static final int btn1=2131296462;
        public static final int btnLook=2131296685;
        public static final int btnPause=2131296681;
        public static final int btnPlay=2131296680;
        public static final int btn_back=2131296351;
        public static final int btn_bind=2131296463;
        public static final int btn_camera=2131296343;
        public static final int btn_cancel=2131296363;
        public static final int btn_next_month=2131296361;
        public static final int btn_picture=2131296344;
        public static final int btn_play=2131296707;
        public static final int btn_pop_cancel=2131296340;
        public static final int btn_prev_month=2131296359;
        public static final int btn_titleLeft=2131296272;
        public static final int btn_titleRight=2131296366;
        public static final int calendar_gridview=2131296362;
        public static final int catalog=2131296458;
        public static final int checkBox=2131296457;
        public static final int container=2131296300;
        public static final int content=2131296356;
        public static final int control_panel=2131296683;
        public static final int currentTime=2131296679;
        public static final int decode=2131296257;
        public static final int decode_failed=2131296258;
        public static final int decode_succeeded=2131296259;
        public static final int deleteIcon1=2131296332;
        public static final int deleteIcon2=2131296335;
        public static final int deleteIcon3=2131296338;
        public static final int description=2131296528;
        public static final int dialogView=2131296459;
        public static final int divider_pop=2131296341;
        public static final int encode_failed = 2131296260;
        public static final int encode_succeeded = 2131296261;
        public static final int error_tip =  2131296507;
        public static final int field_control = 2131296504;
        public static final int field_loading        = 2131296505;
        public static final int field_main        = 2131296299;
        public static final int field_pop_control    = 2131296342;
        public static final int flow_tip = 2131296508;
        public static final int get_sms_code_btn=2131296512;
        public static final int get_sms_code_lyt = 2131296510;
        public static final int guidePages = 2131296494;
        public static final int hint_error = 2131296461;
        public static final int hint_loading =     2131296460;
        public static final int horizontal =  2131296269;
        public static final int icon = 2131296354;
        public static final int id_bottom_ly=2131296600;
        public static final int id_choose_dir=2131296601;
        public static final int id_dir_item_count=2131296665;
        public static final int id_dir_item_image=2131296663;
        public static final int id_dir_item_name=2131296664;
        public static final int id_gridView=2131296604;
        public static final int id_item=2131296605;
        public static final int id_item_image=2131296606;
        public static final int id_item_name=2131296607;
        public static final int id_item_select=2131296608;
        public static final int id_list_dir=2131296662;
        public static final int id_select_count=2131296603;
        public static final int id_total_count=2131296602;
        public static final int imageItem1=2131296330;
        public static final int imageItem2=2131296333;
        public static final int imageItem3=2131296336;
        public static final int imageUrl=2131296667;
        public static final int imageView=2131296387;
        public static final int imageView1=2131296331;
        public static final int imageView2=2131296334;
        public static final int imageView3=2131296337;
        public static final int itemBG=2131296491;
        public static final int itemIcon=2131296492;
        public static final int itemName=2131296470;
        public static final int launch_product_query = 2131296262;
        public static final int leftLayout=2131296483;
        public static final int loading_tip=  2131296506;
        public static final int mainLayout=2131296476;
        public static final int mask=2131296393;
        public static final int message=2131296466;
        public static final int newMsgCnt= 2131296395;

        public static final int noText=2131296268;
        public static final int panel_popup_mask=2131296339;
        public static final int panel_res_viewer=2131296640;
        public static final int percent=2131296464;
        public static final int phone_et=2131296514;
        public static final int phone_lyt=2131296513;
        public static final int picture=2131296666;
        public static final int preview_view=2131296364;
        public static final int progress=2131296301;
        public static final int progress_message=2131296302;
        public static final int progressBar=2131296684;
        public static final int progressBar1=2131296465;
        public static final int quit=2131296263;
        public static final int realplay_sv_rl=2131296502;
        public static final int restart_preview=2131296264;
        public static final int return_scan_result=2131296265;
        public static final int rightLayout=2131296484;
        public static final int search_book_contents_failed=2131296266;
        public static final int search_book_contents_succeeded=2131296267;
        public static final int sign_et=2131296511;
        public static final int skbProgress=2131296682;
        public static final int sms_code_et=2131296516;
        public static final int sms_code_lyt=2131296515;
        public static final int sms_verify_dailog_ly=2131296509;
        public static final int surfaceView=2131296503;
        public static final int surfaceView1=2131296686;
        public static final int tag_key_position=2131296271;
        public static final int text=2131296390;
        public static final int text1=2131296572;
        public static final int title=  2131296273;
        public static final int title_bar=2131296349;
        public static final int txt_month=2131296360;
        public static final int userid_et=2131296518;
        public static final int userid_lyt=2131296517;
        public static final int vertical=2131296270;
        public static final int viewGroup=2131296495;
        public static final int viewfinder_view=2131296365;
        public static final int wait_bar=2131296519;
        public static final int wait_tv=2131296520;

    }
    public static final class integer {
        public static final int animate_rate = 2131361792;
        public static final int card_flip_time_full =   2131361795;
        public static final int card_flip_time_half =   2131361796;
        public static final int half_slide_up_down_duration =   2131361798;
        public static final int kaoqin_day_weight = 2131361794;
        public static final int kaoqin_name_weight =    2131361793;
        public static final int slide_up_down_duration =    2131361797;
        public static final int slide_up_down_final_value = 2131361799;

    }
    public static final class layout {
        public static final int activity_main_sample =   2130903043;
        public static final int calendar_viewer = 2130903054;
        public static final int camera = 2130903055;
        public static final int dialog_photo =   2130903083;
        public static final int dialog_photo_no_title =  2130903084;
        public static final int dialog_progress =    2130903085;
        public static final int dialog_progress_circle = 2130903086;
        public static final int grid_item = 2130903098;
        public static final int grid_item_3 =   2130903099;
        public static final int grid_item_5 =    2130903100;
        public static final int haikang_activity = 2130903109;
        public static final int haikang_sms_verify_dialog=2130903110;
        public static final int haikang_wait_dialog=2130903111;
        public static final int list_item_loading =    2130903126;
        public static final int list_item_refreshing =    2130903127;
        public static final int list_item_select =    2130903128;
        public static final int list_item_sort =    2130903129;
        public static final int main_fragment_sample = 2130903135;
        public static final int media_selecter_activity = 2130903136;
        public static final int media_selecter_grid_item = 2130903137;
        public static final int notification_progress = 2130903152;
        public static final int notification_upgrade = 2130903153;
        public static final int panel_res_viewer =  2130903154;
        public static final int photo_selecter_activity = 2130903161;
        public static final int photo_selecter_fragment_sample = 2130903162;
        public static final int photo_selecter_grid_item = 2130903163;
        public static final int photo_selecter_list_dir = 2130903164;
        public static final int photo_selecter_list_dir_item = 2130903165;
        public static final int picture_item =    2130903166;
        public static final int res_page_audio =    2130903171;
        public static final int res_page_image =    2130903172;
        public static final int res_page_other =    2130903173;
        public static final int res_page_pdf =    2130903174;
        public static final int res_page_video =    2130903175;
        public static final int res_page_video1 =    2130903176;
        public static final int videoplayer_activity =   2130903189;

    }
    public static final class raw {
        public static final int beep=     2131099648;

    }
    public static final class string {
        public static final int app_name = 2131427328;
        public static final int btn_cancel=    2131427346;
        public static final int btn_look_all =     2131427383;
        public static final int btn_ok =  2131427345;
        public static final int btn_quit =    2131427344;
        public static final int btn_upgrade =    2131427349;
        public static final int errmsg_action_duplication =    2131427358;
        public static final int errmsg_action_fail =   2131427356;
        public static final int errmsg_connect_fail =    2131427354;
        public static final int errmsg_invalid_param =   2131427353;
        public static final int errmsg_invalid_password =   2131427352;
        public static final int errmsg_invalid_username =   2131427351;
        public static final int errmsg_kickout =   2131427380;
        public static final int errmsg_login_fail =  2131427374;
        public static final int errmsg_network = 2131427370;
        public static final int errmsg_no_content =    2131427367;
        public static final int errmsg_no_data =   2131427355;
        public static final int errmsg_no_login = 2131427362;

        public static final int errmsg_no_more_data =   2131427364;
        public static final int errmsg_no_network = 2131427359;
        public static final int errmsg_no_new_data =   2131427363;
        public static final int errmsg_no_open =   2131427381;
        public static final int errmsg_no_password =   2131427372;
        public static final int errmsg_no_select =   2131427368;
        public static final int errmsg_no_sim =   2131427382;
        public static final int errmsg_no_title = 2131427366;
        public static final int errmsg_no_update =   2131427377;

        public static final int errmsg_no_username =   2131427371;
        public static final int errmsg_not_init =   2131427379;
        public static final int errmsg_not_permission =   2131427378;
        public static final int errmsg_not_support =   2131427357;
        public static final int errmsg_offline =   2131427360;
        public static final int errmsg_outtime =   2131427361;
        public static final int errmsg_password =   2131427373;
        public static final int errmsg_send_fail =   2131427365;
        public static final int errmsg_service_school =   2131427375;
        public static final int errmsg_service_user =   2131427376;
        public static final int errmsg_unknown =   2131427350;

        public static final    int errmsg_wrong_time =   2131427369;
        public static final    int haikang_about_alarm_sound_mode =    2131427714;
        public static final    int haikang_add_camera_fail_network_exception =   2131427659;
        public static final    int haikang_add_camera_fail_server_exception = 2131427779;
        public static final    int haikang_add_camera_success_tip = 2131427682;
        public static final    int haikang_add_device =   2131427578;
        public static final    int haikang_add_device_discover = 2131427575;
        public static final    int haikang_add_device_fail =   2131427580;
        public static final    int haikang_add_device_fail_network_exception = 2131427581;
        public static final    int haikang_add_device_failed_not_online =    2131427782;
        public static final    int haikang_add_device_input =   2131427576;
        public static final    int haikang_add_device_scan =   2131427574;
        public static final    int haikang_add_device_success = 2131427579;
        public static final    int haikang_added_by_me =   2131427586;
        public static final    int haikang_added_by_other =   2131427587;
        public static final    int haikang_added_camera_psw_fail_title_txt =  2131427787;
        public static final    int haikang_added_camera_success_txt =   2131427407;
        public static final    int haikang_added_camera_txt =   2131427657;
        public static final    int haikang_added_camera_verycode_fail_title_txt = 2131427788;
        public static final    int haikang_alarm_message_check_fail =   2131427775;
        public static final    int haikang_alarm_message_check_fail_network_exception =   2131427776;
        public static final    int haikang_alarm_message_del_fail_network_exception =    2131427486;
        public static final    int haikang_alarm_message_del_fail_txt =   2131427485;
        public static final    int haikang_alarm_message_del_success_txt =   2131427772;
        public static final    int haikang_alarm_setted_close_success =   2131427759;
        public static final    int haikang_alarm_setted_success =    2131427758;
        public static final    int haikang_alarm_sound_mode = 2131427715;
        public static final    int haikang_alarm_type_baby_cry =  2131427483;
        public static final    int haikang_alarm_type_door = 2131427475;
        public static final    int haikang_alarm_type_gas = 2131427477;
        public static final    int haikang_alarm_type_infrared =   2131427474;
        public static final    int haikang_alarm_type_motion_detection = 2131427482;
        public static final    int haikang_alarm_type_person_alarm =  2131427480;
        public static final    int haikang_alarm_type_remotecontrol = 2131427473;
        public static final    int haikang_alarm_type_smoke = 2131427476;
        public static final    int haikang_alarm_type_unknown =  2131427484;
        public static final    int haikang_alarm_type_urgent_button =   2131427479;
        public static final    int haikang_alarm_type_water = 2131427478;
        public static final    int haikang_already_reset =   2131427524;
        public static final    int haikang_already_saved_to_volume =   2131427793;
        public static final    int haikang_am = 2131427708;
        public static final    int haikang_aotu_wifi_add_device_success =    2131427501;
        public static final    int haikang_app_name =   2131427385;
        public static final    int haikang_auto_play_time = 2131427631;
        public static final    int haikang_auto_wifi_add_device_failed =    2131427504;
        public static final    int haikang_auto_wifi_add_device_failed2 =   2131427702;
        public static final    int haikang_auto_wifi_cer_config_title =   2131427513;
        public static final    int haikang_auto_wifi_cer_config_title1 =   2131427680;
        public static final    int haikang_auto_wifi_cer_config_title2 =   2131427681;
        public static final    int haikang_auto_wifi_config_tip =  2131427510;
        public static final    int haikang_auto_wifi_connecting_failed =   2131427502;
        public static final    int haikang_auto_wifi_connecting_msg1 = 2131427498;
        public static final    int haikang_auto_wifi_connecting_msg2 = 2131427499;
        public static final    int haikang_auto_wifi_connecting_msg3 =  2131427500;
        public static final    int haikang_auto_wifi_device_added_already =   2131427780;
        public static final    int haikang_auto_wifi_device_added_by_others =   2131427786;
        public static final    int haikang_auto_wifi_device_not_exist =   2131427785;
        public static final    int haikang_auto_wifi_device_you_added_already = 2131427666;
        public static final    int haikang_auto_wifi_dialog_btn_wifi =   2131427506;
        public static final    int haikang_auto_wifi_dialog_connecting_msg =   2131427497;
        public static final    int haikang_auto_wifi_dialog_title_wifi_required =   2131427505;
        public static final    int haikang_auto_wifi_line_connect =   2131427509;
        public static final    int haikang_auto_wifi_line_connect_title =   2131427696;
        public static final    int haikang_auto_wifi_line_connected =   2131427508;
        public static final    int haikang_auto_wifi_line_msg =   2131427507;
        public static final    int haikang_auto_wifi_net =   2131427511;
        public static final    int haikang_auto_wifi_network_add_device =   2131427534;
        public static final    int haikang_auto_wifi_network_add_device1 =   2131427698;
        public static final    int haikang_auto_wifi_network_add_device2 =   2131427697;
        public static final    int haikang_auto_wifi_register_failed =   2131427503;
        public static final    int haikang_auto_wifi_ssid =   2131427512;
        public static final    int haikang_auto_wifi_step_one_title =   2131427671;
        public static final    int haikang_auto_wifi_step_three_title =   2131427673;
        public static final    int haikang_auto_wifi_step_two_title =   2131427672;
        public static final    int haikang_auto_wifi_tip_binding_account =   2131427700;
        public static final    int haikang_auto_wifi_tip_binding_account_ing =   2131427692;
        public static final    int haikang_auto_wifi_tip_connecting_server =   2131427699;
        public static final    int haikang_auto_wifi_tip_connecting_server_ing =   2131427690;
        public static final    int haikang_auto_wifi_tip_connecting_server_ok =   2131427691;
        public static final    int haikang_auto_wifi_tip_connecting_wifi =   2131427687;
        public static final    int haikang_auto_wifi_tip_connecting_wifi_ing =   2131427689;
        public static final    int haikang_auto_wifi_tip_connecting_wifi_ok =   2131427686;
        public static final    int haikang_auto_wifi_title_add_device =   2131427496;
        public static final    int haikang_auto_wifi_title_add_device2 =   2131427693;
        public static final    int haikang_autowifi_heard_voice =   2131427795;
        public static final    int haikang_autowifi_not_heard_voice =   2131427796;
        public static final    int haikang_bind_baidu_account =   2131427720;
        public static final    int haikang_calendar_setting_error =   2131427792;
        public static final    int haikang_camera_detail_verifycode_error_title =   2131427663;
        public static final    int haikang_camera_lens_closed =   2131427620;
        public static final    int haikang_camera_lens_closing =   2131427621;
        public static final    int haikang_camera_lens_opening =   2131427622;
        public static final    int haikang_camera_lens_too_busy =   2131427599;
        public static final    int haikang_camera_not_online =   2131427432;
        public static final    int haikang_camera_password_error =   2131427655;
        public static final    int haikang_camera_password_is_null =   2131427654;
        public static final    int haikang_cameradetail_close_success =   2131427752;
        public static final    int haikang_cameradetail_open_fail_not_online =  2131427755;
        public static final    int haikang_cameradetail_open_success =    2131427751;
        public static final    int haikang_cameras_txt =   2131427384;
        public static final    int haikang_cancel =  2131427389;
        public static final    int haikang_cancel_collect_fail =   2131427570;
        public static final    int haikang_cancel_collect_success =   2131427568;
        public static final    int haikang_capture =   2131427616;
        public static final    int haikang_certain =   2131427390;
        public static final    int haikang_check_all_message =   2131427762;
        public static final    int haikang_check_feature_code_fail =   2131427560;
        public static final    int haikang_cities =   2131427571;
        public static final    int haikang_cityConfig =   2131427573;
        public static final    int haikang_close_camera_lens =   2131427618;
        public static final    int haikang_close_source_localization =   2131427623;
        public static final    int haikang_cloud =   2131427713;
        public static final    int haikang_cloud_free =   2131427684;
        public static final    int haikang_collect_fail =   2131427569;
        public static final    int haikang_collect_success =   2131427567;
        public static final    int haikang_common_passwd_error =   2131427395;
        public static final    int haikang_company_addr_is_empty =   2131427816;
        public static final    int haikang_complete_txt =   2131427393;
        public static final    int haikang_confirm =   2131427388;
        public static final    int haikang_connect_device_to_router =   2131427519;
        public static final    int haikang_connect_wlan =   2131427653;
        public static final    int haikang_countdown =   2131427514;
        public static final    int haikang_day =   2131427711;
        public static final    int haikang_defence_plan =   2131427718;
        public static final    int haikang_defence_plan_tip =   2131427716;
        public static final    int haikang_delete =   2131427630;
        public static final    int haikang_delete_confirm =   2131427771;
        public static final    int haikang_describtion =   2131427688;
        public static final    int haikang_detail_defend_c1_c2_f1 =   2131427719;
        public static final    int haikang_detail_del_device_btn_tip =   2131427453;
        public static final    int haikang_detail_del_device_success =   2131427454;
        public static final    int haikang_detail_modify_device_name_limit_tip =  2131427812;
        public static final    int haikang_detail_modify_fail =  2131427814;
        public static final    int haikang_detail_modify_success =  2131427815;
        public static final    int haikang_detail_notify_online =   2131427731;
        public static final    int haikang_detail_notify_online_close_btn_tip = 2131427744;
        public static final    int haikang_detail_safe_btn_tip =   2131427743;
        public static final    int haikang_detail_safe_close_btn_tip =  2131427824;
        public static final    int haikang_detail_safe_mode =  2131427732;
        public static final    int haikang_detail_safe_mode_tip =  2131427729;
        public static final    int haikang_detail_version =  2131427724;
        public static final    int haikang_device_bind_account =   2131427703;
        public static final    int haikang_device_defence_close_fail =   2131427597;
        public static final    int haikang_device_defence_close_success =   2131427596;
        public static final    int haikang_device_defence_open_fail =   2131427595;
        public static final    int haikang_device_defence_open_success =   2131427590;
        public static final    int haikang_device_error =   2131427701;
        public static final    int haikang_device_have_not_added =   2131427760;
        public static final    int haikang_device_info_del =   2131427741;
        public static final    int haikang_device_is_added =   2131427561;
        public static final    int haikang_device_no_out_limit =   2131427790;
        public static final    int haikang_device_not_exist =   2131427562;
        public static final    int haikang_device_not_online =   2131427739;
        public static final    int haikang_device_not_set =   2131427761;
        public static final    int haikang_device_password_is_null =   2131427589;
        public static final    int haikang_device_picture =   2131427494;
        public static final    int haikang_device_ptz_flip =   2131427733;
        public static final    int haikang_device_ptz_flip_desc =   2131427736;
        public static final    int haikang_device_reset_ok =   2131427674;
        public static final    int haikang_device_reset_tip =   2131427676;
        public static final    int haikang_device_reset_title =   2131427675;
        public static final    int haikang_device_so_timeout =   2131427789;
        public static final    int haikang_device_status_lamp =   2131427734;
        public static final    int haikang_device_transfter =   2131427737;
        public static final    int haikang_device_transfter_desc =   2131427726;
        public static final    int haikang_device_unsupport_5g_wifi =   2131427677;
        public static final    int haikang_device_warning_tone =   2131427735;
        public static final    int haikang_device_wifi_set_no_in_subnet =   2131427745;
        public static final    int haikang_device_wificonfig_hasline_introduce =   2131427533;
        public static final    int haikang_disable_fause_exception =   2131427757;
        public static final    int haikang_disable_fause_network =   2131427754;
        public static final    int haikang_discover_device_done =   2131427583;
        public static final    int haikang_discovering_device =   2131427582;
        public static final    int haikang_edit_txt =   2131427773;
        public static final    int haikang_enable_cloud_fause =   2131427704;
        public static final    int haikang_enable_cloud_fause_retry =    2131427705;
        public static final    int haikang_enable_fause_exception =    2131427756;
        public static final    int haikang_enable_fause_network =   2131427753;
        public static final    int haikang_encrypt_password_open_fail = 2131427750;
        public static final    int haikang_encrypt_password_open_fail_networkexception = 2131427747;
        public static final    int haikang_encrypt_password_open_success =   2131427749;
        public static final    int haikang_event_message =   2131427769;
        public static final    int haikang_exit =  2131427386;
        public static final    int haikang_exit_tip =  2131427387;
        public static final    int haikang_ez_32_api_test =  2131427819;
        public static final    int haikang_ez_add_device_failed_not_online =    2131427783;
        public static final    int haikang_ez_alarm_message_check_success =   2131427807;
        public static final    int haikang_ez_alarm_type_person_alarm = 2131427481;
        public static final    int haikang_ez_auto_wifi_connecting_failed = 2131427798;
        public static final    int haikang_ez_auto_wifi_line_connect = 2131427797;
        public static final    int haikang_ez_check_all_message = 2131427805;
        public static final    int haikang_ez_cloud_video = 2131427799;
        public static final    int haikang_ez_current_version = 2131427821;
        public static final    int haikang_ez_device_name_hint =  2131427811;
        public static final    int haikang_ez_device_upgrade =  2131427831;
        public static final    int haikang_ez_device_video = 2131427800;
        public static final    int haikang_ez_dialog_btn_disable_video_encrypt = 2131427826;
        public static final    int haikang_ez_event_message =  2131427803;
        public static final    int haikang_ez_event_message_detail =  2131427804;
        public static final    int haikang_ez_latest_version =  2131427822;
        public static final    int haikang_ez_modify_name =  2131427813;
        public static final    int haikang_ez_no_message = 2131427806;
        public static final    int haikang_ez_no_remote_data = 2131427801;
        public static final    int haikang_ez_no_remote_data_device = 2131427802;
        public static final    int haikang_ez_please_input_sms_code =   2131427825;
        public static final    int haikang_ez_save =  2131427818;
        public static final    int haikang_ez_scan_cue_txt =  2131427810;
        public static final    int haikang_ez_scan_title_txt =  2131427809;
        public static final    int haikang_ez_serial_add_hint =  2131427808;
        public static final    int haikang_ez_setting = 2131427820;
        public static final    int haikang_ez_settings_device_serial = 2131427823;
        public static final    int haikang_from =  2131427778;
        public static final    int haikang_get_camera_list_fail = 2131427448;
        public static final    int haikang_get_device_picture_fail = 2131427491;
        public static final    int haikang_get_message_fail_service_exception = 2131427466;
        public static final    int haikang_get_sms_code =  2131427545;
        public static final    int haikang_get_sms_code_fail =  2131427546;
        public static final    int haikang_go_to_see_immediately =  2131427764;
        public static final    int haikang_goto_cameralist_page_txt =  2131427555;
        public static final    int haikang_goto_help_error_page =  2131427683;
        public static final    int haikang_goto_mall_to_see =  2131427766;
        public static final    int haikang_how_to_reset = 2131427523;
        public static final    int haikang_if_your_device_has_been_used = 2131427522;
        public static final    int haikang_if_your_device_has_set_time =  2131427520;
        public static final    int haikang_input_device_picture_size =  2131427493;
        public static final    int haikang_input_device_picture_uuid =  2131427492;
        public static final    int haikang_input_device_verify_code =  2131427577;
        public static final    int haikang_input_device_video_uuid =  2131427495;
        public static final    int haikang_interface_call_demo_txt =  2131427678;
        public static final    int haikang_interface_test_api =  2131427828;
        public static final    int haikang_interface_test_hint_input_serial =  2131427827;
        public static final    int haikang_interface_test_openCloudPage =  2131427829;
        public static final    int haikang_interface_test_show_limit_dialog =  2131427832;
        public static final    int haikang_interface_test_v33_api = 2131427833;
        public static final    int haikang_later_alarm =  2131427450;
        public static final    int haikang_loading =  2131427517;
        public static final    int haikang_loading_text_default =  2131427625;
        public static final    int haikang_local_network_exception =  2131427487;
        public static final    int haikang_local_play_hour = 2131427635;
        public static final    int haikang_local_realplay =  2131427588;
        public static final    int haikang_local_video_not_delete =  2131427634;
        public static final    int haikang_localmgt_video_square_txt = 2131427405;
        public static final    int haikang_login_password_tv_txt =  2131427396;
        public static final    int haikang_message_come_from_tip =  2131427470;
        public static final    int haikang_message_encrypt_inputpsw_tip_title =  2131427467;
        public static final    int haikang_message_live = 2131427472;
        public static final    int haikang_message_no_data_text = 2131427455;
        public static final    int haikang_message_refresh_fail_network_exception = 2131427468;
        public static final    int haikang_message_refresh_fail_server_exception =  2131427469;
        public static final    int haikang_message_video = 2131427471;
        public static final    int haikang_modify_online_schedule = 2131427727;
        public static final    int haikang_month = 2131427710;
        public static final    int haikang_more = 2131427685;
        public static final    int haikang_more_local_image = 2131427633;
        public static final    int haikang_more_setting = 2131427740;
        public static final    int haikang_my_collect = 2131427566;
        public static final    int haikang_network_error_retry_prompt =  2131427768;
        public static final    int haikang_network_exception = 2131427781;
        public static final    int haikang_next_button_txt =  2131427392;
        public static final    int haikang_no_event_device_prompt =  2131427767;
        public static final    int haikang_no_leave_device_prompt = 2131427765;
        public static final    int haikang_no_more_alarm_tip =  2131427531;
        public static final    int haikang_no_more_leave_tip =  2131427532;
        public static final    int haikang_no_remote_data =  2131427629;
        public static final    int haikang_no_result_text =  2131427649;
        public static final    int haikang_not_now =  2131427706;
        public static final    int haikang_offline_warn_text =  2131427817;
        public static final    int haikang_online_time = 2131427728;
        public static final    int haikang_open_camera_fail =  2131427408;
        public static final    int haikang_open_camera_lens =  2131427619;
        public static final    int haikang_open_source_localization =  2131427624;
        public static final    int haikang_open_ys_service =  2131427557;
        public static final    int haikang_open_ys_service_fail =  2131427549;
        public static final    int haikang_open_ys_service_success =  2131427550;
        public static final    int haikang_operational_fail =  2131427394;
        public static final    int haikang_password_security_txt =  2131427730;
        public static final    int haikang_plat_connected =  2131427585;
        public static final    int haikang_platform_login_button_txt =  2131427398;
        public static final    int haikang_play_hour = 2131427632;
        public static final    int haikang_please_connect_the_power =  2131427648;
        public static final    int haikang_please_input_phone_txt =  2131427554;
        public static final    int haikang_please_input_phonenumber_txt =  2131427400;
        public static final    int haikang_please_input_platform_accesstoken_txt =  2131427399;
        public static final    int haikang_please_input_sign_get_sms_txt = 2131427553;
        public static final    int haikang_please_input_sign_txt =  2131427403;
        public static final    int haikang_please_input_userid_txt =  2131427404;
        public static final    int haikang_please_open_wifi_network =  2131427525;
        public static final    int haikang_please_open_wifi_network_sadp =  2131427652;
        public static final    int haikang_pm = 2131427709;
        public static final    int haikang_press_to_talk_release_to_listen =  2131427516;
        public static final    int haikang_probe_not_support_tip = 2131427642;
        public static final    int haikang_promptUserToActivate =  2131427646;
        public static final    int haikang_ptz =  2131427614;
        public static final    int haikang_ptz_control_timeout_cruise_track_failed =  2131427602;
        public static final    int haikang_ptz_control_timeout_sound_lacalization_failed = 2131427601;
        public static final    int haikang_ptz_is_preseting =  2131427600;
        public static final    int haikang_ptz_mirroring_failed =  2131427610;
        public static final    int haikang_ptz_operation_failed =  2131427606;
        public static final    int haikang_ptz_operation_too_frequently =  2131427607;
        public static final    int haikang_ptz_preset_current_position_failed =  2131427604;
        public static final    int haikang_ptz_preset_exceed_maxnum_failed =  2131427608;
        public static final    int haikang_ptz_preset_invalid_position_failed =  2131427603;
        public static final    int haikang_ptz_preset_sound_localization_failed =  2131427605;
        public static final    int haikang_ptz_privacying_failed =  2131427609;
        public static final    int haikang_push_event_alarm_title = 2131427770;
        public static final    int haikang_push_event_from = 2131427490;
        public static final    int haikang_push_event_get =  2131427488;
        public static final    int haikang_push_event_get_count =  2131427489;
        public static final    int haikang_push_out_event_alarm_title = 2131427538;
        public static final    int haikang_qrcode_card =  2131427722;
        public static final    int haikang_quality_balanced =  2131427612;
        public static final    int haikang_quality_flunet =  2131427613;
        public static final    int haikang_quality_hd =  2131427611;
        public static final    int haikang_query_camera_fail = 2131427665;
        public static final    int haikang_query_camera_fail_network_exception =  2131427639;
        public static final    int haikang_query_camera_fail_network_exception_or_server_exception =  2131427667;
        public static final    int haikang_query_camera_fail_not_exit = 2131427791;
        public static final    int haikang_query_camera_fail_repeat_error = 2131427670;
        public static final    int haikang_query_camera_fail_server_exception =  2131427668;
        public static final    int haikang_querying_camera_text =  2131427650;
        public static final    int haikang_readed =  2131427627;
        public static final    int haikang_realplay =  2131427777;
        public static final    int haikang_realplay_close_sound_localization_fail = 2131427591;
        public static final    int haikang_realplay_encrypt_password_error_message = 2131427414;
        public static final    int haikang_realplay_encrypt_password_error_title =  2131427412;
        public static final    int haikang_realplay_fail_connect_device = 2131427427;
        public static final    int haikang_realplay_fail_device_not_exist =  2131427426;
        public static final    int haikang_realplay_full_talk_start_tip =  2131427598;
        public static final    int haikang_realplay_loading =  2131427428;
        public static final    int haikang_realplay_login_password_error = 2131427429;
        public static final    int haikang_realplay_login_password_msg = 2131427430;
        public static final    int haikang_realplay_no_encrypt_password_error = 2131427626;
        public static final    int haikang_realplay_no_permission =  2131427540;
        public static final    int haikang_realplay_open_sound_localization_fail = 2131427592;
        public static final    int haikang_realplay_password_error_message1 =  2131427413;
        public static final    int haikang_realplay_password_error_message3 =  2131427415;
        public static final    int haikang_realplay_password_error_message4 =  2131427416;
        public static final    int haikang_realplay_password_error_title =  2131427411;
        public static final    int haikang_realplay_play_fail =  2131427410;
        public static final    int haikang_realplay_play_fail_becauseof_network =  2131427417;
        public static final    int haikang_realplay_play_no_video_source =  2131427431;
        public static final    int haikang_realplay_play_talkback_fail =  2131427420;
        public static final    int haikang_realplay_play_talkback_fail_ison =  2131427421;
        public static final    int haikang_realplay_play_talkback_fail_privacy =  2131427422;
        public static final    int haikang_realplay_play_talkback_network_exception =  2131427418;
        public static final    int haikang_realplay_play_talkback_request_timeout =  2131427419;
        public static final    int haikang_realplay_set_fail_network =  2131427424;
        public static final    int haikang_realplay_set_fail_status =  2131427425;
        public static final    int haikang_realplay_set_vediomode_fail =  2131427423;
        public static final    int haikang_realplay_share_no_permission =  2131427541;
        public static final    int haikang_realplay_share_time_over =  2131427539;
        public static final    int haikang_realplay_verifycode_error_message0 =  2131427662;
        public static final    int haikang_realplay_verifycode_error_placehold = 2131427664;
        public static final    int haikang_receice_leave_msg_audio =  2131427536;
        public static final    int haikang_receice_leave_msg_video =  2131427535;
        public static final    int haikang_record =  2131427617;
        public static final    int haikang_refresh =  2131427449;
        public static final    int haikang_refresh_empty_hint =  2131427564;
        public static final    int haikang_refresh_fail_hint =  2131427565;
        public static final    int haikang_remoteplayback_SDCard_disable_use =  2131427445;
        public static final    int haikang_remoteplayback_capture_fail =  2131427441;
        public static final    int haikang_remoteplayback_capture_fail_for_memory =  2131427442;
        public static final    int haikang_remoteplayback_connect_device_error =  2131427436;
        public static final    int haikang_remoteplayback_connect_server_error =  2131427435;
        public static final    int haikang_remoteplayback_fail =  2131427433;
        public static final    int haikang_remoteplayback_norecordfile =  2131427439;
        public static final    int haikang_remoteplayback_norecordfile_alarm =  2131427440;
        public static final    int haikang_remoteplayback_over_link =  2131427434;
        public static final    int haikang_remoteplayback_record_fail =  2131427443;
        public static final    int haikang_remoteplayback_record_fail_for_memory = 2131427444;
        public static final    int haikang_remoteplayback_searchfile_fail_for_device = 2131427438;
        public static final    int haikang_remoteplayback_searchfile_fail_for_network =  2131427437;
        public static final    int haikang_reset_10_sec_to_release =  2131427518;
        public static final    int haikang_reset_device =  2131427528;
        public static final    int haikang_result_txt =  2131427651;
        public static final    int haikang_retry =  2131427526;
        public static final    int haikang_route_status_light = 2131427738;
        public static final    int haikang_save_encrypt_password_fail_network_exception = 2131427694;
        public static final    int haikang_scan_add =  2131427647;
        public static final    int haikang_scan_connet_network = 2131427644;
        public static final    int haikang_scan_cue_txt =  2131427446;
        public static final    int haikang_scan_device_add_by_others =  2131427542;
        public static final    int haikang_scan_device_search =  2131427661;
        public static final    int haikang_scan_device_serial_no =  2131427707;
        public static final    int haikang_scan_network_unavailible = 2131427643;
        public static final    int haikang_scan_probe_qrcode_error =  2131427637;
        public static final    int haikang_scan_search_probe_qrcode =  2131427636;
        public static final    int haikang_scan_title_txt =  2131427447;
        public static final    int haikang_search =  2131427572;
        public static final    int haikang_secure_validate =  2131427558;
        public static final    int haikang_secure_validate_success =  2131427552;
        public static final    int haikang_secure_validatee_fail =  2131427551;
        public static final    int haikang_seek_camera_fail_device_not_support_shipin7 = 2131427669;
        public static final    int haikang_select_all =  2131427763;
        public static final    int haikang_select_date =  2131427452;
        public static final    int haikang_serial_add_hint =  2131427641;
        public static final    int haikang_serial_add_password_error_title =  2131427658;
        public static final    int haikang_serial_input_text =  2131427660;
        public static final    int haikang_serial_number_error =  2131427409;
        public static final    int haikang_serial_number_is_null =  2131427640;
        public static final    int haikang_serial_number_put_the_right_no =  2131427656;
        public static final    int haikang_set_defence_plan =  2131427717;
        public static final    int haikang_set_device_wifi_network_need_reset_the_device =  2131427530;
        public static final    int haikang_set_ptz_flip_fail = 2131427748;
        public static final    int haikang_set_ptz_flip_success = 2131427746;
        public static final    int haikang_setting =  2131427742;
        public static final    int haikang_setting_video_level =  2131427537;
        public static final    int haikang_sms_verify_bind_error =  2131427563;
        public static final    int haikang_sms_verify_code_received =  2131427402;
        public static final    int haikang_source_detection_off =  2131427593;
        public static final    int haikang_source_detection_on =  2131427594;
        public static final    int haikang_start_cloud =  2131427695;
        public static final    int haikang_start_voice_talk =  2131427529;
        public static final    int haikang_storage_status =  2131427723;
        public static final    int haikang_submit_secure_validate =  2131427559;
        public static final    int haikang_submit_sms_code =  2131427556;
        public static final    int haikang_tab_more =  2131427774;
        public static final    int haikang_talk =  2131427615;
        public static final    int haikang_talking =  2131427515;
        public static final    int haikang_tip_heard_voice =  2131427794;
        public static final    int haikang_title_activity_ezupgrade_device =  2131427830;
        public static final    int haikang_today =  2131427451;
        public static final    int haikang_touch_to_load =  2131427628;
        public static final    int haikang_ui_call_demo_txt =  2131427679;
        public static final    int haikang_unable_identify_two_dimensional_code_tip =  2131427638;
        public static final    int haikang_unbind_to_bind =  2131427645;
        public static final    int haikang_unknow_ssid =  2131427543;
        public static final    int haikang_update_exit =  2131427401;
        public static final    int haikang_verify_code_error =  2131427784;
        public static final    int haikang_verify_sms_code_fail =  2131427547;
        public static final    int haikang_verify_sms_code_success =  2131427548;
        public static final    int haikang_version_newest =  2131427725;
        public static final    int haikang_video_square =  2131427544;
        public static final    int haikang_wait =  2131427391;
        public static final    int haikang_web_login_button_txt =  2131427397;
        public static final    int haikang_wechat_interconnect =  2131427721;
        public static final    int haikang_wifi_connected =  2131427584;
        public static final    int haikang_wifi_connection_finish_need_refresh =  2131427527;
        public static final    int haikang_wifi_set =  2131427406;
        public static final    int haikang_wifi_setting =  2131427712;
        public static final    int haikang_wired_connection =  2131427521;
        public static final    int haikang_xlistview_footer_hint_no_more_device = 2131427462;
        public static final    int haikang_xlistview_footer_hint_normal =  2131427461;
        public static final    int haikang_xlistview_footer_hint_ready =  2131427463;
        public static final    int haikang_xlistview_footer_no_more =  2131427464;
        public static final    int haikang_xlistview_footer_no_more_msg = 2131427465;
        public static final    int haikang_xlistview_header_hint_loading =  2131427459;
        public static final    int haikang_xlistview_header_hint_more =  2131427458;
        public static final    int haikang_xlistview_header_hint_normal =  2131427456;
        public static final    int haikang_xlistview_header_hint_ready =  2131427457;
        public static final    int haikang_xlistview_header_last_time =  2131427460;
        public static final    int label_update1 =  2131427347;
        public static final    int label_update2 =  2131427348;
        public static final    int msg_action_finish =  2131427343;
        public static final    int msg_connect_service =  2131427330;
        public static final    int msg_data_loading =  2131427333;
        public static final    int msg_friend_loading =  2131427334;
        public static final    int msg_group_loading =  2131427335;
        public static final    int msg_init_success =  2131427337;
        public static final    int msg_loading =  2131427338;
        public static final    int msg_login_success =  2131427336;
        public static final    int msg_logining =  2131427331;
        public static final    int msg_processing = 2131427341;
        public static final    int msg_refresh_finish =  2131427340;
        public static final    int msg_refreshing =  2131427339;
        public static final    int msg_send_success =  2131427342;
        public static final    int msg_service =  2131427329;
        public static final    int msg_update_checking =  2131427332;
    }
    public static final class style {


        public static final int AppBaseTheme =     2131492882;
        public static final int AppTheme =  2131492886;
        public static final int Base =  2131492867;
        public static final int Base_Button =    2131492872;
        public static final int Base_ButtonListIcon =   2131492877;
        public static final int Base_ButtonTitle =        2131492874;
        public static final int Base_Button_Large =     2131492873;
        public static final int Base_DividerBottom =    2131492881;
        public static final int Base_DividerHorizontal =    2131492878;
        public static final int Base_DividerTitle =    2131492880;
        public static final int Base_DividerVertical =    2131492879;
        public static final int Base_ImageButtonTitle = 2131492875;
        public static final int Base_ImageListIcon = 2131492876;
        public static final int Base_TextListName = 2131492869;
        public static final int Base_TextListSummary = 2131492870;
        public static final int Base_TextListTime =2131492871;
        public static final int Base_TextTitle =     2131492868;

        public static final int LoadingTextView =    2131492884;
        public static final int LoadingTextView_Percent =    2131492885;
        public static final int Theme_Base =    2131492883;
        public static final int anim_popup_dir =  2131492864;
        public static final int haikang_popwindowUpAnim =   2131492865;
        public static final int weekName =   2131492866;
    }
    public static final class styleable {
        public static final int[] CircleImageView={
             2130771971 ,2130771972

        };

        public static final int CircleImageView_border_color = 1;

        public static final int CircleImageView_border_width = 0;

        public static final int[] GroupLayout={
             2130771987 , 2130771988, 2130771989, 2130771990

        };

        public static final int GroupLayout_dividerColor = 2;

        public static final int GroupLayout_dividerHeight = 1;

        public static final int GroupLayout_dividerPadding = 0;

        public static final int GroupLayout_itemSelector = 3;

        public static final int[] LoadingTextView={
             16843087 , 2130771976, 2130771977, 2130771978 ,2130771979,
            2130771980

        };

        public static final int LoadingTextView_android_text = 0;

        public static final int LoadingTextView_gravity = 2;

        public static final int LoadingTextView_textColor = 4;

        public static final int LoadingTextView_textPadding = 5;

        public static final int LoadingTextView_textSize = 3;

        public static final int LoadingTextView_textStyle = 1;
        public static final int[] PullToRefresh={
             2130771983 , 2130771984 ,2130771985 , 2130771986

        };

        public static final int PullToRefresh_ptrListViewExtrasEnabled = 3;

        public static final int PullToRefresh_ptrOverScroll = 1;

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 2;
        public static final int[] RoundRectImageView={
             2130771973, 2130771974 ,2130771975

        };

        public static final int RoundRectImageView_rect_border_color = 1;

        public static final int RoundRectImageView_rect_border_width = 0;

        public static final int RoundRectImageView_rect_radius = 2;
        public static final int[] TitleBar={
             2130771979, 2130771981 , 2130771982

        };

        public static final int TitleBar_backButton = 2;

        public static final int TitleBar_background = 1;

        public static final int TitleBar_textColor = 0;
        public static final int[] roundedimageview={
             2130771968 ,2130771969, 2130771970

        };

        public static final int roundedimageview_border_inside_color = 2;

        public static final int roundedimageview_border_outside_color = 1;

        public static final int roundedimageview_border_thickness = 0;

    }
    public static final class xml {
        public static final int nfc_tech_filter = 2131034112;
    }
}
