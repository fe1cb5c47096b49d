package com.lordefen.ohhongmu.ease.ui;

import android.databinding.ObservableList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.service.OnConversationChangeCallBack;
import com.hyphenate.easeui.utils.IMHelper;
import com.lordefen.ohhongmu.R;
import com.lordefen.ohhongmu.ease.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceHelper;

/**
 * The conversation list tab: IMHelper's conversations under the search bar and the platform
 * assistant, system message and circle entries. The list follows IMHelper: a re-sort (new
 * message, pin) and an added or removed conversation redraw it on the main thread.
 */
public class EaseConversationListFragment extends Fragment {
    protected ViewGroup errorItemContainer;
    protected EaseConversationList conversationListView;
    protected View system_helper;
    protected View system_message;
    protected View rl_search;
    protected View art_circle;
    protected View btn_bind;
    protected View btn_bg;
    protected MBCConversation conversation;
    /** The rows shown: a copy of IMHelper's list, taken on the main thread at each refresh. */
    protected final List<MBCConversation> conversationList = new ArrayList<MBCConversation>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                refresh();
            }
        }
    };
    private final ConversationWatcher watcher = new ConversationWatcher();
    private ObservableList<MBCConversation> watched;
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        View view = getView();
        errorItemContainer = (ViewGroup) view.findViewById(R.id.fl_error_item);
        conversationListView = (EaseConversationList) view.findViewById(R.id.list);
        system_helper = view.findViewById(R.id.system_helper);
        system_message = view.findViewById(R.id.system_message);
        rl_search = view.findViewById(R.id.rl_search);
        art_circle = view.findViewById(R.id.art_circle);
        btn_bind = view.findViewById(R.id.btn_bind);
        btn_bg = view.findViewById(R.id.btn_bg);
    }

    protected void setUpView() {
        conversationListView.init(conversationList);
        IMHelper.getInstance().setOnConversationChangeListener(watcher);
        refresh();
    }

    /**
     * Reloads the rows from IMHelper and shows the prompts for a guest (bind a phone) or a
     * logged-out user (log in). Call on the main thread; other threads go through postRefresh.
     */
    public void refresh() {
        // An empty list is reloaded and re-sorted on each call, which reports a change: that one
        // is ours and must not start another refresh.
        loading = true;
        ObservableList<MBCConversation> all = IMHelper.getInstance().getAllConversations();
        loading = false;
        if (all != watched) {
            // IMHelper replaces its list when it reloads an empty one from the database.
            if (watched != null) {
                watched.removeOnListChangedCallback(watcher);
            }
            all.addOnListChangedCallback(watcher);
            watched = all;
        }
        conversationList.clear();
        conversationList.addAll(all);
        conversationListView.refresh();
        int status = PreferenceHelper.getInstance().getLoginStatus();
        btn_bg.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        btn_bind.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
    }

    private void postRefresh() {
        if (loading && Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        handler.removeCallbacks(refresher);
        handler.post(refresher);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(refresher);
        IMHelper.getInstance().removeOnConversationChangeListener();
        if (watched != null) {
            watched.removeOnListChangedCallback(watcher);
            watched = null;
        }
        super.onDestroyView();
    }

    /**
     * Hears IMHelper's change callback and the changes of its conversation list, from any thread.
     */
    private class ConversationWatcher extends ObservableList.OnListChangedCallback<ObservableList<MBCConversation>>
            implements OnConversationChangeCallBack {
        @Override
        public void onChange() {
            postRefresh();
        }

        @Override
        public void onChanged(ObservableList<MBCConversation> sender) {
            postRefresh();
        }

        @Override
        public void onItemRangeChanged(ObservableList<MBCConversation> sender, int start, int count) {
            postRefresh();
        }

        @Override
        public void onItemRangeInserted(ObservableList<MBCConversation> sender, int start, int count) {
            postRefresh();
        }

        @Override
        public void onItemRangeMoved(ObservableList<MBCConversation> sender, int from, int to, int count) {
            postRefresh();
        }

        @Override
        public void onItemRangeRemoved(ObservableList<MBCConversation> sender, int start, int count) {
            postRefresh();
        }
    }
}
