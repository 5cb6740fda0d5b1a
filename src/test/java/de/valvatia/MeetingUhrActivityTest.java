/*
 * Drives the meeting clock through Robolectric. Each test resets the main activity's shared
 * statics, builds it, taps its views, and advances the main looper's clock so the posted ticks
 * run. It then reads back texts, colours and progress. Screens reached from the options menu are
 * built from the intent the main activity really started, so the menu wiring and the settings,
 * info and preference screens are checked together with the shared state they change.
 */
package de.valvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeetingUhrActivityTest {
    private MeetingUhrActivity main;

    @Before
    public void start() {
        // the statics outlive a test
        MeetingUhrActivity.people = 5;
        MeetingUhrActivity.price = 4711;
        MeetingUhrActivity.dauer = 60;
        MeetingUhrActivity.running = false;
        MeetingUhrActivity.priceintegrated = 0;
        // setup() runs onCreate, which replaces price 4711 with the preference rate 2000, as the
        // first test checks; people and dauer keep 5 and 60.
        main = Robolectric.buildActivity(MeetingUhrActivity.class).setup().get();
    }

    /**
     * OLEDView is not read as a TextView here, so its private field text is fetched by reflection;
     * any other id must be a TextView, or the cast throws.
     */
    private String shown(int id) {
        return main.findViewById(id) instanceof OLEDView
                ? ReflectionHelpers.getField(main.findViewById(id), "text")
                : ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Moves the paused main looper's clock forward and runs every message due in that span, which
     * is how the clock's ticks fire without real waiting.
     */
    private void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Picks the item from the inflated options menu. */
    private void select(int item) {
        // The menu is filled by the activity's own onCreateOptionsMenu, so the item ids come from
        // its real menu; findItem gives null for an id not in it.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(main.onOptionsItemSelected(menu.findItem(item)));
    }

    /**
     * Selects the item, asserts the next started intent targets screen, and builds that screen
     * from the same intent.
     */
    private <T extends Activity> T open(int item, Class<T> screen) {
        select(item);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void launcherOpensTheMainScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("de.valvatia");
        assertEquals(MeetingUhrActivity.class.getName(),
                main.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertEquals("00:00", shown(R.id.time));
        assertEquals("5", shown(R.id.people));
        // Cost starts at zero with the currency symbol appended; the bar has 1000 steps.
        assertEquals("0€", shown(R.id.euro));
        assertEquals("START", shown(R.id.startstop));
        assertEquals(1000, ((ProgressBar) main.findViewById(R.id.progress)).getMax());
        assertEquals(2000, MeetingUhrActivity.price); // the preference's default "20.00"
    }

    @Test
    public void headCountNeverGoesBelowZero() {
        click(main, R.id.plus);
        assertEquals("6", shown(R.id.people));
        // Seven taps from 6 would reach -1, so the final 0 shows the count is clamped at zero.
        for (int i = 0; i < 7; i++) click(main, R.id.minus);
        assertEquals("0", shown(R.id.people));
    }

    @Test
    public void runningClockBillsColoursAndFills() {
        TextView euro = main.findViewById(R.id.euro);
        ProgressBar bar = main.findViewById(R.id.progress);
        click(main, R.id.startstop);
        assertEquals("STOP", shown(R.id.startstop));
        // each tick shows what the tick before it measured, cut to whole seconds
        idle(Duration.ofMinutes(30).plusSeconds(2));
        // The two extra seconds let the tick that measured 30:00 be the one shown.
        assertEquals("30:00", shown(R.id.time));
        assertEquals("50€", shown(R.id.euro)); // 5 people at 20.00 for half an hour
        assertEquals(0xffffffff, euro.getCurrentTextColor());
        // 500 of 1000 steps is 30 of the 60 planned minutes.
        assertEquals(500, bar.getSecondaryProgress());
        idle(Duration.ofMinutes(26));
        assertEquals(0xffffff00, euro.getCurrentTextColor());
        idle(Duration.ofMinutes(5));
        assertEquals("61:00", shown(R.id.time));
        assertEquals(0xffff0000, euro.getCurrentTextColor());
        // Past the 60 planned minutes the cost turns red and the bar indeterminate.
        assertTrue(bar.isIndeterminate());

        click(main, R.id.startstop);
        assertEquals("START", shown(R.id.startstop));
        idle(Duration.ofMinutes(10)); // not billed

        click(main, R.id.startstop);
        idle(Duration.ofSeconds(1));
        // A restart clears the shown time but keeps the cost: 61 billed minutes at 100 per hour is
        // 101.67, shown cut to 101.
        assertEquals("00:00", shown(R.id.time));
        assertEquals("101€", shown(R.id.euro));
        assertFalse(bar.isIndeterminate());
    }

    @Test
    public void resetZeroesTimeAndCost() {
        click(main, R.id.startstop);
        idle(Duration.ofMinutes(20));
        click(main, R.id.reset);
        assertEquals("00:00", shown(R.id.time));
        assertEquals("0€", shown(R.id.euro));
    }

    @Test
    public void clockShowsHundredMinutesAndMore() {
        click(main, R.id.startstop);
        idle(Duration.ofMinutes(100).plusSeconds(2));
        // Minutes are not carried into hours, so the field grows past two digits.
        assertEquals("100:00", shown(R.id.time));
    }

    @Test
    public void meetingSettingsApplyToTheRunningClock() {
        Activity settings = open(R.id.text, MeetingUhrSettingsActivity.class);
        EditText rate = settings.findViewById(R.id.editText1);
        EditText participants = settings.findViewById(R.id.editText2);
        EditText duration = settings.findViewById(R.id.editText3);
        // price 2000 divided by 100.0 prints as a double, hence "20.0" and not "20.00".
        assertEquals("20.0", rate.getText().toString());
        assertEquals("5", participants.getText().toString());
        assertEquals("60", duration.getText().toString());

        rate.setText("25.50");
        click(settings, R.id.rate);
        participants.setText("3");
        click(settings, R.id.participants);
        duration.setText("10");
        click(settings, R.id.duration);
        assertEquals(2550, MeetingUhrActivity.price);
        assertEquals("3", shown(R.id.people));

        click(main, R.id.startstop);
        idle(Duration.ofMinutes(5).plusSeconds(2));
        assertEquals("6€", shown(R.id.euro)); // 3 people at 25.50 for 5 minutes
        assertEquals(0xffffff00, ((TextView) main.findViewById(R.id.euro)).getCurrentTextColor());
        // 5 of the 10 newly planned minutes also gives 500 of 1000.
        assertEquals(500, ((ProgressBar) main.findViewById(R.id.progress)).getSecondaryProgress());
    }

    @Test
    public void blankOrNonNumericSettingChangesNothing() {
        Activity settings = open(R.id.text, MeetingUhrSettingsActivity.class);
        ((EditText) settings.findViewById(R.id.editText1)).setText("");
        click(settings, R.id.rate);
        ((EditText) settings.findViewById(R.id.editText2)).setText("abc");
        click(settings, R.id.participants);
        ((EditText) settings.findViewById(R.id.editText3)).setText("");
        click(settings, R.id.duration);
        // price keeps the 2000 that setup read from the preference, not the 4711 set in start().
        assertEquals(2000, MeetingUhrActivity.price);
        assertEquals(5, MeetingUhrActivity.people);
        assertEquals(60, MeetingUhrActivity.dauer);
    }

    @Test
    public void infoClosesWithBack() {
        Activity info = open(R.id.infotext, MeetingUhrInfoActivity.class);
        click(info, R.id.okbutton);
        assertTrue(info.isFinishing());
    }

    @Test
    public void preferencesSetCurrencyAndRateOfTheNextStart() {
        PreferencesActivity preferences = open(R.id.settings, PreferencesActivity.class);
        ListPreference currency = (ListPreference) preferences.findPreference("select_currency");
        // The currency preference defaults to "€".
        assertEquals("€", currency.getValue());
        currency.setValue("$");
        ((EditTextPreference) preferences.findPreference("select_price")).setText("25.50");

        MeetingUhrActivity.price = 4711; // the rate is read by the first start of the process
        main = Robolectric.buildActivity(MeetingUhrActivity.class).setup().get();
        // The freshly built main screen shows the chosen symbol, and the rate 25.50 is stored as
        // 2550 cents.
        assertEquals("0$", shown(R.id.euro));
        assertEquals(2550, MeetingUhrActivity.price);
    }

    @Test
    public void quitClosesTheMainScreen() {
        select(R.id.finish);
        // The finish menu item ends the main activity.
        assertTrue(main.isFinishing());
    }
}
