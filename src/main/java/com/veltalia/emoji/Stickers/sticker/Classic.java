/*
 * Holds the Classic sticker set as forty-seven StickerModel entries, numbered 285 to 331 in order
 * and created once when the class loads.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Classic {

	/**
	 * Only the reference is final: the elements are shared by every user of DATA, though
	 * StickerGridView shows a copy made when its grid is built. StickerAdapter later parses each
	 * entry's getEmoji() string as an int to pick the image, so the order here is the order the
	 * stickers appear in the grid, filled row by row.
	 */
	public static final StickerModel[] DATA = new StickerModel[] {
			StickerModel.fromCodePoint(285),
			StickerModel.fromCodePoint(286),
			StickerModel.fromCodePoint(287),
			StickerModel.fromCodePoint(288),
			StickerModel.fromCodePoint(289),
			StickerModel.fromCodePoint(290),
			StickerModel.fromCodePoint(291),
			StickerModel.fromCodePoint(292),
			StickerModel.fromCodePoint(293),
			StickerModel.fromCodePoint(294),
			StickerModel.fromCodePoint(295),
			StickerModel.fromCodePoint(296),
			StickerModel.fromCodePoint(297),
			StickerModel.fromCodePoint(298),
			StickerModel.fromCodePoint(299),
			StickerModel.fromCodePoint(300),
			StickerModel.fromCodePoint(301),
			StickerModel.fromCodePoint(302),
			StickerModel.fromCodePoint(303),
			StickerModel.fromCodePoint(304),
			StickerModel.fromCodePoint(305),
			StickerModel.fromCodePoint(306),
			StickerModel.fromCodePoint(307),
			StickerModel.fromCodePoint(308),
			StickerModel.fromCodePoint(309),
			StickerModel.fromCodePoint(310),
			StickerModel.fromCodePoint(311),
			StickerModel.fromCodePoint(312),
			StickerModel.fromCodePoint(313),
			StickerModel.fromCodePoint(314),
			StickerModel.fromCodePoint(315),
			StickerModel.fromCodePoint(316),
			StickerModel.fromCodePoint(317),
			StickerModel.fromCodePoint(318),
			StickerModel.fromCodePoint(319),
			StickerModel.fromCodePoint(320),
			StickerModel.fromCodePoint(321),
			StickerModel.fromCodePoint(322),
			StickerModel.fromCodePoint(323),
			StickerModel.fromCodePoint(324),
			StickerModel.fromCodePoint(325),
			StickerModel.fromCodePoint(326),
			StickerModel.fromCodePoint(327),
			StickerModel.fromCodePoint(328),
			StickerModel.fromCodePoint(329),
			StickerModel.fromCodePoint(330),
			StickerModel.fromCodePoint(331)
	};

}
