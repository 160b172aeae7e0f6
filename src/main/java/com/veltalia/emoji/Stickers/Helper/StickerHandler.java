/*
 * Maps integer sticker numbers to Android drawable resource IDs through one private static lookup
 * table. A static initializer fills the table once, when the class is first initialized, so every
 * call to getEmojiResource sees the fully populated table. The private constructor means no
 * instance is ever created and everything runs through the one static method. A lookup is a binary
 * search over sorted keys and returns 0 for any number without an entry, a value Android never
 * uses as a resource ID. Keys run from 1 to 498, grouped by drawable set, with no entry at 177 or
 * 405.
 */
package com.veltalia.emoji.Stickers.Helper;

import android.content.Context;
import android.util.SparseIntArray;

import com.veltalia.emoji.R;

import java.util.HashMap;
import java.util.Map;

public final class StickerHandler {

    /**
     * The lookup table: each key is the sticker number a caller passes, and each value is an
     * R.drawable ID. SparseIntArray keeps its keys sorted in primitive int arrays, so neither side
     * is boxed as it would be in a HashMap<Integer, Integer>, and get is a binary search. The 1029
     * is only the starting capacity, not a limit. The static block adds 496 entries, so the arrays
     * never grow while it runs. The field is private and written only inside the static block, so
     * after class initialization every call only reads it.
     */
    private static final SparseIntArray sEmojisMap = new SparseIntArray(1029);
    private static final SparseIntArray sSoftbanksMap = new SparseIntArray(471);

    private static Map<String, Integer> sEmojisModifiedMap = new HashMap<>();


    /**
     * Blocks instantiation, so all access goes through the static method and the shared table.
     * Because the class is final, it also cannot be subclassed.
     */
    private StickerHandler() { }

    /**
     * Returns the drawable ID stored under stickerNumber, found by binary search over the sorted
     * keys. An unknown number is not an error: SparseIntArray.get returns 0 for a missing key, so
     * 0, negative numbers, 177, 405 and anything above 498 all yield 0. Android never assigns 0 as
     * a resource ID, so callers can test the result against 0 before using it as a drawable ID.
     * Example: 21 gives R.drawable.geek_5, while 177 gives 0.
     */
    public static int getEmojiResource(Context context, int stickerNumber) {
        return sEmojisMap.get(stickerNumber);
    }

