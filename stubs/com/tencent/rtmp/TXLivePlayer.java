// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp), whose served AAR holds only ARM native code: only the members the app calls.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Only its snapshot callback is used.
 */
public final class TXLivePlayer {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private TXLivePlayer() {
    }
}
