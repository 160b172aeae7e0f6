/*
 * Builds the largest of the sticker lists here, a static array of StickerModel objects, each made
 * by StickerModel.fromCodePoint from an integer key. The array is created once, when the class is
 * initialized, and is read through the public DATA field. Its values form a block apart from the
 * other sticker sets, which run without gaps from 406 to 498.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

/**
 * Carries no instance state or methods, and only the static DATA field is used, so nothing here
 * requires creating an instance of the class.
 */
public class Words {
    /**
     * Fifty-seven entries, 332 through 388 (388 - 332 + 1 = 57), in ascending order, so index i
     * holds 332 + i. The block ends well below 406, where Pira's range starts, so none of these
     * sticker sets uses the values 389 to 405.
     */
    public static final StickerModel[] DATA = new StickerModel[] {
            StickerModel.fromCodePoint(332),
            StickerModel.fromCodePoint(333),
            StickerModel.fromCodePoint(334),
            StickerModel.fromCodePoint(335),
            StickerModel.fromCodePoint(336),
            StickerModel.fromCodePoint(337),
            StickerModel.fromCodePoint(338),
            StickerModel.fromCodePoint(339),
            StickerModel.fromCodePoint(340),
            StickerModel.fromCodePoint(341),
            StickerModel.fromCodePoint(342),
            StickerModel.fromCodePoint(343),
            StickerModel.fromCodePoint(344),
            StickerModel.fromCodePoint(345),
            StickerModel.fromCodePoint(346),
            StickerModel.fromCodePoint(347),
            StickerModel.fromCodePoint(348),
            StickerModel.fromCodePoint(349),
            StickerModel.fromCodePoint(350),
            StickerModel.fromCodePoint(351),
            StickerModel.fromCodePoint(352),
            StickerModel.fromCodePoint(353),
            StickerModel.fromCodePoint(354),
            StickerModel.fromCodePoint(355),
            StickerModel.fromCodePoint(356),
            StickerModel.fromCodePoint(357),
            StickerModel.fromCodePoint(358),
            StickerModel.fromCodePoint(359),
            StickerModel.fromCodePoint(360),
            StickerModel.fromCodePoint(361),
            StickerModel.fromCodePoint(362),
            StickerModel.fromCodePoint(363),
            StickerModel.fromCodePoint(364),
            StickerModel.fromCodePoint(365),
            StickerModel.fromCodePoint(366),
            StickerModel.fromCodePoint(367),
            StickerModel.fromCodePoint(368),
            StickerModel.fromCodePoint(369),
            StickerModel.fromCodePoint(370),
            StickerModel.fromCodePoint(371),
            StickerModel.fromCodePoint(372),
            StickerModel.fromCodePoint(373),
            StickerModel.fromCodePoint(374),
            StickerModel.fromCodePoint(375),
            StickerModel.fromCodePoint(376),
            StickerModel.fromCodePoint(377),
            StickerModel.fromCodePoint(378),
            StickerModel.fromCodePoint(379),
            StickerModel.fromCodePoint(380),
            StickerModel.fromCodePoint(381),
            StickerModel.fromCodePoint(382),
            StickerModel.fromCodePoint(383),
            StickerModel.fromCodePoint(384),
            StickerModel.fromCodePoint(385),
            StickerModel.fromCodePoint(386),
            StickerModel.fromCodePoint(387),
            StickerModel.fromCodePoint(388)
    };
}
