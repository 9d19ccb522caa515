package br.com.obnelia.tools.style;

public final class R {
    public static final class color {
        public static final int black=0x7f060047;
        public static final int gray_206=0x7f060186;
        public static final int gray_233=0x7f06018a;
        public static final int gray_239=0x7f06018b;
        public static final int gray_medium_27=0x7f0601bf;
        public static final int item_default_selector_no_selection_color=0x7f0601f7;
        public static final int item_default_selector_selection_color=0x7f0601f8;
        public static final int navy_blue=0x7f060232;
        public static final int transparent=0x7f0602bd;
        public static final int white=0x7f0602f2;
        public static final int yellow_light=0x7f06030a;
    }
    public static final class drawable {
        public static final int ic_close=0x7f080144;
        public static final int item_default_selector=0x7f08018e;
    }
    public static final class font {
        public static final int font=0x7f090000;
        public static final int uol_bold=0x7f090001;
        public static final int uol_light=0x7f090002;
        public static final int uol_regular=0x7f090003;
    }
    public static final class integer {
        public static final int item_default_selector_enterFadeDuration=0x7f0b001f;
        public static final int item_default_selector_exitFadeDuration=0x7f0b0020;
    }
    public static final class string {
        public static final int close_content_description=0x7f1200f3;
    }
    public static final class style {
        public static final int ItemForegroundDarkSelectorStyle=0x7f1300e8;
    }
}
