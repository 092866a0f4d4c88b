/*
 * Drives the player example activity through AppDriver and plays a 30-second clip by moving the
 * main looper's clock forward. The tests cover playing, pausing, seeking, switching quality, going
 * full screen and back, the clip's end, and a touch drag across the video that previews a seek.
 * Each test gets a fresh AppDriver in setUp, and tearDown stops it. play advances time one second
 * per step.
 */
package com.priroren.bee.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.priroren.bee.AppDriver;
import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.XxsPlayer;
import com.tencent.liteav.demo.play.controller.XxsController;
import com.tencent.liteav.demo.play.controller.XxsControllerBase;
import com.tencent.liteav.demo.play.example.PlayerExampleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The video player as its example joins it, on the LiteAV stand-in (30 s, three streams). */
@RunWith(RobolectricTestRunner.class)
public class MiscPlayerTest {
    private AppDriver d;

    @Before
    public void setUp() {
        d = new AppDriver();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void examplePlaysPausesSeeksSwitchesQualityAndGoesFullScreen() {
        Activity a = d.start(PlayerExampleActivity.class);
        XxsPlayer player = (XxsPlayer) d.view("id_example_player");
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, d.view("loading").getVisibility());
        assertEquals("高清", d.text("id_example_quality"));

        // Five seconds of playback show 00:05 of 00:30. After pausing with start, three more
        // seconds leave the position at 00:05.
        play(5);
        assertEquals("00:05", d.text("current"));
        assertEquals("00:30", d.text("total"));
        d.click("start");
        assertFalse(player.isPlaying());
        play(3);
        assertEquals("00:05", d.text("current"));

        SeekBar bar = (SeekBar) d.view("seek_progress");
        // Setting progress and then calling stop-tracking seeks the way a released thumb would.
        // One second later the clock reads 00:16, so progress 5000 landed at 15 s of the 30 s
        // clip, and the seek also resumed the paused player.
        bar.setProgress(5000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        play(1);
        assertTrue(player.isPlaying());
        assertEquals("00:16", d.text("current"));

        d.click("id_example_quality_next");
        assertEquals("流畅", d.text("id_example_quality"));

        d.click("fullscreen");
        View controller = d.view("seek_progress");
        // Walks up from the seek bar to the controller view that holds it, to see where full
        // screen put the controller.
        while (!(controller instanceof XxsControllerBase)) {
            controller = (View) controller.getParent();
        }
        // Full screen moves the controller into the activity's content view and requests sensor
        // landscape. Back then returns it to the player container in sensor portrait without
        // finishing the activity.
        assertSame(a.findViewById(android.R.id.content), controller.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, d.view("fullscreen").getVisibility());
        d.back();
        assertFalse(a.isFinishing());
        assertSame(d.view("id_player_container"), controller.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());

        // Sixteen more seconds run the clip to its end: playback stops and the start button and
        // thumbnail show. Start plays it again, and a second back, now outside full screen,
        // finishes the activity.
        play(16);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, d.view("start").getVisibility());
        assertEquals(View.VISIBLE, d.view("id_xxs_player_thumb").getVisibility());
        d.click("start");
        assertTrue(player.isPlaying());
        d.back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPlainFileAfterAnM3u8IsPreparedAsPlainFile() {
        Activity a = d.start(PlayerExampleActivity.class);
        XxsPlayer player = (XxsPlayer) d.view("id_example_player");
        // The loading view checked below belongs to this newly set controller, not to the
        // example's own.
        XxsController next = new XxsController(a);
        player.setController(next);
        SuperPlayerModel clip = new SuperPlayerModel();
        clip.videoURL = "file://" + a.getFilesDir() + "/clip.mp4?duration=10";
        player.playUrl(clip, true);
        d.settle();
        assertEquals(View.INVISIBLE, next.findViewById(R.id.loading).getVisibility());
        assertTrue(player.isPlaying());
    }

    @Test
    public void aSeekDragOverTheVideoKeepsItsPreviewUntilReleased() {
        d.start(PlayerExampleActivity.class);
        play(5);
        View player = d.view("id_example_player");
        SeekBar bar = (SeekBar) d.view("seek_progress");
        long now = SystemClock.uptimeMillis();
        // Down at a quarter of the width and a move to three quarters, both at a third of the
        // height, make a horizontal drag across the video. The seek bar then holds a preview
        // position.
        float y = player.getHeight() / 3f;
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, player.getWidth() / 4f, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now + 16, MotionEvent.ACTION_MOVE, player.getWidth() * 3 / 4f, y, 0));
        int preview = bar.getProgress();
        // Two seconds of playback with the finger still down leave the previewed progress
        // unchanged.
        play(2);
        assertEquals(preview, bar.getProgress());
        // Releasing commits the seek. The 00:21 read one second later means playback resumed from
        // 20 s.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now + 32, MotionEvent.ACTION_UP, player.getWidth() * 3 / 4f, y, 0));
        play(1);
        assertEquals("00:21", d.text("current"));
    }

    /** Lets the given seconds pass, one at a time as the player ticks. */
    private static void play(int seconds) {
        // Each iteration advances the main looper by one second and runs whatever was posted for
        // that second.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
