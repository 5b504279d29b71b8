/*
 * Exits the app by asking the shared ActivityTaskManager to close all the activities it tracks.
 */
package com.synero.module.mainapp.util;

import com.synero.module.library.app.ActivityTaskManager;

public class ExitAppUtil {
    public static void exitApp() {
        ActivityTaskManager.getInstance().closeAllActivity();
	}
}
