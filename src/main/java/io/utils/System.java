/*
 * Reports the device locale, folding the Hong Kong and Taiwan Chinese locales into one
 * traditional-script code, and shows toasts from any thread.
 */
package io.utils;

import android.app.Activity;
import android.widget.Toast;

import java.util.Locale;

public class System
{
	private static String GAID = null;
	private static boolean requested = false;

	public static String GetLocale()
	{
		final String locale = Locale.getDefault().toString();

		// Case-insensitive substring match, so "zh_TW" yields "zh_Hant" while "zh_CN" is returned
		// unchanged.
		if (!locale.toLowerCase().contains("zh_hk") && !locale.toLowerCase().contains("zh_tw"))
		{
			return locale;
		}

		return "zh_Hant";
	}

	public static void Toast(final Activity activity, final String message, final boolean isLong)
	{
        // Toasts must be shown on the UI thread, so the call is posted there.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (isLong)
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
			}
		});
	}
}
