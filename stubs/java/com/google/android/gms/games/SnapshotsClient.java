// Stand-in for Play Games' snapshots client: snapshot bytes by name in memory.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient
{
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    private static final Map<String, byte[]> saved = new HashMap<>();
    private final GoogleSignInAccount acc;

    SnapshotsClient(GoogleSignInAccount acc)
    {
        this.acc = acc;
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfMissing, int conflictPolicy)
    {
        byte[] data = saved.get(name);
        // createIfMissing and conflictPolicy are ignored. A missing name opens empty and no
        // conflict is ever returned, where the library fails without createIfMissing.
        return Games.task(acc, new DataOrConflict<>(new Snapshot(name, data == null ? new byte[0] : data.clone())));
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAdd, boolean allowDelete, int max)
    {
        return Games.task(acc,
                new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change)
    {
        // The metadata change is ignored.
        if (acc != null) saved.put(snapshot.toString(), snapshot.getSnapshotContents().readFully());
        return Games.task(acc, new SnapshotMetadata(snapshot.toString()));
    }

    public static class DataOrConflict<T>
    {
        private final T data;

        DataOrConflict(T data)
        {
            this.data = data;
        }

        public T getData()
        {
            return data;
        }
    }
}
