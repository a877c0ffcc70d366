/*
 * Holds an immutable error made of an integer code, a message, a domain and an optional nested
 * AdError cause, so errors can form a chain. toJson walks that chain recursively, nesting each
 * cause as its own JSON object. toString pretty-prints that JSON and falls back to a fixed message
 * if building it throws. e() converts the error into a zze but carries only one level of cause.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.internal.client.zze;

import org.json.JSONException;
import org.json.JSONObject;

public class AdError
{
    @androidx.annotation.NonNull
    public static final String UNDEFINED_DOMAIN = "undefined";
    private final int code;
    @androidx.annotation.NonNull
    private final String message;
    @androidx.annotation.NonNull
    private final String domain;
    @androidx.annotation.Nullable
    private final AdError cause;

    public AdError(int code, @androidx.annotation.NonNull String message, @androidx.annotation.NonNull String domain)
    {
        // Delegates with a null cause, so toJson later writes the string "null" under Cause.
        this(code, message, domain, null);
    }
    @androidx.annotation.NonNull
    public final zze e()
    {
        // Only the direct cause is converted, and its own cause is passed as null, so a chain
        // A→B→C becomes zze(A) wrapping zze(B), with C dropped.
        zze errorForFpn = null;
        if (cause != null)
        {
            AdError cause = this.cause;
            errorForFpn = new zze(cause.code, cause.message, cause.domain, null, null);
        }
        return new zze(code, message, domain, errorForFpn, null);
    }
    @androidx.annotation.NonNull
    public JSONObject toJson() throws JSONException
    {
        JSONObject result = new JSONObject();
        result.put("Code", code);
        result.put("Message", message);
        result.put("Domain", domain);
        AdError adError = cause;
        // A missing cause is written as the literal string "null", not as a JSON null value.
        if (adError == null)
        {
            result.put("Cause", "null");
        }
        else
        {
            // The recursive call nests the cause's whole remaining chain, so A→B→C yields three
            // nested objects.
            result.put("Cause", adError.toJson());
        }
        return result;
    }

    @Override
    @androidx.annotation.NonNull
    public String toString()
    {
        try
        {
            // An indent factor of 2 gives multi-line, two-space-indented output.
            return toJson().toString(2);
        }
        catch (JSONException j)
        {
            // Returned instead of propagating the exception, so toString never throws
            // JSONException.
            return "Error forming toString output.";
        }
    }

    public AdError(int code, @androidx.annotation.NonNull String message, @androidx.annotation.NonNull String domain, @androidx.annotation.Nullable AdError error)
    {
        this.code = code;
        this.message = message;
        this.domain = domain;
        cause = error;
    }

    @androidx.annotation.Nullable
    public AdError getCause()
    {
        return cause;
    }

    public int getCode()
    {
        return code;
    }

    @androidx.annotation.NonNull
    public String getDomain()
    {
        return domain;
    }

    @androidx.annotation.NonNull
    public String getMessage()
    {
        return message;
    }
}
