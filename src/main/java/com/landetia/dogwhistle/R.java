package com.landetia.dogwhistle;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ad1=0x7f020000;
        public static final int ad2=0x7f020001;
        public static final int ad3=0x7f020002;
        public static final int ad4=0x7f020003;
        public static final int ad5=0x7f020004;
        public static final int adicon=0x7f020005;
        public static final int button10=0x7f020006;
        public static final int button15=0x7f020007;
        public static final int button19=0x7f020008;
        public static final int button7=0x7f020009;
        public static final int cat=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int ikona=0x7f02000c;
        public static final int whistle=0x7f02000d;
    }
    public static final class id {
        public static final int ImageView2=0x7f07000c;
        public static final int ImageView3=0x7f07000d;
        public static final int ImageView4=0x7f07000f;
        public static final int Widget=0x7f07000b;
        public static final int button10=0x7f070001;
        public static final int button15=0x7f070002;
        public static final int button19=0x7f070003;
        public static final int button7=0x7f070000;
        public static final int dont=0x7f07000a;
        public static final int imageView1=0x7f07000e;
        public static final int imageView5=0x7f070004;
        public static final int later=0x7f070009;
        public static final int linearLayout1=0x7f070008;
        public static final int rate=0x7f070007;
        public static final int textView1=0x7f070005;
        public static final int textView2=0x7f070006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int rate=0x7f030001;
        public static final int wdget=0x7f030002;
    }
    public static final class raw {
        public static final int dziesiec=0x7f050000;
        public static final int dziewiena=0x7f050001;
        public static final int pietna=0x7f050002;
        public static final int siedem=0x7f050003;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class xml {
        public static final int widget=0x7f040000;
    }
}
