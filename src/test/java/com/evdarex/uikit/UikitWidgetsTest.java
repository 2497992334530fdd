/*
 * Tests three uikit widgets on Robolectric's main looper: CountdownTextView,
 * VerificationCodeEditText and SingleLiveEvent. The countdown is checked for its per-second ticks,
 * its restart and its return to the saved text. The code field is checked for its change and
 * completion events and for cutting its input to four figures. SingleLiveEvent is checked for
 * once-only delivery. Time is advanced with idleFor on the looper's clock, not by waiting.
 */
package com.evdarex.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.evdarex.uikit.lifecycle.SingleLiveEvent;
import com.evdarex.uikit.view.CountdownTextView;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UikitWidgetsTest {

    @Test
    public void countdownTicksEverySecondAndGivesTheButtonBackAtTheEnd() {
        CountdownTextView view = new CountdownTextView(RuntimeEnvironment.getApplication());
        view.setText("获取验证码");
        // The generator builds the shown text from the text saved at start and the seconds left.
        view.setCountdownTextGenerator(v -> v.getRecordText() + " (" + v.getCurrentSecond() + "s)");

        view.start();
        // Starting shows 60 seconds at once and disables the view until the countdown ends.
        assertEquals("获取验证码 (60s)", view.getText().toString());
        assertFalse(view.isEnabled());
        // idleFor moves the looper's clock on, so one second gives exactly one tick, from 60 to
        // 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码 (59s)", view.getText().toString());

        // A restart while counting keeps the original text to come back to.
        view.start();
        assertEquals("获取验证码 (60s)", view.getText().toString());
        // After the restart at 60, sixty more seconds reach the end. The text returns to the first
        // saved text, not to "获取验证码 (59s)", which is what a restart that saved the shown text
        // would give.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(view.isEnabled());
    }

    @Test
    public void verificationCodeReportsEachChangeAndCompletionAtTheLastFigure() {
        VerificationCodeEditText view = new VerificationCodeEditText(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        view.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                events.add("changed " + s);
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                events.add("completed " + s);
            }
        });
        // setText reports one change for the two figures.
        view.setText("12");
        // Appending four figures to two would give six, but the view keeps four. The text is cut
        // to "1234", which is reported once as a change and once as completion, with no event for
        // the dropped figures.
        view.getText().append("3456");
        assertEquals("1234", view.getText().toString());
        assertEquals(List.of("changed 12", "changed 1234", "completed 1234"), events);
    }

    @Test
    public void singleLiveEventDeliversEachValueOnce() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> received = new ArrayList<>();
        // The owner is already resumed, so this observer is active from the start.
        event.observe(new ResumedOwner(), received::add);
        event.setValue("a");
        // An observer that comes later, e.g. after a screen rotation, must not get "a" again.
        event.observe(new ResumedOwner(), received::add);
        // Idling runs anything the later observe posted, and the list still holds "a" just once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a"), received);

        // postValue goes through the main looper, so "b" arrives only after the idle.
        event.postValue("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b"), received);
    }

    private static class ResumedOwner implements LifecycleOwner {
        /**
         * createUnsafe leaves out LifecycleRegistry's main-thread check, so the owner can be built
         * and changed on the test thread.
         */
        private final LifecycleRegistry mRegistry = LifecycleRegistry.createUnsafe(this);

        ResumedOwner() {
            // Set to RESUMED in the constructor, so LiveData counts observers of this owner as
            // active and delivers to them.
            mRegistry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return mRegistry;
        }
    }
}
