package melberel.basevault;

import melberel.MediaVault.R;

/**
 * View ids, each the R field that aapt makes from src/main/res.
 */
public final class IdRes {
	public static final int always_slide_show_check = R.id.always_slide_show_check;
	public static final int cancel_button = R.id.cancel_button;
	public static final int classic_login_check = R.id.classic_login_check;
	public static final int close_button = R.id.close_button;
	public static final int confirm_password_field = R.id.confirm_password_field;
	public static final int disable_folder_check = R.id.disable_folder_check;
	public static final int done_button = R.id.done_button;
	public static final int enter_button = R.id.enter_button;
	public static final int file_count_text = R.id.file_count_text;
	public static final int file_size_text = R.id.file_size_text;
	public static final int hidden_mode_check = R.id.hidden_mode_check;
	public static final int key_0 = R.id.key_0;
	public static final int key_1 = R.id.key_1;
	public static final int key_2 = R.id.key_2;
	public static final int key_3 = R.id.key_3;
	public static final int key_4 = R.id.key_4;
	public static final int key_5 = R.id.key_5;
	public static final int key_6 = R.id.key_6;
	public static final int key_7 = R.id.key_7;
	public static final int key_8 = R.id.key_8;
	public static final int key_9 = R.id.key_9;
	public static final int launch_code_text = R.id.launch_code_text;
	public static final int list_view_off_radio = R.id.list_view_off_radio;
	public static final int list_view_on_radio = R.id.list_view_on_radio;
	public static final int logo_icon = R.id.logo_icon;
	public static final int message_text = R.id.message_text;
	public static final int new_password_field = R.id.new_password_field;
	public static final int password_field = R.id.password_field;
	public static final int progress_text = R.id.progress_text;
	public static final int rescue_close_button = R.id.rescue_close_button;
	public static final int rescue_counter = R.id.rescue_counter;
	public static final int rescue_start_button = R.id.rescue_start_button;
	public static final int rescue_status_text = R.id.rescue_status_text;
	public static final int restore_button = R.id.restore_button;
	public static final int settings_close_button = R.id.settings_close_button;
	public static final int slide_show_label = R.id.slide_show_label;
	public static final int slide_show_loop_check = R.id.slide_show_loop_check;
	public static final int slide_show_loop_label = R.id.slide_show_loop_label;
	public static final int slide_show_random_check = R.id.slide_show_random_check;
	public static final int slide_show_random_label = R.id.slide_show_random_label;
	public static final int slide_show_speed_caption = R.id.slide_show_speed_caption;
	public static final int slide_show_speed_down_button = R.id.slide_show_speed_down_button;
	public static final int slide_show_speed_label = R.id.slide_show_speed_label;
	public static final int slide_show_speed_text = R.id.slide_show_speed_text;
	public static final int slide_show_speed_up_button = R.id.slide_show_speed_up_button;
	public static final int sort_order0_radio = R.id.sort_order0_radio;
	public static final int sort_order1_radio = R.id.sort_order1_radio;
	public static final int sort_order2_radio = R.id.sort_order2_radio;
	public static final int sort_order3_radio = R.id.sort_order3_radio;
	public static final int startup_mode_off_radio = R.id.startup_mode_off_radio;
	public static final int startup_mode_on_radio = R.id.startup_mode_on_radio;
	public static final int submit_button = R.id.submit_button;
	public static final int title_image = R.id.title_image;
}
