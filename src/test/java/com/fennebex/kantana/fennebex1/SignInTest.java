/*
 * Exercises sign-in and password reset through the real screens against the test server: it types
 * into fields, clicks buttons, then waits for a toast or for a newly started activity. A reset
 * goes from the login screen to the forgot-password mail form, then to code entry, then back to
 * login. The mailed code is read from the server's outbox, so the test needs no fixed code. The
 * last test checks that two property readers agree on the configured values.
 */
package com.fennebex.kantana.fennebex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fennebex.kantana.fennebex1.ForgotPassword.ChangePassword;
import com.fennebex.kantana.fennebex1.ForgotPassword.ForgotSendMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    static boolean screenStarted() {
        // peekNextStartedActivity leaves the intent queued, so a later started call can still read
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    static void await(String what, String toast) throws Exception {
        // The expected text is the receiver of equals, so a missing latest toast (null) simply
        // does not match yet.
        await(what, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static LoginActivity signIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void signInStoresTheUserAndOpensTheDashBoard() throws Exception {
        LoginActivity login = signIn(launch(), "ana@example.com", "secret1");
        await("the dashboard", SignInTest::screenStarted);
        started(DashBoard.class);
        // The user id, member id and picture URL from the server's sign-in reply are stored in the
        // settings.
        assertEquals("1", new Logins().GetUserID(login));
        assertEquals("M1001", settings().getString("member_id", null));
        assertEquals("http://203.0.113.10/pics/1.png", settings().getString("imageUrl", null));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        // An empty email is reported as an error on the email field, and an empty password as an
        // error on the password field.
        LoginActivity login = signIn(launch(), "", "secret1");
        assertEquals("Provide email", ((EditText) login.findViewById(R.id.login_email)).getError().toString());
        signIn(login, "ana@example.com", "");
        assertEquals("Password Required", ((EditText) login.findViewById(R.id.login_password)).getError().toString());

        signIn(login, "ana@example.com", "wrong1");
        await("the refusal", "Incorrect Email or Password");
        // A refused sign-in starts no screen and leaves userid unset.
        assertFalse(screenStarted());
        assertNull(settings().getString("userid", null));
    }

    @Test
    public void aMailedCodeResetsThePassword() throws Exception {
        launch().findViewById(R.id.forgot_password).performClick();
        ForgotSendMail forgot = started(ForgotSendMail.class);
        EditText email = (EditText) forgot.findViewById(R.id.forgot_email_ET);
        email.setText("not-an-email");
        forgot.findViewById(R.id.forgot_password_bt).performClick();
        assertEquals("Invalid Email", email.getError().toString());
        email.setText("ana@example.com");
        forgot.findViewById(R.id.forgot_password_bt).performClick();
        await("the code mail", SignInTest::screenStarted);
        ChangePassword change = started(ChangePassword.class);
        // The code is taken from the mail the server sent, and the form posted to sendcode.php
        // must not carry a code, so only the server picks it.
        String code = server.outbox().get(0).code;
        assertEquals("ana@example.com", server.outbox().get(0).to);
        assertFalse("the app chose the code", server.lastForm("ForgotPasswords/sendcode.php").containsKey("code"));

        EditText codeET = (EditText) change.findViewById(R.id.code);
        EditText confirm = (EditText) change.findViewById(R.id.confirm_new_password);
        ((EditText) change.findViewById(R.id.new_password)).setText("newsecret");
        confirm.setText("otherpass");
        codeET.setText(code);
        change.findViewById(R.id.change_password).performClick();
        // A mismatch between the two password fields is reported on the confirm field.
        assertEquals("passwords do not match", confirm.getError().toString());

        confirm.setText("newsecret");
        // A wrong code is refused with a toast, and the screen stays open.
        codeET.setText("99999");
        change.findViewById(R.id.change_password).performClick();
        await("the wrong code", "Password Change Failed, Verify that the email used is the registered email");
        assertFalse(screenStarted());

        codeET.setText(code);
        change.findViewById(R.id.change_password).performClick();
        await("the new password", SignInTest::screenStarted);
        // After the change the old password is refused and the new one opens the dashboard.
        LoginActivity login = signIn(started(LoginActivity.class), "ana@example.com", "secret1");
        await("the old password refused", "Incorrect Email or Password");
        signIn(login, "ana@example.com", "newsecret");
        await("the dashboard", SignInTest::screenStarted);
        started(DashBoard.class);
    }

    @Test
    public void theHostComesFromHostconfig() throws Exception {
        // Both readers must return equal values, and GetProperty's main must run with an empty
        // argument array without throwing.
        assertEquals(new GetGlobal().getPropValues(), new GetPropertyValues().getPropValues());
        GetProperty.main(new String[0]);
    }
}
