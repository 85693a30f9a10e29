/*
 * Tests one pass through the translation screen. An empty press gives no text, an English phrase
 * gives its Chinese translation, and tapping the result opens the full-screen view with the same
 * text.
 */
package ixvovik.toast;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.StubWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    @Test
    public void translatesATextAndShowsItFullScreen() throws Exception {
        StubWebServer.start();
        TranslateActivity translate = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        translate.findViewById(R.id.fab).performClick();
        // With empty input no thread starts, so this wait runs out.
        assertFalse(Host.waitFor(500, () -> TranslateActivity.translation_to_textView.length() > 0));
        ((EditText) translate.findViewById(R.id.translation_from_editText)).setText("Hello world!");
        translate.findViewById(R.id.fab).performClick();
        assertTrue(Host.waitFor(10000, () -> TranslateActivity.translation_to_textView.length() > 0));
        assertEquals("你好 世界!", TranslateActivity.translation_to_textView.getText().toString());

        TranslateActivity.translation_to_textView.performClick();
        // Built from the intent that the tap started, so the full-screen view reads the same
        // static text view.
        TranslateFullScreenActivity screen = Robolectric.buildActivity(TranslateFullScreenActivity.class,
                shadowOf(translate).getNextStartedActivity()).setup().get();
        assertEquals("你好 世界!", screen.fullscreen_textview.getText().toString());
    }
}
