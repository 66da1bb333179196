/*
 * Helpers shared by the Robolectric tests, which drive the app as a user would. They write files
 * to external storage, start the main activity, press buttons and follow the Intent each press
 * starts, click list rows, fill in and confirm dialogs, and wait for background work. Most steps
 * idle the main looper so that queued UI work has run before the test checks anything.
 */
package cz.torvovex.AntiBigBrother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/* Pomocne metody testu: ovladaji obrazovky aplikace tak, jak je ovlada uzivatel */
class ZakladTestu {

	static File uloziste() {
		return Environment.getExternalStorageDirectory();
	}

	static File soubor(String jmeno, String obsah) throws Exception {
		File soubor = new File(uloziste(), jmeno);
		Files.write(soubor.toPath(), obsah.getBytes("UTF-8"));
		return soubor;
	}

	static AntiBigBrotherActivity hlavni() {
		return Robolectric.buildActivity(AntiBigBrotherActivity.class).setup().get();
	}

	/* Stiskne tlacitko a otevre obrazovku, kterou tlacitko spustilo */
	static <T extends Activity> T stiskni(Activity obrazovka, int tlacitko, Class<T> dalsi) {
		// The press only records the Intent; otevri then builds the screen it names.
		obrazovka.findViewById(tlacitko).performClick();
		return otevri(obrazovka, dalsi);
	}

	static <T extends Activity> T otevri(Activity obrazovka, Class<T> dalsi) {
		// Takes the next Intent that Robolectric recorded for this activity. It must target the
		// expected class, and the new activity is built from that Intent so its extras reach it.
		Intent intent = shadowOf(obrazovka).getNextStartedActivity();
		assertEquals(dalsi.getName(), intent.getComponent().getClassName());
		T nova = Robolectric.buildActivity(dalsi, intent).setup().get();
		// Waits for any progress dialog the new screen shows as it starts.
		pockej();
		return nova;
	}

	/* Klikne na radek seznamu s danym textem */
	static void klikni(ListActivity obrazovka, String polozka) {
		// Rows are matched with equals against the adapter items, so the text must be the exact
		// path or name; if no row matches, the test fails.
		for (int i = 0; i < obrazovka.getListAdapter().getCount(); i++)
			if (obrazovka.getListAdapter().getItem(i).equals(polozka)) {
				klikni(obrazovka, i);
				return;
			}
		fail("Radek " + polozka + " v seznamu neni");
	}

	static void klikni(ListActivity obrazovka, int radek) {
		// Idling first lets the list lay out its rows; idling after lets the click handlers run.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = obrazovka.getListView();
		// ListView keeps views only for visible rows, so the child index is the row minus the
		// first visible position.
		lv.performItemClick(lv.getChildAt(radek - lv.getFirstVisiblePosition()), radek, lv.getItemIdAtPosition(radek));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* Vyplni text do posledniho dialogu a potvrdi ho */
	static void zadej(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		potvrd();
	}

	static void potvrd() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pockej();
	}

	static String hlaskaDialogu() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/* Ceka, dokud prace na pozadi nezavre dialogy s prubehem */
	static void pockej() {
		try {
			// Up to 3000 rounds of 20 ms, about a minute, until no ProgressDialog is showing; if
			// time runs out, the test fails.
			for (int i = 0; i < 3000; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				boolean probiha = false;
				for (Dialog dialog : ShadowDialog.getShownDialogs())
					probiha |= dialog instanceof ProgressDialog && dialog.isShowing();
				if (!probiha)
					return;
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		fail("Prace na pozadi neskoncila");
	}
}
