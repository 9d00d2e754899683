package com.jalleza.homr;

/**
 * AndroidUtils calls appResume when the activity count goes from 0 to 1, and appSuspend when it
 * falls back to 0.
 */
interface AppStateDelegate
{
    //-----------------------------------------------------
    // delegate for use to receive messages about app state
    //-----------------------------------------------------

    void appResume();
    void appSuspend();
}
