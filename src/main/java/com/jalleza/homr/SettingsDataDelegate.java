/*
 * Values are reached by an integer type instead of by name, so one getter and setter pair serves
 * each kind of value.
 */
package com.jalleza.homr;

/**
 * Settings read and written by index (DataModelMgr's E_DT_ constants); SettingsScreen uses
 * DataModelMgr through it.
 */
interface SettingsDataDelegate
{
    String getStringValue(int type);
    void setStringValue(int type, String val);
    boolean getBooleanValue(int type);
    void setBooleanValue(int type, boolean val);
    void setValueId(int type);
    String getName();
}
