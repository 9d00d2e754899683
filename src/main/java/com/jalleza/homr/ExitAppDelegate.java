package com.jalleza.homr;

/**
 * Called only through AndroidUtils.appCleanup(), and only when an implementation has been
 * registered there.
 */
interface ExitAppDelegate
{
    //-----------------------------------------------------------
    // delegate for use to receive message about exiting the app
    //-----------------------------------------------------------

    void appCleanup();
}
