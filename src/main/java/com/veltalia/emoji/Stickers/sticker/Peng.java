/*
 * Holds one fixed set of sticker entries as a static array, built once when the class is
 * initialized by passing each integer to StickerModel.fromCodePoint.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Peng {
    /**
     * Sixteen entries for the consecutive values 421 to 436 in ascending order, so index i holds
     * 421 + i; for example, index 5 holds 426.
     */
    public static final StickerModel[] DATA = new StickerModel[] {
            StickerModel.fromCodePoint(421),
            StickerModel.fromCodePoint(422),
            StickerModel.fromCodePoint(423),
            StickerModel.fromCodePoint(424),
            StickerModel.fromCodePoint(425),
            StickerModel.fromCodePoint(426),
            StickerModel.fromCodePoint(427),
            StickerModel.fromCodePoint(428),
            StickerModel.fromCodePoint(429),
            StickerModel.fromCodePoint(430),
            StickerModel.fromCodePoint(431),
            StickerModel.fromCodePoint(432),
            StickerModel.fromCodePoint(433),
            StickerModel.fromCodePoint(434),
            StickerModel.fromCodePoint(435),
            StickerModel.fromCodePoint(436)
    };
}
