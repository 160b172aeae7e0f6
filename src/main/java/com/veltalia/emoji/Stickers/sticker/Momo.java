/*
 * Holds sixteen sticker entries, numbered 49 to 64 in order and created once at class load. Each
 * entry goes through StickerModel.fromCodePoint and is shown as an image when the array is handed
 * to StickerGridView.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Momo {

	public static final StickerModel[] DATA = new StickerModel[] {
			StickerModel.fromCodePoint(49),
			StickerModel.fromCodePoint(50),
			StickerModel.fromCodePoint(51),
			StickerModel.fromCodePoint(52),
			StickerModel.fromCodePoint(53),
			StickerModel.fromCodePoint(54),
			StickerModel.fromCodePoint(55),
			StickerModel.fromCodePoint(56),
			StickerModel.fromCodePoint(57),
			StickerModel.fromCodePoint(58),
			StickerModel.fromCodePoint(59),
			StickerModel.fromCodePoint(60),
			StickerModel.fromCodePoint(61),
			StickerModel.fromCodePoint(62),
			StickerModel.fromCodePoint(63),
			StickerModel.fromCodePoint(64)
	};

}
