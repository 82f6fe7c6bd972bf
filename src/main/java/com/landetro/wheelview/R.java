package com.landetro.wheelview;

public final class R {
    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int wheelview = 0x7f09023f;
        public static final int ly_myinfo_changeaddress_child = 0x7f090150;
        public static final int ly_myinfo_changeaddress = 0x7f09014f;
        public static final int tempValue = 0x7f0901ea;
        public static final int wv_birth_day = 0x7f090244;
        public static final int wv_birth_year = 0x7f090246;
        public static final int wv_birth_month = 0x7f090245;
        public static final int btn_myinfo_cancel = 0x7f090069;
        public static final int btn_myinfo_sure = 0x7f09006a;
        public static final int btn_myinfo_title = 0x7f09006b;
        public static final int bgtext = 0x7f090061;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f0f0028;
    }

    public static final class layout {

        private layout() {
        }

        public static final int dialog_myinfo_changebirth2 = 0x7f0c004e;
        public static final int dialog_myinfo_changebirth = 0x7f0c004d;
        public static final int item_birth_year = 0x7f0c0058;
    }

    public static final class color {

        private color() {
        }

        public static final int colorAccent = 0x7f060033;
        public static final int colorPrimary = 0x7f060034;
        public static final int colorPrimaryDark = 0x7f060035;
        public static final int blue_bg = 0x7f060021;
        public static final int bocop_dialog_bg = 0x7f060022;
        public static final int color_transparent = 0x7f06003a;
        public static final int color_323232 = 0x7f060036;
        public static final int color_d8d8d8 = 0x7f060037;
        public static final int province_line_border = 0x7f060091;
        public static final int color_e84515 = 0x7f060038;
        public static final int huise = 0x7f060054;
        public static final int white = 0x7f0600ad;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int wheel_bg = 0x7f080149;
        public static final int popu_bg = 0x7f0800fb;
        public static final int wheel_val = 0x7f08014a;
    }
}