    static  {
        // The static block runs exactly once, when the JVM initializes the class, for instance on
        // the first call to getEmojiResource. Other threads touching the class wait until it
        // finishes, so no lookup sees a partly filled table. vamp_n sits at key n, so this first
        // set takes keys 1 to 16. If a key is put twice, SparseIntArray replaces the value and the
        // later line wins without warning, so every key written here must be unique.
        sEmojisMap.put(1, R.drawable.vamp_1);
        sEmojisMap.put(2, R.drawable.vamp_2);
        sEmojisMap.put(3, R.drawable.vamp_3);
        sEmojisMap.put(4, R.drawable.vamp_4);
        sEmojisMap.put(5, R.drawable.vamp_5);
        sEmojisMap.put(6, R.drawable.vamp_6);
        sEmojisMap.put(7, R.drawable.vamp_7);
        sEmojisMap.put(8, R.drawable.vamp_8);
        sEmojisMap.put(9, R.drawable.vamp_9);
        sEmojisMap.put(10, R.drawable.vamp_10);
        sEmojisMap.put(11, R.drawable.vamp_11);
        sEmojisMap.put(12, R.drawable.vamp_12);
        sEmojisMap.put(13, R.drawable.vamp_13);
        sEmojisMap.put(14, R.drawable.vamp_14);
        sEmojisMap.put(15, R.drawable.vamp_15);
        sEmojisMap.put(16, R.drawable.vamp_16);

        // geek_n sits at 16 + n, so geek_1 is key 17 and geek_16 is key 32. Each of the first six
        // sets holds sixteen drawables and starts right after the previous set ends.
        sEmojisMap.put(17, R.drawable.geek_1);
        sEmojisMap.put(18, R.drawable.geek_2);
        sEmojisMap.put(19, R.drawable.geek_3);
        sEmojisMap.put(20, R.drawable.geek_4);
        sEmojisMap.put(21, R.drawable.geek_5);
        sEmojisMap.put(22, R.drawable.geek_6);
        sEmojisMap.put(23, R.drawable.geek_7);
        sEmojisMap.put(24, R.drawable.geek_8);
        sEmojisMap.put(25, R.drawable.geek_9);
        sEmojisMap.put(26, R.drawable.geek_10);
        sEmojisMap.put(27, R.drawable.geek_11);
        sEmojisMap.put(28, R.drawable.geek_12);
        sEmojisMap.put(29, R.drawable.geek_13);
        sEmojisMap.put(30, R.drawable.geek_14);
        sEmojisMap.put(31, R.drawable.geek_15);
        sEmojisMap.put(32, R.drawable.geek_16);

        // gery_n sits at 32 + n, covering keys 33 to 48.
        sEmojisMap.put(33, R.drawable.gery_1);
        sEmojisMap.put(34, R.drawable.gery_2);
        sEmojisMap.put(35, R.drawable.gery_3);
        sEmojisMap.put(36, R.drawable.gery_4);
        sEmojisMap.put(37, R.drawable.gery_5);
        sEmojisMap.put(38, R.drawable.gery_6);
        sEmojisMap.put(39, R.drawable.gery_7);
        sEmojisMap.put(40, R.drawable.gery_8);
        sEmojisMap.put(41, R.drawable.gery_9);
        sEmojisMap.put(42, R.drawable.gery_10);
        sEmojisMap.put(43, R.drawable.gery_11);
        sEmojisMap.put(44, R.drawable.gery_12);
        sEmojisMap.put(45, R.drawable.gery_13);
        sEmojisMap.put(46, R.drawable.gery_14);
        sEmojisMap.put(47, R.drawable.gery_15);
        sEmojisMap.put(48, R.drawable.gery_16);

        // momo_n sits at 48 + n, covering keys 49 to 64.
        sEmojisMap.put(49, R.drawable.momo_1);
        sEmojisMap.put(50, R.drawable.momo_2);
        sEmojisMap.put(51, R.drawable.momo_3);
        sEmojisMap.put(52, R.drawable.momo_4);
        sEmojisMap.put(53, R.drawable.momo_5);
        sEmojisMap.put(54, R.drawable.momo_6);
        sEmojisMap.put(55, R.drawable.momo_7);
        sEmojisMap.put(56, R.drawable.momo_8);
        sEmojisMap.put(57, R.drawable.momo_9);
        sEmojisMap.put(58, R.drawable.momo_10);
        sEmojisMap.put(59, R.drawable.momo_11);
        sEmojisMap.put(60, R.drawable.momo_12);
        sEmojisMap.put(61, R.drawable.momo_13);
        sEmojisMap.put(62, R.drawable.momo_14);
        sEmojisMap.put(63, R.drawable.momo_15);
        sEmojisMap.put(64, R.drawable.momo_16);

        // litt_n sits at 64 + n, covering keys 65 to 80.
        sEmojisMap.put(65, R.drawable.litt_1);
        sEmojisMap.put(66, R.drawable.litt_2);
        sEmojisMap.put(67, R.drawable.litt_3);
        sEmojisMap.put(68, R.drawable.litt_4);
        sEmojisMap.put(69, R.drawable.litt_5);
        sEmojisMap.put(70, R.drawable.litt_6);
        sEmojisMap.put(71, R.drawable.litt_7);
        sEmojisMap.put(72, R.drawable.litt_8);
        sEmojisMap.put(73, R.drawable.litt_9);
        sEmojisMap.put(74, R.drawable.litt_10);
        sEmojisMap.put(75, R.drawable.litt_11);
        sEmojisMap.put(76, R.drawable.litt_12);
        sEmojisMap.put(77, R.drawable.litt_13);
        sEmojisMap.put(78, R.drawable.litt_14);
        sEmojisMap.put(79, R.drawable.litt_15);
        sEmojisMap.put(80, R.drawable.litt_16);

        // happ_n sits at 80 + n, covering keys 81 to 96, directly before the single entry at 97.
        sEmojisMap.put(81, R.drawable.happ_1);
        sEmojisMap.put(82, R.drawable.happ_2);
        sEmojisMap.put(83, R.drawable.happ_3);
        sEmojisMap.put(84, R.drawable.happ_4);
        sEmojisMap.put(85, R.drawable.happ_5);
        sEmojisMap.put(86, R.drawable.happ_6);
        sEmojisMap.put(87, R.drawable.happ_7);
        sEmojisMap.put(88, R.drawable.happ_8);
        sEmojisMap.put(89, R.drawable.happ_9);
        sEmojisMap.put(90, R.drawable.happ_10);
        sEmojisMap.put(91, R.drawable.happ_11);
        sEmojisMap.put(92, R.drawable.happ_12);
        sEmojisMap.put(93, R.drawable.happ_13);
        sEmojisMap.put(94, R.drawable.happ_14);
        sEmojisMap.put(95, R.drawable.happ_15);
        sEmojisMap.put(96, R.drawable.happ_16);

        // A lone drawable at key 97, between the last happ_ entry and the first drapeaux entry.
        // Keys are literals, not computed, so changing this one shifts no other entry.
        sEmojisMap.put(97, R.drawable.code_ivory);

        // Keys 98 to 284 hold the drapeaux drawables. Keys 98 and 99 use the drapeaux_pays_
        // spelling and key 100 uses drapeauxpays_1, after which numbering continues with
        // drapeauxpays_02_03 at 101. Each name must match a generated R.drawable field exactly, or
        // the class does not compile.
        sEmojisMap.put(98, R.drawable.drapeaux_pays_02_01);
        sEmojisMap.put(99, R.drawable.drapeaux_pays_02_02);
        sEmojisMap.put(100, R.drawable.drapeauxpays_1);
        sEmojisMap.put(101, R.drawable.drapeauxpays_02_03);
        sEmojisMap.put(102, R.drawable.drapeauxpays_02_04);
        sEmojisMap.put(103, R.drawable.drapeauxpays_02_05);

        sEmojisMap.put(104, R.drawable.drapeauxpays_02_06);
        sEmojisMap.put(105, R.drawable.drapeauxpays_02_07);
        sEmojisMap.put(106, R.drawable.drapeauxpays_02_08);
        sEmojisMap.put(107, R.drawable.drapeauxpays_02_09);
        sEmojisMap.put(108, R.drawable.drapeauxpays_02_10);
        sEmojisMap.put(109, R.drawable.drapeauxpays_02_11);
        sEmojisMap.put(110, R.drawable.drapeauxpays_02_12);
        sEmojisMap.put(111, R.drawable.drapeauxpays_02_13);
        sEmojisMap.put(112, R.drawable.drapeauxpays_02_14);
        // Within each prefix, rows of fourteen follow a fixed offset. drapeauxpays_03_xx sits at
        // 112 + xx, so 03_01 is key 113 and 03_14 is key 126. Likewise 05_xx sits at 126 + xx and
        // 06_xx at 140 + xx.
        sEmojisMap.put(113, R.drawable.drapeauxpays_03_01);
        sEmojisMap.put(114, R.drawable.drapeauxpays_03_02);
        sEmojisMap.put(115, R.drawable.drapeauxpays_03_03);
        sEmojisMap.put(116, R.drawable.drapeauxpays_03_04);
        sEmojisMap.put(117, R.drawable.drapeauxpays_03_05);
        sEmojisMap.put(118, R.drawable.drapeauxpays_03_06);
        sEmojisMap.put(119, R.drawable.drapeauxpays_03_07);
        sEmojisMap.put(120, R.drawable.drapeauxpays_03_08);
        sEmojisMap.put(121, R.drawable.drapeauxpays_03_09);
        sEmojisMap.put(122, R.drawable.drapeauxpays_03_10);
        sEmojisMap.put(123, R.drawable.drapeauxpays_03_11);
        sEmojisMap.put(124, R.drawable.drapeauxpays_03_12);
        sEmojisMap.put(125, R.drawable.drapeauxpays_03_13);
        sEmojisMap.put(126, R.drawable.drapeauxpays_03_14);
        sEmojisMap.put(127, R.drawable.drapeauxpays_05_01);
        sEmojisMap.put(128, R.drawable.drapeauxpays_05_02);
        sEmojisMap.put(129, R.drawable.drapeauxpays_05_03);
        sEmojisMap.put(130, R.drawable.drapeauxpays_05_04);
        sEmojisMap.put(131, R.drawable.drapeauxpays_05_05);
        sEmojisMap.put(132, R.drawable.drapeauxpays_05_06);
        sEmojisMap.put(133, R.drawable.drapeauxpays_05_07);
        sEmojisMap.put(134, R.drawable.drapeauxpays_05_08);
        sEmojisMap.put(135, R.drawable.drapeauxpays_05_09);
        sEmojisMap.put(136, R.drawable.drapeauxpays_05_10);
        sEmojisMap.put(137, R.drawable.drapeauxpays_05_11);
        sEmojisMap.put(138, R.drawable.drapeauxpays_05_12);
        sEmojisMap.put(139, R.drawable.drapeauxpays_05_13);
        sEmojisMap.put(140, R.drawable.drapeauxpays_05_14);
        sEmojisMap.put(141, R.drawable.drapeauxpays_06_01);
        sEmojisMap.put(142, R.drawable.drapeauxpays_06_02);
        sEmojisMap.put(143, R.drawable.drapeauxpays_06_03);
        sEmojisMap.put(144, R.drawable.drapeauxpays_06_04);
        sEmojisMap.put(145, R.drawable.drapeauxpays_06_05);
        sEmojisMap.put(146, R.drawable.drapeauxpays_06_06);
        sEmojisMap.put(147, R.drawable.drapeauxpays_06_07);
        sEmojisMap.put(148, R.drawable.drapeauxpays_06_08);
        sEmojisMap.put(149, R.drawable.drapeauxpays_06_09);
        sEmojisMap.put(150, R.drawable.drapeauxpays_06_10);
        sEmojisMap.put(151, R.drawable.drapeauxpays_06_11);
        sEmojisMap.put(152, R.drawable.drapeauxpays_06_12);
        sEmojisMap.put(153, R.drawable.drapeauxpays_06_13);
        sEmojisMap.put(154, R.drawable.drapeauxpays_06_14);
        // drapeauxpays_07_xx sits at 154 + xx, covering keys 155 to 168.
        sEmojisMap.put(155, R.drawable.drapeauxpays_07_01);
        sEmojisMap.put(156, R.drawable.drapeauxpays_07_02);
        sEmojisMap.put(157, R.drawable.drapeauxpays_07_03);
        sEmojisMap.put(158, R.drawable.drapeauxpays_07_04);
        sEmojisMap.put(159, R.drawable.drapeauxpays_07_05);
        sEmojisMap.put(160, R.drawable.drapeauxpays_07_06);
        sEmojisMap.put(161, R.drawable.drapeauxpays_07_07);
        sEmojisMap.put(162, R.drawable.drapeauxpays_07_08);
        sEmojisMap.put(163, R.drawable.drapeauxpays_07_09);
        sEmojisMap.put(164, R.drawable.drapeauxpays_07_10);
        sEmojisMap.put(165, R.drawable.drapeauxpays_07_11);
        sEmojisMap.put(166, R.drawable.drapeauxpays_07_12);
        sEmojisMap.put(167, R.drawable.drapeauxpays_07_13);
        sEmojisMap.put(168, R.drawable.drapeauxpays_07_14);
        // In the 09 row, 09_01 to 09_08 sit at 168 + xx, covering keys 169 to 176.
        sEmojisMap.put(169, R.drawable.drapeauxpays_09_01);
        sEmojisMap.put(170, R.drawable.drapeauxpays_09_02);
        sEmojisMap.put(171, R.drawable.drapeauxpays_09_03);
        sEmojisMap.put(172, R.drawable.drapeauxpays_09_04);
        sEmojisMap.put(173, R.drawable.drapeauxpays_09_05);
        sEmojisMap.put(174, R.drawable.drapeauxpays_09_06);
        sEmojisMap.put(175, R.drawable.drapeauxpays_09_07);
        sEmojisMap.put(176, R.drawable.drapeauxpays_09_08);
        // Key 177 has no entry, because 09_09 is put at 178. From here on 09_xx sits at 169 + xx,
        // so 09_14 is key 183, and getEmojiResource with 177 returns 0.
        sEmojisMap.put(178, R.drawable.drapeauxpays_09_09);
        sEmojisMap.put(179, R.drawable.drapeauxpays_09_10);
        sEmojisMap.put(180, R.drawable.drapeauxpays_09_11);
        sEmojisMap.put(181, R.drawable.drapeauxpays_09_12);
        sEmojisMap.put(182, R.drawable.drapeauxpays_09_13);
        sEmojisMap.put(183, R.drawable.drapeauxpays_09_14);
        // drapeauxpays_10_xx sits at 183 + xx, covering keys 184 to 197. The 11 row follows at 197
        // + xx and the 13 row at 211 + xx, ending at 225.
        sEmojisMap.put(184, R.drawable.drapeauxpays_10_01);
        sEmojisMap.put(185, R.drawable.drapeauxpays_10_02);
        sEmojisMap.put(186, R.drawable.drapeauxpays_10_03);
        sEmojisMap.put(187, R.drawable.drapeauxpays_10_04);
        sEmojisMap.put(188, R.drawable.drapeauxpays_10_05);
        sEmojisMap.put(189, R.drawable.drapeauxpays_10_06);
        sEmojisMap.put(190, R.drawable.drapeauxpays_10_07);
        sEmojisMap.put(191, R.drawable.drapeauxpays_10_08);
        sEmojisMap.put(192, R.drawable.drapeauxpays_10_09);
        sEmojisMap.put(193, R.drawable.drapeauxpays_10_10);
        sEmojisMap.put(194, R.drawable.drapeauxpays_10_11);
        sEmojisMap.put(195, R.drawable.drapeauxpays_10_12);
        sEmojisMap.put(196, R.drawable.drapeauxpays_10_13);
        sEmojisMap.put(197, R.drawable.drapeauxpays_10_14);
        sEmojisMap.put(198, R.drawable.drapeauxpays_11_01);
        sEmojisMap.put(199, R.drawable.drapeauxpays_11_02);
        sEmojisMap.put(200, R.drawable.drapeauxpays_11_03);
        sEmojisMap.put(201, R.drawable.drapeauxpays_11_04);
        sEmojisMap.put(202, R.drawable.drapeauxpays_11_05);
        sEmojisMap.put(203, R.drawable.drapeauxpays_11_06);
        sEmojisMap.put(204, R.drawable.drapeauxpays_11_07);
        sEmojisMap.put(205, R.drawable.drapeauxpays_11_08);
        sEmojisMap.put(206, R.drawable.drapeauxpays_11_09);
        sEmojisMap.put(207, R.drawable.drapeauxpays_11_10);
        sEmojisMap.put(208, R.drawable.drapeauxpays_11_11);
        sEmojisMap.put(209, R.drawable.drapeauxpays_11_12);
        sEmojisMap.put(210, R.drawable.drapeauxpays_11_13);
        sEmojisMap.put(211, R.drawable.drapeauxpays_11_14);
        sEmojisMap.put(212, R.drawable.drapeauxpays_13_01);
        sEmojisMap.put(213, R.drawable.drapeauxpays_13_02);
        sEmojisMap.put(214, R.drawable.drapeauxpays_13_03);
        sEmojisMap.put(215, R.drawable.drapeauxpays_13_04);
        sEmojisMap.put(216, R.drawable.drapeauxpays_13_05);
        sEmojisMap.put(217, R.drawable.drapeauxpays_13_06);
        sEmojisMap.put(218, R.drawable.drapeauxpays_13_07);
        sEmojisMap.put(219, R.drawable.drapeauxpays_13_08);
        sEmojisMap.put(220, R.drawable.drapeauxpays_13_09);
        sEmojisMap.put(221, R.drawable.drapeauxpays_13_10);
        sEmojisMap.put(222, R.drawable.drapeauxpays_13_11);
        sEmojisMap.put(223, R.drawable.drapeauxpays_13_12);
        sEmojisMap.put(224, R.drawable.drapeauxpays_13_13);
        sEmojisMap.put(225, R.drawable.drapeauxpays_13_14);
        // In the 14 row, 14_01 to 14_09 sit at 225 + xx, covering keys 226 to 234.
        sEmojisMap.put(226, R.drawable.drapeauxpays_14_01);
        sEmojisMap.put(227, R.drawable.drapeauxpays_14_02);
        sEmojisMap.put(228, R.drawable.drapeauxpays_14_03);
        sEmojisMap.put(229, R.drawable.drapeauxpays_14_04);
        sEmojisMap.put(230, R.drawable.drapeauxpays_14_05);
        sEmojisMap.put(231, R.drawable.drapeauxpays_14_06);
        sEmojisMap.put(232, R.drawable.drapeauxpays_14_07);
        sEmojisMap.put(233, R.drawable.drapeauxpays_14_08);
        sEmojisMap.put(234, R.drawable.drapeauxpays_14_09);
        // The keys stay consecutive, but the drawable suffix goes from 14_09 straight to 14_11. So
        // 14_11 is key 235 and 14_14 is key 238, and in this row a key cannot be worked out from
        // the drawable name.
        sEmojisMap.put(235, R.drawable.drapeauxpays_14_11);
        sEmojisMap.put(236, R.drawable.drapeauxpays_14_12);
        sEmojisMap.put(237, R.drawable.drapeauxpays_14_13);
        sEmojisMap.put(238, R.drawable.drapeauxpays_14_14);
        // In the 15 row, 15_01 to 15_03 sit at keys 239 to 241.
        sEmojisMap.put(239, R.drawable.drapeauxpays_15_01);
        sEmojisMap.put(240, R.drawable.drapeauxpays_15_02);
        sEmojisMap.put(241, R.drawable.drapeauxpays_15_03);
        // The suffix goes from 15_03 to 15_05 while the key only rises by one, so 15_05 is key 242
        // and 15_14 is key 251. After that, 16_xx sits at 251 + xx and 17_xx at 265 + xx, ending
        // at 279.
        sEmojisMap.put(242, R.drawable.drapeauxpays_15_05);
        sEmojisMap.put(243, R.drawable.drapeauxpays_15_06);
        sEmojisMap.put(244, R.drawable.drapeauxpays_15_07);
        sEmojisMap.put(245, R.drawable.drapeauxpays_15_08);
        sEmojisMap.put(246, R.drawable.drapeauxpays_15_09);
        sEmojisMap.put(247, R.drawable.drapeauxpays_15_10);
        sEmojisMap.put(248, R.drawable.drapeauxpays_15_11);
        sEmojisMap.put(249, R.drawable.drapeauxpays_15_12);
        sEmojisMap.put(250, R.drawable.drapeauxpays_15_13);
        sEmojisMap.put(251, R.drawable.drapeauxpays_15_14);
        sEmojisMap.put(252, R.drawable.drapeauxpays_16_01);
        sEmojisMap.put(253, R.drawable.drapeauxpays_16_02);
        sEmojisMap.put(254, R.drawable.drapeauxpays_16_03);
        sEmojisMap.put(255, R.drawable.drapeauxpays_16_04);
        sEmojisMap.put(256, R.drawable.drapeauxpays_16_05);
        sEmojisMap.put(257, R.drawable.drapeauxpays_16_06);
        sEmojisMap.put(258, R.drawable.drapeauxpays_16_07);
        sEmojisMap.put(259, R.drawable.drapeauxpays_16_08);
        sEmojisMap.put(260, R.drawable.drapeauxpays_16_09);
        sEmojisMap.put(261, R.drawable.drapeauxpays_16_10);
        sEmojisMap.put(262, R.drawable.drapeauxpays_16_11);
        sEmojisMap.put(263, R.drawable.drapeauxpays_16_12);
        sEmojisMap.put(264, R.drawable.drapeauxpays_16_13);
        sEmojisMap.put(265, R.drawable.drapeauxpays_16_14);
        sEmojisMap.put(266, R.drawable.drapeauxpays_17_01);
        sEmojisMap.put(267, R.drawable.drapeauxpays_17_02);
        sEmojisMap.put(268, R.drawable.drapeauxpays_17_03);
        sEmojisMap.put(269, R.drawable.drapeauxpays_17_04);
        sEmojisMap.put(270, R.drawable.drapeauxpays_17_05);
        sEmojisMap.put(271, R.drawable.drapeauxpays_17_06);
        sEmojisMap.put(272, R.drawable.drapeauxpays_17_07);
        sEmojisMap.put(273, R.drawable.drapeauxpays_17_08);
        sEmojisMap.put(274, R.drawable.drapeauxpays_17_09);
        sEmojisMap.put(275, R.drawable.drapeauxpays_17_10);
        sEmojisMap.put(276, R.drawable.drapeauxpays_17_11);
        sEmojisMap.put(277, R.drawable.drapeauxpays_17_12);
        sEmojisMap.put(278, R.drawable.drapeauxpays_17_13);
        sEmojisMap.put(279, R.drawable.drapeauxpays_17_14);
        // The last five flag entries use single suffixes 23, 24, 25, 26 and 28, placed on
        // consecutive keys 280 to 284. Suffix 27 does not appear, so 28 lands on 284.
        sEmojisMap.put(280, R.drawable.drapeauxpays_23);
        sEmojisMap.put(281, R.drawable.drapeauxpays_24);
        sEmojisMap.put(282, R.drawable.drapeauxpays_25);
        sEmojisMap.put(283, R.drawable.drapeauxpays_26);
        sEmojisMap.put(284, R.drawable.drapeauxpays_28);

        // The classic_ drawables take keys 285 to 331. Their suffixes mostly step by two and skip
        // values, so no formula links name to key and each line must be read on its own. For
        // example, classic_01_11 is key 290, classic_02_copie is 291 and classic_02_01 is 292.
        sEmojisMap.put(285, R.drawable.classic_01_01);
        sEmojisMap.put(286, R.drawable.classic_01_03);
        sEmojisMap.put(287, R.drawable.classic_01_05);
        sEmojisMap.put(288, R.drawable.classic_01_07);
        sEmojisMap.put(289, R.drawable.classic_01_09);
        sEmojisMap.put(290, R.drawable.classic_01_11);
        sEmojisMap.put(291, R.drawable.classic_02_copie);
        sEmojisMap.put(292, R.drawable.classic_02_01);
        sEmojisMap.put(293, R.drawable.classic_02_03);
        sEmojisMap.put(294, R.drawable.classic_02_07);
        sEmojisMap.put(295, R.drawable.classic_02_09);
        sEmojisMap.put(296, R.drawable.classic_02_11);
        sEmojisMap.put(297, R.drawable.classic_03_01);
        sEmojisMap.put(298, R.drawable.classic_03_03);
        sEmojisMap.put(299, R.drawable.classic_03_05);
        sEmojisMap.put(300, R.drawable.classic_03_07);
        sEmojisMap.put(301, R.drawable.classic_03_09);
        sEmojisMap.put(302, R.drawable.classic_03_11);
        sEmojisMap.put(303, R.drawable.classic_04_01);
        sEmojisMap.put(304, R.drawable.classic_04_03);
        sEmojisMap.put(305, R.drawable.classic_04_05);
        sEmojisMap.put(306, R.drawable.classic_04_07);
        sEmojisMap.put(307, R.drawable.classic_04_09);
        sEmojisMap.put(308, R.drawable.classic_04_11);
        sEmojisMap.put(309, R.drawable.classic_05_02);
        sEmojisMap.put(310, R.drawable.classic_05_04);
        sEmojisMap.put(311, R.drawable.classic_05_06);
        sEmojisMap.put(312, R.drawable.classic_05_08);
        sEmojisMap.put(313, R.drawable.classic_05_10);
        sEmojisMap.put(314, R.drawable.classic_05_11);
        sEmojisMap.put(315, R.drawable.classic_07_01);
        sEmojisMap.put(316, R.drawable.classic_07_03);
        sEmojisMap.put(317, R.drawable.classic_07_05);
        sEmojisMap.put(318, R.drawable.classic_07_07);
        sEmojisMap.put(319, R.drawable.classic_07_09);
        sEmojisMap.put(320, R.drawable.classic_07_11);
        sEmojisMap.put(321, R.drawable.classic_09_01);
        sEmojisMap.put(322, R.drawable.classic_09_03);
        sEmojisMap.put(323, R.drawable.classic_09_05);
        sEmojisMap.put(324, R.drawable.classic_09_07);
        sEmojisMap.put(325, R.drawable.classic_09_09);
        sEmojisMap.put(326, R.drawable.classic_09_11);
        sEmojisMap.put(327, R.drawable.classic_10_03);
        sEmojisMap.put(328, R.drawable.classic_10_05);
        sEmojisMap.put(329, R.drawable.classic_10_07);
        sEmojisMap.put(330, R.drawable.classic_10_09);
        sEmojisMap.put(331, R.drawable.classic_10_11);


        // The emo_ set with word-like suffixes takes the sixteen keys 332 to 347, in the order
        // written.
        sEmojisMap.put(332, R.drawable.emo_ccomment);
        sEmojisMap.put(333, R.drawable.emo_chap);
        sEmojisMap.put(334, R.drawable.emo_colchi);
        sEmojisMap.put(335, R.drawable.emo_djafoule);
        sEmojisMap.put(336, R.drawable.emo_enj);
        sEmojisMap.put(337, R.drawable.emo_foye);
        sEmojisMap.put(338, R.drawable.emo_gawa);
        sEmojisMap.put(339, R.drawable.emo_kalei);
        sEmojisMap.put(340, R.drawable.emo_kokoko);
        sEmojisMap.put(341, R.drawable.emo_kpakpato);
        sEmojisMap.put(342, R.drawable.emo_kpata);
        sEmojisMap.put(343, R.drawable.emo_kpayaye);
        sEmojisMap.put(344, R.drawable.emo_magataper);
        sEmojisMap.put(345, R.drawable.emo_odk);
        sEmojisMap.put(346, R.drawable.emo_pan);
        sEmojisMap.put(347, R.drawable.emo_viep);

        // emoN sits at 347 + N, so emo1 is key 348, emo9 is 356 and emo41 is 388. The blank lines
        // in this run only split it visually, and the keys continue without gaps across them.
        sEmojisMap.put(348, R.drawable.emo1);
        sEmojisMap.put(349, R.drawable.emo2);
        sEmojisMap.put(350, R.drawable.emo3);
        sEmojisMap.put(351, R.drawable.emo4);
        sEmojisMap.put(352, R.drawable.emo5);
        sEmojisMap.put(353, R.drawable.emo6);
        sEmojisMap.put(354, R.drawable.emo7);
        sEmojisMap.put(355, R.drawable.emo8);
        sEmojisMap.put(356, R.drawable.emo9);

        sEmojisMap.put(357, R.drawable.emo10);
        sEmojisMap.put(358, R.drawable.emo11);
        sEmojisMap.put(359, R.drawable.emo12);
        sEmojisMap.put(360, R.drawable.emo13);
        sEmojisMap.put(361, R.drawable.emo14);
        sEmojisMap.put(362, R.drawable.emo15);
        sEmojisMap.put(363, R.drawable.emo16);
        sEmojisMap.put(364, R.drawable.emo17);
        sEmojisMap.put(365, R.drawable.emo18);

        sEmojisMap.put(366, R.drawable.emo19);
        sEmojisMap.put(367, R.drawable.emo20);
        sEmojisMap.put(368, R.drawable.emo21);
        sEmojisMap.put(369, R.drawable.emo22);
        sEmojisMap.put(370, R.drawable.emo23);
        sEmojisMap.put(371, R.drawable.emo24);
        sEmojisMap.put(372, R.drawable.emo25);
        sEmojisMap.put(373, R.drawable.emo26);
        sEmojisMap.put(374, R.drawable.emo27);

        sEmojisMap.put(375, R.drawable.emo28);
        sEmojisMap.put(376, R.drawable.emo29);
        sEmojisMap.put(377, R.drawable.emo30);
        sEmojisMap.put(378, R.drawable.emo31);
        sEmojisMap.put(379, R.drawable.emo32);
        sEmojisMap.put(380, R.drawable.emo33);
        sEmojisMap.put(381, R.drawable.emo34);
        sEmojisMap.put(382, R.drawable.emo35);
        sEmojisMap.put(383, R.drawable.emo36);
        sEmojisMap.put(384, R.drawable.emo37);
        sEmojisMap.put(385, R.drawable.emo38);
        sEmojisMap.put(386, R.drawable.emo39);
        sEmojisMap.put(387, R.drawable.emo40);
        sEmojisMap.put(388, R.drawable.emo41);

        // mons_n sits at 388 + n, covering keys 389 to 404. The next set starts at 406, so 405 has
        // no entry.
        sEmojisMap.put(389, R.drawable.mons_1);
        sEmojisMap.put(390, R.drawable.mons_2);
        sEmojisMap.put(391, R.drawable.mons_3);
        sEmojisMap.put(392, R.drawable.mons_4);
        sEmojisMap.put(393, R.drawable.mons_5);
        sEmojisMap.put(394, R.drawable.mons_6);
        sEmojisMap.put(395, R.drawable.mons_7);
        sEmojisMap.put(396, R.drawable.mons_8);
        sEmojisMap.put(397, R.drawable.mons_9);
        sEmojisMap.put(398, R.drawable.mons_10);
        sEmojisMap.put(399, R.drawable.mons_11);
        sEmojisMap.put(400, R.drawable.mons_12);
        sEmojisMap.put(401, R.drawable.mons_13);
        sEmojisMap.put(402, R.drawable.mons_14);
        sEmojisMap.put(403, R.drawable.mons_15);
        sEmojisMap.put(404, R.drawable.mons_16);

        // This block is out of key order: peng_ uses keys 421 to 436 but is written before pira_
        // at 406 to 420. SparseIntArray.put keeps keys sorted by inserting at the binary-search
        // position, so the pira_ puts land ahead of these entries. Lookups therefore return the
        // same results as if the lines were in order, and only the insertion work differs. peng_n
        // sits at 420 + n.
        sEmojisMap.put(421, R.drawable.peng_1);
        sEmojisMap.put(422, R.drawable.peng_2);
        sEmojisMap.put(423, R.drawable.peng_3);
        sEmojisMap.put(424, R.drawable.peng_4);
        sEmojisMap.put(425, R.drawable.peng_5);
        sEmojisMap.put(426, R.drawable.peng_6);
        sEmojisMap.put(427, R.drawable.peng_7);
        sEmojisMap.put(428, R.drawable.peng_8);
        sEmojisMap.put(429, R.drawable.peng_9);
        sEmojisMap.put(430, R.drawable.peng_10);
        sEmojisMap.put(431, R.drawable.peng_11);
        sEmojisMap.put(432, R.drawable.peng_12);
        sEmojisMap.put(433, R.drawable.peng_13);
        sEmojisMap.put(434, R.drawable.peng_14);
        sEmojisMap.put(435, R.drawable.peng_15);
        sEmojisMap.put(436, R.drawable.peng_16);

        // pira_n sits at 405 + n, so pira_1 is key 406. The set has fifteen entries ending at 420,
        // just below the first peng_ key.
        sEmojisMap.put(406, R.drawable.pira_1);
        sEmojisMap.put(407, R.drawable.pira_2);
        sEmojisMap.put(408, R.drawable.pira_3);
        sEmojisMap.put(409, R.drawable.pira_4);
        sEmojisMap.put(410, R.drawable.pira_5);
        sEmojisMap.put(411, R.drawable.pira_6);
        sEmojisMap.put(412, R.drawable.pira_7);
        sEmojisMap.put(413, R.drawable.pira_8);
        sEmojisMap.put(414, R.drawable.pira_9);
        sEmojisMap.put(415, R.drawable.pira_10);
        sEmojisMap.put(416, R.drawable.pira_11);
        sEmojisMap.put(417, R.drawable.pira_12);
        sEmojisMap.put(418, R.drawable.pira_13);
        sEmojisMap.put(419, R.drawable.pira_14);
        sEmojisMap.put(420, R.drawable.pira_15);

        // skat_n sits at 436 + n, covering keys 437 to 452, right after the last peng_ key, 436.
        sEmojisMap.put(437, R.drawable.skat_1);
        sEmojisMap.put(438, R.drawable.skat_2);
        sEmojisMap.put(439, R.drawable.skat_3);
        sEmojisMap.put(440, R.drawable.skat_4);
        sEmojisMap.put(441, R.drawable.skat_5);
        sEmojisMap.put(442, R.drawable.skat_6);
        sEmojisMap.put(443, R.drawable.skat_7);
        sEmojisMap.put(444, R.drawable.skat_8);
        sEmojisMap.put(445, R.drawable.skat_9);
        sEmojisMap.put(446, R.drawable.skat_10);
        sEmojisMap.put(447, R.drawable.skat_11);
        sEmojisMap.put(448, R.drawable.skat_12);
        sEmojisMap.put(449, R.drawable.skat_13);
        sEmojisMap.put(450, R.drawable.skat_14);
        sEmojisMap.put(451, R.drawable.skat_15);
        sEmojisMap.put(452, R.drawable.skat_16);

        // Twenty-eight drawables with no shared numeric suffix take keys 453 to 480. Related names
        // still get separate keys, for example soccer_stadium_left at 477 and soccer_stadium_right
        // at 478.
        sEmojisMap.put(453, R.drawable.chair_left);
        sEmojisMap.put(454, R.drawable.church_left);
        sEmojisMap.put(455, R.drawable.fabric_left);
        sEmojisMap.put(456, R.drawable.fountains);
        sEmojisMap.put(457, R.drawable.gas_station_left);
        sEmojisMap.put(458, R.drawable.hotel);
        sEmojisMap.put(459, R.drawable.house_01_left);
        sEmojisMap.put(460, R.drawable.house_02_left);
        sEmojisMap.put(461, R.drawable.house_03_left);
        sEmojisMap.put(462, R.drawable.house_04_left);
        sEmojisMap.put(463, R.drawable.house_05_left);
        sEmojisMap.put(464, R.drawable.house_06_left);
        sEmojisMap.put(465, R.drawable.lighthouse);
        sEmojisMap.put(466, R.drawable.manor_left);
        sEmojisMap.put(467, R.drawable.lowrisebuildingleft);
        sEmojisMap.put(468, R.drawable.place_1);
        sEmojisMap.put(469, R.drawable.place_2);
        sEmojisMap.put(470, R.drawable.place_4);
        sEmojisMap.put(471, R.drawable.pool_left);
        sEmojisMap.put(472, R.drawable.seat_left);
        sEmojisMap.put(473, R.drawable.shed_left);
        sEmojisMap.put(474, R.drawable.shop);
        sEmojisMap.put(475, R.drawable.skyscrapper_1_left);
        sEmojisMap.put(476, R.drawable.skyscrapper_2_left);
        sEmojisMap.put(477, R.drawable.soccer_stadium_left);
        sEmojisMap.put(478, R.drawable.soccer_stadium_right);
        sEmojisMap.put(479, R.drawable.tank);
        sEmojisMap.put(480, R.drawable.tennis_court_left);

        // The final set takes keys 481 to 498. emofash and emofash1 to emofash4 sit together at
        // keys 488 to 492.
        sEmojisMap.put(481, R.drawable.emobravo);
        sEmojisMap.put(482, R.drawable.emochoco);
        sEmojisMap.put(483, R.drawable.emocoupedecale);
        sEmojisMap.put(484, R.drawable.emodame);
        sEmojisMap.put(485, R.drawable.emodance);
        sEmojisMap.put(486, R.drawable.emodancecouple);
        sEmojisMap.put(487, R.drawable.emoenerve);
        sEmojisMap.put(488, R.drawable.emofash);
        sEmojisMap.put(489, R.drawable.emofash1);
        sEmojisMap.put(490, R.drawable.emofash2);
        sEmojisMap.put(491, R.drawable.emofash3);
        sEmojisMap.put(492, R.drawable.emofash4);
        sEmojisMap.put(493, R.drawable.emogoumin);
        sEmojisMap.put(494, R.drawable.emolove);
        sEmojisMap.put(495, R.drawable.emomains);
        sEmojisMap.put(496, R.drawable.emomereenfant);
        sEmojisMap.put(497, R.drawable.emopensive);
        // Key 498 is the highest key in the table, so any sticker number above it returns 0 from
        // getEmojiResource. Adding a sticker takes one more put in this block with a key not yet
        // used, since reusing a key replaces the drawable stored earlier.
        sEmojisMap.put(498, R.drawable.emoreine);
    }
}
