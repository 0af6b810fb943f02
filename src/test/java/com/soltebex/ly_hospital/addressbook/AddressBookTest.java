/*
 * Walks the address book as the staff user: from the home screen's personal popup to the
 * department list, then one department's contacts and the search screen. It checks the intents the
 * contact row buttons start and the search results. Robolectric records each started intent
 * without launching it, so each next screen is built from that recorded intent.
 */
package com.soltebex.ly_hospital.addressbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.addressbook.activity.ContactsActivity;
import com.soltebex.ly_hospital.addressbook.activity.DeptListActivity;
import com.soltebex.ly_hospital.addressbook.activity.SearchContactActivity;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.news.NoticeFeedTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AddressBookTest extends AppTestCase {

    /**
     * A RecyclerView only binds holders near the visible range, so the list scrolls first. 100 ms
     * of looper time lets the layout run, so findViewHolderForAdapterPosition returns a holder
     * rather than null.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the address book from the home screen's personal popup. */
    static DeptListActivity openAddressBook() throws Exception {
        login(STAFF, STAFF_PWD);
        IndexActivity home = start(IndexActivity.class);
        home.findViewById(R.id.tv_personal).performClick();
        // Takes the latest popup window the application shadow recorded, so it must be the one the
        // click just before opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_contact).performClick();
        // getNextStartedActivity removes and returns the oldest intent this activity started, here
        // the one from the popup's contacts entry.
        return Robolectric.buildActivity(DeptListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void departmentContactsOfferSmsDialAndConfirmedCall() throws Exception {
        DeptListActivity depts = openAddressBook();
        final RecyclerView deptList = (RecyclerView) depts.findViewById(R.id.rcv_depts);
        // Waits for all four department rows before checking the name at position 2.
        waitFor(() -> deptList.getAdapter().getItemCount() == 4);
        assertEquals("外科", text(row(deptList, 2), R.id.tv_dept));
        // Position 1 opens that department's contacts, whose title repeats the clicked
        // department's name.
        row(deptList, 1).performClick();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
                shadowOf(depts).getNextStartedActivity()).setup().get();
        assertEquals("内科", ((TextView) contacts.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rcv_contacts);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("李晓红", text(row, R.id.tv_name));

        // Intents are read oldest first, so the SMS intent must be taken before the dial icon is
        // clicked. The SMS goes to the short number; dialing uses the full phone number.
        row.findViewById(R.id.iv_message_short).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:6102", sms.getDataString());
        row.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // The phone number text asks for confirmation first. Only the positive button starts
        // ACTION_CALL, and idle lets the click's posted work run before the intent is read.
        row.findViewById(R.id.tv_cell_phone).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定拨打电话吗", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndFindsByNameOrNumber() throws Exception {
        DeptListActivity depts = openAddressBook();
        depts.findViewById(R.id.tvRight).performClick();
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class,
                shadowOf(depts).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.rcv_contacts);
        EditText keyword = (EditText) search.findViewById(R.id.et_search);

        // Blank input of two spaces counts as empty, so the search is refused with a toast.
        keyword.setText("  ");
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        keyword.setText("李");
        search.findViewById(R.id.iv_search).performClick();
        // The view type is checked too, so a one-item list whose item is of another type does not
        // pass the wait.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 0);
        assertEquals("李晓红", text(row(list, 0), R.id.tv_name));
        assertEquals("内科", text(row(list, 0), R.id.tv_dept));

        keyword.setText("1380000000");
        // The keyboard's search action starts the same search as the icon.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A number prefix finds four contacts, so number matching is covered as well as names.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // 张伟 has no short number, so his short-number icons are hidden.
        for (int i = 0; i < 4; i++) {
            // row scrolls each position into view, so every one of the four has a holder.
            View row = row(list, i);
            if (text(row, R.id.tv_name).equals("张伟")) {
                assertEquals(View.GONE, row.findViewById(R.id.iv_phone_short).getVisibility());
                assertEquals(View.VISIBLE, row.findViewById(R.id.iv_phone).getVisibility());
            }
        }
    }
}
