package com.jalleza.homr;

/**
 * A singleton holding settings as strings in arrays indexed by the E_DT_ constants. Values are
 * loaded when it is built and written back by saveValues().
 */
public class DataModelMgr implements SettingsDataDelegate, RangeBearingDelegate, ExitAppDelegate, AppStateDelegate
{
    //----------------------------------------------------------------------------
    // E_ means enumeration whereas DT_ means data type
    //----------------------------------------------------------------------------

    private static final int E_DT_NR_OF_TYPES = 8;   // increment this when adding extra data types

    //--------------------------------------------

    static final int E_DT_METRIC_UNITS    = 1;
    /**
     * Index 0 is never used, and saveValues starts at 1. E_DT_NR_OF_TYPES must stay above the
     * highest index.
     */
    static final int E_DT_US_UNITS        = 2;
    static final int E_DT_UK_UNITS        = 3;
    static final int E_DT_LOCK            = 4;
    static final int E_DT_WAYPOINT_DEC_LAT = 5;
    static final int E_DT_WAYPOINT_DEC_LON = 6;
    /**
     * A new type also needs a loadValue() line, or its key and value stay null.
     */
    static final int E_DT_WAYPOINT_ALT     = 7;

    //--------------------------------------------

    private static final int E_MAX_NR_OF_SINGLE_KEY_VALUES  = 2;   // maximum number of values each key has

    //----------------------------------------------------------------------------

    private static DataModelMgr mgr;

    //----------------------------------------------------------------------------

    private String[]  keys        = new String[E_DT_NR_OF_TYPES];    // keys stored in database
    /**
     * Every value is kept as a string. Booleans are stored as the yes/no strings below.
     */
    private String[]  keyValues   = new String[E_DT_NR_OF_TYPES];    // strings containing value
    /**
     * Set only by the setters and cleared by load or save. Only flagged entries are written back.
     */
    private boolean[] keyValueChanged = new boolean[E_DT_NR_OF_TYPES];    // set true by set() if the data has changed else set to false

    //----------------------------------------------------------------------------

    private String yes             = "YES";
    /**
     * Any stored text other than exactly "YES" reads back as false, so "yes" reads as false too.
     */
    private String no              = "NO";

    //----------------------------------------------------------------------------

    private KeyValueMgr kvm         = null;
    /**
     * Averages the latest 10 headings.
     */
    AverageAngularValue headingValue;                   // average of headings received
    GeogPosition gpsPosition;                           // current position received from GPS

    //----------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------

    private DataModelMgr()
    {
        gpsPosition = new GeogPosition();                // create object for storing position information received from GPS
        headingValue = new AverageAngularValue(10);        // create object for averaging heading values

        // open database

        kvm = new KeyValueMgr(AndroidUtils.getInstance().getAppName(), E_MAX_NR_OF_SINGLE_KEY_VALUES);

        // load values of all keys from database

        loadValues();
    }

    //----------------------------------------------------------------------------
    // set/get methods (defined by SettingsDataDelegate)
    //----------------------------------------------------------------------------

    public String getStringValue (int type)
    {
        // type must be a loaded E_DT_ index. Index 0 returns null, and values outside the array
        // throw.
        return keyValues[type];
    }

    //--------------------------------------

    public void setStringValue (int type, String val)
    {
        // Kept in memory only until saveValues() runs.
        keyValues[type] = val;                                             // store string versions of data for later writing to database
        keyValueChanged[type] = true;
    }

    //--------------------------------------

    @Override
    public void setValueId(int type) {
        /*
            This method is unused in this class.
         */
    }

    public String getName() {
        /*
            This method is unused in this class.
         */
        return null;
    }

    public boolean getBooleanValue (int type)
    {
        String result = keyValues[type];

        // Throws if the stored value is null.
        return result.compareTo(yes) == 0;
    }

    //--------------------------------------

    public void setBooleanValue (int type, boolean val)
    {
        keyValues[type] = val ? yes: no;
        keyValueChanged[type] = true;
    }

    //----------------------------------------------------------------------------
    // other private methods
    //----------------------------------------------------------------------------

    private void loadValue (int type, String dbKey, String defaultValue)
    {
        //------------------------------------------------------------
        // get saved value  from database for specified key
        //------------------------------------------------------------

        String res = kvm.getMostRecentValueForKey (dbKey);

        keys[type] = dbKey;                                             // set key in application key/value array
        keyValueChanged[type] = false;                                  // set key changed status to false

        if (res == null)
        {
            // no key stored in db - store default value

            keyValues[type] = defaultValue;
            // The default is written to the store at once, so the key exists on the next start.
            kvm.setValueForKey(dbKey, defaultValue, 0, false);
        }
        else
            // key read from database - store in application
            keyValues[type] = res;
    }

    //----------------------------------------------
    // Load saved values from device
    //----------------------------------------------

