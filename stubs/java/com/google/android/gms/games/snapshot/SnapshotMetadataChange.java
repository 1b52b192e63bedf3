// Stand-in for a Play Games snapshot metadata change (changes nothing).
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange
{
    public static class Builder
    {
        public SnapshotMetadataChange build()
        {
            return new SnapshotMetadataChange();
        }
    }
}
