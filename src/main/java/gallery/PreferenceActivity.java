/*
 * Hosts the settings screen by placing a SettingsFragment into pref_container. Night mode is set
 * to auto once, when the class loads, before any instance exists.
 */
package gallery;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.iwa.teachers.day.photo.frame.R;

public class PreferenceActivity extends AppCompatActivity {

    static {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);
        // On recreation the fragment manager restores the existing fragment, and adding another
        // would duplicate it.
        if(savedInstanceState==null){

            SettingsFragment fragment = new SettingsFragment();
            FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
            fr.add(R.id.pref_container,fragment);
            fr.commit();
        }



    }
}
