// Stand-in for a Play Games snapshot's contents: bytes in memory.
package com.google.android.gms.games.snapshot;

public class SnapshotContents
{
    private byte[] data;

    SnapshotContents(byte[] data)
    {
        this.data = data;
    }

    public byte[] readFully()
    {
        return data;
    }

    public boolean writeBytes(byte[] bytes)
    {
        data = bytes;
        return true;
    }
}
