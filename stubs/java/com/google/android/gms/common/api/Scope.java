// Stand-in for Play services' OAuth scope: a named token.
package com.google.android.gms.common.api;

public class Scope
{
    private final String name;

    public Scope(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
