package com.valmero.activity;

public final class R {
    public static final class styleable {
        /** Attributes that can be used with a CropImageView.
        @see #CropImageView_aspectRatioX
        @see #CropImageView_aspectRatioY
        @see #CropImageView_fixAspectRatio
        @see #CropImageView_guidelines
        @see #CropImageView_imageResource
         */
        public static final int[] CropImageView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#aspectRatioX}
          attribute's value can be found in the {@link #CropImageView} array.
        */
        public static final int CropImageView_aspectRatioX = 2;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#aspectRatioY}
          attribute's value can be found in the {@link #CropImageView} array.
        */
        public static final int CropImageView_aspectRatioY = 3;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#fixAspectRatio}
          attribute's value can be found in the {@link #CropImageView} array.
        */
        public static final int CropImageView_fixAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#guidelines}
          attribute's value can be found in the {@link #CropImageView} array.
        */
        public static final int CropImageView_guidelines = 0;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#imageResource}
          attribute's value can be found in the {@link #CropImageView} array.
        */
        public static final int CropImageView_imageResource = 4;
        /** Attributes that can be used with a PullToRefresh.
        @see #PullToRefresh_ptrAdapterViewBackground
        @see #PullToRefresh_ptrAnimationStyle
        @see #PullToRefresh_ptrDrawable
        @see #PullToRefresh_ptrDrawableBottom
        @see #PullToRefresh_ptrDrawableEnd
        @see #PullToRefresh_ptrDrawableStart
        @see #PullToRefresh_ptrDrawableTop
        @see #PullToRefresh_ptrHeaderBackground
        @see #PullToRefresh_ptrHeaderSubTextColor
        @see #PullToRefresh_ptrHeaderTextAppearance
        @see #PullToRefresh_ptrHeaderTextColor
        @see #PullToRefresh_ptrListViewExtrasEnabled
        @see #PullToRefresh_ptrMode
        @see #PullToRefresh_ptrOverScroll
        @see #PullToRefresh_ptrRefreshableViewBackground
        @see #PullToRefresh_ptrRotateDrawableWhilePulling
        @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
        @see #PullToRefresh_ptrShowIndicator
        @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017
        };
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrAnimationStyle}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrDrawableBottom}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrDrawableEnd}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrDrawableStart}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrDrawableTop}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrListViewExtrasEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrOverScroll}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrRefreshableViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrRotateDrawableWhilePulling}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrScrollingWhileRefreshingEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#ptrSubHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /** Attributes that can be used with a RoundProgressBar.
        @see #RoundProgressBar_max
        @see #RoundProgressBar_roundColor
        @see #RoundProgressBar_roundProgressColor
        @see #RoundProgressBar_roundWidth
        @see #RoundProgressBar_style
        @see #RoundProgressBar_textColor
        @see #RoundProgressBar_textIsDisplayable
        @see #RoundProgressBar_textSize
         */
        public static final int[] RoundProgressBar = {
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#max}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_max = 5;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#roundColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_roundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#roundProgressColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_roundProgressColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#roundWidth}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_roundWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#style}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_style = 7;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#textColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_textColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#textIsDisplayable}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /**
          <p>This symbol is the offset where the {@link com.valmero.activity.R.attr#textSize}
          attribute's value can be found in the {@link #RoundProgressBar} array.
        */
        public static final int RoundProgressBar_textSize = 4;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int MyprocessBar=0x7f050002;
        public static final int find_goodscatalog=0x7f050003;
        public static final int item_good_button=0x7f050004;
        public static final int item_good_desc=0x7f050005;
        public static final int item_good_location=0x7f050006;
        public static final int item_good_price=0x7f050007;
        public static final int item_good_title=0x7f050008;
        public static final int loaddialog=0x7f050009;
        public static final int main_tab_imagebutton=0x7f05000a;
        public static final int tab_btn=0x7f05000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        /** Padding of the text and progress within the header/footer. 
         */
        public static final int header_footer_internal_padding=0x7f060002;
        /** Padding left of the text within the header/footer. 
         */
        public static final int header_footer_left_right_padding=0x7f060003;
        /** Padding top and bottom of the text within the header/footer. 
         */
        public static final int header_footer_top_bottom_padding=0x7f060004;
        public static final int indicator_corner_radius=0x7f060005;
        /** Padding of the internal arrow/progress 
         */
        public static final int indicator_internal_padding=0x7f060006;
        /** Padding right of the arrow 
         */
        public static final int indicator_right_padding=0x7f060007;
    }
    public static final class drawable {
        public static final int activity_welcome=0x7f020000;
        public static final int add_pic_default=0x7f020001;
        public static final int app_icon=0x7f020002;
        public static final int arrow_down=0x7f020003;
        public static final int arrow_up=0x7f020004;
        public static final int background_progressbar_mine=0x7f020005;
        public static final int banner_point_focused=0x7f020006;
        public static final int banner_point_focused_black=0x7f020007;
        public static final int banner_point_selector=0x7f020008;
        public static final int banner_point_selector_function=0x7f020009;
        public static final int banner_point_unfocused=0x7f02000a;
        public static final int bg_image_loading=0x7f02000b;
        public static final int bg_item_good=0x7f02000c;
        public static final int default_avatar=0x7f02000d;
        public static final int default_certificate=0x7f02000e;
        public static final int default_indicator_arrow=0x7f02000f;
        public static final int default_indicator_rotate=0x7f020010;
        public static final int delete_pic=0x7f020011;
        public static final int dir_choose=0x7f020012;
        public static final int good_detail_comment=0x7f020013;
        public static final int guide_four=0x7f020014;
        public static final int guide_one=0x7f020015;
        public static final int guide_three=0x7f020016;
        public static final int guide_two=0x7f020017;
        public static final int ic_contact_message=0x7f020018;
        public static final int ic_contact_phone=0x7f020019;
        public static final int ic_contact_qq=0x7f02001a;
        public static final int ic_goods_book_nor=0x7f02001b;
        public static final int ic_goods_book_press=0x7f02001c;
        public static final int ic_goods_book_selector=0x7f02001d;
        public static final int ic_goods_digital_nor=0x7f02001e;
        public static final int ic_goods_digital_press=0x7f02001f;
        public static final int ic_goods_digital_selector=0x7f020020;
        public static final int ic_goods_life_nor=0x7f020021;
        public static final int ic_goods_life_press=0x7f020022;
        public static final int ic_goods_life_selector=0x7f020023;
        public static final int ic_goods_other_nor=0x7f020024;
        public static final int ic_goods_other_press=0x7f020025;
        public static final int ic_goods_other_selector=0x7f020026;
        public static final int ic_goods_sports_nor=0x7f020027;
        public static final int ic_goods_sports_press=0x7f020028;
        public static final int ic_goods_sports_selector=0x7f020029;
        public static final int ic_goods_travel_nor=0x7f02002a;
        public static final int ic_goods_travel_press=0x7f02002b;
        public static final int ic_goods_travel_selector=0x7f02002c;
        public static final int ic_location=0x7f02002d;
        public static final int ic_search=0x7f02002e;
        public static final int image_error=0x7f02002f;
        public static final int image_loading=0x7f020030;
        public static final int indicator_bg_bottom=0x7f020031;
        public static final int indicator_bg_top=0x7f020032;
        public static final int item_comment_selector=0x7f020033;
        public static final int item_goods_new=0x7f020034;
        public static final int mask1=0x7f020035;
        public static final int mask2=0x7f020036;
        public static final int mask3=0x7f020037;
        public static final int mask4=0x7f020038;
        public static final int mask5=0x7f020039;
        public static final int mask6=0x7f02003a;
        public static final int menu_buy=0x7f02003b;
        public static final int menu_catalog_selector=0x7f02003c;
        public static final int menu_sell=0x7f02003d;
        public static final int menu_unfold=0x7f02003e;
        public static final int pic_dir=0x7f02003f;
        public static final int pick_image_add_big=0x7f020040;
        public static final int pick_image_small=0x7f020041;
        public static final int picture_unselected=0x7f020042;
        public static final int pictures_no=0x7f020043;
        public static final int pictures_selected=0x7f020044;
        public static final int point_new_message=0x7f020045;
        public static final int register=0x7f020046;
        public static final int right_arror=0x7f020047;
        public static final int rotate=0x7f020048;
        public static final int round_bg=0x7f020049;
        public static final int select_school_fail_to_find=0x7f02004a;
        public static final int shade_bottom=0x7f02004b;
        public static final int shade_middle=0x7f02004c;
        public static final int shade_top=0x7f02004d;
        public static final int shap_dialog_suredialog=0x7f02004e;
        public static final int shap_input_dialog_sureprisedialog=0x7f02004f;
        public static final int shap_round_logbut_log2=0x7f020050;
        public static final int shap_round_logbut_logout=0x7f020051;
        public static final int shap_roundbut_register_log2=0x7f020052;
        public static final int shape_item_find_good=0x7f020053;
        public static final int shape_left_corner_with_right_line_focused=0x7f020054;
        public static final int shape_left_corner_with_right_line_selector=0x7f020055;
        public static final int shape_left_corner_with_right_line_unfocused=0x7f020056;
        public static final int shape_no_corner=0x7f020057;
        public static final int shape_no_corner_focused=0x7f020058;
        public static final int shape_no_corner_seletor=0x7f020059;
        public static final int shape_no_corner_unfocused=0x7f02005a;
        public static final int shape_no_corner_with_grayline=0x7f02005b;
        public static final int shape_right_corner_with_left_line_focused=0x7f02005c;
        public static final int shape_right_corner_with_left_line_selector=0x7f02005d;
        public static final int shape_right_corner_with_left_line_unfocused=0x7f02005e;
        public static final int shape_with_corner_for_edittext=0x7f02005f;
        public static final int shape_with_corner_for_search_edittext=0x7f020060;
        public static final int shape_with_corner_large_edittext=0x7f020061;
        public static final int shape_with_corner_person_detail=0x7f020062;
        public static final int shape_with_corner_seleted=0x7f020063;
        public static final int shape_with_corner_seletor=0x7f020064;
        public static final int shape_with_corner_unseleted=0x7f020065;
        public static final int share_copy_link=0x7f020066;
        public static final int share_email=0x7f020067;
        public static final int share_message=0x7f020068;
        public static final int share_report=0x7f020069;
        public static final int share_weibo=0x7f02006a;
        public static final int share_weixin=0x7f02006b;
        public static final int tab_ic_ask_to_buy_selector=0x7f02006c;
        public static final int tab_ic_buy=0x7f02006d;
        public static final int tab_ic_buy_press=0x7f02006e;
        public static final int tab_ic_dynamic=0x7f02006f;
        public static final int tab_ic_dynamic_press=0x7f020070;
        public static final int tab_ic_dynamic_selector=0x7f020071;
        public static final int tab_ic_find=0x7f020072;
        public static final int tab_ic_find_press=0x7f020073;
        public static final int tab_ic_find_selector=0x7f020074;
        public static final int tab_ic_myinfo=0x7f020075;
        public static final int tab_ic_publish=0x7f020076;
        public static final int tick=0x7f020077;
        public static final int title_back=0x7f020078;
        public static final int title_more=0x7f020079;
        public static final int wechat=0x7f02007a;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_advice=0x7f030000;
        public static final int activity_ask_to_buy=0x7f030001;
        public static final int activity_container=0x7f030002;
        public static final int activity_crop=0x7f030003;
        public static final int activity_empty=0x7f030004;
        public static final int activity_find=0x7f030005;
        public static final int activity_function=0x7f030006;
        public static final int activity_guide=0x7f030007;
        public static final int activity_guide_four=0x7f030008;
        public static final int activity_guide_one=0x7f030009;
        public static final int activity_guide_three=0x7f03000a;
        public static final int activity_guide_two=0x7f03000b;
        public static final int activity_main=0x7f03000c;
        public static final int activity_notification=0x7f03000d;
        public static final int activity_pic_picture=0x7f03000e;
        public static final int activity_recommend=0x7f03000f;
        public static final int activity_report=0x7f030010;
        public static final int activity_welcome=0x7f030011;
        public static final int bottom_comment_edittext=0x7f030012;
        public static final int bottom_good_detail=0x7f030013;
        public static final int crop_image_view=0x7f030014;
        public static final int dialog_big_picture=0x7f030015;
        public static final int dialog_loading=0x7f030016;
        public static final int dialog_softupdate_progress=0x7f030017;
        public static final int dialogfragment_report=0x7f030018;
        public static final int dialogfragment_surewindow=0x7f030019;
        public static final int dialogfragment_surprise=0x7f03001a;
        public static final int fragment_buy=0x7f03001b;
        public static final int fragment_buy_comment=0x7f03001c;
        public static final int fragment_buy_info=0x7f03001d;
        public static final int fragment_dynamic=0x7f03001e;
        public static final int fragment_dynamic_main=0x7f03001f;
        public static final int fragment_find=0x7f030020;
        public static final int fragment_find_good=0x7f030021;
        public static final int fragment_find_goods_catalog=0x7f030022;
        public static final int fragment_forgotpsw=0x7f030023;
        public static final int fragment_good_detail=0x7f030024;
        public static final int fragment_goods_catalog=0x7f030025;
        public static final int fragment_gradedetaile=0x7f030026;
        public static final int fragment_graderule=0x7f030027;
        public static final int fragment_ilike=0x7f030028;
        public static final int fragment_login2=0x7f030029;
        public static final int fragment_mine=0x7f03002a;
        public static final int fragment_mine_edite=0x7f03002b;
        public static final int fragment_mycollect_main=0x7f03002c;
        public static final int fragment_myforsale=0x7f03002d;
        public static final int fragment_myforsale_main=0x7f03002e;
        public static final int fragment_mysale=0x7f03002f;
        public static final int fragment_mysale_main=0x7f030030;
        public static final int fragment_person_detail=0x7f030031;
        public static final int fragment_publish=0x7f030032;
        public static final int fragment_publish_sec_step=0x7f030033;
        public static final int fragment_register=0x7f030034;
        public static final int fragment_rekey=0x7f030035;
        public static final int fragment_select_school=0x7f030036;
        public static final int fragment_setting=0x7f030037;
        public static final int fragment_title_catalog=0x7f030038;
        public static final int item_big_good_category=0x7f030039;
        public static final int item_buy_goods=0x7f03003a;
        public static final int item_comment_buy=0x7f03003b;
        public static final int item_forsale_bought=0x7f03003c;
        public static final int item_forsale_onbuy=0x7f03003d;
        public static final int item_forsale_stop=0x7f03003e;
        public static final int item_goods=0x7f03003f;
        public static final int item_gradedetaile_grade=0x7f030040;
        public static final int item_hot_school=0x7f030041;
        public static final int item_ilike=0x7f030042;
        public static final int item_menu_detail_catalog=0x7f030043;
        public static final int item_message_comment=0x7f030044;
        public static final int item_notification=0x7f030045;
        public static final int item_pick_picture=0x7f030046;
        public static final int item_publish_upload_picture=0x7f030047;
        public static final int item_report=0x7f030048;
        public static final int item_saled_havesale=0x7f030049;
        public static final int item_saled_offsale=0x7f03004a;
        public static final int item_saled_onsale=0x7f03004b;
        public static final int item_select_school=0x7f03004c;
        public static final int list_dir=0x7f03004d;
        public static final int list_dir_item=0x7f03004e;
        public static final int pop_mine_isediteinfo=0x7f03004f;
        public static final int pop_mine_studentcard=0x7f030050;
        public static final int pop_uploadhead=0x7f030051;
        public static final int ppw_catalog=0x7f030052;
        public static final int ppw_contact=0x7f030053;
        public static final int ppw_photo_select_type=0x7f030054;
        public static final int ppw_publish_goods=0x7f030055;
        public static final int ppw_share=0x7f030056;
        public static final int pull_to_refresh_header=0x7f030057;
        public static final int pull_to_refresh_header_horizontal=0x7f030058;
        public static final int pull_to_refresh_header_vertical=0x7f030059;
        public static final int title=0x7f03005a;
        public static final int title_find=0x7f03005b;
    }
    public static final class id {
        public static final int CropOverlayView=0x7f080045;
        public static final int FILL=0x7f08000d;
        public static final int ImageView_image=0x7f080044;
        public static final int STROKE=0x7f08000c;
        public static final int addPhone_mine_eTv=0x7f0800bc;
        public static final int authenticationBtu_mine=0x7f0800b3;
        public static final int backIv_forgotPsw=0x7f080073;
        public static final int backIv_ilike=0x7f08009c;
        public static final int backIv_item_ilike=0x7f080149;
        public static final int backIv_mine=0x7f0800a9;
        public static final int backIv_mine_e=0x7f0800b5;
        public static final int both=0x7f080006;
        public static final int bottomLayoutInGoodDetail=0x7f08008b;
        public static final int btnBuyPersonDetail=0x7f0800dc;
        public static final int btnCancelInContactPpw=0x7f080187;
        public static final int btnCancelInPhotoSelectType=0x7f080188;
        public static final int btnCancelInSearchSchool=0x7f080105;
        public static final int btnCancelInShare=0x7f08018d;
        public static final int btnCatalogSelect=0x7f0800eb;
        public static final int btnChangeSchoolInPublish=0x7f0800f0;
        public static final int btnCollect=0x7f080042;
        public static final int btnCollectBuy=0x7f0800c7;
        public static final int btnCollectGood=0x7f0800c6;
        public static final int btnComment=0x7f080040;
        public static final int btnComplete=0x7f080031;
        public static final int btnContactWithSeller=0x7f080043;
        public static final int btnCrop=0x7f080019;
        public static final int btnFindGood=0x7f08006a;
        public static final int btnFinishInPublish=0x7f0800f3;
        public static final int btnGoodsCatalog=0x7f080069;
        public static final int btnGoodsPersonDetail=0x7f0800db;
        public static final int btnHaveBoughtInForSale=0x7f0800cd;
        public static final int btnHaveSale=0x7f0800d3;
        public static final int btnLook=0x7f080038;
        public static final int btnMessageComment=0x7f080065;
        public static final int btnNext=0x7f0800e2;
        public static final int btnNotification=0x7f080064;
        public static final int btnOffSale=0x7f0800d2;
        public static final int btnOnBuyingInForSale=0x7f0800cb;
        public static final int btnOnSale=0x7f0800d1;
        public static final int btnSearch=0x7f08019d;
        public static final int btnSelectPhotoFromPhone=0x7f080189;
        public static final int btnStopInForSale=0x7f0800cc;
        public static final int btnTakePhoto=0x7f08018a;
        public static final int btnUploadCertificate=0x7f080179;
        public static final int btn_give_advice=0x7f080012;
        public static final int cancelBut_stu=0x7f08017c;
        public static final int cancel_pop_isediteBtu=0x7f080176;
        public static final int cancel_pop_uploadheadBut=0x7f08017e;
        public static final int chooseSchoolBut_mine_e=0x7f0800ba;
        public static final int choose_pop_uploadheadBut=0x7f08017d;
        public static final int chooseschoolView_register=0x7f0800f6;
        public static final int classTv_ilikeite=0x7f08014b;
        public static final int commentEditTextInBuyComment=0x7f080060;
        public static final int commentInGoodDetail=0x7f08008a;
        public static final int commitTv_forg=0x7f080075;
        public static final int containerBuy=0x7f080015;
        public static final int containerBuyInfo=0x7f08005a;
        public static final int containerBuyTitle=0x7f080059;
        public static final int containerFind=0x7f08001f;
        public static final int containerForTitle=0x7f080070;
        public static final int containerGoodsMain=0x7f080071;
        public static final int containerInRecommend=0x7f08003a;
        public static final int containerMain=0x7f080016;
        public static final int containerPersonDetail=0x7f0800df;
        public static final int contentBuyComment=0x7f08005e;
        public static final int cropTitle=0x7f080017;
        public static final int disabled=0x7f080003;
        public static final int edite_pop_isediteBut=0x7f080175;
        public static final int editemineLayout_mine=0x7f0800aa;
        public static final int etComment=0x7f08003f;
        public static final int etGoodsDesc=0x7f0800e8;
        public static final int etGoodsName=0x7f0800e7;
        public static final int etPhone=0x7f0800f1;
        public static final int etPrice=0x7f0800e9;
        public static final int etQQ=0x7f0800f2;
        public static final int etSchool=0x7f0800ef;
        public static final int etSearch=0x7f08019c;
        public static final int etSearchInBuy=0x7f080014;
        public static final int etSearchInFind=0x7f08001e;
        public static final int etSearchSchool=0x7f080104;
        public static final int et_advice=0x7f080013;
        public static final int fl_inner=0x7f080198;
        public static final int flip=0x7f08000b;
        public static final int fogotPsw_log2=0x7f0800a4;
        public static final int forgotTitle=0x7f080072;
        public static final int forsaleBut_mine=0x7f0800b1;
        public static final int fromPhoto_stu=0x7f08017b;
        public static final int getIdentifingBut_forg=0x7f08007a;
        public static final int getIdentifingBut_reg=0x7f0800fb;
        public static final int gradeGotTv_goodDe=0x7f080093;
        public static final int gradeRuleBut_gradeDe=0x7f080094;
        public static final int gradeTv_gra_gra=0x7f080146;
        public static final int gradeTv_mine=0x7f0800ad;
        public static final int gradedetaile_setting=0x7f08010d;
        public static final int gridView_ilike=0x7f08009f;
        public static final int gridview=0x7f08000e;
        public static final int gvGoodPicture=0x7f0800e6;
        public static final int iBtnBackInCrop=0x7f080018;
        public static final int iBtnBackInPickPicture=0x7f080030;
        public static final int iBtnBackInPublish=0x7f0800e1;
        public static final int iBtnBackInSearch=0x7f08019b;
        public static final int iBtnBackInTitle=0x7f08019a;
        public static final int iBtnBackInTitleGoodsDetail=0x7f08007b;
        public static final int iBtnBook=0x7f08008f;
        public static final int iBtnBuy=0x7f080029;
        public static final int iBtnCommentInGoodDetail=0x7f080088;
        public static final int iBtnDigital=0x7f08008d;
        public static final int iBtnDynamic=0x7f08002b;
        public static final int iBtnFind=0x7f080028;
        public static final int iBtnMessageContact=0x7f080185;
        public static final int iBtnMoreInTitleGoodsDetail=0x7f08007c;
        public static final int iBtnMyInfo=0x7f08002d;
        public static final int iBtnOther=0x7f080091;
        public static final int iBtnPhoneContact=0x7f080184;
        public static final int iBtnPublish=0x7f08002a;
        public static final int iBtnQQContact=0x7f080186;
        public static final int iBtnRotate=0x7f08001b;
        public static final int iBtnSports=0x7f08008e;
        public static final int iBtnTravel=0x7f08008c;
        public static final int iBtnlife=0x7f080090;
        public static final int ibtn_back_advice=0x7f080011;
        public static final int id_bottom_ly=0x7f080033;
        public static final int id_choose_dir=0x7f080034;
        public static final int id_dir_item_count=0x7f080174;
        public static final int id_dir_item_image=0x7f080172;
        public static final int id_dir_item_name=0x7f080173;
        public static final int id_gridView=0x7f080032;
        public static final int id_item_image=0x7f080158;
        public static final int id_item_select=0x7f080159;
        public static final int id_list_dir=0x7f080171;
        public static final int id_total_count=0x7f080035;
        public static final int identyfingEt_reg=0x7f0800fa;
        public static final int ilike1Tv_mine_e=0x7f0800c0;
        public static final int ilike2Tv_mine_e=0x7f0800c1;
        public static final int ilike3Tv_mine_e=0x7f0800c2;
        public static final int ilike_mine_eTv=0x7f0800bf;
        public static final int inputPswEt_rek=0x7f080101;
        public static final int itemBtnBoughtInForSaleOnBuy=0x7f080137;
        public static final int itemBtnCancelGoodInOnSale=0x7f08016e;
        public static final int itemBtnCollect=0x7f080124;
        public static final int itemBtnComment=0x7f080125;
        public static final int itemBtnContact=0x7f080126;
        public static final int itemBtnDeleteInForSale=0x7f08013c;
        public static final int itemBtnDeleteInForSaleBought=0x7f080131;
        public static final int itemBtnDeleteInHaveSale=0x7f080162;
        public static final int itemBtnDeleteInPublish=0x7f08015b;
        public static final int itemBtnEditGoodInForSale=0x7f08013d;
        public static final int itemBtnEditGoodInOffSale=0x7f080168;
        public static final int itemBtnGoOnBuyingInForSale=0x7f08013e;
        public static final int itemBtnHasSaleInOnSale=0x7f08016f;
        public static final int itemBtnMore=0x7f08011a;
        public static final int itemBtnSaleDeleteGoodInOffSale=0x7f080167;
        public static final int itemBtnSaleGoodInOffSale=0x7f080169;
        public static final int itemBtnStopInForSaleOnBuy=0x7f080136;
        public static final int itemBuyGoods=0x7f080118;
        public static final int item_report_resonTv=0x7f08015c;
        public static final int ivBanner=0x7f080067;
        public static final int ivBigImage=0x7f080047;
        public static final int ivCoverPublish=0x7f0800e5;
        public static final int ivCreditArrow=0x7f080116;
        public static final int ivCrop=0x7f08001a;
        public static final int ivDotInGuide1=0x7f080023;
        public static final int ivDotInGuide2=0x7f080024;
        public static final int ivDotInGuide3=0x7f080025;
        public static final int ivDotInGuide4=0x7f080026;
        public static final int ivFailToSearchSchool=0x7f080108;
        public static final int ivGoodImageInHaveSale=0x7f08015e;
        public static final int ivGoodImageInMessageComment=0x7f080152;
        public static final int ivGoodImageInOffSale=0x7f080163;
        public static final int ivGoodImageInOnSale=0x7f08016a;
        public static final int ivGoods=0x7f08013f;
        public static final int ivHeadImageInMessageComment=0x7f08014d;
        public static final int ivHeadImageInNotification=0x7f080153;
        public static final int ivMessagePoint=0x7f08014e;
        public static final int ivMessagePointInNotification=0x7f080154;
        public static final int ivNews=0x7f080144;
        public static final int ivPersonAvatorInGoodDetail=0x7f080084;
        public static final int ivPersonHeadInBuy=0x7f08011c;
        public static final int ivPersonHeadInPersonDetail=0x7f0800d6;
        public static final int ivPointNewInMainAty=0x7f08002c;
        public static final int ivPriceArrow=0x7f080112;
        public static final int ivPublishBuy=0x7f08018c;
        public static final int ivPublishSell=0x7f08018b;
        public static final int ivPublishUploadImage=0x7f08015a;
        public static final int ivSellorHeadContact=0x7f080181;
        public static final int ivShareCopyLink=0x7f080192;
        public static final int ivShareEmail=0x7f08018f;
        public static final int ivShareMessage=0x7f08018e;
        public static final int ivShareReport=0x7f080193;
        public static final int ivShareWeibo=0x7f080190;
        public static final int ivShareWeixin=0x7f080191;
        public static final int ivStudentCertificate=0x7f080178;
        public static final int ivTick=0x7f08015d;
        public static final int ivUploadDefaultPicture=0x7f0800e3;
        public static final int iv_ngrid_layout=0x7f080121;
        public static final int leftBut_dialog_surprise=0x7f080056;
        public static final int leftBut_reportDialog=0x7f08004d;
        public static final int leftBut_sureDialog=0x7f080050;
        public static final int lineInFindLeft=0x7f08006b;
        public static final int lineInFindRight=0x7f08006c;
        public static final int lineInPerDetailLeft=0x7f0800dd;
        public static final int lineInPerDetailRight=0x7f0800de;
        public static final int listViewBuy=0x7f080062;
        public static final int listView_gradRule=0x7f08009b;
        public static final int listView_gradedetail=0x7f080097;
        public static final int llButtomInGoodDetail=0x7f080041;
        public static final int llComment=0x7f08003e;
        public static final int llCommentCell=0x7f080128;
        public static final int llHotSchool=0x7f080106;
        public static final int llPersonDetailInfo=0x7f08011b;
        public static final int llPersonInGoodDetail=0x7f080083;
        public static final int llPicImagePublish=0x7f0800e4;
        public static final int llPointContainer=0x7f080068;
        public static final int llPointContainerGoodDetail=0x7f08007f;
        public static final int llTabMenu=0x7f080027;
        public static final int load_txt=0x7f080049;
        public static final int loginBut_log2=0x7f0800a5;
        public static final int loginErrTv_log2=0x7f0800a1;
        public static final int lvBigCatalog=0x7f08017f;
        public static final int lvDetailCatalog=0x7f080180;
        public static final int lvForBuyComment=0x7f08005f;
        public static final int lvForComment=0x7f080089;
        public static final int lvHotSchool=0x7f080107;
        public static final int manualOnly=0x7f080007;
        public static final int messageTv_dilog_surprise=0x7f080053;
        public static final int messageTv_sureDialog=0x7f08004f;
        public static final int mySchoolTv_register=0x7f0800f7;
        public static final int netIvBigImage=0x7f080046;
        public static final int nickNameEt_mine_e=0x7f0800b9;
        public static final int nineGridLayoutInForSaleBought=0x7f08012f;
        public static final int nineGridLayoutInForSaleOnBuy=0x7f080134;
        public static final int nineGridLayoutStopInForSale=0x7f08013a;
        public static final int numberErrorTv_dialog_surprise=0x7f080055;
        public static final int numberEt_dialog_surprise=0x7f080054;
        public static final int off=0x7f080002;
        public static final int on=0x7f080000;
        public static final int onTouch=0x7f080001;
        public static final int onsaleBut_mine=0x7f0800b0;
        public static final int outBut_set=0x7f08010e;
        public static final int passwdTv_reg=0x7f0800fc;
        public static final int passwordEt_log2=0x7f0800a3;
        public static final int payIdEt_mine_e=0x7f0800c3;
        public static final int phoneTv_mine_eTv=0x7f0800bd;
        public static final int phoneconfigEt_forgot=0x7f080079;
        public static final int phonenumberErrTv_forgot=0x7f080078;
        public static final int phonenumberErrTv_reg=0x7f0800f9;
        public static final int phonenumberEt_forg=0x7f080077;
        public static final int phonenumberEt_reg=0x7f0800f8;
        public static final int processBar_gradedetail=0x7f080095;
        public static final int processInfoTv_gradedetail=0x7f080096;
        public static final int progressBar1=0x7f080048;
        public static final int progressBar_gredeRule=0x7f080099;
        public static final int progressBar_mine=0x7f0800af;
        public static final int progressInfoTv_gredeRule=0x7f08009a;
        public static final int pullDownFromTop=0x7f080008;
        public static final int pullFromEnd=0x7f080005;
        public static final int pullFromStart=0x7f080004;
        public static final int pullRefreshListDynamic=0x7f080063;
        public static final int pullRefreshListMyForSale=0x7f0800c9;
        public static final int pullRefreshListMySale=0x7f0800cf;
        public static final int pullUpFromBottom=0x7f080009;
        public static final int pull_refresh_grid=0x7f08006f;
        public static final int pull_to_refresh_image=0x7f080194;
        public static final int pull_to_refresh_progress=0x7f080195;
        public static final int pull_to_refresh_sub_text=0x7f080197;
        public static final int pull_to_refresh_text=0x7f080196;
        public static final int qqEt_mine_e=0x7f0800be;
        public static final int rBtnNew=0x7f0800ed;
        public static final int rBtnNonNew=0x7f0800ee;
        public static final int rIvHeadComment=0x7f080129;
        public static final int rIvLocalInMineEdit=0x7f0800b7;
        public static final int rIvNetInMine=0x7f0800ab;
        public static final int rIvNetInMineEdit=0x7f0800b8;
        public static final int reasonTv_gra_gra=0x7f080147;
        public static final int registerBut_reg=0x7f0800fe;
        public static final int registerErrorTv_register=0x7f0800f5;
        public static final int registerbut_log2=0x7f0800a6;
        public static final int reportBut=0x7f08003d;
        public static final int reportListView=0x7f08003c;
        public static final int reportMessageEt_report=0x7f08004c;
        public static final int reportTitle=0x7f08003b;
        public static final int rgNew=0x7f0800ec;
        public static final int rightBut_diaLog_surprise=0x7f080057;
        public static final int rightBut_reportDiaLog=0x7f08004e;
        public static final int rightBut_sureDiaLog=0x7f080051;
        public static final int rlBuyRoot=0x7f080058;
        public static final int rlCatalog=0x7f080113;
        public static final int rlCommentRoot=0x7f08005b;
        public static final int rlCredit=0x7f080115;
        public static final int rlPersonInfo=0x7f080119;
        public static final int rlPrice=0x7f080111;
        public static final int rlSchool=0x7f08010f;
        public static final int rotate=0x7f08000a;
        public static final int scViewInBuyComment=0x7f08005d;
        public static final int scViewInGoodComment=0x7f08007d;
        public static final int schoolTv_mine_e=0x7f0800bb;
        public static final int scrollview=0x7f08000f;
        public static final int settingTv_mine=0x7f0800a8;
        public static final int showPswBtu_reg=0x7f0800fd;
        public static final int showPswBut_rek=0x7f080102;
        public static final int storeBut_mine=0x7f0800b2;
        public static final int storeTv_ilike=0x7f08009e;
        public static final int storeTv_mine_e=0x7f0800b6;
        public static final int sureTv_rekey=0x7f080103;
        public static final int takePhoto_stu=0x7f08017a;
        public static final int textView1=0x7f08009d;
        public static final int textView2=0x7f0800c4;
        public static final int textView3=0x7f080076;
        public static final int textView4=0x7f0800ff;
        public static final int textView5=0x7f080183;
        public static final int tickIv_item_ilike=0x7f08014a;
        public static final int timeTv_gra_gra=0x7f080145;
        public static final int titileTv_sureDialog=0x7f08004b;
        public static final int titleBuyComment=0x7f08005c;
        public static final int titleInEmpty=0x7f08001c;
        public static final int titleInFunction=0x7f080020;
        public static final int titleInGradedetaile=0x7f080092;
        public static final int titleInGraderule=0x7f080098;
        public static final int titleInMyCollect=0x7f0800c5;
        public static final int titleInMyForSale=0x7f0800ca;
        public static final int titleInMySale=0x7f0800d0;
        public static final int titleInNotificationDetail=0x7f08002e;
        public static final int titleInPublishSec=0x7f0800ea;
        public static final int titleInRecommend=0x7f080036;
        public static final int titleInRegister=0x7f0800f4;
        public static final int titleInRekey=0x7f080100;
        public static final int titleInSetting=0x7f080109;
        public static final int titleLogin=0x7f0800a0;
        public static final int titlePersonDetail=0x7f0800d5;
        public static final int titleTv_foagot=0x7f080074;
        public static final int title_dialog_surprise=0x7f080052;
        public static final int tvAboutUsInSetting=0x7f08010a;
        public static final int tvAdviceInSetting=0x7f08010c;
        public static final int tvBigGoodsCatalog=0x7f080117;
        public static final int tvCatalog=0x7f080114;
        public static final int tvCertStateInMine=0x7f0800b4;
        public static final int tvContentInComment=0x7f08012c;
        public static final int tvContentInMessageComment=0x7f080151;
        public static final int tvContentInNotification=0x7f080157;
        public static final int tvDataInComment=0x7f08012b;
        public static final int tvDateInMessageComment=0x7f080150;
        public static final int tvDateInNotification=0x7f080156;
        public static final int tvDesc=0x7f080141;
        public static final int tvDescInForSaleBought=0x7f08012e;
        public static final int tvDescInForSaleOnBuy=0x7f080133;
        public static final int tvDescInHaveSale=0x7f080160;
        public static final int tvDescInOffSale=0x7f080165;
        public static final int tvDescInOnSale=0x7f08016c;
        public static final int tvDescInStopForSale=0x7f080139;
        public static final int tvEmpty=0x7f08001d;
        public static final int tvGoodDescInBuy=0x7f080120;
        public static final int tvGoodDescInGoodDetail=0x7f080087;
        public static final int tvGoodNameInGoodDetail=0x7f080080;
        public static final int tvGoodsNameInBuy=0x7f08011f;
        public static final int tvHotSchool=0x7f080148;
        public static final int tvLevelInGoodDetail=0x7f080086;
        public static final int tvLocationInGoodDetail=0x7f080081;
        public static final int tvLocationInGoods=0x7f080143;
        public static final int tvMenuCatalog=0x7f08014c;
        public static final int tvNameMessageComment=0x7f08014f;
        public static final int tvNameNotification=0x7f080155;
        public static final int tvNotificationAty=0x7f08002f;
        public static final int tvPersonCertificateStatus=0x7f0800da;
        public static final int tvPersonLevelInBuy=0x7f08011e;
        public static final int tvPersonLevelInPersonDetail=0x7f0800d8;
        public static final int tvPersonNameInBuy=0x7f08011d;
        public static final int tvPersonNameInGoodDetail=0x7f080085;
        public static final int tvPersonNameInPersonDetail=0x7f0800d7;
        public static final int tvPersonSchollInPersonDetail=0x7f0800d9;
        public static final int tvPrice=0x7f080142;
        public static final int tvPriceInBuy=0x7f080123;
        public static final int tvPriceInForSaleBought=0x7f080130;
        public static final int tvPriceInForSaleOnBuy=0x7f080135;
        public static final int tvPriceInGoodDetail=0x7f080082;
        public static final int tvPriceInHaveSale=0x7f080161;
        public static final int tvPriceInOffSale=0x7f080166;
        public static final int tvPriceInOnSale=0x7f08016d;
        public static final int tvPriceInStopForSale=0x7f08013b;
        public static final int tvRecommendMessage=0x7f080039;
        public static final int tvResonserInComment=0x7f08012a;
        public static final int tvSchool=0x7f080110;
        public static final int tvSchoolInBuy=0x7f080122;
        public static final int tvSchoolInMine=0x7f080177;
        public static final int tvSchoolInSelectSchool=0x7f080170;
        public static final int tvSellorNameInContact=0x7f080182;
        public static final int tvSucceedToPublish=0x7f080037;
        public static final int tvTitle=0x7f080140;
        public static final int tvTitleInForSaleBought=0x7f08012d;
        public static final int tvTitleInForSaleOnBuy=0x7f080132;
        public static final int tvTitleInHaveSale=0x7f08015f;
        public static final int tvTitleInOffSale=0x7f080164;
        public static final int tvTitleInOnSale=0x7f08016b;
        public static final int tvTitleInStopForSale=0x7f080138;
        public static final int tvTitleInTitle=0x7f080199;
        public static final int tvTitlePublish=0x7f0800e0;
        public static final int tvTotalGoodsBuyInfo=0x7f080061;
        public static final int tvTotalGoodsInFindGood=0x7f08006e;
        public static final int tvUpdateInSetting=0x7f08010b;
        public static final int update_progress=0x7f08004a;
        public static final int userSchoolTv_mine=0x7f0800ae;
        public static final int usernameEt_log2=0x7f0800a2;
        public static final int usernameTv_mine=0x7f0800ac;
        public static final int viewLine=0x7f080127;
        public static final int viewpagerInGuide=0x7f080022;
        public static final int vpCollectInMy=0x7f0800c8;
        public static final int vpDynamic=0x7f080066;
        public static final int vpFind=0x7f08006d;
        public static final int vpForSaleInMy=0x7f0800ce;
        public static final int vpGoodPicInGoodDetail=0x7f08007e;
        public static final int vpSaleInMy=0x7f0800d4;
        public static final int webViewInFunction=0x7f080021;
        public static final int webview=0x7f080010;
        public static final int wechatImag_log2=0x7f0800a7;
    }
    public static final class string {
        public static final int action_settings=0x7f090000;
        public static final int app_name=0x7f090001;
        public static final int hello_world=0x7f090002;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f090003;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f090004;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f090005;
        public static final int pull_to_refresh_pull_label=0x7f090006;
        public static final int pull_to_refresh_refreshing_label=0x7f090007;
        public static final int pull_to_refresh_release_label=0x7f090008;
    }
    public static final class color {
        public static final int back_gray=0x7f070000;
        public static final int black=0x7f070001;
        public static final int black_translucent=0x7f070002;
        public static final int blue=0x7f070003;
        public static final int char_good_button=0x7f070004;
        public static final int char_good_item=0x7f070005;
        public static final int fully_transparent=0x7f070006;
        public static final int gray=0x7f070007;
        public static final int green=0x7f070008;
        public static final int white=0x7f070009;
    }
    public static final class attr {
        public static final int aspectRatioX=0x7f010002;
        public static final int aspectRatioY=0x7f010003;
        public static final int fixAspectRatio=0x7f010001;
        public static final int guidelines=0x7f010000;
        public static final int imageResource=0x7f010004;
        public static final int max=0x7f01001d;
        public static final int ptrAdapterViewBackground=0x7f010015;
        public static final int ptrAnimationStyle=0x7f010011;
        public static final int ptrDrawable=0x7f01000b;
        public static final int ptrDrawableBottom=0x7f010017;
        public static final int ptrDrawableEnd=0x7f01000d;
        public static final int ptrDrawableStart=0x7f01000c;
        public static final int ptrDrawableTop=0x7f010016;
        public static final int ptrHeaderBackground=0x7f010006;
        public static final int ptrHeaderSubTextColor=0x7f010008;
        public static final int ptrHeaderTextAppearance=0x7f01000f;
        public static final int ptrHeaderTextColor=0x7f010007;
        public static final int ptrListViewExtrasEnabled=0x7f010013;
        public static final int ptrMode=0x7f010009;
        public static final int ptrOverScroll=0x7f01000e;
        public static final int ptrRefreshableViewBackground=0x7f010005;
        public static final int ptrRotateDrawableWhilePulling=0x7f010014;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010012;
        public static final int ptrShowIndicator=0x7f01000a;
        public static final int ptrSubHeaderTextAppearance=0x7f010010;
        public static final int roundColor=0x7f010018;
        public static final int roundProgressColor=0x7f010019;
        public static final int roundWidth=0x7f01001a;
        public static final int style=0x7f01001f;
        public static final int textColor=0x7f01001b;
        public static final int textIsDisplayable=0x7f01001e;
        public static final int textSize=0x7f01001c;
    }
    public static final class anim {
        public static final int ppw_enter_anim=0x7f040000;
        public static final int ppw_out_anim=0x7f040001;
        public static final int slide_in_from_bottom=0x7f040002;
        public static final int slide_in_from_top=0x7f040003;
        public static final int slide_out_to_bottom=0x7f040004;
        public static final int slide_out_to_top=0x7f040005;
    }
}
