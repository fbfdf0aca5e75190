package com.zalmerio.framework;

public final class R {
    public static final class anim {
        public static final int frame_audio=0x7f040000;
        public static final int frame_audio_other=0x7f040001;
        public static final int haikang_fade_down=0x7f040002;
        public static final int haikang_fade_up=0x7f040003;
        public static final int push_down_in=0x7f040004;
        public static final int push_down_out=0x7f040005;
        public static final int push_left_in=0x7f040006;
        public static final int push_left_out=0x7f040007;
        public static final int push_right_in=0x7f040008;
        public static final int push_right_out=0x7f040009;
        public static final int push_up_in=0x7f04000a;
        public static final int push_up_out=0x7f04000b;
        public static final int slide_in=0x7f04000c;
        public static final int slide_out=0x7f04000d;
    }
    public static final class attr {
        /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>"
<var>(4 bit)</var>, "<code>#<i>argb</i></code>" <var>(4 bit)</var>,
"<code>#<i>rrggbb</i></code>" <var>(8 bit)</var>,
or "<code>#<i>aarrggbb</i></code>" <var>(8 bit)</var>.</p>
         */
        public static final int border_color=0x7f010004;
        /**
         * 边框内部颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>"
<var>(4 bit)</var>, "<code>#<i>argb</i></code>" <var>(4 bit)</var>,
"<code>#<i>rrggbb</i></code>" <var>(8 bit)</var>,
or "<code>#<i>aarrggbb</i></code>" <var>(8 bit)</var>.</p>
         */
        public static final int border_inside_color=0x7f010002;
        /** 边框外部颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>"
<var>(4 bit)</var>, "<code>#<i>argb</i></code>" <var>(4 bit)</var>,
"<code>#<i>rrggbb</i></code>" <var>(8 bit)</var>,
or "<code>#<i>aarrggbb</i></code>" <var>(8 bit)</var>.</p>
         */
        public static final int border_outside_color=0x7f010001;
        /** 边框宽度
         <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         */
        public static final int border_thickness=0x7f010000;
        /**
         * 边框宽度
         <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         */
        public static final int border_width=0x7f010003;
        /**
         * 边框颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>"
<var>(4 bit)</var>, "<code>#<i>argb</i></code>" <var>(4 bit)</var>,
"<code>#<i>rrggbb</i></code>" <var>(8 bit)</var>,
or "<code>#<i>aarrggbb</i></code>" <var>(8 bit)</var>.</p>
         */
        public static final int rect_border_color=0x7f010006;
        /**
         * 边框宽度
         <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         */
        public static final int rect_border_width=0x7f010005;
        /**
         * 圆角半径
         <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         */
        public static final int rect_radius=0x7f010007;
    }
    public static final class color {
        public static final int bg=0x7f070030;
        public static final int bg_bottom=0x7f070032;
        public static final int bg_color=0x7f070015;
        public static final int bg_title=0x7f070031;
        public static final int black_alpha=0x7f070005;
        public static final int black_alpha2=0x7f070006;
        public static final int btn_alpha_black_pressed=0x7f07000c;
        public static final int btn_alpha_highlight=0x7f07000a;
        public static final int btn_alpha_pressed=0x7f07000b;
        public static final int btn_bottom_normal=0x7f07003a;
        public static final int btn_bottom_pressed=0x7f07003b;
        public static final int button_border=0x7f070038;
        public static final int button_disable=0x7f070037;
        public static final int button_normal=0x7f070035;
        public static final int button_pressed=0x7f070036;
        public static final int chatdetail_bg=0x7f07000e;
        public static final int chatdetail_info_mine=0x7f070010;
        public static final int chatdetail_info_other=0x7f070011;
        public static final int chatdetail_url=0x7f07000f;
        public static final int contact_tab_normal=0x7f07003c;
        public static final int contents_text=0x7f070016;
        public static final int divider=0x7f070009;
        public static final int divider_bottom=0x7f070034;
        public static final int divider_title=0x7f070033;
        public static final int encode_view=0x7f070017;
        public static final int gray=0x7f070002;
        public static final int gray_deeper=0x7f070003;
        public static final int gray_deepest=0x7f070004;
        public static final int gray_lighter=0x7f070001;
        public static final int gray_lightest=0x7f070000;
        public static final int grgray=0x7f07002f;
        public static final int haikang_black=0x7f070014;
        public static final int haikang_black_bg=0x7f070013;
        public static final int haikang_common_bg=0x7f070012;
        public static final int header=0x7f07002e;
        public static final int help_button_view=0x7f070018;
        public static final int help_view=0x7f070019;
        public static final int list_item_pressed=0x7f07000d;
        public static final int mask=0x7f070007;
        public static final int possible_result_points=0x7f07001a;
        public static final int result_image_border=0x7f07001b;
        public static final int result_minor_text=0x7f07001c;
        public static final int result_points=0x7f07001d;
        public static final int result_text=0x7f07001e;
        public static final int result_view=0x7f07001f;
        public static final int sbc_header_text=0x7f070020;
        public static final int sbc_header_view=0x7f070021;
        public static final int sbc_layout_view=0x7f070023;
        public static final int sbc_list_item=0x7f070022;
        public static final int sbc_page_number_text=0x7f070024;
        public static final int sbc_snippet_text=0x7f070025;
        public static final int share_text=0x7f070026;
        public static final int share_view=0x7f070027;
        public static final int status_text=0x7f070029;
        public static final int status_view=0x7f070028;
        public static final int tab_bg=0x7f070039;
        public static final int text_title=0x7f070008;
        public static final int transparent=0x7f07002a;
        public static final int viewfinder_frame=0x7f07002b;
        public static final int viewfinder_laser=0x7f07002c;
        public static final int viewfinder_mask=0x7f07002d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080047;
        public static final int activity_vertical_margin=0x7f080048;
        public static final int button_height=0x7f08004d;
        public static final int button_height_large=0x7f08004f;
        public static final int button_height_largest=0x7f080050;
        public static final int button_width=0x7f08004c;
        public static final int button_width_large=0x7f08004e;
        public static final int f0dp=0x7f080000;
        public static final int field_title_height=0x7f08004b;
        public static final int gap_large=0x7f080042;
        public static final int gap_larger=0x7f080041;
        public static final int gap_largest=0x7f080040;
        public static final int gap_medium=0x7f080043;
        public static final int gap_small=0x7f080044;
        public static final int gap_smaller=0x7f080045;
        public static final int gap_smallest=0x7f080046;
        public static final int grid_item_height_3=0x7f080058;
        public static final int grid_item_height_4=0x7f08005b;
        public static final int grid_item_height_5=0x7f08005e;
        public static final int grid_item_picture_size_3=0x7f080059;
        public static final int grid_item_picture_size_4=0x7f08005c;
        public static final int grid_item_picture_size_5=0x7f08005f;
        public static final int grid_item_width_3=0x7f080057;
        public static final int grid_item_width_4=0x7f08005a;
        public static final int grid_item_width_5=0x7f08005d;
        public static final int headPic_size=0x7f080055;
        public static final int headPic_size_large=0x7f080054;
        public static final int headPic_size_small=0x7f080056;
        public static final int j100dp=0x7f08002a;
        public static final int j10dp=0x7f080004;
        public static final int j120dp=0x7f08002b;
        public static final int j13_8dp=0x7f080005;
        public static final int j145dp=0x7f08002c;
        public static final int j15dp=0x7f080006;
        public static final int j169dp=0x7f08002d;
        public static final int j180dp=0x7f08002e;
        public static final int j18_2dp=0x7f080007;
        public static final int j200dp=0x7f08002f;
        public static final int j20_9dp=0x7f080009;
        public static final int j20dp=0x7f080008;
        public static final int j219dp=0x7f080030;
        public static final int j21_1dp=0x7f08000b;
        public static final int j21_8dp=0x7f08000c;
        public static final int j21dp=0x7f08000a;
        public static final int j229_3dp=0x7f080031;
        public static final int j22_5dp=0x7f08000d;
        public static final int j248_5dp=0x7f080032;
        public static final int j254_1dp=0x7f080033;
        public static final int j260dp=0x7f080034;
        public static final int j262_8dp=0x7f080035;
        public static final int j26_2dp=0x7f08000e;
        public static final int j279dp=0x7f080036;
        public static final int j28_5dp=0x7f08000f;
        public static final int j294_1dp=0x7f080037;
        public static final int j2dp=0x7f080001;
        public static final int j30_5dp=0x7f080011;
        public static final int j30dp=0x7f080010;
        public static final int j315_6dp=0x7f080038;
        public static final int j32_5dp=0x7f080012;
        public static final int j33dp=0x7f080013;
        public static final int j36dp=0x7f080014;
        public static final int j40dp=0x7f080015;
        public static final int j44_5dp=0x7f080017;
        public static final int j44_9dp=0x7f080018;
        public static final int j44dp=0x7f080016;
        public static final int j45_1dp=0x7f08001a;
        public static final int j45dp=0x7f080019;
        public static final int j46_1dp=0x7f08001b;
        public static final int j48_5dp=0x7f08001c;
        public static final int j51_1dp=0x7f08001d;
        public static final int j54_2dp=0x7f08001e;
        public static final int j55_1dp=0x7f08001f;
        public static final int j58dp=0x7f080020;
        public static final int j5dp=0x7f080002;
        public static final int j60dp=0x7f080021;
        public static final int j64_5dp=0x7f080022;
        public static final int j67_6dp=0x7f080023;
        public static final int j72_5dp=0x7f080024;
        public static final int j73_1dp=0x7f080025;
        public static final int j74_2dp=0x7f080026;
        public static final int j80_5dp=0x7f080027;
        public static final int j84_5dp=0x7f080028;
        public static final int j8_5dp=0x7f080003;
        public static final int j93_8dp=0x7f080029;
        public static final int list_item_height=0x7f080051;
        public static final int list_item_icon_size=0x7f080052;
        public static final int list_item_icon_size_small=0x7f080053;
        public static final int notification_height=0x7f08004a;
        public static final int textsize_large=0x7f08003b;
        public static final int textsize_larger=0x7f08003a;
        public static final int textsize_largest=0x7f080039;
        public static final int textsize_medium=0x7f08003c;
        public static final int textsize_small=0x7f08003d;
        public static final int textsize_smaller=0x7f08003e;
        public static final int textsize_smallest=0x7f08003f;
        public static final int title_height=0x7f080049;
    }
    public static final class drawable {
        public static final int addpicture=0x7f020000;
        public static final int bg_red=0x7f020009;
        public static final int bg_white=0x7f02000e;
        public static final int bg_white_alpha=0x7f02000f;
        public static final int bg_white_round=0x7f020010;
        public static final int btn_alpha=0x7f020012;
        public static final int btn_alpha_black=0x7f020013;
        public static final int btn_back=0x7f020017;
        public static final int btn_back_alpha=0x7f020018;
        public static final int btn_back_alpha_normal=0x7f020019;
        public static final int btn_back_alpha_pressed=0x7f02001a;
        public static final int btn_back_white=0x7f02001b;
        public static final int btn_cancel=0x7f02001e;
        public static final int btn_ok=0x7f02002f;
        public static final int btn_ok_white=0x7f020030;
        public static final int btn_pause=0x7f020033;
        public static final int btn_play=0x7f020034;
        public static final int btn_white=0x7f020046;
        public static final int btn_white_alpha=0x7f020047;
        public static final int btn_white_pressed=0x7f020048;
        public static final int btn_x=0x7f020049;
        public static final int check_white=0x7f020064;
        public static final int checkbox_checked=0x7f020066;
        public static final int checkbox_checked_all=0x7f020067;
        public static final int checkbox_normal=0x7f020068;
        public static final int contacts_icon_search=0x7f02006e;
        public static final int contacts_search_cancel=0x7f02006f;
        public static final int default_head_online=0x7f020072;
        public static final int file_audio=0x7f0200d0;
        public static final int file_pdf=0x7f0200d1;
        public static final int file_pic=0x7f0200d2;
        public static final int file_qt=0x7f0200d3;
        public static final int file_video=0x7f0200d4;
        public static final int file_word=0x7f0200d5;
        public static final int frame_audio1=0x7f0200dc;
        public static final int frame_audio1_other=0x7f0200dd;
        public static final int frame_audio2=0x7f0200de;
        public static final int frame_audio2_other=0x7f0200df;
        public static final int frame_audio3=0x7f0200e0;
        public static final int frame_audio3_other=0x7f0200e1;
        public static final int ic_launcher=0x7f02010b;
        public static final int icon_delete=0x7f02011b;
        public static final int icon_touxiang_boy=0x7f02015f;
        public static final int icon_touxiang_girl=0x7f020160;
        public static final int icon_touxiang_man=0x7f020161;
        public static final int icon_touxiang_woman=0x7f020162;
        public static final int list_item_bg=0x7f020173;
        public static final int notification_icon_upgrade=0x7f020186;
        public static final int p_left=0x7f020189;
        public static final int p_right=0x7f02018c;
        public static final int page_indicator=0x7f02018d;
        public static final int page_indicator_focused=0x7f02018e;
        public static final int pic_dir=0x7f02018f;
        public static final int picture_default=0x7f020190;
        public static final int picture_error=0x7f020191;
        public static final int picture_unselected=0x7f020192;
        public static final int pictures_audio=0x7f020193;
        public static final int pictures_no=0x7f020194;
        public static final int pictures_selected=0x7f020195;
        public static final int pictures_video=0x7f020196;
        public static final int progress_circle=0x7f020198;
        public static final int progress_circle_gray=0x7f020199;
        public static final int progress_horizontal=0x7f02019a;
        public static final int sidebar_background=0x7f0201cc;
    }
    public static final class id {
        public static final int addCount=0x7f090049;
        public static final int auto_focus=0x7f090000;
        public static final int bottom_bar=0x7f090099;
        public static final int btn1=0x7f0900ce;
        public static final int btnLook=0x7f0901ad;
        public static final int btnPause=0x7f0901a9;
        public static final int btnPlay=0x7f0901a8;
        public static final int btn_back=0x7f09005f;
        public static final int btn_bind=0x7f0900cf;
        public static final int btn_camera=0x7f090057;
        public static final int btn_cancel=0x7f09006b;
        public static final int btn_next_month=0x7f090069;
        public static final int btn_picture=0x7f090058;
        public static final int btn_play=0x7f0901c3;
        public static final int btn_pop_cancel=0x7f090054;
        public static final int btn_prev_month=0x7f090067;
        public static final int btn_titleLeft=0x7f090010;
        public static final int btn_titleRight=0x7f09006e;
        public static final int calendar_gridview=0x7f09006a;
        public static final int catalog=0x7f0900ca;
        public static final int checkBox=0x7f0900c9;
        public static final int container=0x7f09002c;
        public static final int content=0x7f090064;
        public static final int control_panel=0x7f0901ab;
        public static final int currentTime=0x7f0901a7;
        public static final int decode=0x7f090001;
        public static final int decode_failed=0x7f090002;
        public static final int decode_succeeded=0x7f090003;
        public static final int deleteIcon1=0x7f09004c;
        public static final int deleteIcon2=0x7f09004f;
        public static final int deleteIcon3=0x7f090052;
        public static final int description=0x7f090110;
        public static final int dialogView=0x7f0900cb;
        public static final int divider_pop=0x7f090055;
        public static final int encode_failed=0x7f090004;
        public static final int encode_succeeded=0x7f090005;
        public static final int field_control=0x7f0900f8;
        public static final int field_loading=0x7f0900f9;
        public static final int field_main=0x7f09002b;
        public static final int field_pop_control=0x7f090056;
        public static final int guidePages=0x7f0900ee;
        public static final int hint_error=0x7f0900cd;
        public static final int hint_loading=0x7f0900cc;
        public static final int icon=0x7f090062;
        public static final int id_bottom_ly=0x7f090158;
        public static final int id_choose_dir=0x7f090159;
        public static final int id_dir_item_count=0x7f090199;
        public static final int id_dir_item_image=0x7f090197;
        public static final int id_dir_item_name=0x7f090198;
        public static final int id_gridView=0x7f09015c;
        public static final int id_item=0x7f09015d;
        public static final int id_item_image=0x7f09015e;
        public static final int id_item_name=0x7f09015f;
        public static final int id_item_select=0x7f090160;
        public static final int id_list_dir=0x7f090196;
        public static final int id_select_count=0x7f09015b;
        public static final int id_total_count=0x7f09015a;
        public static final int imageItem1=0x7f09004a;
        public static final int imageItem2=0x7f09004d;
        public static final int imageItem3=0x7f090050;
        public static final int imageUrl=0x7f09019b;
        public static final int imageView=0x7f090083;
        public static final int imageView1=0x7f09004b;
        public static final int imageView2=0x7f09004e;
        public static final int imageView3=0x7f090051;
        public static final int itemBG=0x7f0900eb;
        public static final int itemIcon=0x7f0900ec;
        public static final int itemName=0x7f0900d6;
        public static final int launch_product_query=0x7f090006;
        public static final int leftLayout=0x7f0900e3;
        public static final int mainLayout=0x7f0900dc;
        public static final int mask=0x7f090089;
        public static final int message=0x7f0900d2;
        public static final int newMsgCnt=0x7f09008b;
        public static final int panel_popup_mask=0x7f090053;
        public static final int panel_res_viewer=0x7f090180;
        public static final int percent=0x7f0900d0;
        public static final int picture=0x7f09019a;
        public static final int preview_view=0x7f09006c;
        public static final int progress=0x7f09002d;
        public static final int progressBar=0x7f0901ac;
        public static final int progressBar1=0x7f0900d1;
        public static final int progress_message=0x7f09002e;
        public static final int quit=0x7f090007;
        public static final int restart_preview=0x7f090008;
        public static final int return_scan_result=0x7f090009;
        public static final int rightLayout=0x7f0900e4;
        public static final int search_book_contents_failed=0x7f09000a;
        public static final int search_book_contents_succeeded=0x7f09000b;
        public static final int skbProgress=0x7f0901aa;
        public static final int surfaceView1=0x7f0901ae;
        public static final int text=0x7f090086;
        public static final int text1=0x7f09013c;
        public static final int title=0x7f090011;
        public static final int title_bar=0x7f09005d;
        public static final int txt_month=0x7f090068;
        public static final int viewGroup=0x7f0900ef;
        public static final int viewfinder_view=0x7f09006d;
    }
    public static final class integer {
        public static final int animate_rate=0x7f0a0000;
        public static final int card_flip_time_full=0x7f0a0003;
        public static final int card_flip_time_half=0x7f0a0004;
        public static final int half_slide_up_down_duration=0x7f0a0006;
        public static final int kaoqin_day_weight=0x7f0a0002;
        public static final int kaoqin_name_weight=0x7f0a0001;
        public static final int slide_up_down_duration=0x7f0a0005;
        public static final int slide_up_down_final_value=0x7f0a0007;
    }
    public static final class layout {
        public static final int activity_main_sample=0x7f030003;
        public static final int calendar_viewer=0x7f03000e;
        public static final int camera=0x7f03000f;
        public static final int dialog_photo=0x7f03002b;
        public static final int dialog_photo_no_title=0x7f03002c;
        public static final int dialog_progress=0x7f03002d;
        public static final int dialog_progress_circle=0x7f03002e;
        public static final int grid_item=0x7f03003a;
        public static final int grid_item_3=0x7f03003b;
        public static final int grid_item_5=0x7f03003c;
        public static final int list_item_loading=0x7f030056;
        public static final int list_item_refreshing=0x7f030057;
        public static final int list_item_select=0x7f030058;
        public static final int list_item_sort=0x7f030059;
        public static final int main_fragment_sample=0x7f03005f;
        public static final int media_selecter_activity=0x7f030060;
        public static final int media_selecter_grid_item=0x7f030061;
        public static final int notification_progress=0x7f030070;
        public static final int notification_upgrade=0x7f030071;
        public static final int panel_res_viewer=0x7f030072;
        public static final int photo_selecter_activity=0x7f030079;
        public static final int photo_selecter_fragment_sample=0x7f03007a;
        public static final int photo_selecter_grid_item=0x7f03007b;
        public static final int photo_selecter_list_dir=0x7f03007c;
        public static final int photo_selecter_list_dir_item=0x7f03007d;
        public static final int picture_item=0x7f03007e;
        public static final int res_page_audio=0x7f030083;
        public static final int res_page_image=0x7f030084;
        public static final int res_page_other=0x7f030085;
        public static final int res_page_pdf=0x7f030086;
        public static final int res_page_video=0x7f030087;
        public static final int res_page_video1=0x7f030088;
        public static final int videoplayer_activity=0x7f030095;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f0b0000;
        public static final int btn_cancel=0x7f0b0012;
        public static final int btn_look_all=0x7f0b0037;
        public static final int btn_ok=0x7f0b0011;
        public static final int btn_quit=0x7f0b0010;
        public static final int btn_upgrade=0x7f0b0015;
        public static final int errmsg_action_duplication=0x7f0b001e;
        public static final int errmsg_action_fail=0x7f0b001c;
        public static final int errmsg_connect_fail=0x7f0b001a;
        public static final int errmsg_invalid_param=0x7f0b0019;
        public static final int errmsg_invalid_password=0x7f0b0018;
        public static final int errmsg_invalid_username=0x7f0b0017;
        public static final int errmsg_kickout=0x7f0b0034;
        public static final int errmsg_login_fail=0x7f0b002e;
        public static final int errmsg_network=0x7f0b002a;
        public static final int errmsg_no_content=0x7f0b0027;
        public static final int errmsg_no_data=0x7f0b001b;
        public static final int errmsg_no_login=0x7f0b0022;
        public static final int errmsg_no_more_data=0x7f0b0024;
        public static final int errmsg_no_network=0x7f0b001f;
        public static final int errmsg_no_new_data=0x7f0b0023;
        public static final int errmsg_no_open=0x7f0b0035;
        public static final int errmsg_no_password=0x7f0b002c;
        public static final int errmsg_no_select=0x7f0b0028;
        public static final int errmsg_no_sim=0x7f0b0036;
        public static final int errmsg_no_title=0x7f0b0026;
        public static final int errmsg_no_update=0x7f0b0031;
        public static final int errmsg_no_username=0x7f0b002b;
        public static final int errmsg_not_init=0x7f0b0033;
        public static final int errmsg_not_permission=0x7f0b0032;
        public static final int errmsg_not_support=0x7f0b001d;
        public static final int errmsg_offline=0x7f0b0020;
        public static final int errmsg_outtime=0x7f0b0021;
        public static final int errmsg_password=0x7f0b002d;
        public static final int errmsg_send_fail=0x7f0b0025;
        public static final int errmsg_service_school=0x7f0b002f;
        public static final int errmsg_service_user=0x7f0b0030;
        public static final int errmsg_unknown=0x7f0b0016;
        public static final int errmsg_wrong_time=0x7f0b0029;
        public static final int label_update1=0x7f0b0013;
        public static final int label_update2=0x7f0b0014;
        public static final int msg_action_finish=0x7f0b000f;
        public static final int msg_connect_service=0x7f0b0002;
        public static final int msg_data_loading=0x7f0b0005;
        public static final int msg_friend_loading=0x7f0b0006;
        public static final int msg_group_loading=0x7f0b0007;
        public static final int msg_init_success=0x7f0b0009;
        public static final int msg_loading=0x7f0b000a;
        public static final int msg_login_success=0x7f0b0008;
        public static final int msg_logining=0x7f0b0003;
        public static final int msg_processing=0x7f0b000d;
        public static final int msg_refresh_finish=0x7f0b000c;
        public static final int msg_refreshing=0x7f0b000b;
        public static final int msg_send_success=0x7f0b000e;
        public static final int msg_service=0x7f0b0001;
        public static final int msg_update_checking=0x7f0b0004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0012;
        public static final int Base=0x7f0c0003;
        public static final int Base_Button=0x7f0c0008;
        public static final int Base_ButtonListIcon=0x7f0c000d;
        public static final int Base_ButtonTitle=0x7f0c000a;
        public static final int Base_Button_Large=0x7f0c0009;
        public static final int Base_DividerBottom=0x7f0c0011;
        public static final int Base_DividerHorizontal=0x7f0c000e;
        public static final int Base_DividerTitle=0x7f0c0010;
        public static final int Base_DividerVertical=0x7f0c000f;
        public static final int Base_ImageButtonTitle=0x7f0c000b;
        public static final int Base_ImageListIcon=0x7f0c000c;
        public static final int Base_TextListName=0x7f0c0005;
        public static final int Base_TextListSummary=0x7f0c0006;
        public static final int Base_TextListTime=0x7f0c0007;
        public static final int Base_TextTitle=0x7f0c0004;
        public static final int Theme_Base=0x7f0c0013;
        public static final int anim_popup_dir=0x7f0c0000;
        public static final int haikang_popwindowUpAnim=0x7f0c0001;
        public static final int weekName=0x7f0c0002;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.zalmerio.framework:border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.zalmerio.framework:border_width}</code></td><td></td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            0x7f010003, 0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.zalmerio.framework.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>"
<var>(4 bit)</var>, "<code>#<i>argb</i></code>" <var>(4 bit)</var>,
"<code>#<i>rrggbb</i></code>" <var>(8 bit)</var>,
or "<code>#<i>aarrggbb</i></code>" <var>(8 bit)</var>.</p>
          @attr name com.zalmerio.framework:border_color
        */
        public static final int CircleImageView_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.zalmerio.framework.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
          @attr name com.zalmerio.framework:border_width
        */
        public static final int CircleImageView_border_width = 0;
        /** Attributes that can be used with a RoundRectImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RoundRectImageView_rect_border_color com.zalmerio.framework:rect_border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundRectImageView_rect_border_width com.zalmerio.framework:rect_border_width}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundRectImageView_rect_radius com.zalmerio.framework:rect_radius}</code></td><td></td></tr>
           </table>
           @see #RoundRectImageView_rect_border_color
           @see #RoundRectImageView_rect_border_width
           @see #RoundRectImageView_rect_radius
         */
        public static final int[] RoundRectImageView = {
            0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link com.zalmerio.framework.R.attr#rect_border_color}
          attribute's value can be found in the {@link #RoundRectImageView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>"
<var>(4 bit)</var>, "<code>#<i>argb</i></code>" <var>(4 bit)</var>,
"<code>#<i>rrggbb</i></code>" <var>(8 bit)</var>,
or "<code>#<i>aarrggbb</i></code>" <var>(8 bit)</var>.</p>
          @attr name com.zalmerio.framework:rect_border_color
        */
        public static final int RoundRectImageView_rect_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.zalmerio.framework.R.attr#rect_border_width}
          attribute's value can be found in the {@link #RoundRectImageView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
          @attr name com.zalmerio.framework:rect_border_width
        */
        public static final int RoundRectImageView_rect_border_width = 0;
        /**
          <p>This symbol is the offset where the {@link com.zalmerio.framework.R.attr#rect_radius}
          attribute's value can be found in the {@link #RoundRectImageView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
          @attr name com.zalmerio.framework:rect_radius
        */
        public static final int RoundRectImageView_rect_radius = 2;
        /** Attributes that can be used with a roundedimageview.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #roundedimageview_border_inside_color com.zalmerio.framework:border_inside_color}</code></td><td></td></tr>
           <tr><td><code>{@link #roundedimageview_border_outside_color com.zalmerio.framework:border_outside_color}</code></td><td></td></tr>
           <tr><td><code>{@link #roundedimageview_border_thickness com.zalmerio.framework:border_thickness}</code></td><td></td></tr>
           </table>
           @see #roundedimageview_border_inside_color
           @see #roundedimageview_border_outside_color
           @see #roundedimageview_border_thickness
         */
        public static final int[] roundedimageview = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.zalmerio.framework.R.attr#border_inside_color}
          attribute's value can be found in the {@link #roundedimageview} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>"
<var>(4 bit)</var>, "<code>#<i>argb</i></code>" <var>(4 bit)</var>,
"<code>#<i>rrggbb</i></code>" <var>(8 bit)</var>,
or "<code>#<i>aarrggbb</i></code>" <var>(8 bit)</var>.</p>
          @attr name com.zalmerio.framework:border_inside_color
        */
        public static final int roundedimageview_border_inside_color = 2;
        /**
          <p>This symbol is the offset where the {@link com.zalmerio.framework.R.attr#border_outside_color}
          attribute's value can be found in the {@link #roundedimageview} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>"
<var>(4 bit)</var>, "<code>#<i>argb</i></code>" <var>(4 bit)</var>,
"<code>#<i>rrggbb</i></code>" <var>(8 bit)</var>,
or "<code>#<i>aarrggbb</i></code>" <var>(8 bit)</var>.</p>
          @attr name com.zalmerio.framework:border_outside_color
        */
        public static final int roundedimageview_border_outside_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.zalmerio.framework.R.attr#border_thickness}
          attribute's value can be found in the {@link #roundedimageview} array.


          <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
          @attr name com.zalmerio.framework:border_thickness
        */
        public static final int roundedimageview_border_thickness = 0;
    }
    public static final class xml {
        public static final int nfc_tech_filter=0x7f050000;
    }
}
