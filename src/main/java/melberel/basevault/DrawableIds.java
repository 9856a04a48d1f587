package melberel.basevault;

import melberel.MediaVault.R;

/**
 * Drawables, each the R field that aapt makes from src/main/res.
 */
public final class DrawableIds {
	public static final int buttonNormal = R.drawable.button_normal;
	public static final int buttonPressed = R.drawable.button_pressed;
	public static final int checkOff = R.drawable.check_off;
	public static final int checkOn = R.drawable.check_on;
	public static final int emptyImage = R.drawable.empty_image;
	public static final int folder = R.drawable.folder;
	public static final int iconVaultType0 = R.drawable.icon_vault_type0;
	public static final int iconVaultType1 = R.drawable.icon_vault_type1;
	public static final int iconVaultType2 = R.drawable.icon_vault_type2;
	public static final int key_zero = R.drawable.key_zero;
	public static final int key_zero_alt = R.drawable.key_zero_alt;
	public static final int loadingStub = R.drawable.loading_stub;
	public static final int menu_exit_icon = R.drawable.menu_exit_icon;
	public static final int menu_help_icon = R.drawable.menu_help_icon;
	public static final int menu_tools_icon = R.drawable.menu_tools_icon;
	public static final int new_folder = R.drawable.new_folder;
	public static final int title_vault_type0 = R.drawable.title_vault_type0;
	public static final int title_vault_type1 = R.drawable.title_vault_type1;
	public static final int title_vault_type2 = R.drawable.title_vault_type2;
}
