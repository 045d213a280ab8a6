package com.calbedor.vendor;

/**
 * Generated resource constants: styleable attribute indices with their attribute
 * arrays, and style resource IDs.
 */
public final class R {

    public static final class styleable {
        public static final int[] AsyncImageView = new int[] {2130771975, 2130771976};
        public static final int AsyncImageView_shape = 0;
        public static final int AsyncImageView_defDrawable = 1;

        public static final int[] CircleFlowIndicator = new int[] {2130772023, 2130772024};
        public static final int CircleFlowIndicator_circlefillColor = 0;
        public static final int CircleFlowIndicator_circlestrokeColor = 1;

        public static final int[] CirclePageIndicator = new int[] {16842948, 16842964, 2130771989, 2130771991, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997};
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered_ = 2;
        public static final int CirclePageIndicator_strokeWidth_ = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius_ = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;

        public static final int[] CoverFrameLayout = new int[] {2130771980, 2130771981, 2130771982};
        public static final int CoverFrameLayout_coverView = 0;
        public static final int CoverFrameLayout_triggerView = 1;
        public static final int CoverFrameLayout_triggerLimit = 2;

        public static final int[] GridLayout = new int[] {16842948, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019};
        public static final int GridLayout_android_orientation = 0;
        public static final int GridLayout_alignmentMode = 1;
        public static final int GridLayout_rowCount = 2;
        public static final int GridLayout_columnCount = 3;
        public static final int GridLayout_useDefaultMargins = 4;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_columnOrderPreserved = 6;

        public static final int[] GridLayout_Layout = new int[] {16842931, 16843084, 2130772020, 2130772021, 2130772022};
        public static final int GridLayout_Layout_android_layout_gravity = 0;
        public static final int GridLayout_Layout_android_layout_column = 1;
        public static final int GridLayout_Layout_layout_row = 2;
        public static final int GridLayout_Layout_layout_rowSpan = 3;
        public static final int GridLayout_Layout_layout_columnSpan = 4;

        public static final int[] ViewGroup_MarginLayout = new int[] {
                16842998, 16842999, 16843000, 16843001, 16843002};
        public static final int ViewGroup_MarginLayout_android_layout_margin = 0;
        public static final int ViewGroup_MarginLayout_android_layout_marginLeft = 1;
        public static final int ViewGroup_MarginLayout_android_layout_marginTop = 2;
        public static final int ViewGroup_MarginLayout_android_layout_marginRight = 3;
        public static final int ViewGroup_MarginLayout_android_layout_marginBottom = 4;

        public static final int[] LinePageIndicator = new int[] {16842964, 2130771989, 2130771990, 2130771991, 2130771992, 2130771998, 2130771999};
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered_ = 1;
        public static final int LinePageIndicator_selectedColor_ = 2;
        public static final int LinePageIndicator_strokeWidth_ = 3;
        public static final int LinePageIndicator_unselectedColor_ = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;

        public static final int[] PullLayout = new int[] {2130771972, 2130771973, 2130771974};
        public static final int PullLayout_pull_limit = 0;
        public static final int PullLayout_support_over = 1;
        public static final int PullLayout_hold_adjust_type = 2;

        public static final int[] PullToRefresh = new int[] {2130772031, 2130772032, 2130772033, 2130772034};
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode = 3;

        public static final int[] SlidingLayer = new int[] {2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030};
        public static final int SlidingLayer_shadowDrawable = 0;
        public static final int SlidingLayer_shadowWidth = 1;
        public static final int SlidingLayer_closeOnTapEnabled = 2;
        public static final int SlidingLayer_openOnTapEnabled = 3;
        public static final int SlidingLayer_offsetWidth = 4;
        public static final int SlidingLayer_stickTo = 5;

        public static final int[] SlipButton = new int[] {2130771977, 2130771978, 2130771979};
        public static final int SlipButton_slipButtonBG = 0;
        public static final int SlipButton_slipButtonOff = 1;
        public static final int SlipButton_slipButtonOn = 2;

        public static final int[] SwitchGroup = new int[] {2130771968, 2130771969, 2130771970, 2130771971};
        public static final int SwitchGroup_orientation = 0;
        public static final int SwitchGroup_pinned_view = 1;
        public static final int SwitchGroup_pinned_item = 2;
        public static final int SwitchGroup_pinned_item_array = 3;

        public static final int[] TitlePageIndicator = new int[] {16842901, 16842904, 16842964, 2130771990, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010};
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_selectedColor_ = 3;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;

        public static final int[] UnderlinePageIndicator = new int[] {16842964, 2130771990, 2130772011, 2130772012, 2130772013};
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor_ = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;

        public static final int[] ViewPagerIndicator = new int[] {2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }

    public static final class style {
        public static final int ActivityAnimation = 2131623955;
        public static final int ActivityInterludeAnimation = 2131623953;
        public static final int AlertDialog = 2131623950;
        public static final int AppBaseTheme = 2131623948;
        public static final int AppNoTitleTheme = 2131623952;
        public static final int AppTheme = 2131623949;
        public static final int CustomerRatingBar = 2131623957;
        public static final int RcDialog = 2131623937;
        public static final int RcTheme = 2131623936;
        public static final int RcTheme_ActionBar = 2131623938;
        public static final int RcTheme_ActionBar_Back = 2131623942;
        public static final int RcTheme_ActionBar_Button = 2131623939;
        public static final int RcTheme_ActionBar_Logo = 2131623941;
        public static final int RcTheme_ActionBar_Title = 2131623940;
        public static final int RcTheme_Setting = 2131623943;
        public static final int RcTheme_Setting_HighLight = 2131623945;
        public static final int RcTheme_Setting_Submit = 2131623944;
        public static final int RcTheme_Toolbar = 2131623946;
        public static final int TestActivityAnimation = 2131623954;
        public static final int VenderDialog = 2131623951;
        public static final int VendorRatingBar = 2131623956;
        public static final int WinDialog = 2131623947;
        public static final int custom_popwindow_style = 2131623958;
    }

}
