package com.veltalia.emoji.emoji;

/**
 * One emoji of the Food, Cars and Electr sets, held as the text that shows it.
 */
public class Emojicon {

    private String emoji;

    private Emojicon() {
    }

    /**
     * Code points above 0xFFFF become a surrogate pair, so the text is two chars long.
     */
    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = new String(Character.toChars(codePoint));
        return emoji;
    }

    public static Emojicon fromChar(char ch) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = Character.toString(ch);
        return emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
