/*
 * Holds sixteen sticker entries, numbered 65 to 80 and built once at class load. The range sits
 * between Momo's 49 to 64 and Happ's 81 to 96, so these sets share no numbers.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Litt {

	public static final StickerModel[] DATA = new StickerModel[] {
			StickerModel.fromCodePoint(65),
			StickerModel.fromCodePoint(66),
			StickerModel.fromCodePoint(67),
			StickerModel.fromCodePoint(68),
			StickerModel.fromCodePoint(69),
			StickerModel.fromCodePoint(70),
			StickerModel.fromCodePoint(71),
			StickerModel.fromCodePoint(72),
			StickerModel.fromCodePoint(73),
			StickerModel.fromCodePoint(74),
			StickerModel.fromCodePoint(75),
			StickerModel.fromCodePoint(76),
			StickerModel.fromCodePoint(77),
			StickerModel.fromCodePoint(78),
			StickerModel.fromCodePoint(79),
			StickerModel.fromCodePoint(80)
	};

}
