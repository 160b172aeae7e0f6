package com.veltalia.emoji.Stickers.Helper;

/**
 * One sticker, held as its number in StickerHandler's table.
 */
public class StickerModel {

    private String emoji;

    private StickerModel() {
    }

    /**
     * The number is kept as its decimal text (e.g. "17"), which StickerAdapter parses back and a
     * sticker message carries as its body.
     */
    public static StickerModel fromCodePoint(int n) {
        StickerModel sticker = new StickerModel();
        sticker.emoji = Integer.toString(n);
        return sticker;
    }

    public String getEmoji() {
        return emoji;
    }
}
