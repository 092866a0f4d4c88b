// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp), whose served AAR holds only ARM native code: only the members the app calls.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * A video-on-demand player that decodes nothing but keeps a real clock. startPlay reads the
 * duration of a local file when it can, else the query parameter {@code duration=SECONDS}, else
 * 60 s; the query parameter {@code bitrates=400,800,1200} (kbps) gives the streams. On the main
 * thread it reports 2013 (prepared), then on play 2004 (begin) and 2003 (first frame), 2005
 * (progress) each second while playing, and 2006 at the end.
 */
public class TXVodPlayer {

    private static final int DEFAULT_DURATION_MS = 60000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private TXVodPlayConfig config;
    /**
     * Render mode, hardware decoding and the cache config are only stored; the stub decodes and
     * caches nothing, so they change nothing.
     */
    private int renderMode;
    private boolean hardwareDecode;
    private boolean autoPlay = true;
    private float startTime;
    private float rate = 1f;
    private int bitrateIndex = -1;
    private final ArrayList<TXBitrateItem> bitrates = new ArrayList<>();

    /** Counts started sessions, so that events of a stopped one are dropped. */
    private int session;
    private boolean prepared;
    private boolean begun;
    private boolean playing;
    private int durationMs;
    /** Position at {@link #anchor}, in ms. */
    private long positionMs;
    private long anchor;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = position();
            if (now >= durationMs) {
                positionMs = durationMs;
                playing = false;
                event(2005, "VOD_PLAY_PROGRESS", true);
                event(TXLiveConstants.PLAY_EVT_PLAY_END, "VOD_PLAY_END", false);
            } else {
                event(2005, "VOD_PLAY_PROGRESS", true);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TXVodPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setPlayerView(TXCloudVideoView view) {
        // The view is only used for its size, the mirror and invalidate; no frames are drawn into
        // it, where the SDK renders the video there.
        this.view = view;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Where the next startPlay begins, in seconds. */
    public void setStartTime(float seconds) {
        startTime = seconds;
    }

    /** Returns 0 when started, -1 for an empty URL. */
    public int startPlay(String url) {
        stopPlay(false);
        if (url == null || url.isEmpty()) {
            return -1;
        }
        durationMs = readDuration(url);
        readBitrates(url);
        positionMs = Math.min((long) (startTime * 1000), durationMs);
        startTime = 0;
        final int current = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session) {
                    return;
                }
                prepared = true;
                event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "VOD_PLAY_PREPARED", false);
                if (autoPlay && current == session) {
                    resume();
                }
            }
        });
        return 0;
    }

    /** Stops the session; the position goes back to 0. */
    public void stopPlay(boolean clearLastFrame) {
        session++;
        handler.removeCallbacks(tick);
        prepared = false;
        begun = false;
        playing = false;
        positionMs = 0;
        if (clearLastFrame && view != null) {
            view.invalidate();
        }
    }

    public void pause() {
        if (playing) {
            positionMs = position();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    /** Plays from the current position (from the start again after the end). */
    public void resume() {
        if (!prepared || playing) {
            return;
        }
        if (positionMs >= durationMs) {
            positionMs = 0;
        }
        anchor = SystemClock.uptimeMillis();
        playing = true;
        if (!begun) {
            begun = true;
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "VOD_PLAY_BEGIN", false);
            event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "VOD_PLAY_FIRST_FRAME", false);
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** In seconds. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    /** In seconds. */
    public float getCurrentPlaybackTime() {
        return position() / 1000f;
    }

    /** Moves to the given second. */
    public void seek(int seconds) {
        positionMs = Math.max(0, Math.min((long) seconds * 1000, durationMs));
        anchor = SystemClock.uptimeMillis();
    }

    public void setRate(float rate) {
        positionMs = position();
        anchor = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public void setMirror(boolean mirror) {
        if (view != null) {
            // Flips the whole view through scaleX, children included, where the SDK mirrors the
            // rendered picture.
            view.setScaleX(mirror ? -1f : 1f);
        }
    }

    public void setBitrateIndex(int index) {
        // Only stored: no stream switches, unlike the SDK.
        bitrateIndex = index;
    }

    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>(bitrates);
    }

    /** A frame of the view's size, in the view's black. */
    public void snapshot(final TXLivePlayer.ITXSnapshotListener snapshotListener) {
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : 1;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 1;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The SDK hands back the current video frame; this stub always gives a black one.
        bitmap.eraseColor(Color.BLACK);
        handler.post(new Runnable() {
            @Override
            public void run() {
                snapshotListener.onSnapshot(bitmap);
            }
        });
    }

    private long position() {
        if (!playing) {
            return positionMs;
        }
        long now = positionMs + (long) ((SystemClock.uptimeMillis() - anchor) * rate);
        return Math.min(now, durationMs);
    }

    private void event(int event, String message, boolean progress) {
        if (listener == null) {
            return;
        }
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, message);
        if (progress) {
            param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position());
            param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, durationMs);
        }
        // Only 2013, 2004, 2003, 2005 and 2006 are ever sent, and onNetStatus is never called; the
        // SDK also reports buffering, errors and network status as it plays.
        listener.onPlayEvent(this, event, param);
    }

    private int readDuration(String url) {
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        if (path != null && path.startsWith("/") && new File(path).isFile()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (ms != null && Integer.parseInt(ms) > 0) {
                    return Integer.parseInt(ms);
                }
            } catch (RuntimeException e) {
                // not a readable video: fall back below
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // nothing to free
                }
            }
        }
        String seconds = query(url, "duration");
        try {
            if (seconds != null && Float.parseFloat(seconds) > 0) {
                return (int) (Float.parseFloat(seconds) * 1000);
            }
        } catch (NumberFormatException e) {
            // fall back to the default
        }
        return DEFAULT_DURATION_MS;
    }

    private void readBitrates(String url) {
        bitrates.clear();
        bitrateIndex = -1;
        // Streams come only from this query parameter, where the SDK reads them from a
        // multi-bitrate stream; sizes are guessed from the rate.
        String list = query(url, "bitrates");
        if (list == null) {
            return;
        }
        for (String kbps : list.split(",")) {
            try {
                int rateKbps = Integer.parseInt(kbps.trim());
                TXBitrateItem item = new TXBitrateItem();
                item.index = bitrates.size();
                item.bitrate = rateKbps * 1000;
                item.height = rateKbps < 600 ? 360 : rateKbps < 1000 ? 540 : rateKbps < 2000 ? 720 : 1080;
                item.width = item.height * 16 / 9;
                bitrates.add(item);
            } catch (NumberFormatException e) {
                // skip a malformed entry
            }
        }
    }

    private static String query(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
