// Stand-in for Play services' ApiException: a status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception
{
    private final int code;

    public ApiException(int code)
    {
        super(code + ": ");
        this.code = code;
    }

    public int a()
    {
        return code;
    }
}
