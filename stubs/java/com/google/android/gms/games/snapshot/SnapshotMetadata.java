// Stand-in for Play Games snapshot metadata: the committed name.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata
{
    private final String name;

    public SnapshotMetadata(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
