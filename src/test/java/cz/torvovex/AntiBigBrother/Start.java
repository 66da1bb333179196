/*
 * Runs the app without a device as a JUnit test. It starts ZastupceServeruSSH, builds the main
 * activity through Robolectric, prints the text of each button on it and stops the server.
 */
package cz.torvovex.AntiBigBrother;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.ZastupceServeruSSH;

/* Start aplikace (mvn -q test -Dtest=Start): spusti zastupce serveru a hlavni obrazovku a vypise jeji tlacitka */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ZastupceServeruSSH server = new ZastupceServeruSSH();
		server.spust();
		ViewGroup obrazovka = (ViewGroup) Robolectric.buildActivity(AntiBigBrotherActivity.class).setup().get().findViewById(android.R.id.content);
		vypis(obrazovka);
		server.zastav();
	}

	/**
	 * Depth-first walk: a Button is printed and not descended into, other groups are searched
	 * child by child, and other views are skipped.
	 */
	static void vypis(View pohled) {
		if (pohled instanceof Button)
			System.out.println("[ " + ((Button) pohled).getText() + " ]");
		else if (pohled instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pohled).getChildCount(); i++)
				vypis(((ViewGroup) pohled).getChildAt(i));
	}
}
