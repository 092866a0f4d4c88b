// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp), whose served AAR holds only ARM native code: only the members the app calls.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
