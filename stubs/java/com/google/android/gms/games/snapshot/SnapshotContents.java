// Stand-in for a Play Games snapshot's contents: bytes in memory.
package com.google.android.gms.games.snapshot;

public class SnapshotContents
{
    private byte[] data;

    SnapshotContents(byte[] data)
    {
        this.data = data;
    }

    public byte[] o0()
    {
        return data;
    }

    public boolean a(byte[] bytes)
    {
        data = bytes;
        return true;
    }
}
