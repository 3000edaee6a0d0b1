/*
 * Tests the dashboard's web page and wallet page and the wallet screens they open. It runs against
 * a test server and a wallet JSON API, which the test also calls directly to check balances and
 * history. Network state is faked through the ConnectivityManager shadow, dialogs and toasts are
 * read from their shadows, and loading means that some ProgressDialog is still showing. Most
 * wallet tests start from walletPage, which signs a user in, opens page 1 of the dashboard pager
 * and waits for the starting balance of 500.
 */
package com.fennebex.kantana.fennebex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.Wallet.WalletTopUp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestBase {

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static void online(boolean online) {
        NetworkInfo.DetailedState state = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Types 0 and 1 are ConnectivityManager's mobile and wifi types, so both are given the
        // same state and availability.
        for (int type = 0; type < 2; type++) {
            shadowOf(connectivity()).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, online));
        }
    }

    static boolean loading() {
        // Dialogs that were dismissed stay in the shown list but fail isShowing, so they do not
        // count.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing())
                return true;
        return false;
    }

    static View page(DashBoard dashBoard, int position) {
        ViewPager pager = (ViewPager) dashBoard.findViewById(R.id.viewpager);
        // Selecting the item and idling the main looper lets the pager create and attach the
        // fragment; the fragment is then taken by position, which relies on the manager listing
        // fragments in page order.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return dashBoard.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /** Ana's wallet page after sign-in, once its first commit flow has reached the balance. */
    static View walletPage() throws Exception {
        signedInAs("1", "M1001");
        View wallet = page(Robolectric.buildActivity(DashBoard.class).setup().get(), 1);
        TextView balance = (TextView) wallet.findViewById(R.id.wallet_balance);
        // 500 is the signed-in user's starting balance on the test wallet API.
        await("the balance", () -> balance.getText().toString().equals("500"));
        return wallet;
    }

    static JSONObject walletApi(String request) throws Exception {
        // Posts a JSON action straight to the wallet API without going through the app; the \A
        // delimiter makes Scanner return the whole reply as one token for JSONObject.
        HttpURLConnection conn = (HttpURLConnection) new URL("https://203.0.113.10:8004/api/").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(request.getBytes("UTF-8"));
        }
        return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    static RecyclerView rows(RecyclerView list, int count) throws Exception {
        // The list is laid out 4000 pixels tall so that every expected row gets a holder without
        // scrolling.
        await(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static AlertDialog dialog(String message) throws Exception {
        // AlertDialog keeps its message in an internal mAlert controller with no public getter, so
        // reflection reads mMessage; the wait ends when the latest dialog is an AlertDialog with
        // exactly that message.
        await("the dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message.equals(ReflectionHelpers.getField(ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mAlert"), "mMessage").toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dashboardPageLoadsTheMembersPageAndRefreshes() throws Exception {
        signedInAs("1", "M1001");
        // A wifi-only device has no mobile network.
        online(true);
        // A null mobile network info mimics a wifi-only device, and the page must still count as
        // online.
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ActivityController<DashBoard> screen = Robolectric.buildActivity(DashBoard.class).setup();
        View page = page(screen.get(), 0);
        android.webkit.WebView webview = (android.webkit.WebView) page.findViewById(R.id.webview);
        // The member id stored at sign-in is appended to the page URL, and file access is turned
        // off.
        assertEquals("https://203.0.113.10:8000/?member_id=M1001", shadowOf(webview).getLastLoadedUrl());
        assertFalse(webview.getSettings().getAllowFileAccess());
        SwipeRefreshLayout srl = (SwipeRefreshLayout) page.findViewById(R.id.srl);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so reflection fetches
        // it to simulate a pull-to-refresh.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener");
        refresh.onRefresh();
        // The reload comes after a delay, and three simulated seconds give exactly one reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, shadowOf(webview).getReloadInvocations());

        // Left while a refresh waits, and while the wallet page beside it still loads.
        refresh.onRefresh();
        // A refresh still waiting when the screen is destroyed must not reload: after the same
        // wait the count stays at 1.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, shadowOf(webview).getReloadInvocations());
    }

    @Test
    public void offlineTheDashboardPageHidesUntilTryAgainFindsANetwork() throws Exception {
        signedInAs("1", "M1001");
        online(false);
        View page = page(Robolectric.buildActivity(DashBoard.class).setup().get(), 0);
        android.webkit.WebView webview = (android.webkit.WebView) page.findViewById(R.id.webview);
        // With no network the refresh layout is hidden and no URL is loaded.
        assertEquals(View.GONE, page.findViewById(R.id.srl).getVisibility());
        assertNull(shadowOf(webview).getLastLoadedUrl());
        page.findViewById(R.id.tryagain).performClick();
        // Try-again while still offline only shows a toast; once online, it shows the layout and
        // loads the member URL.
        assertEquals("Check your internet connection and try again", ShadowToast.getTextOfLatestToast());
        online(true);
        page.findViewById(R.id.tryagain).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.srl).getVisibility());
        assertEquals("https://203.0.113.10:8000/?member_id=M1001", shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void walletRegistersActivatesShowsTheBalanceAndThePendingTopUp() throws Exception {
        View wallet = walletPage();
        // The wallet flow records its progress in the settings: registration and activation are
        // marked "ok" and the wallet name is stored.
        assertEquals("ok", settings().getString("Registration", null));
        assertEquals("ok", settings().getString("WalletActivation", null));
        assertEquals("Ana Cruz", settings().getString("WalletName", null));
        // Refreshing coins while a top-up is pending shows an alert instead of a new balance; the
        // balance stays visible and no spinner is left.
        wallet.findViewById(R.id.coin_refresh).performClick();
        dialog("You Have A Pending Transaction Status. Please Go To Your Mobile Money Approvals To Complete The Transaction");
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_balance).getVisibility());
        assertFalse(loading());
    }

    @Test
    public void aFailingWalletStepIsShownAndEndsTheLoading() throws Exception {
        signedInAs("1", "M1001");
        // Left by an earlier sign-in on this device; the wallet API never registered Ana.
        settings().edit().putString("Registration", "ok").commit();
        page(Robolectric.buildActivity(DashBoard.class).setup().get(), 1);
        String refused = "Activation: {\"status\":\"failed: not registered\"}";
        await("the refused activation", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be gone after the failure.
        assertFalse(loading());

        // With the server down, a second dashboard fails at the password check and shows the
        // general error toast.
        server.down = true;
        page(Robolectric.buildActivity(DashBoard.class).setup().get(), 1);
        await("the failed password check", () -> "Something Went Wrong, Please Try Again Later".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUserWithoutPasswordCreatesOneFirst() throws Exception {
        signedInAs("3", "M1003");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        // User 3 has no password yet, so the dashboard asks for one in an AlertDialog.
        await("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.new_password_ET)).setText("chloe1");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the saved password", () -> "Password Updated".equals(ShadowToast.getTextOfLatestToast()));

        // After the password is saved, a new dashboard gets through the wallet setup and shows a
        // balance of 0.
        View wallet = page(Robolectric.buildActivity(DashBoard.class).setup().get(), 1);
        await("the new wallet", () -> ((TextView) wallet.findViewById(R.id.wallet_balance)).getText().toString().equals("0"));
    }

    @Test
    public void historyColoursEachAction() throws Exception {
        walletPage().findViewById(R.id.id_history).performClick();
        History history = started(History.class);
        RecyclerView list = rows((RecyclerView) history.findViewById(R.id.transactionsListRV), 5);
        // Each row lists the title, the start of the amount text, the colour shared by the overlay
        // and the colour code, and the message; only the top-up row shows the coin-worth block.
        String[][] expected = {
                {"Top Up", "Amount", "#81C784", "0200000001"},
                {"Revenue", "", "#DCE775", "Sender: Fennebex"},
                {"Deposit", "Coins", "#AED581", "Sender: Ben Osei"},
                {"Purchase", "", "#FF8A65", "Fennebex Store"},
                {"Transfer", "", "#BA68C8", "Ben Osei"}};
        for (int i = 0; i < expected.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            int colour = android.graphics.Color.parseColor(expected[i][2]);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.id_transaction_title)).getText().toString());
            assertEquals(expected[i][3], ((TextView) row.findViewById(R.id.id_transaction_message)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.id_amount_txt)).getText().toString().startsWith(expected[i][1]));
            assertEquals(colour, ((ColorDrawable) row.findViewById(R.id.id_color_overlay).getBackground()).getColor());
            assertEquals(colour, ((GradientDrawable) row.findViewById(R.id.colorcode).getBackground()).getColor().getDefaultColor());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.coin_worth_LL).getVisibility());
        }
        // Tapping the title text finishes the history screen.
        history.findViewById(R.id.transactionText).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void coinsGoToAContactFoundBySearch() throws Exception {
        walletPage().findViewById(R.id.transferCoins).performClick();
        WalletContactsWithSearch contacts = started(WalletContactsWithSearch.class);
        // Three contacts are listed before filtering, and the search text narrows the list to one
        // row.
        RecyclerView list = rows((RecyclerView) contacts.findViewById(R.id.contactsListRV), 3);
        ((EditText) contacts.findViewById(R.id.contacts_search)).setText("ben");
        rows(list, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_click).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        assertEquals("Ben Osei", ((TextView) transfer.findViewById(R.id.receivers_name)).getText().toString());
        ((EditText) transfer.findViewById(R.id.transferCoins)).setText("40");
        ((AlertDialog) transfer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sending 40 ends in a success alert. The API then shows the sender going from 500 to 460
        // and the receiver going from 100 to 140, with a Deposit of 40 from the sender as the
        // receiver's newest history entry.
        dialog("You Have Successfully Transferred Coins ");
        assertEquals("460", walletApi("{\"action\":\"Balance\",\"username\":\"Ana Cruz\"}").getString("Balance"));
        assertEquals("140", walletApi("{\"action\":\"Balance\",\"username\":\"Ben Osei\"}").getString("Balance"));
        JSONObject received = walletApi("{\"action\":\"History\",\"username\":\"Ben Osei\"}").getJSONArray("transactionlog").getJSONObject(0);
        assertEquals("Deposit Ana Cruz 40", received.getString("action") + " " + received.getString("sender") + " " + received.getString("coins"));

        ((EditText) contacts.findViewById(R.id.contacts_search)).setText("chloe");
        // An empty amount is refused with a toast, and no spinner is left showing.
        send(rows(list, 1), "");
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        // The API refuses a transfer of 5 to this second contact, and the sender's balance stays
        // at 460.
        send(list, "5");
        await("the failed transfer", () -> "Transfer Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("460", walletApi("{\"action\":\"Balance\",\"username\":\"Ana Cruz\"}").getString("Balance"));

        // The toast is cleared so that the wait below can only match a toast raised during the
        // outage.
        ShadowToast.reset();
        server.down = true;
        send(list, "5");
        await("the wallet API outage", () -> "Transfer Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
    }

    static void send(RecyclerView contacts, String coins) {
        // Opens the transfer dialog for the first listed contact, enters the amount and confirms;
        // idling the main looper lets posted work and toasts run before the caller checks them.
        contacts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_click).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        ((EditText) transfer.findViewById(R.id.transferCoins)).setText(coins);
        ((AlertDialog) transfer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topUpOpensTheCardPageForTheAmount() throws Exception {
        walletPage().findViewById(R.id.id_topup).performClick();
        WalletTopUp topUp = started(WalletTopUp.class);
        topUp.findViewById(R.id.topup_button).performClick();
        // An empty amount is reported as an error on the amount field.
        assertEquals("Amount Required", ((EditText) topUp.findViewById(R.id.topup_amount)).getError().toString());
        ((EditText) topUp.findViewById(R.id.topup_amount)).setText("25");
        topUp.findViewById(R.id.topup_button).performClick();
        CreditCards cards = started(CreditCards.class);
        // The card page URL carries the wallet name form-encoded, plus the amount that was
        // entered.
        String url = "http://203.0.113.10/App_User_Profile_Change/wallet/card_payment.php?wallet_name=Ana+Cruz&amount=25";
        assertEquals(url, shadowOf((android.webkit.WebView) cards.findViewById(R.id.bankcards_webview)).getLastLoadedUrl());
        // Tapping the title text closes the card screen.
        cards.findViewById(R.id.bankcardText).performClick();
        assertTrue(cards.isFinishing());
    }
}
