package melberel.basevault;

import melberel.MediaVault.R;

/**
 * String resources, each the R field that aapt makes from src/main/res.
 */
public final class StringRes {
	public static final int app_hidden_confirm_message = R.string.app_hidden_confirm_message;
	public static final int app_hidden_message = R.string.app_hidden_message;
	public static final int app_visible_message = R.string.app_visible_message;
	public static final int cancel = R.string.cancel;
	public static final int dialog_close = R.string.dialog_close;
	public static final int dialog_continue = R.string.dialog_continue;
	public static final int folder_list_title = R.string.folder_list_title;
	public static final int folders_cleared = R.string.folders_cleared;
	public static final int help_faq = R.string.help_faq;
	public static final int help_password = R.string.help_password;
	public static final int help_support = R.string.help_support;
	public static final int hide_files_message = R.string.hide_files_message;
	public static final int hide_files_title = R.string.hide_files_title;
	public static final int launch_code_message = R.string.launch_code_message;
	public static final int launch_code_save = R.string.launch_code_save;
	public static final int launch_code_title = R.string.launch_code_title;
	public static final int loading_message = R.string.loading_message;
	public static final int loading_title = R.string.loading_title;
	public static final int menu_exit = R.string.menu_exit;
	public static final int menu_help = R.string.menu_help;
	public static final int menu_tools = R.string.menu_tools;
	public static final int no_log_file = R.string.no_log_file;
	public static final int password_empty = R.string.password_empty;
	public static final int password_missing = R.string.password_missing;
	public static final int password_saved = R.string.password_saved;
	public static final int passwords_do_not_match = R.string.passwords_do_not_match;
	public static final int settings_title = R.string.settings_title;
	public static final int tool_change_password = R.string.tool_change_password;
	public static final int tool_clear_folders = R.string.tool_clear_folders;
	public static final int tool_rescue_assets = R.string.tool_rescue_assets;
	public static final int tool_restore_all = R.string.tool_restore_all;
	public static final int tool_send_logs = R.string.tool_send_logs;
	public static final int tool_settings = R.string.tool_settings;
	public static final int wrong_password = R.string.wrong_password;
}
