package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.ohhongmu.chat.view.fragment.ConversationListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ConversationListTest extends AppTest {

    private static String row(ListView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newMessagesShowInTheListWithUnreadCount() {
        String me = Backend.login(LoginTest.newMobile());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        ConversationListFragment tab = new ConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = (ListView) tab.getView().findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());

        Peer peer = new Peer(LoginTest.newMobile());
        String session = peer.imSession();
        peer.sendText(session, me, "你好");
        Backend.waitFor(() -> "1".equals(row(list, R.id.unread_msg_number)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好", row(list, R.id.message));

        peer.sendText(session, me, "在吗");
        Backend.waitFor(() -> "2".equals(row(list, R.id.unread_msg_number)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("在吗", row(list, R.id.message));
        controller.destroy();
    }
}
