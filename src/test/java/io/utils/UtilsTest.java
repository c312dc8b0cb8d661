/*
 * Checks the io.utils helpers on a Robolectric activity. GetLocale is tested under JVM default
 * locales that each case sets and the teardown restores. Toast is checked for its text and
 * duration, and Vibro is checked against the shadowed Vibrator for availability and duration.
 */
package io.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Captured at construction, before any test changes the default, so restoreLocale can put it
     * back and the locale does not leak into other tests.
     */
    private final Locale saved = Locale.getDefault();
    private Activity activity;
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    private static String localeOf(String language, String country) {
        // GetLocale is read right after the JVM default changes, so each case shows it follows
        // Locale.getDefault().
        Locale.setDefault(new Locale(language, country));
        return System.GetLocale();
    }

    @Test
    public void getLocaleGivesZhHantForHongKongAndTaiwanOnly() {
        assertEquals("en_US", localeOf("en", "US"));
        // Only TW and HK give zh_Hant; CN keeps language_country, as en_US does.
        assertEquals("zh_Hant", localeOf("zh", "TW"));
        assertEquals("zh_Hant", localeOf("zh", "HK"));
        assertEquals("zh_CN", localeOf("zh", "CN"));
    }

    @Test
    public void toastShowsTheMessageShortOrLong() {
        System.Toast(activity, "Check!", false);
        // The toast is registered only once the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("Check!", ShadowToast.getTextOfLatestToast());
        // false maps to LENGTH_SHORT and true to LENGTH_LONG.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        System.Toast(activity, "Checkmate", true);
        ShadowLooper.idleMainLooper();
        assertEquals("Checkmate", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void isVibroAvailableAsksTheDevice() {
        vibrator.setHasVibrator(true);
        assertTrue(Vibro.IsVibroAvailable(activity));
        vibrator.setHasVibrator(false);
        assertFalse(Vibro.IsVibroAvailable(activity));
    }

    @Test
    public void vibrationsLastTheirDurations() {
        Vibro.PlayVibroRight(activity);
        // getMilliseconds holds the latest duration: Right 25, Wrong 50, and Custom takes its
        // first argument, 120.
        assertEquals(25, vibrator.getMilliseconds());
        Vibro.PlayVibroWrong(activity);
        assertEquals(50, vibrator.getMilliseconds());
        Vibro.PlayVibroCustom(activity, 120, 200);
        assertEquals(120, vibrator.getMilliseconds());
        assertTrue(vibrator.isVibrating());
    }
}
