package digital.tail.sdk.tail_mobile_sdk;

public final class R {

    public static final class attr {
        public static final int adSize = 2130968610;
        public static final int adSizes = 2130968611;
        public static final int adUnitId = 2130968612;
        public static final int buttonSize = 2130968690;
        public static final int circleCrop = 2130968731;
        public static final int colorScheme = 2130968759;
        public static final int font = 2130968872;
        public static final int fontProviderAuthority = 2130968875;
        public static final int fontProviderCerts = 2130968876;
        public static final int fontProviderFetchStrategy = 2130968877;
        public static final int fontProviderFetchTimeout = 2130968878;
        public static final int fontProviderPackage = 2130968879;
        public static final int fontProviderQuery = 2130968880;
        public static final int fontStyle = 2130968881;
        public static final int fontWeight = 2130968883;
        public static final int imageAspectRatio = 2130968919;
        public static final int imageAspectRatioAdjust = 2130968920;
        public static final int scopeUris = 2130969130;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099856;
        public static final int common_google_signin_btn_text_dark_default = 2131099857;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099858;
        public static final int common_google_signin_btn_text_dark_focused = 2131099859;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099860;
        public static final int common_google_signin_btn_text_light = 2131099861;
        public static final int common_google_signin_btn_text_light_default = 2131099862;
        public static final int common_google_signin_btn_text_light_disabled = 2131099863;
        public static final int common_google_signin_btn_text_light_focused = 2131099864;
        public static final int common_google_signin_btn_text_light_pressed = 2131099865;
        public static final int common_google_signin_btn_tint = 2131099866;
        public static final int notification_action_color_filter = 2131100220;
        public static final int notification_icon_bg_color = 2131100222;
        public static final int notification_material_background_media_default_color = 2131100223;
        public static final int primary_text_default_material_dark = 2131100244;
        public static final int ripple_material_light = 2131100286;
        public static final int secondary_text_default_material_dark = 2131100305;
        public static final int secondary_text_default_material_light = 2131100306;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165403;
        public static final int compat_button_inset_vertical_material = 2131165404;
        public static final int compat_button_padding_horizontal_material = 2131165405;
        public static final int compat_button_padding_vertical_material = 2131165406;
        public static final int compat_control_corner_material = 2131165407;
        public static final int notification_action_icon_size = 2131165890;
        public static final int notification_action_text_size = 2131165891;
        public static final int notification_big_circle_margin = 2131165892;
        public static final int notification_content_margin_start = 2131165893;
        public static final int notification_large_icon_height = 2131165896;
        public static final int notification_large_icon_width = 2131165897;
        public static final int notification_main_column_padding_top = 2131165898;
        public static final int notification_media_narrow_margin = 2131165899;
        public static final int notification_right_icon_size = 2131165900;
        public static final int notification_right_side_padding_top = 2131165901;
        public static final int notification_small_icon_background_padding = 2131165902;
        public static final int notification_small_icon_size_as_large = 2131165903;
        public static final int notification_subtext_size = 2131165904;
        public static final int notification_top_pad = 2131165905;
        public static final int notification_top_pad_large_text = 2131165906;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230915;
        public static final int common_google_signin_btn_icon_dark = 2131230916;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230917;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230918;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230919;
        public static final int common_google_signin_btn_icon_disabled = 2131230920;
        public static final int common_google_signin_btn_icon_light = 2131230921;
        public static final int common_google_signin_btn_icon_light_focused = 2131230922;
        public static final int common_google_signin_btn_icon_light_normal = 2131230923;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230924;
        public static final int common_google_signin_btn_text_dark = 2131230925;
        public static final int common_google_signin_btn_text_dark_focused = 2131230926;
        public static final int common_google_signin_btn_text_dark_normal = 2131230927;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230928;
        public static final int common_google_signin_btn_text_disabled = 2131230929;
        public static final int common_google_signin_btn_text_light = 2131230930;
        public static final int common_google_signin_btn_text_light_focused = 2131230931;
        public static final int common_google_signin_btn_text_light_normal = 2131230932;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230933;
        public static final int googleg_disabled_color_18 = 2131230993;
        public static final int googleg_standard_color_18 = 2131230994;
        public static final int notification_action_background = 2131231217;
        public static final int notification_bg = 2131231218;
        public static final int notification_bg_low = 2131231219;
        public static final int notification_bg_low_normal = 2131231220;
        public static final int notification_bg_low_pressed = 2131231221;
        public static final int notification_bg_normal = 2131231222;
        public static final int notification_bg_normal_pressed = 2131231223;
        public static final int notification_icon_background = 2131231224;
        public static final int notification_template_icon_bg = 2131231225;
        public static final int notification_template_icon_low_bg = 2131231226;
        public static final int notification_tile_bg = 2131231227;
        public static final int notify_panel_notification_icon_bg = 2131231228;
    }

