/*
 * Shows the info layout and closes this screen when its OK button is tapped; finish() ends only
 * this activity, not the one that opened it.
 */
package de.valvatia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** Shows the app's name, version and what it does. */
public class MeetingUhrInfoActivity extends Activity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.info);

       findViewById(R.id.okbutton).setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               finish();
           }
       });
   }
}
