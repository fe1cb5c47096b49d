package com.hyphenate.easeui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The group members picked with "@" while writing a message.
 */
public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();
    private final List<String> toAtUserList = new ArrayList<>();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    /**
     * Keeps a member picked with "@", by the name written after the "@".
     */
    public void addAtUser(String username) {
        if (!toAtUserList.contains(username)) {
            toAtUserList.add(username);
        }
    }

    /**
     * Whether the text still mentions one of the picked members as "@name".
     */
    public boolean containsAtUsername(String content) {
        if (content == null) {
            return false;
        }
        for (String username : toAtUserList) {
            if (content.contains("@" + username)) {
                return true;
            }
        }
        return false;
    }
}
