package sk.minotra.candybubblesplash;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int inlogic=0x7f020001;
    }
    public static final class id {
        public static final int editText=0x7f070002;
        public static final int midpform=0x7f070003;
        public static final int midpgauge=0x7f070004;
        public static final int midpgauge_label=0x7f070005;
        public static final int midpgauge_progressbar=0x7f070006;
        public static final int midplist=0x7f070007;
        public static final int midplistitem=0x7f070008;
        public static final int midplistitem_image=0x7f070009;
        public static final int midplistitem_text=0x7f07000a;
        public static final int midpstringitem=0x7f07000b;
        public static final int midpstringitem_label=0x7f07000c;
        public static final int midpstringitem_value=0x7f07000d;
        public static final int relativeLayout1=0x7f070001;
        public static final int textView1=0x7f07000e;
        public static final int webView1=0x7f070000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialog_text_entry=0x7f030001;
        public static final int main=0x7f030002;
        public static final int midpform=0x7f030003;
        public static final int midpgauge=0x7f030004;
        public static final int midplist=0x7f030005;
        public static final int midplistitem=0x7f030006;
        public static final int midpstringitem=0x7f030007;
        public static final int splash=0x7f030008;
    }
    public static final class raw {
        public static final int text=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050002;
        public static final int btn_cancel=0x7f050000;
        public static final int btn_ok=0x7f050001;
        public static final int property_C2M_Channel=0x7f050003;
        public static final int property_C2M_Game=0x7f050005;
        public static final int property_C2M_Tracker=0x7f050004;
    }
    public static final class style {
        public static final int Theme_NoBackground=0x7f060000;
    }
}
