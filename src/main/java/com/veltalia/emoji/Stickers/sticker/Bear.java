/*
 * Holds a fixed set of sixteen sticker entries, numbered 1 to 16, built once when the class loads.
 * DATA can be handed to StickerGridView as one grid page, where the adapter parses each entry's
 * getEmoji() value as an int to find its image.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Bear {

	public static final StickerModel[] daaa = new StickerModel[20];

	public static final StickerModel[] DATA = new StickerModel[] {
			StickerModel.fromCodePoint(1),
			StickerModel.fromCodePoint(2),
			StickerModel.fromCodePoint(3),
			StickerModel.fromCodePoint(4),
			StickerModel.fromCodePoint(5),
			StickerModel.fromCodePoint(6),
			StickerModel.fromCodePoint(7),
			StickerModel.fromCodePoint(8),
			StickerModel.fromCodePoint(9),
			StickerModel.fromCodePoint(10),
			StickerModel.fromCodePoint(11),
			StickerModel.fromCodePoint(12),
			StickerModel.fromCodePoint(13),
			StickerModel.fromCodePoint(14),
			StickerModel.fromCodePoint(15),
			StickerModel.fromCodePoint(16)
	};

}
