package com.google.android.gms.ads;

public final class R
{
    private R() {}

    public static final class attr
    {
        private attr() {}

        public static final int adSize = 0x7f040024;
        public static final int adSizes = 0x7f040025;
        public static final int adUnitId = 0x7f040026;
    }

    public static final class id
    {
        private id() {}

        public static final int layout = 0x7f0a0221;
    }

    public static final class layout
    {
        private layout() {}

        public static final int admob_empty_layout = 0x7f0d001f;
    }

    public static final class style
    {
        private style() {}

        // aapt resource value: 0x7f1301d8
        public static final int Theme_IAPTheme = 2131952088;
    }

    public static final class styleable
    {
        private styleable() {}

        public static final int[] AdsAttrs = { 0x7f040024, 0x7f040025, 0x7f040026 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }
}
