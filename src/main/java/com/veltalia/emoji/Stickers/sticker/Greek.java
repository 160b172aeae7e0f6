/*
 * Holds sixteen sticker entries, numbered 17 to 32 and created once at class load. StickerGridView
 * falls back to this set when it is given a null array, which makes it the default grid page.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Greek {

	public static final StickerModel[] DATA = new StickerModel[] {
			StickerModel.fromCodePoint(17),
			StickerModel.fromCodePoint(18),
			StickerModel.fromCodePoint(19),
			StickerModel.fromCodePoint(20),
			StickerModel.fromCodePoint(21),
			StickerModel.fromCodePoint(22),
			StickerModel.fromCodePoint(23),
			StickerModel.fromCodePoint(24),
			StickerModel.fromCodePoint(25),
			StickerModel.fromCodePoint(26),
			StickerModel.fromCodePoint(27),
			StickerModel.fromCodePoint(28),
			StickerModel.fromCodePoint(29),
			StickerModel.fromCodePoint(30),
			StickerModel.fromCodePoint(31),
			StickerModel.fromCodePoint(32)
	};

}