    private synchronized void loadValues()
    {
        //---------------------------------------------------
        // load values from database or set to default values
        // if none found in database
        //---------------------------------------------------

        loadValue(E_DT_METRIC_UNITS,    "MEUN", yes);
        // These key strings are what is stored. Renaming one makes the next load fall back to its
        // default.
        loadValue(E_DT_US_UNITS,        "USUN", no);
        loadValue(E_DT_UK_UNITS,        "UKUN", no);
        loadValue(E_DT_LOCK,            "LOCK", no);
        // Waypoint values are decimal strings, read back through Maths.s2d.
        loadValue(E_DT_WAYPOINT_DEC_LAT,"WYLA", "0.00");
        loadValue(E_DT_WAYPOINT_DEC_LON,"WYLO", "0.00");
        loadValue(E_DT_WAYPOINT_ALT,    "WYAL", "0.00");
    }

    //----------------------------------------------------------------------------

    synchronized void saveValues()
    {
        //------------------------------------------------------------------------------------------------
        // save values that changed since they were loaded
        //------------------------------------------------------------------------------------------------

        // for each key

        for (int count = 1; count < E_DT_NR_OF_TYPES; count++)
        {
            // is key dirty

            if (keyValueChanged[count])
            {
                // The flag is cleared after writing, so a second save with no changes writes
                // nothing.
                kvm.setValueForKey(keys[count], keyValues[count], 1, kvm.valueExists(keys[count], keyValues[count]));
                keyValueChanged[count] = false;
            }
        }
    }

    //----------------------------------------------------------------------------
    // public methods
    //----------------------------------------------------------------------------

    static synchronized DataModelMgr getInstance()
    {
        // singleton pattern

        if (mgr == null)
            mgr = new DataModelMgr();

        // The first call builds the manager, and that reads AndroidUtils' app name. The name must
        // be set before this point.
        return mgr;
    }

    //----------------------------------------------------------------------------

    public boolean unitsAreMetric()
    {
        // true if units are metric

        return getBooleanValue(E_DT_METRIC_UNITS);
    }

    //--------------------------------------

    public boolean unitsAreUS()
    {
        // true if units are US

        return getBooleanValue(E_DT_US_UNITS);
    }

    //--------------------------------------

    public boolean unitsAreUK()
    {
        // true if units are UK

        return getBooleanValue(E_DT_UK_UNITS);
    }

    //----------------------------------------------------------------------------
    // RangeBearingDelegate (implementation)
    //----------------------------------------------------------------------------

    //----------------------------------------------

    public double getHeading()
    {
        // return true heading with range [0..360]

        double hdg = headingValue.getAverageValue();

        // Maps the average from (-180, 180] to (0, 360]. -90 becomes 270, and exactly 0 becomes
        // 360.
        return hdg > 0 ? hdg : hdg + 360;
    }

    //----------------------------------------------

    public double getPositionLatitude()
    {
        // return current latitude

        return gpsPosition.latitude;
    }

    //----------------------------------------------

    public double getPositionLongitude()
    {
        // return current longitude

        return gpsPosition.longitude;
    }

    //----------------------------------------------

    public double getWaypointLatitude()
    {
        // return waypoint latitude in decimal degrees

        return Maths.s2d(getStringValue(E_DT_WAYPOINT_DEC_LAT), false);
    }

    //----------------------------------------------

    public double getWaypointLongitude()
    {
        // return waypoint longitude in decimal degrees

        return Maths.s2d(getStringValue(E_DT_WAYPOINT_DEC_LON), false);
    }

    //----------------------------------------------------------------------------
    // ExitAppDelegate (implementation)
    //----------------------------------------------------------------------------

    public synchronized void appCleanup()
    {
        // called from utility class AndroidUtils

        PositionSensor.getInstance(false).stop();

        // GPS stops before the settings are written.
        saveValues();
    }

    //----------------------------------------------------------------------------
    // AppStateDelegate (implementation)
    //----------------------------------------------------------------------------

    public void appSuspend()
    {
        //-----------------------------------------------------------
        // called from utility class AndroidUtils when app suspends
        //-----------------------------------------------------------

        AndroidUtils.getInstance().displayAlertMsg(R.string.suspend_gps, true);
        // Shows a notice, then stops position updates while no activity is visible.
        PositionSensor.getInstance(false).stop();
    }

    //----------------------------------------------------------------------------

    public void appResume()
    {
        //-----------------------------------------------------------
        // called from utility class AndroidUtils when app resumes
        //-----------------------------------------------------------

        AndroidUtils.getInstance().displayAlertMsg(R.string.resume_gps, true);
        // Shows a notice, then restarts position updates when the first activity returns.
        PositionSensor.getInstance(false).start();
    }

    //----------------------------------------------------------------------------
}
