package com.caldadex.premiumnews.en;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int in_from_left=0x7f040002;
        public static final int in_from_right=0x7f040003;
        public static final int out_to_left=0x7f040004;
        public static final int out_to_right=0x7f040005;
        public static final int push_left_in=0x7f040006;
        public static final int push_left_out=0x7f040007;
        public static final int push_right_in=0x7f040008;
        public static final int push_right_out=0x7f040009;
        public static final int push_up_in=0x7f04000a;
        public static final int push_up_out=0x7f04000b;
        public static final int umeng_socialize_fade_in=0x7f04000c;
        public static final int umeng_socialize_fade_out=0x7f04000d;
        public static final int umeng_socialize_shareboard_animation_in=0x7f04000e;
        public static final int umeng_socialize_shareboard_animation_out=0x7f04000f;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f040010;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040011;
    }
    public static final class array {
        public static final int category_blsh_item=0x7f050005;
        public static final int category_blsh_item_code=0x7f050006;
        /** 文章分类数组
         */
        public static final int category_item=0x7f050003;
        public static final int category_item_visitors=0x7f050004;
        public static final int category_markets_item=0x7f050007;
        public static final int category_markets_value=0x7f050008;
        public static final int date_range_item=0x7f050001;
        public static final int date_range_value=0x7f050002;
        /** 查询过滤条件
         */
        public static final int query_filter_item=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060000;
        public static final int blue=0x7f06000a;
        public static final int gold=0x7f060002;
        public static final int pull_refresh_textview=0x7f060001;
        public static final int tab_main_text_1=0x7f060004;
        public static final int tab_main_text_2=0x7f060005;
        public static final int tab_top_bgcolor=0x7f060008;
        public static final int white=0x7f060009;
        public static final int tab_main_selector=0x7f06000c;
        public static final int transparent=0x7f060003;
        public static final int tab_top_selector=0x7f06000d;
        public static final int tab_top_text_1=0x7f060006;
        public static final int tab_top_text_2=0x7f060007;
        public static final int tb_munion_item_force=0x7f06000b;
    }
    public static final class dimen {
        /**   Default screen margins, per the Android Design guidelines. 
         */
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int slidingmenu_offset=0x7f070003;
        public static final int slidingmenu_width=0x7f070002;
        public static final int tab_top_fontsize=0x7f070004;
        public static final int Setting_fontsize_large_size_sp=0x7f070007;
        public static final int Setting_fontsize_larger_size_sp=0x7f070008;
        public static final int Setting_fontsize_largest_size_sp=0x7f070009;
        public static final int Setting_fontsize_large_size=0x7f07000c;
        public static final int Setting_fontsize_larger_size=0x7f07000d;
        public static final int Setting_fontsize_largest_size=0x7f07000e;
        public static final int Setting_fontsize_small_size_sp=0x7f070005;
        public static final int Setting_fontsize_medium_size_sp=0x7f070006;
        public static final int Setting_fontsize_small_size=0x7f07000a;
        public static final int Setting_fontsize_medium_size=0x7f07000b;
        public static final int Setting_fontsize_large_height=0x7f070011;
        public static final int Setting_fontsize_larger_height=0x7f070012;
        public static final int Setting_fontsize_largest_height=0x7f070013;
        public static final int Setting_fontsize_small_height=0x7f07000f;
        public static final int Setting_fontsize_medium_height=0x7f070010;
    }
    public static final class drawable {
        /** 字体大小
         */
        public static final int action_fontsize=0x7f020000;
        /** 查询
         */
        public static final int action_query=0x7f020001;
        /** 刷新
         */
        public static final int action_refresh=0x7f020002;
        public static final int arrow=0x7f020003;
        public static final int checkbox_iphone=0x7f020004;
        public static final int checkbox_off=0x7f020005;
        public static final int checkbox_on=0x7f020006;
        public static final int home_logo=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int maintab_buylowsellhigh_selector=0x7f020009;
        public static final int maintab_earlybird_selector=0x7f02000a;
        public static final int maintab_markets_selector=0x7f02000b;
        public static final int maintab_profile_selector=0x7f02000c;
        public static final int maintab_strategy_selector=0x7f02000d;
        public static final int maintab_topten_selector=0x7f02000e;
        /** 关于selector
         */
        public static final int profile_about=0x7f02000f;
        /** 账户selector
         */
        public static final int profile_account=0x7f020010;
        /** 更改密码
         */
        public static final int profile_changepassword=0x7f020011;
        /** 设置字体大小
         */
        public static final int profile_fontsize=0x7f020012;
        /** 字体大小tick
         */
        public static final int profile_fontsize_tick=0x7f020013;
        /** 语言selector
         */
        public static final int profile_global=0x7f020014;
        /** 登录
         */
        public static final int profile_login=0x7f020015;
        /** 消息中心
         */
        public static final int profile_notifications=0x7f020016;
        /** 注册
         */
        public static final int profile_register=0x7f020017;
        public static final int profile_security=0x7f020018;
        public static final int profile_signout=0x7f020019;
        /** 开通时间selector
         */
        public static final int profile_validatetime=0x7f02001a;
        /** 版本
         */
        public static final int profile_version=0x7f02001b;
        public static final int progressbar_bg=0x7f02001c;
        /** 通知图标
         */
        public static final int push=0x7f02001d;
        public static final int queryfilter_arrow=0x7f02001e;
        public static final int splash_market=0x7f02001f;
        public static final int splash_market_tc=0x7f020020;
        public static final int tabbar_blsh=0x7f020021;
        public static final int tabbar_blsh_selected=0x7f020022;
        public static final int tabbar_discover=0x7f020023;
        public static final int tabbar_discover_selected=0x7f020024;
        public static final int tabbar_earlybird=0x7f020025;
        public static final int tabbar_earlybird_selected=0x7f020026;
        public static final int tabbar_home=0x7f020027;
        public static final int tabbar_home_selected=0x7f020028;
        public static final int tabbar_markets=0x7f020029;
        public static final int tabbar_markets_selected=0x7f02002a;
        public static final int tabbar_message_center=0x7f02002b;
        public static final int tabbar_message_center_selected=0x7f02002c;
        public static final int tabbar_profile=0x7f02002d;
        public static final int tabbar_profile_selected=0x7f02002e;
        public static final int tabbar_strategy=0x7f02002f;
        public static final int tabbar_strategy_selected=0x7f020030;
        public static final int tabbar_topten=0x7f020031;
        public static final int tabbar_topten_selected=0x7f020032;
        public static final int tb_munion_icon=0x7f020033;
        public static final int tb_munion_item_selector=0x7f020034;
        public static final int umeng_common_gradient_green=0x7f020035;
        public static final int umeng_common_gradient_orange=0x7f020036;
        public static final int umeng_common_gradient_red=0x7f020037;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020038;
        public static final int umeng_update_btn_check_off_holo_light=0x7f020039;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f02003a;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f02003b;
        public static final int umeng_update_btn_check_on_holo_light=0x7f02003c;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f02003d;
        public static final int umeng_update_button_cancel_bg_focused=0x7f02003e;
        public static final int umeng_update_button_cancel_bg_normal=0x7f02003f;
        public static final int umeng_update_button_cancel_bg_selector=0x7f020040;
        public static final int umeng_update_button_cancel_bg_tap=0x7f020041;
        public static final int umeng_update_button_check_selector=0x7f020042;
        public static final int umeng_update_button_close_bg_selector=0x7f020043;
        public static final int umeng_update_button_ok_bg_focused=0x7f020044;
        public static final int umeng_update_button_ok_bg_normal=0x7f020045;
        public static final int umeng_update_button_ok_bg_selector=0x7f020046;
        public static final int umeng_update_button_ok_bg_tap=0x7f020047;
        public static final int umeng_update_close_bg_normal=0x7f020048;
        public static final int umeng_update_close_bg_tap=0x7f020049;
        public static final int umeng_update_dialog_bg=0x7f02004a;
        public static final int umeng_update_title_bg=0x7f02004b;
        public static final int umeng_update_wifi_disable=0x7f02004c;
        /** 关于信息
         */
        public static final int xinfinanceinfo=0x7f02004d;
    }
    public static final class id {
        public static final int SplashScreen=0x7f0b0034;
        public static final int account_login_btn=0x7f0b0013;
        public static final int account_login_form=0x7f0b0011;
        public static final int account_register=0x7f0b0017;
        public static final int action_fontsize=0x7f0b0075;
        public static final int action_query=0x7f0b0078;
        public static final int action_refresh=0x7f0b0076;
        public static final int action_settings=0x7f0b0077;
        public static final int activity_profile_description=0x7f0b0021;
        public static final int activity_profile_icon=0x7f0b001f;
        public static final int activity_profile_item_groupheader=0x7f0b0022;
        public static final int activity_profile_item_icon=0x7f0b0023;
        public static final int activity_profile_item_userid=0x7f0b0025;
        public static final int activity_profile_item_username=0x7f0b0024;
        public static final int activity_profile_title=0x7f0b0020;
        public static final int ad_image=0x7f0b0060;
        public static final int allrights=0x7f0b000f;
        public static final int btnCancel=0x7f0b0037;
        public static final int btnSignin=0x7f0b0014;
        public static final int btnVisitors=0x7f0b0015;
        public static final int chkAgree=0x7f0b0031;
        public static final int chkWeekly=0x7f0b0033;
        public static final int container=0x7f0b0010;
        public static final int div1=0x7f0b0028;
        public static final int email=0x7f0b000b;
        public static final int email_login_form=0x7f0b000a;
        public static final int email_sign_in_button=0x7f0b000e;
        public static final int fragment_list_item_text=0x7f0b003b;
        public static final int fragment_list_item_time=0x7f0b003c;
        public static final int fragment_list_item_type=0x7f0b003d;
        public static final int fragment_tabmain_indicator=0x7f0b003f;
        public static final int fragment_tabmain_viewPager=0x7f0b0040;
        public static final int head_arrowImageView=0x7f0b0042;
        public static final int head_contentLayout=0x7f0b0041;
        public static final int head_lastUpdatedTextView=0x7f0b0045;
        public static final int head_progressBar=0x7f0b0043;
        public static final int head_tipsTextView=0x7f0b0044;
        public static final int imageFilterItemTick=0x7f0b005b;
        public static final int image_fontsize_tick=0x7f0b003a;
        public static final int image_language_tick=0x7f0b0047;
        public static final int image_switch_tick=0x7f0b0052;
        public static final int lblAccount=0x7f0b0000;
        public static final int lblAgreement=0x7f0b0032;
        public static final int lblConfirmPassword=0x7f0b0006;
        public static final int lblNewPassword=0x7f0b0004;
        public static final int lblPassword=0x7f0b0002;
        public static final int lblRegister=0x7f0b0018;
        public static final int lblResetPassword=0x7f0b0019;
        public static final int lbldiv=0x7f0b0016;
        public static final int listQueryNews=0x7f0b002b;
        public static final int listViewNews=0x7f0b003e;
        public static final int listViewProfile=0x7f0b001d;
        public static final int list_view=0x7f0b001e;
        public static final int load_more=0x7f0b0049;
        public static final int loading=0x7f0b0064;
        public static final int login=0x7f0b000d;
        public static final int login_form=0x7f0b0009;
        public static final int login_progress=0x7f0b0008;
        public static final int lvQueryFilter=0x7f0b0029;
        public static final int lvSetQueryFilter=0x7f0b002a;
        public static final int moretab_indicator=0x7f0b001a;
        public static final int moretab_viewPager=0x7f0b001b;
        public static final int notification_background=0x7f0b004a;
        public static final int notification_icon=0x7f0b004c;
        public static final int notification_layout=0x7f0b004b;
        public static final int notification_name=0x7f0b004e;
        public static final int notification_title=0x7f0b004d;
        public static final int password=0x7f0b000c;
        public static final int profile_icon=0x7f0b0053;
        public static final int profile_notifications=0x7f0b0055;
        public static final int profile_title=0x7f0b0054;
        public static final int progress_frame=0x7f0b0062;
        public static final int promoter_frame=0x7f0b0061;
        public static final int pull_to_refresh_progress=0x7f0b0048;
        public static final int query_filter_item_description=0x7f0b0058;
        public static final int query_filter_item_icon=0x7f0b0059;
        public static final int query_filter_item_title=0x7f0b0057;
        public static final int query_filter_item_title1=0x7f0b0056;
        public static final int query_list_item_time=0x7f0b005e;
        public static final int query_list_item_title=0x7f0b005c;
        public static final int query_list_item_type=0x7f0b005d;
        public static final int rdbFemale=0x7f0b0030;
        public static final int rdbGpGender=0x7f0b002e;
        public static final int rdbMale=0x7f0b002f;
        public static final int spLanguage=0x7f0b0012;
        public static final int status_msg=0x7f0b0063;
        public static final int tabmain_indicator=0x7f0b0036;
        public static final int tabmain_viewPager=0x7f0b0035;
        public static final int text_fontsize=0x7f0b0039;
        public static final int text_switch=0x7f0b0051;
        public static final int tvFilterItemName=0x7f0b005a;
        public static final int tvKeywords=0x7f0b0026;
        public static final int txtAccount=0x7f0b0001;
        public static final int txtConfirmPassword=0x7f0b0007;
        public static final int txtEmail=0x7f0b002c;
        public static final int txtKeywords=0x7f0b0027;
        public static final int txtLanguage=0x7f0b0046;
        public static final int txtNewPassword=0x7f0b0005;
        public static final int txtPassword=0x7f0b0003;
        public static final int txtUserName=0x7f0b002d;
        public static final int umeng_common_icon_view=0x7f0b0065;
        public static final int umeng_common_notification=0x7f0b0069;
        public static final int umeng_common_notification_controller=0x7f0b0066;
        public static final int umeng_common_progress_bar=0x7f0b006c;
        public static final int umeng_common_progress_text=0x7f0b006b;
        public static final int umeng_common_rich_notification_cancel=0x7f0b0068;
        public static final int umeng_common_rich_notification_continue=0x7f0b0067;
        public static final int umeng_common_title=0x7f0b006a;
        public static final int umeng_update_content=0x7f0b0070;
        public static final int umeng_update_frame=0x7f0b006d;
        public static final int umeng_update_id_cancel=0x7f0b0073;
        public static final int umeng_update_id_check=0x7f0b0071;
        public static final int umeng_update_id_close=0x7f0b006f;
        public static final int umeng_update_id_ignore=0x7f0b0074;
        public static final int umeng_update_id_ok=0x7f0b0072;
        public static final int umeng_update_wifi_indicator=0x7f0b006e;
        public static final int update_notification_progressbar=0x7f0b0050;
        public static final int update_notification_progressblock=0x7f0b004f;
        public static final int update_progress=0x7f0b005f;
        public static final int webView1=0x7f0b001c;
        public static final int webViewSite=0x7f0b0038;
    }
    public static final class layout {
        public static final int activity_changepassword=0x7f030000;
        public static final int activity_login=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_mainlogin=0x7f030003;
        public static final int activity_moretab=0x7f030004;
        public static final int activity_news_content=0x7f030005;
        public static final int activity_profile=0x7f030006;
        /** 字体大小设置
         */
        public static final int activity_profile_fontsize=0x7f030007;
        public static final int activity_profile_item=0x7f030008;
        /** “设定”组标题
         */
        public static final int activity_profile_item_groupheader=0x7f030009;
        /** 用户信息
         */
        public static final int activity_profile_item_user=0x7f03000a;
        public static final int activity_profile_language=0x7f03000b;
        public static final int activity_profile_notifications=0x7f03000c;
        public static final int activity_queryfilter=0x7f03000d;
        public static final int activity_queryfilter_selectitem=0x7f03000e;
        public static final int activity_querylist=0x7f03000f;
        public static final int activity_register=0x7f030010;
        public static final int activity_splash=0x7f030011;
        public static final int activity_tabmain=0x7f030012;
        public static final int activity_visitorslogin=0x7f030013;
        public static final int activity_webcontent=0x7f030014;
        /** 字体大小Item
         */
        public static final int fontsize_item=0x7f030015;
        public static final int fragment_list_item=0x7f030016;
        public static final int fragment_list_item_alltype=0x7f030017;
        public static final int fragment_main=0x7f030018;
        public static final int fragment_tabmain=0x7f030019;
        public static final int fragment_tabmain_item=0x7f03001a;
        public static final int head=0x7f03001b;
        /** 语言Item
         */
        public static final int language_item=0x7f03001c;
        public static final int listfooter_more=0x7f03001d;
        public static final int notification=0x7f03001e;
        public static final int notifications_item=0x7f03001f;
        public static final int profile_item_notifications=0x7f030020;
        public static final int query_filter_item=0x7f030021;
        public static final int query_filter_select_item=0x7f030022;
        public static final int query_list_item=0x7f030023;
        public static final int softupdate_progress=0x7f030024;
        public static final int tab_main=0x7f030025;
        public static final int tab_top=0x7f030026;
        public static final int tb_munion_aditem=0x7f030027;
        public static final int tb_munion_adview=0x7f030028;
        public static final int umeng_common_download_notification=0x7f030029;
        public static final int umeng_update_dialog=0x7f03002a;
    }
    public static final class menu {
        public static final int content=0x7f0a0000;
        public static final int main=0x7f0a0001;
    }
    public static final class string {
        public static final int Content_load_failure=0x7f080013;
        public static final int Content_loading_wait_second=0x7f080012;
        public static final int ListView_Last_update_time=0x7f080009;
        public static final int Login_Btn_Cancel=0x7f080047;
        public static final int Login_Btn_Login=0x7f080046;
        public static final int Login_Title=0x7f080045;
        public static final int MISSED_PARAMS=0x7f080015;
        public static final int PremiumNews_OPType_AddLog=0x7f080094;
        public static final int PremiumNews_OPType_AppVersion=0x7f080096;
        public static final int PremiumNews_OPType_BLSH_Content=0x7f08009d;
        public static final int PremiumNews_OPType_BLSH_List=0x7f080097;
        public static final int PremiumNews_OPType_BLSH_QueryList=0x7f080098;
        public static final int PremiumNews_OPType_ChangePassword=0x7f080095;
        public static final int PremiumNews_OPType_Earlybird_Content=0x7f08009e;
        public static final int PremiumNews_OPType_Earlybird_List=0x7f080099;
        public static final int PremiumNews_OPType_Earlybird_QueryList=0x7f08009a;
        public static final int PremiumNews_OPType_Signin=0x7f080093;
        public static final int PremiumNews_OPType_Strategy_Content=0x7f08009f;
        public static final int PremiumNews_OPType_Strategy_List=0x7f08009b;
        public static final int PremiumNews_OPType_Strategy_QueryList=0x7f08009c;
        public static final int PremiumNews_Url_Account=0x7f08008f;
        public static final int PremiumNews_Url_BLSH=0x7f080090;
        public static final int PremiumNews_Url_Earlybire=0x7f080091;
        public static final int PremiumNews_Url_Strategy=0x7f080092;
        public static final int PremiumNews_Url_WebRoot=0x7f08008e;
        public static final int Query_Filter_Keywords=0x7f080041;
        public static final int Query_Filter_Keywords_Hint=0x7f080042;
        public static final int Query_Filter_SubCategory_All=0x7f080043;
        public static final int Query_Filter_btn_ok=0x7f080040;
        public static final int Query_Filter_title=0x7f08003f;
        public static final int Query_News_Title=0x7f080044;
        public static final int Setting_fontsize_btn_ok=0x7f08003e;
        /** Fontsize Setting
         */
        public static final int Setting_fontsize_choose_size=0x7f08003d;
        public static final int Setting_fontsize_large=0x7f08003a;
        public static final int Setting_fontsize_larger=0x7f08003b;
        public static final int Setting_fontsize_largest=0x7f08003c;
        public static final int Setting_fontsize_medium=0x7f080039;
        public static final int Setting_fontsize_small=0x7f080038;
        public static final int TOKEN_EXPIRED_RELOGIN=0x7f080016;
        public static final int action_fontsize=0x7f080017;
        public static final int action_quit_btn_cancel=0x7f080068;
        public static final int action_quit_btn_quit=0x7f080069;
        public static final int action_quit_title=0x7f080067;
        public static final int action_settings=0x7f080008;
        /** Sign In / Login
         */
        public static final int action_sign_in=0x7f080057;
        public static final int action_sign_in_cancel=0x7f08005a;
        public static final int action_sign_in_progress_message=0x7f08006b;
        public static final int action_sign_in_progress_title=0x7f08006a;
        public static final int action_sign_in_resetpassword=0x7f08006c;
        public static final int action_sign_in_short=0x7f080058;
        public static final int action_sign_in_visitors=0x7f080059;
        public static final int allrights=0x7f08005f;
        /** Categories
         */
        public static final int category_earlybird_item_code=0x7f080049;
        public static final int category_strategy_item_code=0x7f08004a;
        public static final int error_account_expired=0x7f080065;
        public static final int error_account_frozen=0x7f080064;
        public static final int error_account_not_activated=0x7f080062;
        public static final int error_account_not_activated_message=0x7f080063;
        public static final int error_account_not_allow_empty=0x7f080060;
        public static final int error_confirm_button=0x7f080066;
        public static final int error_field_required=0x7f08005e;
        public static final int error_incorrect_password=0x7f08005d;
        public static final int error_invalid_email=0x7f08005b;
        public static final int error_invalid_password=0x7f08005c;
        public static final int error_password_not_allow_empty=0x7f080061;
        public static final int have_no_permissions=0x7f080048;
        public static final int app_name=0x7f080000;
        public static final int main_title=0x7f080001;
        public static final int p2refresh_doing_end_refresh=0x7f080010;
        public static final int p2refresh_doing_head_refresh=0x7f08000f;
        public static final int p2refresh_end_click_load_more=0x7f08000c;
        public static final int p2refresh_end_load_more=0x7f08000b;
        public static final int p2refresh_head_load_more=0x7f08000a;
        public static final int p2refresh_pull_to_refresh=0x7f08000e;
        public static final int p2refresh_release_refresh=0x7f08000d;
        /** 显示最后刷新的记录
         */
        public static final int p2refresh_refresh_lasttime=0x7f080011;
        /** My profile
         */
        public static final int profile_Account=0x7f08002f;
        public static final int profile_Account_ExpiredTime=0x7f080034;
        public static final int profile_Account_Register=0x7f080036;
        public static final int profile_Account_Visitors_ID=0x7f080030;
        public static final int profile_Account_Visitors_Name=0x7f080031;
        public static final int profile_ChangePassword=0x7f080033;
        public static final int profile_ChooseFontSize=0x7f080037;
        public static final int profile_Login=0x7f080032;
        public static final int profile_Logout=0x7f080035;
        public static final int profile_about=0x7f0800b3;
        public static final int profile_about_version=0x7f0800b4;
        public static final int profile_changepassword=0x7f0800a0;
        public static final int profile_changepassword_done=0x7f0800a1;
        public static final int profile_changepassword_error_confirmpassword=0x7f0800ab;
        public static final int profile_changepassword_error_newpassword=0x7f0800aa;
        public static final int profile_changepassword_error_newpassword_filter=0x7f0800ac;
        public static final int profile_changepassword_error_password=0x7f0800a9;
        public static final int profile_changepassword_hint_confirmpassword=0x7f0800a8;
        public static final int profile_changepassword_hint_newpassword=0x7f0800a7;
        public static final int profile_changepassword_hint_password=0x7f0800a6;
        public static final int profile_changepassword_label_account=0x7f0800a2;
        public static final int profile_changepassword_label_confirmpassword=0x7f0800a5;
        public static final int profile_changepassword_label_newpassword=0x7f0800a4;
        public static final int profile_changepassword_label_password=0x7f0800a3;
        public static final int profile_language=0x7f0800b1;
        public static final int profile_language_setting=0x7f0800b2;
        public static final int profile_notifications=0x7f0800ad;
        public static final int profile_notifications_setting=0x7f0800ae;
        public static final int profile_notifications_setting_off=0x7f0800b0;
        public static final int profile_notifications_setting_on=0x7f0800af;
        /** 用户名（邮箱）
         */
        public static final int prompt_account=0x7f080054;
        public static final int prompt_email=0x7f080055;
        /** 密码
         */
        public static final int prompt_password=0x7f080056;
        public static final int register_action_register=0x7f080080;
        public static final int register_action_success=0x7f080081;
        public static final int register_action_success_button=0x7f080083;
        public static final int register_action_success_message=0x7f080082;
        /** Error
         */
        public static final int register_error_exist_email=0x7f080079;
        public static final int register_error_field_required=0x7f08007d;
        public static final int register_error_incorrect_password=0x7f08007c;
        public static final int register_error_invalid_email=0x7f080078;
        public static final int register_error_invalid_name=0x7f08007a;
        public static final int register_error_invalid_password=0x7f08007b;
        public static final int register_error_must_agree=0x7f08007e;
        public static final int register_label_agree=0x7f080076;
        /** Agree page
         */
        public static final int register_label_agree_link=0x7f080077;
        public static final int register_label_confirmpassword=0x7f080072;
        public static final int register_label_email=0x7f08006f;
        public static final int register_label_gender=0x7f080073;
        public static final int register_label_gender_female=0x7f080075;
        public static final int register_label_gender_male=0x7f080074;
        public static final int register_label_name=0x7f080070;
        public static final int register_label_password=0x7f080071;
        public static final int register_label_weekly=0x7f08007f;
        public static final int register_progress_message=0x7f080085;
        public static final int register_progress_title=0x7f080084;
        public static final int software_update_cancel=0x7f080052;
        public static final int software_update_info=0x7f08004d;
        public static final int software_update_ingore=0x7f080050;
        public static final int software_update_later=0x7f08004f;
        public static final int software_update_no=0x7f08004b;
        public static final int software_update_title=0x7f08004c;
        public static final int software_update_updatebtn=0x7f08004e;
        public static final int software_updating=0x7f080051;
        public static final int title_activity_agreement=0x7f08006e;
        public static final int title_activity_content=0x7f080014;
        public static final int title_activity_login=0x7f080053;
        public static final int title_activity_register=0x7f08006d;
        /** Tab main name
         */
        public static final int tab_main_After_Market=0x7f08001c;
        public static final int tab_main_After_Market_Title=0x7f080027;
        public static final int tab_main_All_Market=0x7f080022;
        public static final int tab_main_All_Market_Title=0x7f080026;
        public static final int tab_main_Company_News=0x7f08001d;
        public static final int tab_main_Company_News_Title=0x7f080028;
        public static final int tab_main_Hot_Talk=0x7f080021;
        public static final int tab_main_Hot_Talk_Title=0x7f08002c;
        public static final int tab_main_Important_Notes=0x7f080020;
        public static final int tab_main_Important_Notes_Title=0x7f08002b;
        public static final int tab_main_Macro_Policy=0x7f08001f;
        public static final int tab_main_Macro_Policy_Title=0x7f08002a;
        public static final int tab_main_Sector_Focus=0x7f08001e;
        public static final int tab_main_Sector_Focus_Title=0x7f080029;
        public static final int tab_main_buy_low_sell_high=0x7f080018;
        public static final int tab_main_early_bird=0x7f080019;
        public static final int tab_main_markets=0x7f080024;
        public static final int tab_main_markets_all=0x7f080025;
        public static final int tab_main_profile=0x7f08001b;
        public static final int tab_main_strategy=0x7f08001a;
        public static final int tab_main_topnews=0x7f080023;
        public static final int tb_munion_tip_download_prefix=0x7f0800b5;
        public static final int title_section_jc=0x7f080005;
        public static final int title_section_markets=0x7f080007;
        public static final int title_section_panzhong=0x7f080002;
        public static final int title_section_topnews=0x7f080006;
        public static final int title_section_zzd=0x7f080004;
        public static final int title_section_zzdjc=0x7f080003;
        public static final int umeng_common_action_cancel=0x7f0800ba;
        public static final int umeng_common_action_continue=0x7f0800b9;
        public static final int umeng_common_action_info_exist=0x7f0800b6;
        public static final int umeng_common_action_pause=0x7f0800b8;
        public static final int umeng_common_download_failed=0x7f0800c0;
        public static final int umeng_common_download_finish=0x7f0800c1;
        public static final int umeng_common_download_notification_prefix=0x7f0800bb;
        public static final int umeng_common_icon=0x7f0800c4;
        public static final int umeng_common_info_interrupt=0x7f0800b7;
        public static final int umeng_common_network_break_alert=0x7f0800bf;
        public static final int umeng_common_patch_finish=0x7f0800c2;
        public static final int umeng_common_pause_notification_prefix=0x7f0800bc;
        public static final int umeng_common_silent_download_finish=0x7f0800c3;
        public static final int umeng_common_start_download_notification=0x7f0800bd;
        public static final int umeng_common_start_patch_notification=0x7f0800be;
        public static final int webview_title_changepassword=0x7f08002e;
        public static final int webview_title_register=0x7f08002d;
        public static final int UMAppUpdate=0x7f0800cd;
        public static final int UMBreak_Network=0x7f0800c5;
        public static final int UMDialog_InstallAPK=0x7f0800d1;
        public static final int UMGprsCondition=0x7f0800cb;
        public static final int UMIgnore=0x7f0800cf;
        public static final int UMNewVersion=0x7f0800c7;
        public static final int UMNotNow=0x7f0800ce;
        public static final int UMTargetSize=0x7f0800ca;
        public static final int UMToast_IsUpdating=0x7f0800d0;
        public static final int UMUpdateCheck=0x7f0800d2;
        public static final int UMUpdateContent=0x7f0800c8;
        public static final int UMUpdateNow=0x7f0800cc;
        public static final int UMUpdateSize=0x7f0800c9;
        public static final int UMUpdateTitle=0x7f0800c6;
        /** Url对象
         */
        public static final int XFA_Member_AccountUrl=0x7f080089;
        public static final int XFA_Member_OPType_AppName=0x7f08008a;
        public static final int XFA_Member_OPType_Register=0x7f08008b;
        public static final int XFA_Member_Register_Agreement=0x7f08008c;
        public static final int XFA_Member_Signin_ResetPassword=0x7f08008d;
        public static final int XFA_NewsUrl=0x7f080087;
        public static final int XFA_TypeUrl=0x7f080088;
        public static final int XFA_WebRoot=0x7f080086;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int MenuTextStyle=0x7f090002;
    }
}
