/*
 * Robolectric tests for the E-Office tab of DashBoard against the stub server. eOffice stores a
 * signed-in user, opens the third page, fills in the username and password, and taps login. One
 * test waits for DisplayBV to start, checks its header, its BV figures and the three rows of its
 * list, and then checks that the back text finishes it. The other test checks the error for a
 * short password and the toast for a wrong one.
 */
package com.fennebex.kantana.fennebex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.JerryCode.DisplayBV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EOfficeTest extends AppTestBase {

    private Activity eOffice(String user, String pass) {
        // The app login is simulated by storing ids; the E-Office form then takes its own separate
        // credentials.
        signedInAs("1", "M1001");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        ((ViewPager) dashBoard.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Idling lets the pager create the third page's fragment, so its views can be found
        // through the activity.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dashBoard.findViewById(R.id.e_username)).setText(user);
        ((EditText) dashBoard.findViewById(R.id.e_password)).setText(pass);
        dashBoard.findViewById(R.id.e_login).performClick();
        return dashBoard;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signsInAndShowsTheBvTable() throws Exception {
        eOffice("EO100", "pass1234");
        // Waits by peeking, so that started() can still take the intent off the queue.
        await("DisplayBV", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        DisplayBV bv = started(DisplayBV.class);
        assertEquals("EO100", text(bv, R.id.eo_memidtv));
        assertEquals("Ana Cruz", text(bv, R.id.eo_nametv));
        assertEquals("120 340 50 80", text(bv, R.id.pbv_tv) + " " + text(bv, R.id.tnbv_tv) + " "
                + text(bv, R.id.cpbv_tv) + " " + text(bv, R.id.cnbv_tv));
        RecyclerView rv = (RecyclerView) bv.findViewById(R.id.eofficeRV);
        // Measuring and laying out the list creates its view holders; without this step
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The expected date, BV and status of each row, from top to bottom.
        String[][] rows = {{"2026-05-01 at 10:00:00", "30", "Paid"}, {"2026-04-15 at 14:30:00", "45", "Paid"},
                {"2026-04-02 at 09:15:00", "45", "Pending"}};
        for (int i = 0; i < rows.length; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.id_eoffice_date)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.id_eoffice_bv)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.id_eoffice_status)).getText().toString());
        }
        bv.findViewById(R.id.eoffice_back_Text).performClick();
        // Tapping the back text must finish DisplayBV.
        assertTrue(bv.isFinishing());
    }

    @Test
    public void refusesShortPasswordAndReportsWrongOne() throws Exception {
        Activity a = eOffice("EO100", "abc");
        EditText password = (EditText) a.findViewById(R.id.e_password);
        // The error is already set right after the click, so the length check happens before any
        // request is sent.
        assertEquals("Password at least 4 Characters", password.getError().toString());
        password.setText("wrong99");
        a.findViewById(R.id.e_login).performClick();
        // The longer wrong password does reach the server, and the refusal comes back as a toast.
        await("refusal", () -> ShadowToast.showedToast("Incorrect Username or Password"));
        // Neither attempt may start a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
