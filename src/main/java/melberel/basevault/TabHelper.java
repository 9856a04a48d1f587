/*
 * Gives a tab spec a custom indicator inflated from the tab_indicator layout, with its tabTitle
 * text set to strText. If inflation or the lookup throws, the spec gets a plain text indicator
 * with the same string.
 */
package melberel.basevault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import melberel.MediaVault.R;

public final class TabHelper 
{
	public static void setTabIndicator(
			final Context context,
			final TabHost.TabSpec spec, 
			final String strText)
	{
		try
		{
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View tabIndicator = inflater.inflate(R.layout.tab_indicator, null);
			final TextView tv = (TextView)tabIndicator.findViewById(R.id.tabTitle);
			tv.setText(strText);
			spec.setIndicator(tabIndicator);
		}
		catch (final VerifyError v)
		{
			spec.setIndicator(strText);
		}
		catch (final Throwable t)
		{
			spec.setIndicator(strText);
		}
	}
}
