package unnamed;

/**
 * Text checks the compiled code calls.
 */
public final class TextChecks {
    /**
     * True when every character is white space, as for an empty text.
     */
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            // Both checks are needed: a no-break space passes isSpaceChar but not isWhitespace.
            if (!Character.isWhitespace(text.charAt(i)) && !Character.isSpaceChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
