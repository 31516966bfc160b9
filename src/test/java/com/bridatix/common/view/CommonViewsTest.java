/*
 * Drives three custom views through real measure, layout and touch calls, with no activity. It
 * checks SwitchContentLayout's swap between its child and its built-in empty page, AudioTimeView
 * with AudioTimeViewManager turning handle drags into cut times, and SignSeekBar settling a drag
 * on a whole step. Two helpers size a view exactly and feed it a down, move, up gesture. Each test
 * lays its view out before dragging, since touch positions are read as fractions of the laid-out
 * width.
 */
package com.bridatix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bridatix.common.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.seekbar.SignSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Empty-list switching, audio trimming and the stepped seek bar that picks an effect level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonViewsTest {

    /**
     * EXACTLY specs force the given size, so pixel positions in a drag map to known fractions of
     * the width.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Sends DOWN at fromX, then MOVE and UP both at toX, all at y 10 with one timestamp, straight
     * to onTouchEvent, which skips dispatch and any touch listener.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? fromX : toX, 10, 0);
            view.onTouchEvent(e);
            // Obtained events come from a shared pool, so each is handed back once the view has
            // consumed it.
            e.recycle();
        }
    }

    @Test
    public void switchContentLayoutShowsEitherTheListOrTheEmptyPageWithItsMakeButton() {
        // The view added as a child becomes the content; the empty page exists from construction,
        // with its make button.
        SwitchContentLayout layout = new SwitchContentLayout(RuntimeEnvironment.getApplication());
        View list = new View(RuntimeEnvironment.getApplication());
        layout.addView(list);
        assertTrue(layout.getEmptyView().findViewById(R.id.tv_make) instanceof AppCompatTextView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, layout.getEmptyView().getVisibility());

        // showEmpty and showContent each show one of the two and set the other to GONE.
        layout.showEmpty();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, layout.getEmptyView().getVisibility());

        layout.showContent();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, layout.getEmptyView().getVisibility());
    }

    @Test
    public void audioTimeViewTrimsFromTheWholeLengthAndKeepsARowsSavedRange() {
        MediaEntityBean music = new MediaEntityBean();
        music.duration = 30000;
        // A 30 s clip on a 1000 px view, so half the width stands for half the clip.
        AudioTimeView view = new AudioTimeView(RuntimeEnvironment.getApplication());
        AudioTimeViewManager manager = new AudioTimeViewManager(music);
        view.setAudioTimeViewManager(manager);
        layout(view, 1000, 100);
        // untouched: exactly 0..duration, which the audio list treats as "not trimmed"
        assertEquals(0f, manager.getCutStartTime(), 0f);
        assertTrue(manager.getCutEndTime() == music.duration);

        // Filled by onChangeEnd with both handle positions as fractions of the track.
        final float[] ended = new float[2];
        manager.setOnWidthChangeListener(new AudioTimeViewManager.OnWidthChangeListener() {
            @Override
            public void onLeftChange(float fraction) {
            }

            @Override
            public void onRightChange(float fraction) {
            }

            @Override
            public void onChangeEnd(float leftFraction, float rightFraction) {
                ended[0] = leftFraction;
                ended[1] = rightFraction;
            }
        });
        // Starting at x 5 grabs the left handle; 500 of 1000 px is about half, so the cut starts
        // near 0.5 × 30000 = 15000 ms, and the 600 ms tolerance is the 0.02 fraction tolerance
        // times 30000.
        drag(view, 5, 500); // left handle to the middle
        assertEquals(0.5f, ended[0], 0.02f);
        // The right handle is never touched, so its fraction stays 1 and the end stays at the full
        // 30000.
        assertEquals(1f, ended[1], 0f);
        assertEquals(15000f, manager.getCutStartTime(), 600f);
        assertEquals(30000f, manager.getCutEndTime(), 0f);

        MediaEntityBean trimmed = new MediaEntityBean();
        trimmed.duration = 20000;
        trimmed.hasCutDuration = true;
        trimmed.cutStartTime = 5000;
        trimmed.cutEndTime = 10000;
        // A row that is already trimmed brings its own range: with hasCutDuration set, the manager
        // reports 5000..10000 rather than 0..20000.
        manager.setMediaEntityBean(trimmed);
        assertEquals(5000f, manager.getCutStartTime(), 1f);
        assertEquals(10000f, manager.getCutEndTime(), 1f);
    }

    @Test
    public void signSeekBarSettlesOnAWholeStepWithinItsRange() {
        SignSeekBar bar = new SignSeekBar(RuntimeEnvironment.getApplication());
        // A range of 0 to 3 is three steps, roughly a third of the 1000 px width each.
        bar.getConfigBuilder().min(0).max(3).progress(0).build();
        layout(bar, 1000, 100);
        // -1 means the listener never fired, so a missing callback fails the assertions.
        final float[] finalProgress = {-1, -1};
        bar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                finalProgress[0] = progress;
                finalProgress[1] = progressFloat;
            }
        });
        // 620 of 1000 px is just under two steps; the bar settles on 2, and the int and float
        // progress both report the whole value.
        drag(bar, 0, 620); // about 1.8 steps along
        assertEquals(2f, finalProgress[0], 0f);
        assertEquals(2f, finalProgress[1], 0f);

        // A drag far past the track's end is clamped to the maximum, 3.
        drag(bar, 0, 5000); // past the end
        assertEquals(3f, finalProgress[0], 0f);
    }
}
