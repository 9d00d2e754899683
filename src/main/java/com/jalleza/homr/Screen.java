/*
 * Base activity for the app's screens. It keeps AndroidUtils pointed at the activity currently in
 * front and counts started activities, pairing incNumActivities in onStart with decNumActivities
 * in onStop. It also provides shared behaviour: back and home keys, parent navigation, app exit
 * and a divider helper.
 */
package com.jalleza.homr;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Screen extends AppCompatActivity {

    protected boolean callExit = false;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AndroidUtils.getInstance().setActivity(this);
    }

    @Override protected void onStart() {
        super.onStart();
        // The activity is set again on every start, not only in onCreate, so returning to an
        // earlier screen makes it the current activity again.
        AndroidUtils.getInstance().setActivity(this);
        AndroidUtils.getInstance().incNumActivities();
    }

    @Override protected void onStop() {
        super.onStop();
        AndroidUtils.getInstance().decNumActivities();
    }

    @Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        boolean ret = true;

        // Back only finishes this screen, while home runs the full exitApp; both report the key as
        // handled.
        switch (keyCode)  {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_HOME:
                exitApp();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    @Override public Intent getSupportParentActivityIntent() {

        Intent ret;

        // A parent class set in AndroidUtils overrides the manifest-declared parent for Up
        // navigation.
        if (AndroidUtils.getInstance().getParentActivityClass() != null) {
            ret = new Intent(this, AndroidUtils.getInstance().getParentActivityClass());
        }
        else {
            ret = super.getSupportParentActivityIntent();
        }

        return ret;
    }

    void exitApp() {

        AndroidUtils.getInstance().appCleanup();
        finish();

        // The process is killed only when callExit is true; the field starts false.
        if (callExit) {
            System.exit(0);
        }
    }

    void setTitle(String title) {

        getSupportActionBar().setTitle(title);
    }

    void createHorizontalDivider(LinearLayout ll, int colour) {

        // getDimension already yields pixels, and applyDimension with COMPLEX_UNIT_PX returns its
        // value unchanged, so the casts only truncate to whole pixels.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                     getResources().getDimension(R.dimen.hor_div_height),
                     getResources().getDisplayMetrics());
        int y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.hor_div_y_margin),
                getResources().getDisplayMetrics());

        ImageView horDiv = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                     height);
        lp.setMargins(0, y, 0, y);
        horDiv.setLayoutParams(lp);
        horDiv.setBackgroundColor(colour);

        ll.addView(horDiv);
    }
}
