package com.lordefen.ohhongmu.chat.view.fragment;

import com.lordefen.ohhongmu.ease.ui.EaseChatFragment;

/**
 * The app's chat fragment (ChatActivity, the platform assistant): the Ease chat as it is.
 */
public class ChatFragment extends EaseChatFragment {
}
