package com.google.android.gms.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class b_2 extends com.google.android.gms.ads.AdError
{
    public static final int f = 0;
    public static final int g = 1;
    public static final int h = 2;
    public static final int i = 3;

    public b_2(int code, @androidx.annotation.NonNull String message, @androidx.annotation.NonNull String domain)
    {
        super(code, message, domain);
    }

    @Override
    @a
    public int getCode()
    {
        return super.getCode();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface a{}

}
