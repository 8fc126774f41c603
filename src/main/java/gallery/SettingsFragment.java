/*
 * Inflates R.xml.preferences into a support-library preference screen; reading and storing each
 * value is left to that library.
 */
package gallery;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.iwa.teachers.day.photo.frame.R;

/**
 * The banner settings that PhotoFrameActivity reads from the default SharedPreferences.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
