/*
 * Holds sixteen sticker entries, numbered 33 to 48 in order and created once at class load. The
 * numbers continue straight on from Greek's 17 to 32, and the grid adapter parses each one to find
 * its image.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Grey {

	public static final StickerModel[] DATA = new StickerModel[] {
			StickerModel.fromCodePoint(33),
			StickerModel.fromCodePoint(34),
			StickerModel.fromCodePoint(35),
			StickerModel.fromCodePoint(36),
			StickerModel.fromCodePoint(37),
			StickerModel.fromCodePoint(38),
			StickerModel.fromCodePoint(39),
			StickerModel.fromCodePoint(40),
			StickerModel.fromCodePoint(41),
			StickerModel.fromCodePoint(42),
			StickerModel.fromCodePoint(43),
			StickerModel.fromCodePoint(44),
			StickerModel.fromCodePoint(45),
			StickerModel.fromCodePoint(46),
			StickerModel.fromCodePoint(47),
			StickerModel.fromCodePoint(48)
	};

}
