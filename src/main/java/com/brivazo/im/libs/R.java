package com.brivazo.im.libs;

public final class R {

    public static final class attr {
        /**
         * <p>Must be a dimension value, which is a floating point
         * number appended with a units abbreviation, such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and
         * mm (millimeters).
         */
        public static final int cornerSize = 0x7f01001d;
        public static final int cover = 0x7f01001b;
        /**
         * <p>Must be a floating point value, such as "<code>1.2</code>".
         */
        public static final int fixedProportion = 0x7f010023;
        /**
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         */
        public static final int heightBased = 0x7f010024;
        /**
         * <p>Must be a color value, in form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int maskedColor = 0x7f010025;
        /**
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         */
        public static final int needColorMask = 0x7f010026;
        /**
         * <p>Must be a dimension value, which is a floating point
         * number appended with a units abbreviation, such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and
         * mm (millimeters).
         * <p>This is a private symbol.
         * 
         */
        public static final int item_bottom_margin = 0x7f010021;
        /**
         * <p>Must be a dimension value, which is a floating point
         * number appended with a units abbreviation, such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and
         * mm (millimeters).
         * <p>This is a private symbol.
         * 
         */
        public static final int item_left_margin = 0x7f01001e;
        /**
         * <p>Must be a dimension value, which is a floating point
         * number appended with a units abbreviation, such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and
         * mm (millimeters).
         * <p>This is a private symbol.
         * 
         */
        public static final int item_right_margin = 0x7f010020;
        /**
         * <p>Must be a dimension value, which is a floating point
         * number appended with a units abbreviation, such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and
         * mm (millimeters).
         * <p>This is a private symbol.
         * 
         */
        public static final int item_top_margin = 0x7f01001f;
        /**
         * <p>May be an integer value, such as "<code>0</code>".
         * <p>This is a private symbol.
         * 
         */
        public static final int row_count_limited = 0x7f010022;
        public static final int shape = 0x7f01001c;
        /**
         * Set the background drawable for the refreshable view.
         * 
         */
        public static final int ptrRefreshableViewBackground = 0x7f010027;
        /**
         * Set the background of the Header/Footer
         * 
         */
        public static final int ptrHeaderBackground = 0x7f010028;
        /**
         * Set the text color of the Header/Footer
         * 
         */
        public static final int ptrHeaderTextColor = 0x7f010029;
        /**
         * Set the sub-text color of the Header/Footer
         * 
         */
        public static final int ptrHeaderSubTextColor = 0x7f01002a;
        public static final int ptrMode = 0x7f01002b;
        /**
         * Whether an indicator should be shown on each edge
         * 
         */
        public static final int ptrShowIndicator = 0x7f01002c;
        /**
         * Drawable to use as Loading Indicator. Changes both Header and Footer.
         * 
         */
        public static final int ptrDrawable = 0x7f01002d;
        /**
         * Drawable to use as Loading Indicator in the Header View. Overrides value
         * set in ptrDrawable.
         * 
         */
        public static final int ptrDrawableStart = 0x7f01002e;
        /**
         * Drawable to use as Loading Indicator in the Footer View. Overrides value
         * set in ptrDrawable.
         * 
         */
        public static final int ptrDrawableEnd = 0x7f01002f;
        /**
         * Specify whether the Widget should 'Over Scroll'.
         * 
         */
        public static final int ptrOverScroll = 0x7f010030;
        /**
         * Base text color, typeface, size and style for Header and Footer Loading
         * Views
         * 
         */
        public static final int ptrHeaderTextAppearance = 0x7f010031;
        /**
         * Base text color, typeface, size and style for Header and Footer Loading
         * Views Sub Header
         * 
         */
        public static final int ptrSubHeaderTextAppearance = 0x7f010032;
        /**
         * Style of Animation should be used displayed when pulling.
         * 
         */
        public static final int ptrAnimationStyle = 0x7f010033;
        /**
         * Whether the user can scroll while the View is Refreshing
         * 
         */
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010034;
        /**
         * Whether PullToRefreshListView has it's extras enabled.
         * 
         */
        public static final int ptrListViewExtrasEnabled = 0x7f010035;
        /**
         * Whether the Drawable should be continually rotated as you pull. This only
         * takes effect when using the 'Rotate' Animation Style.
         * 
         */
        public static final int ptrRotateDrawableWhilePulling = 0x7f010036;
        public static final int ptrAdapterViewBackground = 0x7f010037;
        /**
         * Drawable to use as Loading Indicator in the Header View. Overrides value
         * set in ptrDrawable.
         * 
         */
        public static final int ptrDrawableTop = 0x7f010038;
        /**
         * Drawable to use as Loading Indicator in the Footer View. Overrides value
         * set in ptrDrawable.
         * 
         */
        public static final int ptrDrawableBottom = 0x7f010039;
    }
    public static final class drawable {
        public static final int captcha_lib_image_layout_shape=0x7f020023;
        public static final int pull_to_refresh_indicator=0x7f020131;
        public static final int pull_to_refresh_indicator_bg=0x7f020132;
        public static final int shadow_bottom=0x7f020150;
        public static final int shadow_left=0x7f020151;
        public static final int shadow_right=0x7f020152;
        public static final int indicator_arrow=0x7f0200bc;
        public static final int default_ptr_flip=0x7f020034;
        public static final int default_ptr_rotate=0x7f020035;
        public static final int indicator_bg_bottom=0x7f0200bd;
        public static final int indicator_bg_top=0x7f0200be;
    }
    public static final class dimen {
        public static final int head_view_height=0x7f070040;
        public static final int need_refresh_delta=0x7f07003f;
        public static final int header_footer_left_right_padding=0x7f070044;
        public static final int header_footer_top_bottom_padding=0x7f070045;
        public static final int indicator_corner_radius=0x7f070042;
        public static final int indicator_internal_padding=0x7f070043;
        public static final int indicator_right_padding=0x7f070041;
    }
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f04000c;
        public static final int slide_in_from_top=0x7f04000d;
        public static final int slide_out_to_bottom=0x7f04000e;
        public static final int slide_out_to_top=0x7f04000f;
    }
    public static final class id {
        public static final int round_corner=0x7f0a000f;
        public static final int circle=0x7f0a000e;
        public static final int disabled=0x7f0a0010;
        public static final int image1=0x7f0a0164;
        public static final int image2=0x7f0a0165;
        public static final int image3=0x7f0a0166;
        public static final int image4=0x7f0a0167;
        public static final int manualOnly=0x7f0a0013;
        public static final int pullDownFromTop=0x7f0a0014;
        public static final int pullFromStart=0x7f0a0011;
        public static final int pullFromEnd=0x7f0a0012;
        public static final int both=0x7f0a0008;
        public static final int pullUpFromBottom=0x7f0a0015;
        public static final int rotate=0x7f0a0016;
        public static final int flip=0x7f0a0017;
        public static final int webview=0x7f0a0019;
        public static final int gridview=0x7f0a0018;
        public static final int scrollview=0x7f0a001a;
        /** 下拉刷新控件
         */
        public static final int scroll_layout=0x7f0a016a;
        /**head_view的id，用于区分其他View
         */
        public static final int head_ly=0x7f0a016b;
        public static final int foot_ly=0x7f0a016c;
        public static final int fl_inner=0x7f0a0174;
        public static final int pull_to_refresh_image=0x7f0a0175;
        public static final int pull_to_refresh_progress=0x7f0a0176;
        public static final int text_layout=0x7f0a0177;
        public static final int pull_to_refresh_text=0x7f0a0178;
        public static final int pull_to_refresh_sub_text=0x7f0a0179;
        
    }
    public static final class layout {
        public static final int picutre_borad=0x7f030052;
        public static final int pull_to_refresh_header_horizontal=0x7f030056;
        public static final int pull_to_refresh_header_vertical=0x7f030057;
        /** 下拉刷新控件
         */
        public static final int pull_refresh_scroll_view=0x7f030054;
    }
    
    public static final class string {
        public static final int last_update=0x7f0900aa;
        public static final int no_more=0x7f0900a9;
        public static final int release_to_get_more=0x7f0900a8;
        public static final int pull_up_to_get_more=0x7f0900a7;
        public static final int pull_to_refresh_pull_label=0x7f0900ab;
        public static final int pull_to_refresh_release_label=0x7f0900ac;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0900ae;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0900af;
        public static final int pull_to_refresh_refreshing_label=0x7f0900ad;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0900b0;
        public static final int pull_to_refresh_last_refresh=0x7f0900b1;
        public static final int downloading=0x7f0900b2;
        public static final int exit_teamtalk=0x7f0900c6;
        public static final int error_code_name=0x7f0900d6;
        public static final int setting_version=0x7f0900d3;
        public static final int empty_prompt=0x7f0900d2;
        public static final int pull_to_refresh=0x7f09002f;
        public static final int release_to_refresh=0x7f090030;
        public static final int sex_female_name=0x7f0900d4;
        public static final int sex_male_name=0x7f0900d5;
        public static final int tt_ok=0x7f0900d0;
        public static final int tt_cancel=0x7f0900d1;
        public static final int contact=0x7f0900cc;
        public static final int refreshing=0x7f090031;
        public static final int department=0x7f0900ce;
        public static final int fixed_group_or_temp_group=0x7f0900cd;
        public static final int call_phone=0x7f0900c9;
        public static final int create_temp_group_dialog_title=0x7f0900cf;
        public static final int empty_phone_no=0x7f0900ca;
        public static final int wait_moment=0x7f0900b3;
        public static final int fixed_group_name=0x7f0900cb;
        public static final int login_msg_server_failed=0x7f0900b8;
        public static final int connect_msg_server_failed=0x7f0900b7;
        public static final int check_profile=0x7f0900c8;
        public static final int login_error_fetch_login_server_addrs_failed=0x7f0900b5;
        public static final int req_msg_server_addrs_failed=0x7f0900b6;
        public static final int connect_login_server_failed=0x7f0900b4;
        public static final int no_network_notification=0x7f0900bc;
        public static final int create_temp_group_failed=0x7f0900bd;
        public static final int change_temp_group_member_failed=0x7f0900be;
        public static final int msg_cnt_unit=0x7f0900bf;
        public static final int login_error_unexpected=0x7f0900ba;
        public static final int no_network=0x7f0900bb;
        public static final int login_error_general_failed=0x7f0900b9;
        public static final int no_disturb=0x7f0900c1;
        public static final int setting_notificaton_name=0x7f0900c0;
        public static final int new_msg_notify_got_vibration=0x7f0900c3;
        public static final int new_msg_notify_got_sound=0x7f0900c2;
        public static final int save_traffic=0x7f0900c5;
        public static final int image_downloading_setting_name=0x7f0900c4;
        public static final int setting_page_name=0x7f0900c7;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a FixedProportionImageView.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #FixedProportionImageView_fixedProportion com.brivazo.im.libs.R:fixedProportion}</code></td><td></td></tr>
<tr><td><code>{@link #FixedProportionImageView_heightBased com.brivazo.im.libs.R:heightBased}</code></td><td></td></tr>
<tr><td><code>{@link #FixedProportionImageView_maskedColor com.brivazo.im.libs.R:maskedColor}</code></td><td></td></tr>
<tr><td><code>{@link #FixedProportionImageView_needColorMask com.brivazo.im.libs.R:needColorMask}</code></td><td></td></tr>
</table>
         * </p>
         * @see #FixedProportionImageView_fixedProportion
         * @see #FixedProportionImageView_heightBased
         * @see #FixedProportionImageView_maskedColor
         * @see #FixedProportionImageView_needColorMask
         */
        public static final int[] FixedProportionImageView = {
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026
        };
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#fixedProportion}
         * attribute's value can be found in the {@link #FixedProportionImageView} array.
         * 
         * @attr name com.brivazo.im.libs.R:fixedProportion
         */
        public static final int FixedProportionImageView_fixedProportion = 0;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#heightBased}
         * attribute's value can be found in the {@link #FixedProportionImageView} array.
         * 
         * @attr name com.brivazo.im.libs.R:heightBased
         */
        public static final int FixedProportionImageView_heightBased = 1;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#maskedColor}
         * attribute's value can be found in the {@link #FixedProportionImageView} array.
         * 
         * @attr name com.brivazo.im.libs.R:maskedColor
         */
        public static final int FixedProportionImageView_maskedColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#needColorMask}
         * attribute's value can be found in the {@link #FixedProportionImageView} array.
         * 
         * @attr name com.brivazo.im.libs.R:needColorMask
         */
        public static final int FixedProportionImageView_needColorMask = 3;
        /**
         * Attributes that can be used with a HorizontalScattered.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #HorizontalScattered_item_bottom_margin com.brivazo.im.libs.R:item_bottom_margin}</code></td><td></td></tr>
<tr><td><code>{@link #HorizontalScattered_item_left_margin com.brivazo.im.libs.R:item_left_margin}</code></td><td></td></tr>
<tr><td><code>{@link #HorizontalScattered_item_right_margin com.brivazo.im.libs.R:item_right_margin}</code></td><td></td></tr>
<tr><td><code>{@link #HorizontalScattered_item_top_margin com.brivazo.im.libs.R:item_top_margin}</code></td><td></td></tr>
<tr><td><code>{@link #HorizontalScattered_row_count_limited com.brivazo.im.libs.R:row_count_limited}</code></td><td></td></tr>
</table>
         * </p>
         * @see #HorizontalScattered_item_bottom_margin
         * @see #HorizontalScattered_item_left_margin
         * @see #HorizontalScattered_item_right_margin
         * @see #HorizontalScattered_item_top_margin
         * @see #HorizontalScattered_row_count_limited
         */
        public static final int[] HorizontalScattered = {
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
        };
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#item_bottom_margin}
         * attribute's value can be found in the {@link #HorizontalScattered} array.
         * 
         * @attr name com.brivazo.im.libs.R:item_bottom_margin
         */
        public static final int HorizontalScattered_item_bottom_margin = 3;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#item_left_margin}
         * attribute's value can be found in the {@link #HorizontalScattered} array.
         * 
         * @attr name com.brivazo.im.libs.R:item_left_margin
         */
        public static final int HorizontalScattered_item_left_margin = 0;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#item_right_margin}
         * attribute's value can be found in the {@link #HorizontalScattered} array.
         * 
         * @attr name com.brivazo.im.libs.R:item_right_margin
         */
        public static final int HorizontalScattered_item_right_margin = 2;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#item_top_margin}
         * attribute's value can be found in the {@link #HorizontalScattered} array.
         * 
         * @attr name com.brivazo.im.libs.R:item_top_margin
         */
        public static final int HorizontalScattered_item_top_margin = 1;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#row_count_limited}
         * attribute's value can be found in the {@link #HorizontalScattered} array.
         * 
         * @attr name com.brivazo.im.libs.R:row_count_limited
         */
        public static final int HorizontalScattered_row_count_limited = 4;
        /**
         * Attributes that can be used with a MGWebImageView.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #MGWebImageView_cornerSize com.brivazo.im.libs.R:cornerSize}</code></td><td></td></tr>
<tr><td><code>{@link #MGWebImageView_shape com.brivazo.im.libs.R:shape}</code></td><td></td></tr>
</table>
         * </p>
         * @see #MGWebImageView_cornerSize
         * @see #MGWebImageView_shape
         */
        public static final int[] MGWebImageView = {
            0x7f01001c, 0x7f01001d
        };
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#cornerSize}
         * attribute's value can be found in the {@link #MGWebImageView} array.
         * 
         * @attr name com.brivazo.im.libs.R:cornerSize
         */
        public static final int MGWebImageView_cornerSize = 1;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#shape}
         * attribute's value can be found in the {@link #MGWebImageView} array.
         * 
         * @attr name com.brivazo.im.libs.R:shape
         */
        public static final int MGWebImageView_shape = 0;
        /**
         * Attributes that can be used with a MGWebImageViewWithCover.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #MGWebImageViewWithCover_cover com.brivazo.im.libs.R:cover}</code></td><td></td></tr>
</table>
         * </p>
         * @see #MGWebImageViewWithCover_cover
         */
        public static final int[] MGWebImageViewWithCover = {
            0x7f01001b
        };
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#cover}
         * attribute's value can be found in the {@link #MGWebImageViewWithCover} array.
         * 
         * @attr name com.brivazo.im.libs.R:cover
         */
        public static final int MGWebImageViewWithCover_cover = 0;
        /**
         * 下拉刷新控件属性
         * 
         */
        public static final int[] PullToRefresh = {
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 
            0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 
            0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 
            0x7f010037, 0x7f010038, 0x7f010039
        };
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrAdapterViewBackground
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrAnimationStyle}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrAnimationStyle
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrDrawable}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrDrawable
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrDrawableBottom}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrDrawableBottom
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrDrawableEnd}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrDrawableEnd
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrDrawableStart}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrDrawableStart
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrDrawableTop}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrDrawableTop
         */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrHeaderBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrHeaderBackground
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrHeaderSubTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrHeaderSubTextColor
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrHeaderTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrHeaderTextColor
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrListViewExtrasEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrListViewExtrasEnabled
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrMode}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrMode
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrOverScroll}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrOverScroll
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrRefreshableViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrRefreshableViewBackground
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrRotateDrawableWhilePulling}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrRotateDrawableWhilePulling
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrScrollingWhileRefreshingEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrScrollingWhileRefreshingEnabled
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrShowIndicator}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrShowIndicator
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * <p>This symbol is the offset where the {@link com.brivazo.im.libs.R.attr#ptrSubHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.brivazo.im.libs.R:ptrSubHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    };
    
    
}
