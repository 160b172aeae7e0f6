/*
 * Holds sixteen sticker entries, numbered 389 to 404 and built once at class load, for use as one
 * StickerGridView page. The grid shows them in array order, filled left to right by rows.
 */
package com.veltalia.emoji.Stickers.sticker;

import com.veltalia.emoji.Stickers.Helper.StickerModel;

public class Mons {

	public static final StickerModel[] DATA = new StickerModel[] {
			StickerModel.fromCodePoint(389),
			StickerModel.fromCodePoint(390),
			StickerModel.fromCodePoint(391),
			StickerModel.fromCodePoint(392),
			StickerModel.fromCodePoint(393),
			StickerModel.fromCodePoint(394),
			StickerModel.fromCodePoint(395),
			StickerModel.fromCodePoint(396),
			StickerModel.fromCodePoint(397),
			StickerModel.fromCodePoint(398),
			StickerModel.fromCodePoint(399),
			StickerModel.fromCodePoint(400),
			StickerModel.fromCodePoint(401),
			StickerModel.fromCodePoint(402),
			StickerModel.fromCodePoint(403),
			StickerModel.fromCodePoint(404)
	};

}
