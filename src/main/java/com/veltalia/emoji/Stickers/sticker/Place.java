/*
 * Keeps a static run of sticker models in one array, filled when the class loads by passing each
 * integer to StickerModel.fromCodePoint in the listed order.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Place {
    /**
     * Twenty-eight entries, 453 to 480, picking up right after Skat's last value, 452, and
     * stopping just before People's first, 481. Index i holds 453 + i, so index 27 holds 480. The
     * final modifier fixes only the array reference, so code that reaches DATA can still reassign
     * individual slots.
     */
    public static final StickerModel[] DATA = new StickerModel[] {
            StickerModel.fromCodePoint(453),
            StickerModel.fromCodePoint(454),
            StickerModel.fromCodePoint(455),
            StickerModel.fromCodePoint(456),
            StickerModel.fromCodePoint(457),
            StickerModel.fromCodePoint(458),
            StickerModel.fromCodePoint(459),
            StickerModel.fromCodePoint(460),
            StickerModel.fromCodePoint(461),
            StickerModel.fromCodePoint(462),
            StickerModel.fromCodePoint(463),
            StickerModel.fromCodePoint(464),
            StickerModel.fromCodePoint(465),
            StickerModel.fromCodePoint(466),
            StickerModel.fromCodePoint(467),
            StickerModel.fromCodePoint(468),
            StickerModel.fromCodePoint(469),
            StickerModel.fromCodePoint(470),
            StickerModel.fromCodePoint(471),
            StickerModel.fromCodePoint(472),
            StickerModel.fromCodePoint(473),
            StickerModel.fromCodePoint(474),
            StickerModel.fromCodePoint(475),
            StickerModel.fromCodePoint(476),
            StickerModel.fromCodePoint(477),
            StickerModel.fromCodePoint(478),
            StickerModel.fromCodePoint(479),
            StickerModel.fromCodePoint(480)
    };
}
