/*
 * Plays one-shot vibrations through the system Vibrator service: fixed 25 ms and 50 ms pulses for
 * right and wrong feedback, plus a caller-chosen length and strength. Each call fetches the
 * service anew, so no state is kept between calls.
 */
package io.utils;

import android.app.Activity;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Vibro
{
	public static boolean IsVibroAvailable(final Activity activity)
	{
		final Vibrator vibrator = (Vibrator)activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);

		return vibrator.hasVibrator();
	}


	public static void PlayVibroRight(final Activity activity)
	{
		final Vibrator vibrator = (Vibrator)activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);

		// API 26 and later take a VibrationEffect, while older devices fall back to the deprecated
		// duration-only call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			vibrator.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
		}
		else
		{
			vibrator.vibrate(25);
		}
	}

	public static void PlayVibroWrong(final Activity activity)
	{
		final Vibrator vibrator = (Vibrator)activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
		}
		else
		{
			vibrator.vibrate(50);
		}
	}

	public static void PlayVibroCustom(final Activity activity, final long milliseconds, final int amplitude)
	{
		final Vibrator vibrator = (Vibrator)activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
		}
		else
		{
			// Older APIs have no amplitude control, so the amplitude argument is ignored here.
			vibrator.vibrate(milliseconds);
		}
	}
}
