/*
 * Tests of the personal center, reached from the home screen's personal popup: binding an ID card,
 * changing the avatar through the album and crop screens, the my-posts and about entries, logging
 * out, and the wage page with and without a card. Results are checked in three places: the
 * screen's views, the user kept by AccountManager, and the test server. fromPersonalPopup,
 * bindCard and clickPositive drive the popups and dialogs; PersonalTest.bindCard, text and
 * waitForCard are public for other tests to use.
 */
package com.soltebex.ly_hospital.main;

import static com.soltebex.ly_hospital.main.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.common.util.TimeFormatter;
import com.soltebex.ly_hospital.communicate.activity.TimeLineActivity;
import com.soltebex.ly_hospital.main.activity.AboutUsActivity;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.main.activity.LoginActivity;
import com.soltebex.ly_hospital.main.activity.PersonalActivity;
import com.soltebex.ly_hospital.main.activity.WageActivity;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.TxFramework;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class PersonalTest extends AppTestCase {
    /**
     * A well-formed 18-digit number, used as the card that is accepted.
     */
    static final String CARD = "110101199001011111";

    @Test
    public void personalCenterBindsCardChangesAvatarAndLogsOut() throws Exception {
        login(STAFF, STAFF_PWD);
        final PersonalActivity personal = start(PersonalActivity.class, fromPersonalPopup(R.id.tv_settings));
        // An empty number is refused before anything else is checked, and the card stays unbound.
        bindCard(personal, "");
        waitForToast("身份证号不能为空");
        assertEquals("未绑定", text(personal, R.id.tv_card_number));
        // A number the home screen would count as unbound is refused with the hint.
        bindCard(personal, "12345");
        waitForToast("请输入15或18位身份证号");
        assertEquals("未绑定", text(personal, R.id.tv_card_number));
        bindCard(personal, CARD);
        waitForToast("身份证绑定成功");
        assertEquals(CARD, text(personal, R.id.tv_card_number));
        // The bound card is also kept on the stored user, not only shown on the screen.
        assertEquals(CARD, AccountManager.getUserAs(User.class).getCard_number());

        // Album, then the crop screen; the crop result is the picture itself.
        personal.findViewById(R.id.ll_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // A real 60×60 PNG file is written to the cache, so the picked and cropped results point
        // to an existing picture.
        File picture = new File(personal.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity screen = shadowOf(personal);
        // First result: the album returns the picture's URI, and the screen then starts the crop
        // screen for it.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        ArrayList<String> cropped = new ArrayList<>();
        cropped.add(picture.getPath());
        // Second result: the crop screen returns a list holding the same path, and that is what
        // gets uploaded.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", cropped));
        waitForToast("头像修改成功");
        String avatar = AccountManager.getUserAs(User.class).getAvatar();
        // The stored avatar now points to an image path on the test server, so the upload finished
        // before the user was updated.
        assertTrue(avatar, avatar.startsWith(server.url() + "/pu/img/"));

        personal.findViewById(R.id.tv_my_posts).performClick();
        Intent posts = screen.getNextStartedActivity();
        assertEquals(TimeLineActivity.class.getName(), posts.getComponent().getClassName());
        // The my-posts entry starts the timeline with from set to 0.
        assertEquals(0, posts.getIntExtra("from", -1));
        personal.findViewById(R.id.tv_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        personal.findViewById(R.id.btn_logout).performClick();
        // Logout asks for confirmation first.
        clickPositive();
        assertEquals(LoginActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // Logging out clears everything: the stored user, the token, the server's tokens for this
        // user and the current chat user.
        assertTrue(personal.isFinishing());
        assertNull(AccountManager.getUser());
        assertEquals("", AccountManager.getInstance().getToken(personal));
        assertTrue(server.tokensOf(2).isEmpty());
        assertNull(EMClient.getInstance().getCurrentUser());
        // After logging in again the same avatar comes back from the server.
        assertEquals(avatar, login(STAFF, STAFF_PWD).getAvatar());
    }

    @Test
    public void wageShowsBoundCardsMonthAndOffersBindingOtherwise() throws Exception {
        login(STAFF, STAFF_PWD); // no card bound
        Intent next = fromPersonalPopup(R.id.tv_wage);
        // Without a card no screen is started; a dialog offers to bind one instead.
        assertNull(next);
        // Confirming that dialog opens the personal screen to bind a card.
        clickPositive();
        assertEquals(PersonalActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        login(DIRECTOR, DIRECTOR_PWD);
        // With a card bound, the wage page loads from the base URL with the card number and the
        // current month in the form TimeFormatter.formatYearMonth gives.
        WageActivity wage = start(WageActivity.class, fromPersonalPopup(R.id.tv_wage));
        assertEquals(TxFramework.getInstance().getConfig().getBaseUrl() + "wage/page?card_number=110101197001011234&month="
                        + TimeFormatter.formatYearMonth(),
                shadowOf((WebView) wage.findViewById(R.id.wv_wage)).getLastLoadedUrl());
    }

    /**
     * Opens the home screen's personal popup, taps an entry and returns the screen it starts, once
     * the home screen's own calls are answered (so none lands in a later test).
     */
    static Intent fromPersonalPopup(int entry) throws Exception {
        IndexActivity home = start(IndexActivity.class);
        home.findViewById(R.id.tv_personal).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only calls on the framework's shared OkHttpClient are counted, so this waits
                // until all of the home screen's requests have been answered.
                return TxFramework.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
            }
        });
        // Null when the entry starts no screen, as in the wage test without a card.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Enters the number in the card dialog of the personal screen and confirms it. */
    public static void bindCard(PersonalActivity personal, String card) {
        // The card row opens an AlertDialog whose custom area holds the number field as its first
        // child.
        personal.findViewById(R.id.ll_card_number).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(card);
        // Confirming sends the number; the result appears later as a toast.
        clickPositive();
    }

    static void clickPositive() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of a TextView on the screen as a plain string.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the personal screen shows this card number. */
    public static void waitForCard(final PersonalActivity personal, final String card) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.equals(text(personal, R.id.tv_card_number));
            }
        });
    }
}
