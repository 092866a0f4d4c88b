// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp), whose served AAR holds only ARM native code: only the members the app calls.
package com.tencent.rtmp;

/**
 * One stream of a multi-bitrate video; sorts by bitrate, lowest first.
 */
public class TXBitrateItem implements Comparable<TXBitrateItem> {

    public int index;
    public int width;
    public int height;
    /** bits per second */
    public int bitrate;

    @Override
    public int compareTo(TXBitrateItem other) {
        return Integer.compare(bitrate, other.bitrate);
    }
}