    public static final class id {
        public static final int action0 = 2131361831;
        public static final int action_container = 2131361839;
        public static final int action_divider = 2131361842;
        public static final int action_image = 2131361843;
        public static final int action_text = 2131361851;
        public static final int actions = 2131361854;
        public static final int adjust_height = 2131361861;
        public static final int adjust_width = 2131361862;
        public static final int async = 2131361885;
        public static final int auto = 2131361888;
        public static final int blocking = 2131361933;
        public static final int cancel_action = 2131362089;
        public static final int chronometer = 2131362113;
        public static final int dark = 2131362232;
        public static final int end_padder = 2131362358;
        public static final int forever = 2131362374;
        public static final int icon = 2131362417;
        public static final int icon_group = 2131362418;
        public static final int icon_only = 2131362419;
        public static final int info = 2131362428;
        public static final int italic = 2131362452;
        public static final int light = 2131362482;
        public static final int line1 = 2131362483;
        public static final int line3 = 2131362484;
        public static final int media_actions = 2131362517;
        public static final int none = 2131362581;
        public static final int normal = 2131362582;
        public static final int notification_background = 2131362583;
        public static final int notification_main_column = 2131362584;
        public static final int notification_main_column_container = 2131362585;
        public static final int right_icon = 2131362664;
        public static final int right_side = 2131362665;
        public static final int standard = 2131362795;
        public static final int status_bar_latest_event_content = 2131362800;
        public static final int text = 2131362822;
        public static final int text2 = 2131362824;
        public static final int time = 2131362852;
        public static final int title = 2131362855;
        public static final int wide = 2131362980;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427333;
        public static final int google_play_services_version = 2131427356;
        public static final int status_bar_notification_info_maxnum = 2131427370;
    }

    public static final class layout {
        public static final int notification_action = 2131558568;
        public static final int notification_action_tombstone = 2131558569;
        public static final int notification_media_action = 2131558570;
        public static final int notification_media_cancel_action = 2131558571;
        public static final int notification_template_big_media = 2131558572;
        public static final int notification_template_big_media_custom = 2131558573;
        public static final int notification_template_big_media_narrow = 2131558574;
        public static final int notification_template_big_media_narrow_custom = 2131558575;
        public static final int notification_template_custom_big = 2131558576;
        public static final int notification_template_icon_group = 2131558577;
        public static final int notification_template_lines_media = 2131558578;
        public static final int notification_template_media = 2131558579;
        public static final int notification_template_media_custom = 2131558580;
        public static final int notification_template_part_chronometer = 2131558581;
        public static final int notification_template_part_time = 2131558582;
    }

    public static final class string {
        public static final int app_name = 2131886151;
        public static final int common_google_play_services_enable_button = 2131886348;
        public static final int common_google_play_services_enable_text = 2131886349;
        public static final int common_google_play_services_enable_title = 2131886350;
        public static final int common_google_play_services_install_button = 2131886351;
        public static final int common_google_play_services_install_text = 2131886352;
        public static final int common_google_play_services_install_title = 2131886353;
        public static final int common_google_play_services_notification_channel_name = 2131886354;
        public static final int common_google_play_services_notification_ticker = 2131886355;
        public static final int common_google_play_services_unknown_issue = 2131886356;
        public static final int common_google_play_services_unsupported_text = 2131886357;
        public static final int common_google_play_services_update_button = 2131886358;
        public static final int common_google_play_services_update_text = 2131886359;
        public static final int common_google_play_services_update_title = 2131886360;
        public static final int common_google_play_services_updating_text = 2131886361;
        public static final int common_google_play_services_wear_update_text = 2131886362;
        public static final int common_open_on_phone = 2131886363;
        public static final int common_signin_button_text = 2131886364;
        public static final int common_signin_button_text_long = 2131886365;
        public static final int s1 = 2131886742;
        public static final int s2 = 2131886743;
        public static final int s3 = 2131886744;
        public static final int s4 = 2131886745;
        public static final int s5 = 2131886746;
        public static final int s6 = 2131886747;
        public static final int s7 = 2131886748;
        public static final int status_bar_notification_info_overflow = 2131886780;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131951973;
        public static final int TextAppearance_Compat_Notification_Info = 2131951974;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131951975;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131951976;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131951977;
        public static final int TextAppearance_Compat_Notification_Media = 2131951978;
        public static final int TextAppearance_Compat_Notification_Time = 2131951979;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131951980;
        public static final int TextAppearance_Compat_Notification_Title = 2131951981;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131951982;
        public static final int Theme_IAPTheme = 2131952037;
        public static final int Widget_Compat_NotificationActionContainer = 2131952198;
        public static final int Widget_Compat_NotificationActionText = 2131952199;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130968610, 2130968611, 2130968612};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = {2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968872, 2130968881, 2130968882, 2130968883, 2130969290};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] LoadingImageView = {2130968731, 2130968919, 2130968920};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130968690, 2130968759, 2130969130};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
