// Stand-in for the licensing library's Base64 helper (shrunk names): standard Base64 text.
package com.google.android.vending.licensing.a;

import java.util.Base64;

public class a_2
{
    public static String a(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }
}
