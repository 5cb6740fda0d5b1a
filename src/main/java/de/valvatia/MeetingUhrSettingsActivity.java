/*
 * Copies the main screen's shared static meeting values into three text fields and writes one back
 * each time its button is tapped. Each button parses only its own field, so the three values can
 * be changed independently. The rate is typed in currency units but stored as whole cents. Every
 * write that parses asks MeetingUhrActivity to redraw, so a running clock uses the new value at
 * once.
 */
package de.valvatia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Sets the hourly rate, the participants and the planned duration of the running meeting clock.
 */
public class MeetingUhrSettingsActivity extends Activity implements View.OnClickListener {

   private EditText rate, participants, duration;

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.settings);

       // The fields are matched by id to rate, participants and duration; the three buttons read
       // these same fields in onClick.
       rate=(EditText)findViewById(R.id.editText1);
       participants=(EditText)findViewById(R.id.editText2);
       duration=(EditText)findViewById(R.id.editText3);
       ((TextView)findViewById(R.id.text12)).setText(MeetingUhrActivity.mcurrency);

       // the rate is shown in currency units, price is kept in cents
       rate.setText(""+MeetingUhrActivity.price/100.0);
       participants.setText(""+MeetingUhrActivity.people);
       duration.setText(""+MeetingUhrActivity.dauer);

       findViewById(R.id.rate).setOnClickListener(this);
       findViewById(R.id.participants).setOnClickListener(this);
       findViewById(R.id.duration).setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
       try {
           switch (v.getId()) {
           case R.id.rate:
               // Scaling then casting truncates toward zero: "25.50" gives exactly 2550, since
               // 25.5 is exact in binary, and "25.505" also gives 2550.
               MeetingUhrActivity.price=(int)(100*Double.parseDouble(rate.getText().toString()));
               break;
           case R.id.participants:
               MeetingUhrActivity.people=Integer.parseInt(participants.getText().toString());
               break;
           case R.id.duration:
               MeetingUhrActivity.dauer=Integer.parseInt(duration.getText().toString());
               break;
           }
       } catch (NumberFormatException e) {
           return; // a blank or non-numeric input changes nothing
       }
       // Reached only when the chosen field parsed, so the main screen redraws after each accepted
       // value.
       MeetingUhrActivity.redraw();
   }
}
