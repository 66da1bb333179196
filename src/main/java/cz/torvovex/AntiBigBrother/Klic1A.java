/*
 * Lets the user choose AES or RSA for a new key. Each button stores its choice in the static
 * typKlice and then opens Klic2.
 */
package cz.torvovex.AntiBigBrother;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Trida Klic1A slouzi k uzivatelskemu zadani typu vytvareneho klice (AES nebo RSA)
 */

public class Klic1A extends Activity {

	final Context kontext = this;

	/**
	 * Static, so the choice outlives this activity and is readable through getTypKlice without an
	 * instance; it stays null until a button is pressed.
	 */
	static String typKlice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.klic_1a);
	}

	public void setTypKlice(String typ) {
		typKlice = typ;
	}

	public static String getTypKlice() {
		return typKlice;
	}

	public void metodaBT1Klic1A(View view) {
		setTypKlice("AES");

		Intent intent = new Intent(kontext, Klic2.class);
		startActivity(intent);
	}

	public void metodaBT2Klic1A(View view) {
		setTypKlice("RSA");

		Intent intent = new Intent(kontext, Klic2.class);
		startActivity(intent);
	}

}
