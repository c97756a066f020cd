/*
 * Drives the CalculAge screen under Robolectric. Most tests go through the pick helper, which
 * opens the date picker fragment, pins its notion of today, sets a date and confirms it, then
 * reads the result fields back as text. The expected strings encode the date arithmetic for
 * months, weeks since fecundation, amenorrhea weeks, the fecundation date and the delivery date.
 * Other tests cover refusing a future date, the cancel button, and the Conseils screen with its
 * WebView.
 */
package com.torvador.agedelagrossesse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalculAgeTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from a freshly created
     * activity with empty fields.
     */
    private final CalculAge activity = Robolectric.setupActivity(CalculAge.class);

    // Taps the calendar image, fixes "today" on the fragment it shows, picks the date and presses OK.
    private void pick(int nowYear, int nowMonth, int nowDay, int year, int month, int day) {
        activity.findViewById(R.id.imgCalenddrier).performClick();
        // Runs the pending fragment transaction so the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        CalculAge.DatePickerFragment fragment = (CalculAge.DatePickerFragment)
                activity.getFragmentManager().findFragmentByTag("datePicker");
        // Today is pinned before OK is pressed, so the expected strings do not depend on the real
        // clock.
        fragment.now.set(nowYear, nowMonth, nowDay, 12, 0, 0);
        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Flushes work posted by the OK click before the caller reads fields or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickingAPastDateShowsAgeAndDates() {
        // Calendar months are zero-based. Mar 1 to Jun 15 is 106 days, or 15 weeks 1 day.
        // Fecundation falls 14 days later, on Mar 15, which leaves 92 days, or 13 weeks 1 day. The
        // delivery date, Dec 10, is 270 days after fecundation.
        pick(2026, Calendar.JUNE, 15, 2026, Calendar.MARCH, 1);
        assertEquals("1/3/2026", text(R.id.edtCalendrier));
        assertEquals("3 mois |", text(R.id.edtNbMois));
        assertEquals("13 semaines | 1 jours", text(R.id.edtNbSem));
        assertEquals("3 mois | 15 semaines | 1 jour(s)", text(R.id.edtNbSemAm));
        assertEquals("15/03/2026", text(R.id.edtResultFec));
        assertEquals("10/12/2026", text(R.id.edtAccouch));
    }

    @Test
    public void aDateAfterTodayIsRefused() {
        ((EditText) activity.findViewById(R.id.edtNbMois)).setText("3 mois |");
        pick(2026, Calendar.JUNE, 15, 2026, Calendar.JULY, 1);
        assertEquals("Selectionnez une autre date.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.edtNbMois));
    }

    @Test
    public void annulerClearsTheForm() {
        pick(2026, Calendar.JUNE, 15, 2026, Calendar.MARCH, 1);
        activity.findViewById(R.id.boutonAnnul).performClick();
        for (int id : new int[] {R.id.edtCalendrier, R.id.edtNbMois, R.id.edtNbSem,
                R.id.edtNbSemAm, R.id.edtResultFec, R.id.edtAccouch}) {
            assertEquals("", text(id));
        }
    }

    @Test
    public void conseilsButtonOpensConseils() {
        activity.findViewById(R.id.button2).performClick();
        // Robolectric records started intents instead of launching them, so the target class is
        // read from the recorded intent.
        assertEquals(Conseils.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conseilsShowsTheAdvice() {
        Conseils conseils = Robolectric.setupActivity(Conseils.class);
        WebView web = conseils.findViewById(R.id.idConseil);
        assertEquals(conseils.getString(R.string.html_conseils),
                shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void underOneWeekSinceFecundationEveryCountIsZero() {
        // The picked date is 18 days back. Fecundation on Jun 11 leaves 4 days, and both week
        // fields are expected to show 0 weeks.
        pick(2026, Calendar.JUNE, 15, 2026, Calendar.MAY, 28);
        assertEquals("0 semaines | 4 jours", text(R.id.edtNbSem));
        assertEquals("0 mois | 0 semaines | 4 jour(s)", text(R.id.edtNbSemAm));
        assertEquals("0 mois |", text(R.id.edtNbMois));
    }

    @Test
    public void monthCountDropsAMonthWhenTheDayIsNotReached() {
        // Nov 5 2025 to Feb 10 2026 gives 12 + (1 - 10) = 3 whole months, since February is month
        // 1 and November is month 10.
        pick(2026, Calendar.FEBRUARY, 10, 2025, Calendar.NOVEMBER, 5);
        assertEquals("3 mois |", text(R.id.edtNbMois));
        // Today's day of month is before the picked one: one month less.
        pick(2026, Calendar.FEBRUARY, 10, 2025, Calendar.NOVEMBER, 20);
        assertEquals("2 mois |", text(R.id.edtNbMois));
        // The same within one year.
        pick(2026, Calendar.MARCH, 10, 2026, Calendar.JANUARY, 20);
        assertEquals("1 mois |", text(R.id.edtNbMois));
    }

    @Test
    public void underFourWeeksSinceFecundationGivesNoMonth() {
        // May 10 is more than a calendar month back, but fecundation on May 24 leaves only 22
        // days, or 3 weeks 1 day, so the month count is expected to stay at 0.
        pick(2026, Calendar.JUNE, 15, 2026, Calendar.MAY, 10);
        assertEquals("3 semaines | 1 jours", text(R.id.edtNbSem));
        assertEquals("0 mois |", text(R.id.edtNbMois));
    }
}
