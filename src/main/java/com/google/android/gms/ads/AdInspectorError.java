/*
 * An AdError whose code carries the AdInspectorErrorCode tag; getCode returns the parent's value
 * unchanged and only adds that tag.
 */
package com.google.android.gms.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AdInspectorError extends com.google.android.gms.ads.AdError
{
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_FAILED_TO_LOAD = 1;
    public static final int ERROR_CODE_NOT_IN_TEST_MODE = 2;
    public static final int ERROR_CODE_ALREADY_OPEN = 3;

    public AdInspectorError(int code, @androidx.annotation.NonNull String message, @androidx.annotation.NonNull String domain)
    {
        super(code, message, domain);
    }

    @Override
    @AdInspectorErrorCode
    public int getCode()
    {
        return super.getCode();
    }

    /**
     * SOURCE retention keeps the tag in source only; it leaves nothing in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdInspectorErrorCode{}

}
