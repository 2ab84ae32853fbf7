package me.renvimex.masktime.constant;

import me.renvimex.masktime.R;

/**
 * Constants shared by the screens: icon and text tables, screenshot file names.
 */
public class Common {

	/**
	 * Effect icons by the effect number of a mask (1 to 7). Index 0 is the general mask's icon, so
	 * the numbers index it directly; the mask detail's icons keep the same order.
	 */
	public static final int[] EFFECT_SCAN_RESULT_IMG_ARR = { R.drawable.maskcover_common,
			R.drawable.icon_moisturize, R.drawable.icon_whiten, R.drawable.icon_repair,
			R.drawable.icon_tighten, R.drawable.icon_wrinkle, R.drawable.icon_oily,
			R.drawable.icon_skintype };

	/** Page dots: [0] another page, [1] the page shown. */
	public static final int[] NAVIGATION_IMG_ARR = { R.drawable.dot_unselected,
			R.drawable.dot_selected };

	/** Level icons, indexed by level - 1. */
	public static final int[] USER_LEVE_IMG_ARR = { R.drawable.icon_level_1,
			R.drawable.icon_level_2, R.drawable.icon_level_3, R.drawable.icon_level_4,
			R.drawable.icon_level_5, R.drawable.icon_level_6, R.drawable.icon_level_7,
			R.drawable.icon_level_8, R.drawable.icon_level_9 };

	/** Skin test, oil: low to high band; [0] short name, [1] full name. */
	public static final int[][] SKIN_TYPE_STRING_ARR0 = {
			{ R.string.dry_text_short, R.string.dry_text },
			{ R.string.mixed_text_short, R.string.mixed_text },
			{ R.string.oily_text_short, R.string.oily_text } };

	/** Skin test, sensitivity. */
	public static final int[][] SKIN_TYPE_STRING_ARR1 = {
			{ R.string.resistant_text_short, R.string.resistant_text },
			{ R.string.sensitive_text_short, R.string.sensitive_text } };

	/** Skin test, pigmentation. */
	public static final int[][] SKIN_TYPE_STRING_ARR2 = {
			{ R.string.non_pigment_text_short, R.string.non_pigment_text },
			{ R.string.pigment_text_short, R.string.pigment_text } };

	/** Skin test, wrinkles. */
	public static final int[][] SKIN_TYPE_STRING_ARR3 = {
			{ R.string.tight_text_short, R.string.tight_text },
			{ R.string.wrinkle_prone_text_short, R.string.wrinkle_prone_text } };

	/** Rating tips by the number of stars, 0 to 5. */
	public static final String[] RATING_TIP_TEXT_ARR = { "点击星星评分", "很差", "较差", "一般",
			"推荐", "力荐" };

	/** Options of coloured questions. */
	public static final int[] TEST_ANSWER_IMG_ARR_COLOR = { R.drawable.option_color_0,
			R.drawable.option_color_1, R.drawable.option_color_2, R.drawable.option_color_3,
			R.drawable.option_color_4, R.drawable.option_color_5, R.drawable.option_color_6 };

	/** Options of numbered questions. */
	public static final int[] TEST_ANSWER_IMG_ARR_NUM = { R.drawable.option_normal_0,
			R.drawable.option_normal_1, R.drawable.option_normal_2, R.drawable.option_normal_3,
			R.drawable.option_normal_4, R.drawable.option_normal_5, R.drawable.option_normal_6,
			R.drawable.option_normal_7, R.drawable.option_normal_8 };

	/** Folder of the screenshots, under the external storage root. */
	public static final String MASK_IMG_URL = "/masktime/";

	/** Screenshot of a mask's detail, shared from there. */
	public static final String SHARE_MASK_IMG_URL = "share_mask.png";

	/** Screenshot of the skin test result, shared from there. */
	public static final String SHARE_IMG_URL = "share_test.png";
}
