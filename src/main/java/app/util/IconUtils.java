package app.util;

/**
 * Icon-font codes as the server sends them ("e6a0", "&#xe6a0;", "\ue6a0", "0xe6a0") turned into
 * the glyph's character for an IconTextView.
 */
public class IconUtils {

    /** The glyph of a hexadecimal code; any other text is shown as it is. */
    public static String toUnicode(String code) {
        if (code == null) {
            return "";
        }
        String hex = code.trim().toLowerCase();
        if (hex.startsWith("&#x")) {
            hex = hex.substring(3);
        } else if (hex.startsWith("\\u") || hex.startsWith("0x")) {
            hex = hex.substring(2);
        }
        if (hex.endsWith(";")) {
            hex = hex.substring(0, hex.length() - 1);
        }
        if (!hex.matches("[0-9a-f]{2,6}")) {
            return code;
        }
        int codePoint = Integer.parseInt(hex, 16);
        return Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : code;
    }
}
