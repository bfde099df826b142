/*
 * Tests the message list reached from the personal centre tab: messages posts numbered messages on
 * the server, opens MessageActvity and waits for the first page; list returns its inner ListView;
 * awaitServer polls the server's own message query until the printed reply contains a given text.
 * Tests cover opening and deleting, the second page, edit mode, leaving before the reply arrives,
 * and the empty and logged-out cases.
 */
package com.rentato.qianbaocashloan;

import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.MessageActvity;
import com.rentato.qianbaocashloan.activity.MsgTextActivity;
import com.rentato.qianbaocashloan.base.MsgInfoDic;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.MsgInfo;
import com.rentato.qianbaocashloan.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J43 messages, from the 消息 row of the personal centre tab. */
public class MessageTest extends AppTest {

    private static MessageActvity messages(String mobile, int count) {
        // Messages are numbered 1 to count, and the list shows the newest first, as row 1 holding
        // 通知2 proves.
        for (int i = 1; i <= count; i++) {
            server.message(mobile, "通知" + i, "内容" + i);
        }
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_message);
        MessageActvity m = next(home, MessageActvity.class);
        // The first page holds at most 20 rows, so 40 messages wait for 20 and zero waits for
        // none.
        awaitRows(list(m), Math.min(count, 20));
        return m;
    }

    private static ListView list(MessageActvity m) {
        return ((PullToRefreshListView) m.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
    }

    private static void awaitServer(final String contains) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The reply is matched by its toString, so readStatus=1 and items=[] depend on
                // that printed form.
                return api("URL035", "userNo", UIApplication.userInfo.getUserNo(), "type", "01", "page", "1",
                        "limit", "20").toString().contains(contains);
            }
        });
    }

    @Test
    public void messageOpensMarkedReadAndSelectedRowsAreDeleted() {
        MessageActvity m = messages(loggedInUser(), 2);
        assertEquals("消息", text(m, R.id.tv_title));
        ListView lv = list(m);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("通知2", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        // Messages just posted are dated today and shown with the 今天 prefix.
        assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().startsWith("今天 "));

        lv.performItemClick(row, 1, 1);
        MsgTextActivity msg = next(m, MsgTextActivity.class);
        assertEquals("通知2", text(msg, R.id.tv_msg_title));
        assertEquals("内容2", text(msg, R.id.tv_msg_content));
        // Marking the message read reaches the server asynchronously, hence the poll.
        awaitServer("readStatus=1");

        click(m, R.id.tv_edit);
        assertEquals("取消", text(m, R.id.tv_edit));
        click(m, R.id.tv_sign);
        click(m, R.id.tv_delete);
        // Both messages were selected and deleted, leaving a count of 1, the header alone; the
        // server must then report no items.
        assertEquals(1, lv.getAdapter().getCount());
        awaitLoaded();
        awaitServer("items=[]");
    }

    @Test
    public void nextPageKeepsTheReadingPlaceAndDeletedRowsStayHidden() {
        MessageActvity m = messages(loggedInUser(), 40);
        ListView lv = list(m);
        // Selecting row 20 reaches the end of the first page and loads the second; after the idle
        // the first visible position must still be 20 and not jump when the new rows arrive.
        lv.setSelection(20);
        awaitRows(lv, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(20, lv.getFirstVisiblePosition());

        ((MsgInfo) lv.getItemAtPosition(21)).setReadStatus(MsgInfoDic.Status.getInstance().DELETE);
        ((BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The message at position 21 is marked deleted locally; with 20 as the first visible
        // position it is child 1, and its row must collapse to zero height.
        assertEquals(0, lv.getChildAt(1).getHeight());
    }

    @Test
    public void scrollingToTheBottomInEditModeKeepsTheEditRows() {
        MessageActvity m = messages(loggedInUser(), 40);
        ListView lv = list(m);
        click(m, R.id.tv_edit);
        // In edit mode scrolling to the end must not load more: the count stays 21, the header
        // plus 20 rows, and row 20 still shows its selection box.
        lv.setSelection(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitQuiet();
        assertEquals(21, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, lv.getAdapter().getView(20, null, lv).findViewById(R.id.rl_select).getVisibility());
    }

    @Test
    public void leavingBeforeTheListArrivesDoesNotCrash() {
        server.message(loggedInUser(), "通知", "内容");
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_message);
        synchronized (server) { // the reply waits until the user has left
            // The activity is paused, stopped and destroyed while the server lock is held, so its
            // list reply only arrives after destruction; awaitQuiet then lets it be handled.
            Robolectric.buildActivity(MessageActvity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        awaitQuiet();
    }

    @Test
    public void noMessagesShowsNoRecordAndAnEndedSessionLogsOut() {
        loggedInUser();
        // Posts nothing and waits for no rows; the no-record label shows and the edit button
        // becomes INVISIBLE, keeping its space in the title bar.
        MessageActvity m = messages(null, 0);
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(View.INVISIBLE, m.findViewById(R.id.tv_edit).getVisibility());

        server.expireSessions();
        ((PullToRefreshListView) m.findViewById(R.id.pullToRefreshListView1)).setRefreshing();
        awaitLoggedOut(m);
    }
}
