// Stand-in for AutoLayout's configuration (com.zhy:autolayout, not served by any registry; the
// misspelt name is the library's): holds whether the screen size is taken from the whole device.
package com.zhy.autolayout.config;

public class AutoLayoutConifg {

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    public void useDeviceSize() {
        useDeviceSize = true;
    }
}
