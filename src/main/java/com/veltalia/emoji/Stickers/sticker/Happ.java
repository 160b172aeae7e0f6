/*
 * Holds fifteen sticker entries numbered 81 to 96 in order, with 94 absent from the list. They are
 * created once at class load and shown as one grid page when passed to StickerGridView.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Happ {

	public static final StickerModel[] DATA = new StickerModel[] {
			StickerModel.fromCodePoint(81),
			StickerModel.fromCodePoint(82),
			StickerModel.fromCodePoint(83),
			StickerModel.fromCodePoint(84),
			StickerModel.fromCodePoint(85),
			StickerModel.fromCodePoint(86),
			StickerModel.fromCodePoint(87),
			StickerModel.fromCodePoint(88),
			StickerModel.fromCodePoint(89),
			StickerModel.fromCodePoint(90),
			StickerModel.fromCodePoint(91),
			StickerModel.fromCodePoint(92),
			StickerModel.fromCodePoint(93),
			StickerModel.fromCodePoint(95),
			StickerModel.fromCodePoint(96)
	};

}
