/*
 * Prints rather than asserts what the launcher screen shows. It resolves the package's launch
 * Intent to its activity class, builds that activity under Robolectric with the same Intent, and
 * idles the main looper so posted work has run. It then prints the action bar title, the big
 * button's text, the row count and each row's texts. It stores no alarms of its own.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app as a phone's launcher would and prints what its screen shows.
 * Run with: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is declared for the launcher,
        // which would fail at the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        shadowOf(activity.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getActionBar().getTitle());
        System.out.println("Button: " + ((TextView) activity.findViewById(R.id.btnBig)).getText());
        ListView list = (ListView) activity.findViewById(R.id.list);
        System.out.println("Alarms: " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)));
        }
    }

    /**
     * Walks the view tree depth-first and joins each TextView's text with a trailing space. The
     * TextView check comes first so that buttons, which are TextViews, print their text. Leaf
     * views of other kinds add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder row = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                row.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return row.toString();
    }
}
