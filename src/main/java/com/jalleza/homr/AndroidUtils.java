package com.jalleza.homr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//---------------------------------------------------------------------------

public class AndroidUtils
{
    /**
     * Created lazily by getInstance(); every caller shares this one object and its activity,
     * delegates and counters.
     */
    static   AndroidUtils singleInstance;             // singleton instance

    String   appName             = null;              // name of app
    /**
     * Optional. When null, setActivity only stores the activity and does not notify anyone.
     */
    SetActivityDelegate setActivityDelegate = null;   // generic delegate for use to receive messages when the activity is set
    /**
     * Optional. When null, appCleanup() does nothing.
     */
    ExitAppDelegate exitAppDelegate = null;           // generic delegate for use to receive messages when the app is exited - used for app clean up
    /**
     * Optional. When null, the activity count still changes but nothing is notified of foreground
     * or background changes.
     */
    AppStateDelegate appStateDelegate = null;         // generic delegate for receiving messages re app state

    /**
     * May be null. Most methods here then return early with null, 0, false or no action instead of
     * failing.
     */
    private Activity activity            = null;      // activity for whom we are using AndroidUtils
    /**
     * Counts started activities. Only the changes 0 to 1 and 1 to 0 matter, so every inc must be
     * matched by one dec.
     */
    private int      numActivities       = 0;         // number of activities

    private Class<?> parentActivityClass        = null;  // the parent activity of the current activity (used to return to when up/back buttons pressed)

    /**
     * Display metrics cached for pixel and mm conversion. They are cleared whenever the activity
     * changes.
     */
    private DisplayMetrics dm            = null;

    //----------------------------------------------
    // Set/get app name
    //----------------------------------------------

    void setAppName(String AppName)
    {
        appName = AppName;
    }

    String getAppName()
    {
        return appName;
    }

    //----------------------------------------------

    synchronized void setActivity(Activity act)
    {
        activity = act;
        // Forces pixelsToMm to read the metrics again from the new activity.
        dm = null;

        if (setActivityDelegate == null)
            return;

        //---------------------------

        setActivityDelegate.setActivity(act);
    }

    //---------------------------

    synchronized Activity getActivity()
    {
        return activity;
    }

    //----------------------------------------------

    synchronized void setParentActivityClass(Class<?> ParentActivityClass)
    {
        parentActivityClass = ParentActivityClass;
    }

    //---------------------------

    synchronized Class<?> getParentActivityClass()
    {
        return parentActivityClass;
    }

    //----------------------------------------------------------------------------

    void requestPermission(String permission)
    {
        //-----------------------------------------
        // request permission from user if necessary
        //-----------------------------------------

        if (activity == null)
            return;

        // The request runs asynchronously with request code 1. Its answer goes to the activity's
        // permission callback, so callers must check hasPermission() later rather than straight
        // after this call.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
        {
            // permission not granted - request permission from the user
            ActivityCompat.requestPermissions(activity, new String[]{ permission }, 1);
        } // if
    }

    //----------------------------------------------

    boolean hasPermission(String permission)
    {
        //-----------------------------------------
        // determine if we have permission or not
        //-----------------------------------------

        return ((activity != null) && (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED));
    }

    //----------------------------------------------

