// Stand-in for the licensing library's Base64 helper: standard Base64 text.
package com.google.android.vending.licensing.util;

public class Base64
{
    public static String encode(byte[] data)
    {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
