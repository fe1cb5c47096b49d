/*
 * Builds a chat input bar from an inflated layout: a primary menu row sits above a container that
 * holds either an extend (more) panel or an emoji page. After init(List) wires listeners into the
 * primary and emoji menus, their clicks route into toggleMore, toggleEmojicon and the keyboard
 * helpers. These share three flags recording which of panel, emoji page and soft keyboard is up.
 * Moving from a panel back to the keyboard shows the keyboard first and hides the container 250 ms
 * later through a shared Handler, and every toggle that opens something first cancels those
 * pending hides. Sends, big-emoji clicks and press-to-speak touches go to an optional
 * ChatInputMenuListener, while panel open and close transitions are reported to the
 * ChatMenuStateChangeListener.
 */
package com.lordefen.ohhongmu.ease.widget.chatmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordefen.ohhongmu.utils.ScreenUtils;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;

import app.util.PreferenceHelper;

import com.lordefen.ohhongmu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EaseChatInputMenu extends LinearLayout {
    protected FrameLayout chatExtendMenuContainer;
    protected EaseChatPrimaryMenuBase chatPrimaryMenu;
    protected EaseChatExtendMenu chatExtendMenu;
    protected EaseEmojiconMenu emojiconMenu;
    FrameLayout primaryMenuContainer;
    protected LayoutInflater layoutInflater;
    private Context context;
    /**
     * Set at the end of init(List), so a second call returns at once instead of adding the primary
     * menu to its container again.
     */
    private boolean inited;
    private ChatInputMenuListener listener;
    /**
     * Created during construction, so it posts to the constructing thread's looper; it queues the
     * delayed container hides, which toggles drop wholesale with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    /**
     * The toggle methods branch on the combination of these three flags, so any code that changes
     * the container, page or keyboard visibility must keep them in step.
     */
    private boolean isExtendShow = false;
    private boolean isEmojiShow = false;
    private boolean isKeyboardShow = false;
    private ChatMenuStateChangeListener menuStateChangeListener;

    public EaseChatInputMenu(Context context) {
        super(context);
        init(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is dropped; construction goes through the two-argument constructor.
        this(context, attrs);
    }

    /**
     * Shared by the constructors; it inflates the layout into this view and finds the containers
     * and menus, but the primary menu is only created and added later in init(List).
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenuContainer = (FrameLayout) findViewById(R.id.primary_menu_container);
        chatExtendMenuContainer = (FrameLayout) findViewById(R.id.extend_menu_container);
        chatExtendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
        emojiconMenu = (EaseEmojiconMenu) findViewById(R.id.emojicon);
    }

    /**
     * Must run before the menu is used: it adds the primary menu, loads the emoji groups, attaches
     * listeners and sizes the panel container. A null list falls back to a single group built from
     * the ee_1 drawable and the default emoji data.
     */
    @SuppressLint("InflateParams")
    public void init(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        if (inited) {
            return;
        }

        // A menu passed to setCustomPrimaryMenu beforehand is kept; otherwise the default layout
        // is inflated and cast to EaseChatPrimaryMenu.
        if (chatPrimaryMenu == null) {
            chatPrimaryMenu = (EaseChatPrimaryMenu) layoutInflater.inflate(R.layout.ease_layout_chat_primary_menu, null);
        }
        primaryMenuContainer.addView(chatPrimaryMenu);
        if (emojiconGroupList == null) {
            emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
            emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.ee_1,
                    Arrays.asList(EaseDefaultEmojiconDatas.getData())));
        }
        emojiconMenu.init(emojiconGroupList);
        // processChatMenu dereferences chatPrimaryMenu, so it has to run after the menu is created
        // above.
        processChatMenu();
        chatExtendMenu.init();
        inited = true;
        setPrimaryMenuHeight();

    }

    /**
     * Sizes the panel container from the stored keyboard height. Heights outside the range (100,
     * screenHeight/2] fall back to 240dp. With screenHeight 1920, a keyboardHeight of 800 is used
     * as is, while 0 (nothing stored) or 1000 gives 240dp; if screenHeight was never stored it
     * reads as 0, so every positive keyboard height falls back.
     */
    public void setPrimaryMenuHeight() {
        int keyboardHeight = PreferenceHelper.getInstance().getValueFromInt("keyboardHeight", 0);
        int screenHeight = PreferenceHelper.getInstance().getValueFromInt("screenHeight", 0);
        if (keyboardHeight > screenHeight / 2 || keyboardHeight <= 100) {
            ViewGroup.LayoutParams params = chatExtendMenuContainer.getLayoutParams();
            params.height = ScreenUtils.dp2px(context, 240f);
            chatExtendMenuContainer.setLayoutParams(params);
        } else if (keyboardHeight != chatExtendMenuContainer.getHeight()) {
            ViewGroup.LayoutParams params = chatExtendMenuContainer.getLayoutParams();
            params.height = keyboardHeight;
            chatExtendMenuContainer.setLayoutParams(params);
        }
    }

    /**
     * Same as init(null), so the default emoji group is used.
     */
    public void init() {
        init(null);
    }

    /**
     * Only takes effect if called before init(List); after that the container already holds the
     * earlier menu.
     */
    public void setCustomPrimaryMenu(EaseChatPrimaryMenuBase chatPrimaryMenu) {
        this.chatPrimaryMenu = chatPrimaryMenu;
    }

    public EaseChatPrimaryMenuBase getPrimaryMenu() {
        return chatPrimaryMenu;
    }

    public EaseChatExtendMenu getExtendMenu() {
        return chatExtendMenu;
    }

    public EaseEmojiconMenu getEmojiconMenu() {
        return emojiconMenu;
    }


    /**
     * Adds an item to the extend panel; title and itemId are passed to registerMenuItem in the
     * reverse order from this signature.
     */
    public void registerExtendMenuItem(String name, int drawableRes, int itemId, String title, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(name, drawableRes, title, itemId, listener);
    }

    /**
     * Same as the String overload, with the name given as a resource id.
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, String title, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(nameRes, drawableRes, title, itemId, listener);
    }

    /**
     * 设置主菜单和表情菜单的监听
     */
    protected void processChatMenu() {
        // Sends and press-to-speak touches are passed to the outer listener; toggle and text-box
        // clicks change the container, keyboard and the three flags.
        chatPrimaryMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener() {

            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null)
                    listener.onSendMessage(content);
            }

            //按住说话
            @Override
            public void onToggleVoiceBtnClicked(int type) {
                // 0 隐藏
                if (type == 0) {
                    // Hiding the container here also clears all three flags, so the next toggle
                    // treats nothing as showing.
                    chatExtendMenuContainer.setVisibility(GONE);
                    isKeyboardShow = false;
                    isEmojiShow = false;
                    isExtendShow = false;
                } else if (type == 1) {
                    // The keyboard comes up in resize mode and becomes the only flagged element.
                    showKeyboardWithResize();
                    isKeyboardShow = true;
                    isEmojiShow = false;
                    isExtendShow = false;
                }
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggleEmojicon();
            }

            @Override
            public void onEditTextClicked() {
                // With the container up, the keyboard is shown in adjust-nothing mode over it and
                // the container is removed 250 ms later, so the window is not resized while the
                // keyboard takes the panel's place; with no container, resize mode is used
                // instead.
                if (chatExtendMenuContainer.getVisibility() != GONE) {
                    showKeyboard();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flags are cleared only when this runs; a toggle within the 250
                            // ms cancels it and leaves them as they were.
                            chatExtendMenuContainer.setVisibility(View.GONE);
                            isExtendShow = false;
                            isEmojiShow = false;
                        }
                    }, 250L);
                } else {
                    showKeyboardWithResize();
                }

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // With no outer listener the touch is reported back as not handled.
                if (listener != null)
                    return listener.onPressToSpeakBtnTouch(v, event);
                return false;
            }
        });

        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Small emoji text is turned into a spannable by EaseSmileUtils and handed to the
                // primary menu; small emoji with no text are ignored, and big expressions go whole
                // to the outer listener.
                if (emojicon.getType() != EaseEmojicon.Type.BIG_EXPRESSION) {
                    if (emojicon.getEmojiText() != null) {
                        chatPrimaryMenu.onEmojiconInputEvent(EaseSmileUtils.getSmiledText(context, emojicon.getEmojiText()));
                    }
                } else {
                    if (listener != null)
                        listener.onBigExpressionClicked(emojicon);
                }
            }

            @Override
            public void onDeleteImageClicked() {
                chatPrimaryMenu.onEmojiconDeleteEvent();
            }
        });
    }

    /**
     * Relies on init(List) having created the primary menu.
     */
    public void insertText(String text) {
        getPrimaryMenu().onTextInsert(text);
    }

    /**
     * 显示或隐藏图标按钮页
     */
    public void toggleMore() {
        // Panel already up: the keyboard returns in adjust-nothing mode, which sets
        // isKeyboardShow, and the container is hidden after 250 ms.
        if (isExtendShow) {
            isExtendShow = false;
            showKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatExtendMenuContainer.setVisibility(View.GONE);
                }
            }, 250L);
        } else {
            // If both emoji and keyboard are flagged, no branch matches and nothing changes.
            if (!isExtendShow && isEmojiShow && !isKeyboardShow) {//只有emoji
                // Pending delayed hides are dropped first so one left from an earlier toggle
                // cannot close the container being shown now.
                handler.removeCallbacksAndMessages(null);
                emojiconMenu.setVisibility(GONE);
                // The container is already visible with the emoji page, so only the pages swap,
                // with no state callback.
                chatExtendMenu.setVisibility(VISIBLE);
                isEmojiShow = false;
                isExtendShow = true;
            } else if (!isExtendShow && !isEmojiShow && !isKeyboardShow) {//都没有显示
                handler.removeCallbacksAndMessages(null);
                chatExtendMenuContainer.setVisibility(View.VISIBLE);
                chatExtendMenu.setVisibility(View.VISIBLE);
                emojiconMenu.setVisibility(View.GONE);
                // Opening from nothing showing is reported as onMenuNormalShow.
                menuStateChangeListener.onMenuNormalShow();
                isExtendShow = true;
            } else if (!isExtendShow && !isEmojiShow && isKeyboardShow) {//显示键盘
                handler.removeCallbacksAndMessages(null);
                // Opening over the keyboard is reported as onMenuShow before the container
                // appears; hideKeyboard then clears isKeyboardShow.
                menuStateChangeListener.onMenuShow();
                chatExtendMenuContainer.setVisibility(View.VISIBLE);
                chatExtendMenu.setVisibility(View.VISIBLE);
                emojiconMenu.setVisibility(View.GONE);
                isExtendShow = true;
                hideKeyboard();
            }
        }
    }

    /**
     * 显示或隐藏表情页
     */
    protected void toggleEmojicon() {
        // Mirrors toggleMore with the roles of the emoji page and extend panel swapped.
        if (isEmojiShow) {
            isEmojiShow = false;
            showKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatExtendMenuContainer.setVisibility(View.GONE);
                }
            }, 250L);
        } else {
            // Extend panel up: the container stays and switches to the emoji page.
            if (isExtendShow && !isEmojiShow && !isKeyboardShow) {
                handler.removeCallbacksAndMessages(null);
                emojiconMenu.setVisibility(VISIBLE);
                chatExtendMenu.setVisibility(GONE);
                isExtendShow = false;
                isEmojiShow = true;
            } else if (!isExtendShow && !isEmojiShow && !isKeyboardShow) {
                handler.removeCallbacksAndMessages(null);
                chatExtendMenuContainer.setVisibility(View.VISIBLE);
                emojiconMenu.setVisibility(View.VISIBLE);
                chatExtendMenu.setVisibility(View.GONE);
                menuStateChangeListener.onMenuNormalShow();
                isEmojiShow = true;
                isExtendShow = false;
            } else if (!isExtendShow && !isEmojiShow && isKeyboardShow) {
                // Unlike the matching branch in toggleMore, isExtendShow is not written here; it
                // is already false in this branch.
                handler.removeCallbacksAndMessages(null);
                menuStateChangeListener.onMenuShow();
                chatExtendMenuContainer.setVisibility(View.VISIBLE);
                emojiconMenu.setVisibility(View.VISIBLE);
                chatExtendMenu.setVisibility(View.GONE);
                isEmojiShow = true;
                hideKeyboard();
            }
        }
    }

    /**
     * Hides the keyboard through this view's window token and clears isKeyboardShow whether or not
     * a keyboard was showing.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
        isKeyboardShow = false;
    }

    /**
     * 显示键盘，不调整窗口布局
     */
    private void showKeyboard() {
        ((Activity) getContext()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Adjust-nothing keeps the window from resizing, so the keyboard overlays the panel
        // container until the delayed hide removes it; the cast requires this view's Context to be
        // an Activity.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit text takes focus first so showSoftInput has a focused view to target.
        chatPrimaryMenu.getEditText().requestFocus();
        imm.showSoftInput(chatPrimaryMenu.getEditText(), 0);
        isKeyboardShow = true;
    }

    /**
     * 以resize模式显示键盘
     */
    private void showKeyboardWithResize() {
        ((Activity) getContext()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Resize mode lets the window shrink to make room for the keyboard.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        chatPrimaryMenu.getEditText().requestFocus();
        imm.showSoftInput(chatPrimaryMenu.getEditText(), 0);
        isKeyboardShow = true;
    }

    /**
     * Set this before any toggle opens the container or hideExtendMenuContainer runs, since those
     * call it directly.
     */
    public void setMenuStateChangeListener(ChatMenuStateChangeListener menuStateChangeListener) {
        this.menuStateChangeListener = menuStateChangeListener;
    }

    /**
     * Closes both pages, the container and the keyboard, resets every flag, then reports
     * onMenuHide.
     */
    public void hideExtendMenuContainer() {
        chatExtendMenuContainer.setVisibility(View.GONE);
        emojiconMenu.setVisibility(GONE);
        chatExtendMenu.setVisibility(GONE);
        isExtendShow = false;
        isEmojiShow = false;
        isKeyboardShow = false;
        hideKeyboard();
        menuStateChangeListener.onMenuHide();
    }

    /**
     * 监听底部菜单逻辑
     */
    public boolean onBackPressed() {
        // Returns false when the back press was used to close the container, true when the caller
        // should handle it itself.
        if (chatExtendMenuContainer.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Outer callbacks for content leaving the menu; the press-to-speak result is returned to the
     * primary menu as the touch result.
     */
    public interface ChatInputMenuListener {

        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);


        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    /**
     * Optional; without it, sends, big expressions and press-to-speak touches are dropped.
     */
    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

}
