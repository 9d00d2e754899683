/*
 * Callback contract for receiving the Activity an implementer should work with.
 */
package com.jalleza.homr;

import android.app.Activity;

interface SetActivityDelegate {

    void setActivity(Activity activity);
}
