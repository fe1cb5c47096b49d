package com.hyphenate.easeui.domain;

/**
 * One emoji of the emoji panel: its picture, and the text code that stands for it in a message.
 */
public class EaseEmojicon {
    public enum Type {
        /** Inserted into the text as its code. */
        NORMAL,
        /** Sent as a message of its own. */
        BIG_EXPRESSION
    }

    private final int icon;
    private final String emojiText;
    private final Type type;
    private String name;
    private String identityCode;

    public EaseEmojicon(int icon, String emojiText) {
        this(icon, emojiText, Type.NORMAL);
    }

    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
        this.name = emojiText;
        this.identityCode = emojiText;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIdentityCode() {
        return identityCode;
    }
}
