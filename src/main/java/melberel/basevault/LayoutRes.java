package melberel.basevault;

import melberel.MediaVault.R;

/**
 * Layouts, each the R field that aapt makes from src/main/res.
 */
public final class LayoutRes {
	public static final int classic_login = R.layout.classic_login;
	public static final int help_layout = R.layout.help_layout;
	public static final int login = R.layout.login;
	public static final int password_help = R.layout.password_help;
	public static final int rescue_asset_info = R.layout.rescue_asset_info;
	public static final int rescue_asset_worker = R.layout.rescue_asset_worker;
	public static final int restore_all = R.layout.restore_all;
	public static final int ui_settings = R.layout.ui_settings;
}
