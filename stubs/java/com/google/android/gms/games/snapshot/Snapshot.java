// Stand-in for a Play Games snapshot: its unique name (toString) and contents.
package com.google.android.gms.games.snapshot;

public class Snapshot
{
    private final String name;
    private final SnapshotContents contents;

    public Snapshot(String name, byte[] data)
    {
        this.name = name;
        contents = new SnapshotContents(data);
    }

    public SnapshotContents getSnapshotContents()
    {
        return contents;
    }

    public String toString()
    {
        return name;
    }
}
