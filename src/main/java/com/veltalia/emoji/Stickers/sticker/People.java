/*
 * Supplies a fixed list of sticker models, created in a static initializer from consecutive
 * integers passed to StickerModel.fromCodePoint.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class People {
    /**
     * Eighteen entries covering 481 through 498 inclusive (498 - 481 + 1 = 18), so index i holds
     * 481 + i and the last index, 17, holds 498; the range starts right after Place's last value,
     * 480.
     */
    public static final StickerModel[] DATA = new StickerModel[] {
            StickerModel.fromCodePoint(481),
            StickerModel.fromCodePoint(482),
            StickerModel.fromCodePoint(483),
            StickerModel.fromCodePoint(484),
            StickerModel.fromCodePoint(485),
            StickerModel.fromCodePoint(486),
            StickerModel.fromCodePoint(487),
            StickerModel.fromCodePoint(488),
            StickerModel.fromCodePoint(489),
            StickerModel.fromCodePoint(490),
            StickerModel.fromCodePoint(491),
            StickerModel.fromCodePoint(492),
            StickerModel.fromCodePoint(493),
            StickerModel.fromCodePoint(494),
            StickerModel.fromCodePoint(495),
            StickerModel.fromCodePoint(496),
            StickerModel.fromCodePoint(497),
            StickerModel.fromCodePoint(498)
    };
}
