package de.valvatia;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The currency and the hourly rate per person that MeetingUhrActivity reads in onCreate. */
public class PreferencesActivity extends PreferenceActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       addPreferencesFromResource(R.xml.preferences);
   }
}
