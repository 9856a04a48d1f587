/*
 * Starts the app under Robolectric from its launcher activity and follows each activity start
 * until no more are queued. It then prints the class of the last screen and the text of every
 * visible text view, using the hint for an empty input field.
 */
package melberel.MediaVault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: the launcher activity, then each activity it starts, until one
 * stays; prints that screen and its visible texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRunner {
	@Test
	public void start() throws Exception {
		// setup() runs the create, start and resume steps, so any start requested there is already
		// queued.
		Activity activity = Robolectric.buildActivity(MediaVaultRoot.class).setup().get();
		Intent next;
		// Each screen started becomes the next one. The loop ends at the first screen that starts
		// nothing.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// The started intent is passed along, so the next screen sees the same extras it would
			// get on a device.
			activity = Robolectric.buildActivity(screen, next).setup().get();
		}
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returning here also skips the children, so text inside a hidden layout is not printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Shows the text if there is any, otherwise an EditText's hint in brackets, otherwise
			// nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (!shown.isEmpty())
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
