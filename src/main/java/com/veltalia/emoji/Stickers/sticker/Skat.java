/*
 * Provides sticker models as a static array created at class initialization through
 * StickerModel.fromCodePoint.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Skat {
    /**
     * Sixteen consecutive values, 437 to 452 (437 + 15), in ascending order, so index i holds 437
     * + i. The run sits between Peng, which ends at 436, and Place, which starts at 453.
     */
    public static final StickerModel[] DATA = new StickerModel[] {
            StickerModel.fromCodePoint(437),
            StickerModel.fromCodePoint(438),
            StickerModel.fromCodePoint(439),
            StickerModel.fromCodePoint(440),
            StickerModel.fromCodePoint(441),
            StickerModel.fromCodePoint(442),
            StickerModel.fromCodePoint(443),
            StickerModel.fromCodePoint(444),
            StickerModel.fromCodePoint(445),
            StickerModel.fromCodePoint(446),
            StickerModel.fromCodePoint(447),
            StickerModel.fromCodePoint(448),
            StickerModel.fromCodePoint(449),
            StickerModel.fromCodePoint(450),
            StickerModel.fromCodePoint(451),
            StickerModel.fromCodePoint(452)
    };
}
