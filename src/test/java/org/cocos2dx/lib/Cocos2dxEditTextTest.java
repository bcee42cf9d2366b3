/*
 * Drives the engine's edit box under Robolectric after launching the app. show turns a lower-case
 * action word into a capitalized button title and an IME action, and typing in the field is
 * mirrored into mText. The confirm button animates its scale on touch.
 */
package org.cocos2dx.lib;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxEditTextTest {
    private Cocos2dxEditBox box;

    @Before
    public void setUp() throws Exception {
        AppLauncher.launch();
        box = Cocos2dxEditBox.getInstance();
    }

    @Test
    public void typingIsReportedAndDoneHidesASingleLineBox() {
        box.show("hi", 10, false, false, "done", "text");
        Cocos2dxEditText edit = box.mEditText;
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("Done", box.mButtonTitle);
        // Masking with IME_MASK_ACTION keeps only the action bits, so other IME flags set by show
        // don't affect the check.
        assertEquals(EditorInfo.IME_ACTION_DONE, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);

        edit.append("!");
        assertEquals("hi!", box.mText);

        // After the Done action the field is hidden and further typing no longer reaches mText,
        // which stays "hi!".
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.INVISIBLE, edit.getVisibility());
        edit.append("?");
        assertEquals("hi!", box.mText);
    }

    @Test
    public void aMultiLineBoxTakesTheSendLabelAndStaysOpenOnItsAction() {
        box.show("", 100, true, false, "send", "text");
        Cocos2dxEditText edit = box.mEditText;
        assertEquals("Send", box.mButtonTitle);
        assertEquals(EditorInfo.IME_ACTION_SEND, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertNotEquals(0, edit.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Unlike Done on a single-line box, Send on a multi-line box leaves the field visible.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(View.VISIBLE, edit.getVisibility());
    }

    @Test
    public void theConfirmButtonZoomsOnPressAndReturnsOnRelease() {
        box.show("", 10, false, false, "go", "text");
        ScaleButton button = null;
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof ScaleButton) {
                button = (ScaleButton) box.getChildAt(i);
            }
        }
        assertEquals("Go", button.getText().toString());

        // Down and up at (5, 5) with zero times and meta state; each touch leaves a new animation
        // on the button, read right after it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0.9f, finalScale(button.getAnimation()), 0.001f);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1.0f, finalScale(button.getAnimation()), 0.001f);
    }

    /**
     * Plays the animation to its end and reads its x scale. initialize gives it a 10x10 size and
     * parent, the frame at 0 ms starts it, and the frame at 80 ms, its duration, lands on the
     * final matrix, whose values[0] is the x scale. fillAfter keeps that scale after the end, so a
     * press ends at 0.9 and a release back at 1.0.
     */
    private static float finalScale(Animation animation) {
        assertEquals(80, animation.getDuration());
        assertTrue(animation.getFillAfter());
        Transformation t = new Transformation();
        animation.initialize(10, 10, 10, 10);
        animation.getTransformation(0, t);
        animation.getTransformation(80, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[0];
    }
}
