/*
 * Shows the sifrovani_1 screen and sends each of its three button handlers to a different activity
 * (Sifrovani2, Klic2 or Klic0), passing no extras in the intent.
 */
package cz.torvovex.AntiBigBrother;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Trida Sifrovani1 slouzi k uzivatelskemu zadani zpusobu sifrovani
 */

public class Sifrovani1 extends Activity {

	final Context kontext = this;

	static String stylSifrovani;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sifrovani_1);
	}

	/**
	 * Public with a single View parameter, the signature a layout's onClick attribute needs; the
	 * view argument itself is ignored.
	 */
	public void metodaBT1Sifrovani1(View view) {
		Intent intent = new Intent(kontext, Sifrovani2.class);
		startActivity(intent);

	}

	public void metodaBT2Sifrovani1(View view) {
		Intent intent = new Intent(kontext, Klic2.class);
		startActivity(intent);

	}

	public void metodaBT3Sifrovani1(View view) {
		Intent intent = new Intent(kontext, Klic0.class);
		startActivity(intent);

	}

}
