/*
 * Reads the default display's metrics through WindowManager; getWidth and getHeight return the
 * pixel fields of that result.
 */
package com.synero.module.mainapp.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SystemUtil {

	/**
	 * Fills a new DisplayMetrics on each call; any exception, such as a null context, is printed
	 * and null is returned.
	 */
	public static DisplayMetrics getPhoneDisplay(Context context) {

		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(dm);

			return dm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getWidth(Context context) {
		// Each call queries the display again, so the values follow the current rotation.
		DisplayMetrics dm = getPhoneDisplay(context);
		return dm.widthPixels;
	}

	public static int getHeight(Context context) {
		DisplayMetrics dm = getPhoneDisplay(context);
		return dm.heightPixels;
	}

}
