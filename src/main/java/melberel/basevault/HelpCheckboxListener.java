/*
 * On each click, copies the help checkbox state into the vault's do-not-show-help setting: 1 when
 * checked, 0 when unchecked.
 */
package melberel.basevault;

import android.view.View;

final class HelpCheckboxListener implements View.OnClickListener {
	final UiAssetTabHelp help;

	HelpCheckboxListener(UiAssetTabHelp uiassettabhelp)
	{
		help = uiassettabhelp;
	}

	@Override
	public final void onClick(View v){
		if (help.checkBox.isChecked()) 
		{
			help.vault.setDoNotShowHelp(1);
		}
		else 
		{
			help.vault.setDoNotShowHelp(0);
		}
	}
}
