/*
 * Builds its view in code on create, seeding each control from DataModelMgr and writing every
 * change straight back to it. onStop then has the model save, so the values persist once the
 * screen leaves the foreground.
 */
package com.jalleza.homr;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Settings: the distance units and the lock on the stored position, kept in DataModelMgr.
 */
public class SettingsScreen extends Screen {

    /**
     * The unit constants double as the radio buttons' view ids, and UNIT_STRINGS pairs with them
     * by index.
     */
    private static final int[] UNIT_TYPES   = { DataModelMgr.E_DT_METRIC_UNITS, DataModelMgr.E_DT_US_UNITS, DataModelMgr.E_DT_UK_UNITS };
    private static final int[] UNIT_STRINGS = { R.string.metric, R.string.us, R.string.uk };

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Up, like Back, returns to the main screen.
        AndroidUtils.getInstance().setParentActivityClass(RangeBearingScreen.class);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.settings));

        createScreen();
    }

    @Override protected void onStop() {

        // Changes already sit in the model; this writes them out before the activity stops.
        DataModelMgr.getInstance().saveValues();
        super.onStop();
    }

    private void createScreen() {

        SettingsDataDelegate sdd = DataModelMgr.getInstance();

        LinearLayout rootLL = new LinearLayout(this);
        rootLL.setOrientation(LinearLayout.VERTICAL);

        TextView unitsLabel = new TextView(this);
        unitsLabel.setText(getResources().getString(R.string.distance_units));
        rootLL.addView(unitsLabel);

        // Choosing one unit sets it and clears the other two.
        RadioGroup units = new RadioGroup(this);
        for (int i = 0; i < UNIT_TYPES.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setId(UNIT_TYPES[i]);
            rb.setText(getResources().getString(UNIT_STRINGS[i]));
            units.addView(rb);
            if (sdd.getBooleanValue(UNIT_TYPES[i])) {
                // Checked before the listener is attached below, so seeding the group writes
                // nothing back; if several units were true, the last one checked is shown.
                units.check(UNIT_TYPES[i]);
            }
        }
        units.setOnCheckedChangeListener( (group, checkedId) -> {
            for (int type : UNIT_TYPES) {
                // Writing all three keeps exactly one unit true: choosing US sets US and clears
                // metric and UK.
                sdd.setBooleanValue(type, type == checkedId);
            }
        });
        rootLL.addView(units);

        createHorizontalDivider(rootLL, Color.GRAY);

        CheckBox lock = new CheckBox(this);
        lock.setText(getResources().getString(R.string.lock));
        lock.setChecked(sdd.getBooleanValue(DataModelMgr.E_DT_LOCK));
        // Written on every toggle and saved with the rest at onStop.
        lock.setOnCheckedChangeListener( (v, checked) -> sdd.setBooleanValue(DataModelMgr.E_DT_LOCK, checked) );
        rootLL.addView(lock);

        setContentView(rootLL);
    }
}
