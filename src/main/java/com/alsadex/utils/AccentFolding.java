package com.alsadex.utils;

import android.util.SparseIntArray;

public class AccentFolding {

	/**
	 * Maps Latin-1 code points to upper-case ASCII letters; characters with no entry pass through
	 * unchanged.
	 */
	public final static SparseIntArray foldMap = new SparseIntArray() {
		{
			put(192, 65); // À-Å -> A
			put(193, 65);
			put(194, 65);
			put(195, 65);
			put(196, 65);
			put(197, 65);
			put(198, 65); // Æ -> A
			put(199, 67); // Ç -> C
			put(200, 69); // È-Ë -> E
			put(201, 69);
			put(202, 69);
			put(203, 69);
			put(204, 73); // Ì-Ï -> I
			put(205, 73);
			put(206, 73);
			put(207, 73);
			put(208, 68); // Ð -> D
			put(209, 78); // Ñ -> N
			put(210, 79); // Ò-Ö -> O
			put(211, 79);
			put(212, 79);
			put(213, 79);
			put(214, 79);
			put(215, 88); // × -> X
			put(216, 79); // Ø -> O
			put(217, 85); // Ù-Ü -> U
			put(218, 85);
			put(219, 85);
			put(220, 85);
			put(221, 89); // Ý -> Y
			put(223, 66); // ß -> B
			put(224, 65); // à-å -> A
			put(225, 65);
			put(226, 65);
			put(227, 65);
			put(228, 65);
			put(229, 65);
			put(230, 65); // æ -> A
			put(231, 67); // ç -> C
			put(232, 69); // è-ë -> E
			put(233, 69);
			put(234, 69);
			put(235, 69);
			put(236, 73); // ì-ï -> I
			put(237, 73);
			put(238, 73);
			put(239, 73);
			put(240, 79); // ð -> O
			put(241, 78); // ñ -> N
			put(242, 79); // ò-ö -> O
			put(243, 79);
			put(244, 79);
			put(245, 79);
			put(246, 79);
			put(248, 79); // ø -> O
			put(249, 85); // ù-ü -> U
			put(250, 85);
			put(251, 85);
			put(252, 85);
			put(253, 89); // ý, ÿ -> Y
			put(255, 89);
		}
	};

	public static char foldToAsciiUpper(char c) {
		if (c >= 65 && c <= 90) { // already upper-case ASCII
			return c;
		} else if (c >= 97 && c <= 122) { // lower-case ASCII
			return (char) (c - 97 + 65); // upper case
		} else {
			// Characters missing from the map fold to themselves, so digits and punctuation are
			// kept.
			return (char) foldMap.get(c, c);
		}

	}

}