    boolean onUIThread()
    {
        //---------------------------------------------
        // are we running on the main UI thread or not?
        //---------------------------------------------

        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    //----------------------------------------------------------------------------

    String translateString(String inStr)
    {
        //-----------------------------------------------------------------------------------
        // translate string into another using a string resource (e.g for localization of
        // strings to another language). Returns the passed string if no resource is found.
        //-----------------------------------------------------------------------------------

        String outStr = null;

        // A null input returns null, not the input string.
        if (inStr == null)
            return outStr;

        //----------------------------------------------------------
        // convert name to lowercase and replace spaces and hyphens
        //----------------------------------------------------------

        if (activity != null)
        {
            // Any failure during the lookup leaves outStr null, so the original string is
            // returned.
            try
            {
                // Builds a resource name. For example, "Lat/Lon - A&B" becomes "lat_lon___anb".
                // Any other punctuation is kept, and most such names will find no resource.
                String resName = inStr.toLowerCase();  // convert to lowercase (as lowercase used in strings.xml)
                resName = resName.replace(' ', '_');   // replace spaces with underscores
                resName = resName.replace('-', '_');   // replace hyphens    with underscores
                resName = resName.replace('/', '_');   // replace slashes    with underscores
                resName = resName.replace('&', 'n');   // replace '&' with as 'n'

                // Returns 0 when no string resource of that name exists.
                int resID = activity.getResources().getIdentifier(resName, "string", activity.getPackageName());

                if (resID != 0)
                    outStr = activity.getString(resID);
            }
            catch (Exception ignored)
            {
            }
        } // if

            //----------------------------------------------
            // return translated string (or original if none)
            //----------------------------------------------

        if (outStr != null)
            return outStr;
        else
            return inStr;
    }

    //----------------------------------------------------------------------------

    boolean UIisLTR()
    {
        // Decided only by the default locale, not by the layout direction set on any view.
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        return layoutDirection == ViewCompat.LAYOUT_DIRECTION_LTR;
    }

    //----------------------------------------------------------------------------

    protected void setButtonEnabled (Button btn, boolean enable)
    {
        // disable button and disabled text on button

        btn.setEnabled(enable);
        // Fixed colours are used whatever the theme is.
        btn.setTextColor(enable ? Color.BLACK : Color.GRAY);
    }

    //----------------------------------------------

    protected void hideKeyboard()
    {
        if (activity != null)
        {
            View view = activity.getCurrentFocus();
            // With no focused view, there is no window token and the keyboard is left as it is.
            if (view != null)
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        } // if
    }

    //----------------------------------------------

    protected synchronized void displayAlertMsg(int msgID, boolean lengthShort)
    {
        // Without an activity, the message is dropped without notice.
        if (activity == null)
            return;

        //-------------------------------

        if (lengthShort)
        {
            // A Toast must be created on the UI thread. Calls from other threads are posted with
            // runOnUiThread.
            if (onUIThread())
                Toast.makeText(activity, msgID, Toast.LENGTH_SHORT).show();
            else
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, msgID, Toast.LENGTH_SHORT).show();
                    } // run
                });
            } // else
        }

        else
        {
            if (onUIThread())
                Toast.makeText(activity, msgID, Toast.LENGTH_LONG).show();
            else
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, msgID, Toast.LENGTH_LONG).show();
                    } // run
                });
            } // else
        } // else
    }

    //----------------------------------------------

    synchronized void displayAlertMsg(String inMsg, boolean lengthShort)
    {
        // A null message or a missing activity shows nothing.
        if ((activity == null) || (inMsg == null))
            return;

        //--------------------

        String msg = translateString(inMsg);

        // The text is translated first, so a string resource can replace it.
        if (lengthShort)
        {
            if (onUIThread())
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            else
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    } // run
                });
            } // else
        }
        else
        {
            if (onUIThread())
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            else
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    } // run
                });
            } // else
        } // else
    }

    //----------------------------------------------------------------------------

    File getDataDir()
    {
        //-----------------------------------------------------------------------------------------
        // get directory which we can write to - usually for log files or temp data
        //-----------------------------------------------------------------------------------------

        File dataDir = null;

        //-----------------------------------------------

        try
        {
            // get "data" directory in the app's external files directory

            dataDir = activity.getExternalFilesDir("data");

            // getExternalFilesDir returns null when external storage is unavailable. The exists()
            // call then throws, and the catch below moves to the fallback path.
            if (!dataDir.exists())
            {
                if (!dataDir.mkdirs())
                    dataDir = null;   // could not create directory
            }
        }
        catch (Exception e)
        {
            // This is also reached when activity is null.
            dataDir = null;
        }

        //-----------------------------------------------------------------------------------------
        // fall back to a "data" directory below Android/data/<package> on external storage
        //-----------------------------------------------------------------------------------------

        if (dataDir == null)
        {
            try
            {
                // Fallback path: <external storage root>/Android/data/<package>/data.
                dataDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + activity.getPackageName() + "/data");

                if (!dataDir.exists())
                {
                    if (!dataDir.mkdirs())
                        return null;   // could not create directory
                } // if
            }
            catch (Exception e)
            {
                return null;
            }
        } // if


        // This is null only when both locations fail.
        return dataDir;
    }

    //----------------------------------------------

    String getDataFilePath(String extension)
    {
        // get full path for file in data dir

        SimpleDateFormat formatter = new SimpleDateFormat();
        // The name is 14 digits, from year down to seconds. Two calls in the same second give the
        // same name.
        formatter.applyPattern("yyyyMMddHHmmss");
        StringBuffer date = new StringBuffer(formatter.format(new Date()));

        //-------------------------------

        if ((extension != null) && (!extension.isEmpty()))
        {
            // Accepts "png" and ".png" alike. Both give "<timestamp>.png".
            if (extension.charAt(0) != '.')
                date.append('.');

            date.append(extension);
        }

        // If getDataDir() returns null, the File constructor treats the name as a path relative to
        // the working directory.
        File file = new File(getDataDir(), date.toString());

        return file.getAbsolutePath();
    }

    //----------------------------------------------

    String getDataDirPath(String subFolder)
    {
        //------------------------------------------
        // return full path to sub folder in data dir
        //------------------------------------------

        File folder = null;

        // A null subFolder returns null. The folder is never created here.
        if (subFolder != null)
            folder = new File(getDataDir(), subFolder);

        return (folder != null) ? folder.getAbsolutePath() : null;
    }

    //----------------------------------------------------------------------------

    synchronized int getScreenWidthInPixels()
    {
        //------------------------------
        // get width of screen in pixels
        //------------------------------

        int width = 0;

        if (activity == null)
            return width;

        //----------------------------------------------

        DisplayMetrics metrics = new DisplayMetrics();
        // Reads fresh metrics from the window's default display on every call instead of using the
        // cached dm.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        return width;
    }

    //----------------------------------------------------------------------------

    public float pixelsToMm (float pixels)
    {
        //--------------------------------------
        // convert passed pixels to millimeters
        //--------------------------------------

        float mm = 0;

        if (activity != null)
        {
            // Cached until setActivity() clears it.
            if (dm == null)
                dm = activity.getResources().getDisplayMetrics();

            // Divides by the pixels in one mm, which is xdpi / 25.4. At 440 xdpi, 1 mm is about
            // 17.32 px, so 173.2 px gives 10 mm.
            mm = pixels / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, dm);
        }

        return mm;
    }

    //----------------------------------------------

    public float mmToPixels (float millimeters)
    {
        //--------------------------------------
        // convert passed millimeters to pixels
        //--------------------------------------

        float pixels = 0;

        if (activity != null)
        {
            if (dm == null)
                dm = activity.getResources().getDisplayMetrics();

            // The result is millimeters × xdpi / 25.4. At 440 xdpi, 10 mm gives about 173.2 px.
            pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, millimeters, activity.getResources().getDisplayMetrics());
        }

        return pixels;
    }

    //----------------------------------------------------------------------------

    boolean saveScreenshot (View view, String fullPathname)
    {
        //--------------------------------------------------------------------
        // save contents of passed view to a file in PNG (Portable Network
        // Graphics)
        //--------------------------------------------------------------------

        if (view == null)
            return false;

        //------------------------------------------

        try
        {
            // The drawing cache exists only between these two calls, so the bitmap must be taken
            // before it is disabled again.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            File file = new File(fullPathname);

            try (FileOutputStream fileOutputStream = new FileOutputStream(file))
            {
                // PNG is lossless, so the quality argument 0 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
                fileOutputStream.flush();
            }

            // make file known to the media scanner

            if (activity != null)
                MediaScannerConnection.scanFile(activity,  new String[] { file.toString() }, null, null);

            // Returns before the media scan finishes, because scanFile works asynchronously.
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including a bad path or a missing drawing cache, returns false. A
            // partly written file may remain.
            return false;
        } // catch
    }

    //----------------------------------------------------------------------------

    protected static synchronized AndroidUtils getInstance()
    {
        //singleton pattern

        if (singleInstance == null)
            singleInstance = new AndroidUtils();

        // Synchronized, so threads calling at the same time during first use still get one shared
        // instance.
        return singleInstance;
    }

    //----------------------------------------------------------------------------

    void appCleanup()
    {
        //-----------------------------------------------------
        // notify delegate that is time for app clean up to be
        // carried out
        //-----------------------------------------------------

        if (exitAppDelegate != null) exitAppDelegate.appCleanup();
    }

    //----------------------------------------------------------------------------

    void incNumActivities()
    {
        // The first activity is starting, so the app is moving into the foreground.
        if (numActivities == 0)
        {
            if (appStateDelegate != null)
                appStateDelegate.appResume();   // notify delegate that we are in the foreground
        }

        numActivities++;
    }

    //----------------------------------------------------------------------------

    void decNumActivities()
    {
        // When the last activity goes, the count reaches 0 and the app is treated as in the
        // background.
        numActivities--;

        if (numActivities == 0)
        {
            if (appStateDelegate != null)
                appStateDelegate.appSuspend();   // notify delegate that we are in the background
        }
    }

    //----------------------------------------------------------------------------
}
