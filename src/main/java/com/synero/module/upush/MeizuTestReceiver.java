/*
 * Inherits all its behaviour from the agoo MeizuPushReceiver and adds nothing.
 */
package com.synero.module.upush;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {

}
