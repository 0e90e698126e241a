/*
 * Drives the wallet screens AddMeNow, PayStatus and WithMeNow against the server. It covers
 * deposits by UPI intent, by the QR web page or by a WhatsApp chat, chosen by the app_version
 * setting. It also covers withdrawals and their checks, history rows and their colours, and
 * retrying when the server fails. started() runs Splash so the settings and login are in
 * SharedPref before any wallet screen is built, and it registers a chooser so chooser intents
 * resolve. The other helpers fill fields, click, and wait until asynchronous answers show on
 * screen.
 */
package com.selnolix.androiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

public class WalletTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric's WebView drops postUrl; this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both stay null until the page calls postUrl, so a test reading them earlier sees null.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData);
        }
    }

    /** Splash loads the settings with the given payment mode and logs the user in, as on start. */
    private void started(int points, String appVersion) {
        loggedIn(points);
        server.settings.put("app_version", appVersion);
        // Splash runs here only for what it stores. The screen it opens is taken and dropped, and
        // the started-activity queue is cleared, so nextStarted() later sees only what the wallet
        // screens start.
        Robolectric.buildActivity(Splash.class).setup();
        nextStarted();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A device's system chooser answers every chooser intent.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    }

    private static void tapChip(Activity activity, String amount) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text containing the amount, ignoring case, so 200 would
        // also find 2000. The filter keeps only an exact match, and get() throws if no view shows
        // that text.
        activity.getWindow().getDecorView().findViewsWithText(found, amount, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> ((TextView) v).getText().toString().equals(amount)).findFirst().get().performClick();
    }

    private static void addFund(AddMeNow add, String amount) {
        // The amount is typed straight into the field, skipping the chips, so any text, even one
        // no chip offers, reaches the screen's check.
        add.edit_Pnt.setText(amount);
        add.addPnt.performClick();
    }

    /** The given text view of the history's first row, once the history has one. */
    private static TextView firstRow(Activity activity, int id) {
        RecyclerView history = activity.findViewById(R.id.historyRecycler);
        waitFor(() -> {
            // Each poll measures the list 1000 px wide with unbounded height and lays it out
            // itself, so rows the adapter holds become child views even if no layout pass has run.
            history.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            history.layout(0, 0, 1000, history.getMeasuredHeight());
            return history.getChildCount() > 0;
        });
        // Child 0 is the top row of the laid-out list.
        return history.getChildAt(0).findViewById(id);
    }

    private static void waitForText(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        waitFor(() -> view.getText().toString().equals(text));
    }

    private static String dialogText() {
        // the progress dialog shows first, while the request is under way
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        // Polling until a shown dialog has an R.id.text view skips any dialog without one, so the
        // text read is that dialog's message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    /** Comes back to the screen, which then shows the balance and the first request's status in its colour. */
    private void reopened(ActivityController<? extends Activity> screen, String balance, String status, int colour) {
        // pause() then resume() makes the screen run its resume work again, which is where the
        // settled request's new balance and status show up.
        screen.pause().resume();
        waitForText(screen.get(), R.id.wall_blne, balance);
        waitFor(() -> firstRow(screen.get(), R.id.status).getText().toString().equals(status));
        // The colour is compared as the resolved colour int of the resource, for example
        // R.color.green for Success and R.color.red for Failed.
        assertEquals(context.getColor(colour), firstRow(screen.get(), R.id.status).getCurrentTextColor());
    }

    private static String chatLink() {
        // Chat links are not opened directly but wrapped in an ACTION_CHOOSER intent; the link is
        // the data of the wrapped EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString();
    }

    @Test
    public void addFundShowsTheBalanceAndRuleAndRefusesOnlyAnAmountBelowTheMinimum() {
        // With 750 points in upi mode, the balance comes from loggedIn and the 300 minimum from
        // the settings Splash stored.
        started(750, "upi");
        AddMeNow add = Robolectric.buildActivity(AddMeNow.class).setup().get();
        waitForText(add, R.id.wall_blne, "750");
        assertEquals("Minimum Recharge : 300 Rupees", add.rule.getText().toString());
        // Tapping a chip only fills the field; it starts no payment.
        tapChip(add, "2000");
        assertEquals("2000", add.edit_Pnt.getText().toString());
        // 299 is one below the 300 minimum, so the field shows an error and no payment app is
        // asked for a result.
        addFund(add, "299");
        assertEquals("Minimum Recharge is 300", add.edit_Pnt.getError().toString());
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        // An amount too long for an int is above the minimum too.
        addFund(add, "10000000000");
        Uri pay = shadowOf(add).getNextStartedActivityForResult().intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        // The link's am parameter carries the amount with two decimals, so 10000000000 becomes
        // 10000000000.00.
        assertEquals("10000000000.00", pay.getQueryParameter("am"));
    }

    @Test
    public void aUpiPaymentIsSentAsADepositThatShowsAsSuccessOnceApproved() {
        started(200, "upi");
        ActivityController<AddMeNow> screen = Robolectric.buildActivity(AddMeNow.class).setup();
        AddMeNow add = screen.get();
        addFund(add, "1000");
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 6281, and receiveResult below
        // hands the answer back for that same intent.
        assertEquals(6281, chooser.requestCode);
        Uri pay = chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        assertEquals("upi://pay", pay.getScheme() + "://" + pay.getAuthority());
        assertEquals("payee@upi", pay.getQueryParameter("pa"));
        assertEquals("1000.00", pay.getQueryParameter("am"));
        // pa is the payee from the settings, am is the typed 1000 as 1000.00, and tn is the
        // deposit message followed by the player id.
        assertEquals("Add Fund 9876543210", pay.getQueryParameter("tn"));

        // This answer, with responseCode 00 and Status SUCCESS, makes the screen post the deposit;
        // the FAILURE answer in the next test does not.
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=R1"));
        assertEquals("Your deposit request has been received", dialogText());
        JsonObject deposit = server.deposits.get(0);
        assertEquals("1000", deposit.get("amount").getAsString());
        assertEquals("9876543210", deposit.get("player_id").getAsString());
        // Only the shapes are checked, two-digit day and month with a four-digit year, and a
        // 12-hour time with AM or PM, not the values.
        assertTrue(deposit.get("date").getAsString().matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(deposit.get("time").getAsString().matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals("Processing", firstRow(add, R.id.status).getText().toString());
        assertEquals("1000", firstRow(add, R.id.pnt).getText().toString());

        // Approving on the server adds the 1000 to the 200 balance, so after reopening the screen
        // shows 1200 and a green Success.
        server.settleDeposit(deposit, true);
        reopened(screen, "1200", "Success", R.color.green);
    }

    @Test
    public void aFailedOrCancelledUpiPaymentSendsNoDeposit() {
        started(200, "upi");
        AddMeNow add = Robolectric.buildActivity(AddMeNow.class).setup().get();
        addFund(add, "500");
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        // A FAILURE answer posts nothing. The looper is idled so queued UI work runs before the
        // add button is checked to be visible again.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=T1&Status=FAILURE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, add.addPnts.getVisibility());
        addFund(add, "500");
        chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        // A cancelled result with no data intent is answered with the Recharge Failed toast.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("Recharge Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, add.addPnts.getVisibility());
        // Some payment apps answer with no response at all.
        addFund(add, "500");
        chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        // Resetting the toasts means the Recharge Failed checked next must come from this empty
        // answer, not from the cancel above.
        ShadowToast.reset();
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recharge Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, add.addPnts.getVisibility());
        // None of the three attempts reached the deposit endpoint.
        assertFalse(server.requests.contains("User/addDepoSelnolix.php"));
    }

    @Test
    public void theWalletScreensAskAFailingServerAgainASecondLaterUntilTheyClose() {
        started(200, "upi");
        // Both endpoints are marked failing, so every request to them fails for the rest of the
        // test.
        server.failing.add("User/addDepoSelnolix.php");
        server.failing.add("User/GetUserByPlayerKeySelnolix.php");
        ActivityController<AddMeNow> screen = Robolectric.buildActivity(AddMeNow.class).setup();
        AddMeNow add = screen.get();
        addFund(add, "1000");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=R1"));
        retriesASecondLaterWhileOpen(screen, "User/addDepoSelnolix.php", "User/GetUserByPlayerKeySelnolix.php");
        // No deposit was recorded, since every post failed.
        assertTrue(server.deposits.isEmpty());
        // WithMeNow is checked the same way, for the balance lookup alone.
        retriesASecondLaterWhileOpen(Robolectric.buildActivity(WithMeNow.class).setup(), "User/GetUserByPlayerKeySelnolix.php");
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void theQrModeOpensTheRechargePageWhoseLinksLeaveOrCloseIt() {
        // In qr mode the add button opens PayStatus instead of a payment app.
        started(750, "qr");
        // The name is set before AddMeNow is built, so the form posted below carries
        // user_name=Ravi.
        SharedPref.setName(context, "Ravi");
        AddMeNow add = Robolectric.buildActivity(AddMeNow.class).setup().get();
        addFund(add, "500");
        Intent open = nextStarted();
        assertEquals(PayStatus.class.getName(), open.getComponent().getClassName());
        PayStatus pay = Robolectric.buildActivity(PayStatus.class, open).setup().get();
        waitForText(pay, R.id.wall_blne, "750");
        // Shadow.extract gives the PostingWebView registered by @Config, which kept the POST the
        // page made.
        PostingWebView web = Shadow.extract(pay.webView);
        assertEquals("https://portal.example/recharge-qr.php", web.postedUrl);
        // The form joins the amount, the login's player id 9876543210 and key pk9876543210, the
        // mobile and the name, in this order, and ends with rechargeType=App.
        assertEquals("amount=500&player_id=9876543210&unique_key=pk9876543210&user_mobile=9876543210&user_name=Ravi&rechargeType=App", web.postedData);
        // The activity itself is the JavaScript bridge named Android, so the page can call back
        // into PayStatus.
        assertEquals(pay, web.getJavascriptInterface("Android"));

        WebViewClient client = web.getWebViewClient();
        // A link with a payment app's scheme is started as an intent carrying the link as data;
        // returning true keeps it out of the WebView.
        assertTrue(client.shouldOverrideUrlLoading(pay.webView, "phonepe://pay?pa=payee@upi&am=500"));
        assertEquals("phonepe://pay?pa=payee@upi&am=500", nextStarted().getDataString());
        // WhatsApp links leave the page the same way.
        assertTrue(client.shouldOverrideUrlLoading(pay.webView, "https://wa.me/919800000000?text=Paid"));
        assertEquals("https://wa.me/919800000000?text=Paid", nextStarted().getDataString());
        // A plain https page of the portal is left to the WebView (false), and the screen stays
        // open.
        assertFalse(client.shouldOverrideUrlLoading(pay.webView, "https://portal.example/status.php"));
        assertFalse(pay.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(pay.webView, "backing://home"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theQrPageSharesItsQrImageWithGooglePay() throws Exception {
        loggedIn(750);
        // PayStatus is built directly from its extras, skipping AddMeNow.
        Intent open = new Intent(context, PayStatus.class).putExtra("amount", "500").putExtra("user_id", "9876543210")
                .putExtra("user_key", "pk9876543210").putExtra("mobile", "9876543210").putExtra("name", "Ravi").putExtra("app_key", "app3");
        PayStatus pay = Robolectric.buildActivity(PayStatus.class, open).setup().get();
        // The image URL points at the server so shareIng has a file to download.
        String qr = server.url() + "User/images/a1.png";
        pay.shareIng(qr, "payee@upi", "Kalyan Matka", "500", "T1", "Add Fund");
        // With no Google Pay package installed, shareIng shows App not installed instead of
        // sharing; the toast comes asynchronously, hence waitFor.
        waitFor(() -> "App not installed".equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo gpay = new PackageInfo();
        gpay.packageName = "com.google.android.apps.nbu.paisa.user";
        // Installing a package with Google Pay's name makes the second call share.
        shadowOf(context.getPackageManager()).installPackage(gpay);
        pay.shareIng(qr, "payee@upi", "Kalyan Matka", "500", "T2", "Add Fund");
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(gpay.packageName, share.getPackage());
        // The image is saved in the cache directory as the transaction id plus .png, T2.png here,
        // and exposed through the app's content provider.
        assertEquals("content://com.selnolix.androiid1.provider/cache/T2.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags());
        // Files.mismatch gives -1 only when both files are byte-identical, so the cached copy is
        // exactly the served image.
        assertEquals(-1, Files.mismatch(Path.of("stubs/server/images/a1.png"), new File(pay.getCacheDir(), "T2.png").toPath()));
    }

    @Test
    public void anyOtherModeAsksAdminOnWhatsAppForTheRecharge() {
        started(750, "manual");
        AddMeNow add = Robolectric.buildActivity(AddMeNow.class).setup().get();
        addFund(add, "500");
        // In manual mode the amount goes into a prefilled WhatsApp message to the support number.
        // The message is URL-encoded: %20 for a space, %2C for a comma, %3D for equals and %26 for
        // an ampersand.
        assertEquals("https://wa.me/919800000000/?text=Hello%20Admin%2C%20My%20Mobile%20No.%20is%20%3D%209876543210%20%26%20I%20Want%20To%20Recharge%20500%20Rs", chatLink());
    }

    /**
     * Builds WithMeNow and waits until its balance bReal is above 0, so a test must log in with
     * points first. It then picks the method by spinner position, fills the number and amount, and
     * taps send. The controller is returned so a test can pause and resume the screen.
     */
    private static ActivityController<WithMeNow> withdraw(int method, String number, String amount) {
        ActivityController<WithMeNow> screen = Robolectric.buildActivity(WithMeNow.class).setup();
        WithMeNow with = screen.get();
        waitFor(() -> with.bReal > 0);
        with.spinner.setSelection(method);
        // Idling runs any work the selection queued before the number and amount are typed.
        shadowOf(Looper.getMainLooper()).idle();
        with.pmtNumber.setText(number);
        with.pont.setText(amount);
        with.addPoBtn.performClick();
        return screen;
    }

    @Test
    public void aWithdrawalIsSentWithItsMethodAndShowsInTheHistory() {
        started(2000, "upi");
        // Position 1 is Paytm, as the posted withdrawMethod shows.
        ActivityController<WithMeNow> screen = withdraw(1, "9876543210", "700");
        WithMeNow with = screen.get();
        assertEquals("Your withdrawal request has been received", dialogText());
        JsonObject withdrawal = server.withdrawals.get(0);
        assertEquals("Paytm", withdrawal.get("withdrawMethod").getAsString());
        assertEquals("9876543210", withdrawal.get("withdrawNumber").getAsString());
        assertEquals("700", withdrawal.get("amountWithdraw").getAsString());
        // The balance after is 2000 - 700 = 1300; it is sent with the request and shown on screen.
        assertEquals("1300", withdrawal.get("balanceAfterWithdraw").getAsString());
        waitForText(with, R.id.wall_blne, "1300");
        assertEquals("Details : Paytm(9876543210)", firstRow(with, R.id.method).getText().toString());
        assertEquals("Processing", firstRow(with, R.id.status).getText().toString());
        // The amount field is cleared once the request is accepted.
        assertEquals("", with.pont.getText().toString());

        // Rejecting the withdrawal returns the 700, so reopening shows 2000 and a red Failed.
        server.settleWithdrawal(withdrawal, false);
        reopened(screen, "2000", "Failed", R.color.red);
    }

    @Test
    public void aWithdrawalAboveTheBalanceOrBelowTheMinimumOrWithNoNumberIsRefused() {
        started(1000, "upi");
        // Position 4 takes a UPI id in the number field. 1500 is above the 1000 balance, so the
        // balance error comes first.
        WithMeNow with = withdraw(4, "ravi@upi", "1500").get();
        assertEquals("You Don't Have Sufficient Balance in Your Account", with.pont.getError().toString());
        with.pont.setText("499");
        with.addPoBtn.performClick();
        // 499 is one below the 500 minimum.
        assertEquals("Minimum Withdraw is 500 Rupees", with.pont.getError().toString());
        with.pmtNumber.setText("");
        with.pont.setText("600");
        with.addPoBtn.performClick();
        // 600 passes both amount checks, so the empty number is what gets refused.
        assertEquals("Please Enter Valid Upi Id", with.pmtNumber.getError().toString());
        // None of the refused requests reached the server.
        assertFalse(server.requests.contains("User/addWithdrawSelnolix.php"));
    }

    @Test
    public void theSupportButtonsOfBothScreensOpenAChatWithAdmin() {
        started(750, "upi");
        AddMeNow add = Robolectric.buildActivity(AddMeNow.class).setup().get();
        add.contactSupport.performClick();
        // Unlike the recharge message, this text is not URL-encoded, and both screens send the
        // same one.
        assertEquals("https://wa.me/919800000000/?text=Hello Admin My Mobile No. is = 9876543210", chatLink());
        WithMeNow with = Robolectric.buildActivity(WithMeNow.class).setup().get();
        with.contactSupport.performClick();
        assertEquals("https://wa.me/919800000000/?text=Hello Admin My Mobile No. is = 9876543210", chatLink());
    }
}
