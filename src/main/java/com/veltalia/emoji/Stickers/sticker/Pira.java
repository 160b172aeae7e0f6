/*
 * Defines a static, ordered table of sticker models, each produced by StickerModel.fromCodePoint
 * from an integer.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Pira {
    /**
     * Fifteen values from 406 to 420 (420 - 406 + 1 = 15), so index i holds 406 + i; the range
     * ends exactly where the set starting at 421 in Peng begins.
     */
    public static final StickerModel[] DATA = new StickerModel[] {
            StickerModel.fromCodePoint(406),
            StickerModel.fromCodePoint(407),
            StickerModel.fromCodePoint(408),
            StickerModel.fromCodePoint(409),
            StickerModel.fromCodePoint(410),
            StickerModel.fromCodePoint(411),
            StickerModel.fromCodePoint(412),
            StickerModel.fromCodePoint(413),
            StickerModel.fromCodePoint(414),
            StickerModel.fromCodePoint(415),
            StickerModel.fromCodePoint(416),
            StickerModel.fromCodePoint(417),
            StickerModel.fromCodePoint(418),
            StickerModel.fromCodePoint(419),
            StickerModel.fromCodePoint(420)
    };
}
