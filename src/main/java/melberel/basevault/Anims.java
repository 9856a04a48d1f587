package melberel.basevault;

import melberel.MediaVault.R;

/**
 * Animations, each the R field that aapt makes from src/main/res.
 */
public final class Anims {
	public static final int slideInCenter = R.anim.slide_in_center;
	public static final int slideInNext = R.anim.slide_in_next;
	public static final int slideInPrevious = R.anim.slide_in_previous;
	public static final int slideOutCenter = R.anim.slide_out_center;
	public static final int slideOutNext = R.anim.slide_out_next;
	public static final int slideOutPrevious = R.anim.slide_out_previous;
}
