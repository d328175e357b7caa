/*
 * Checks that the manifest's launcher is MainActivity, that its grid shows the four helper titles
 * in order, and that clicking each one opens the matching activity.
 */
package com.example.mother_helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mother_helper.hight.HightActivity;
import com.example.mother_helper.joke.JokeActivity;
import com.example.mother_helper.no_radiation.NoRadiationActivity;
import com.example.mother_helper.sex.SexGetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherGridShowsFourHelpersAndEachOpensItsScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.mother_helper");
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        String[] titles = { "预测性别", "预测身高", "防辐射", "每日开心" };
        Class<?>[] screens = { SexGetActivity.class, HightActivity.class, NoRadiationActivity.class, JokeActivity.class };

        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // After setup the grid has laid out all four items as child views.
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            LinearLayout item = (LinearLayout) grid.getChildAt(i);
            // Child 1 of each item view is its title text.
            assertEquals(titles[i], ((TextView) item.getChildAt(1)).getText().toString());
            // Delivers the click to the grid's item listener with position i, as a tap would.
            grid.performItemClick(item, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
