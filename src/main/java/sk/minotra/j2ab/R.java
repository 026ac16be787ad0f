package sk.minotra.j2ab;

public final class R {
    public static final class drawable {
        public static final int icon = 2130837559;
        public static final int inlogic = 2130837560;
    }
    public static final class id {
        public static final int editText = 2131361838;
        public static final int midpform = 2131361839;
        public static final int midpgauge = 2131361840;
        public static final int midpgauge_label = 2131361841;
        public static final int midpgauge_progressbar = 2131361842;
        public static final int midplist = 2131361843;
        public static final int midplistitem = 2131361844;
        public static final int midplistitem_image = 2131361845;
        public static final int midplistitem_text = 2131361846;
        public static final int midpstringitem = 2131361847;
        public static final int midpstringitem_label = 2131361848;
        public static final int midpstringitem_value = 2131361849;
        public static final int relativeLayout1 = 2131361837;
    }
    public static final class layout {
        public static final int dialog_text_entry = 2130903040;
        public static final int main = 2130903041;
        public static final int midpform = 2130903042;
        public static final int midpgauge = 2130903043;
        public static final int midplist = 2130903044;
        public static final int midplistitem = 2130903045;
        public static final int midpstringitem = 2130903046;
        public static final int splash = 2130903047;
    }
    public static final class string {
        public static final int app_name = 2131230722;
        public static final int btn_cancel = 2131230720;
        public static final int btn_ok = 2131230721;
    }
    public static final class style {
        public static final int Theme_NoBackground = 2131296256;
    }
}
