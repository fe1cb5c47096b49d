package app.util;

public class EmojiUtil {

    /**
     * True for a character that may stay in a name: text, not a surrogate half of an emoji or a
     * control character.
     */
    public static boolean isEmojiCharacter(char c) {
        return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD);
    }
}
