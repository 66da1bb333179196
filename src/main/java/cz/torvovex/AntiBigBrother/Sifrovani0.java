/*
 * Shows the sifrovani_0 screen and, on either of its two buttons, records the chosen style in a
 * static field before starting the next screen: "HESLEM" leads to Sifrovani3, "KLICEM" leads to
 * Sifrovani1.
 */
package cz.torvovex.AntiBigBrother;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Trida Sifrovani0 slouzi k uzivatelskemu zadani zpusobu sifrovani
 */

public class Sifrovani0 extends Activity {

	final Context kontext = this;

	/**
	 * Static, so the choice outlives this activity instance and can be read through
	 * getStylSifrovani without an instance.
	 */
	static String stylSifrovani;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sifrovani_0);
	}

	public void setStylSifrovani(String stylSif) {
		 stylSifrovani = stylSif;
	}

	public static String getStylSifrovani() {
		return stylSifrovani;
	}

	public void metodaBT1Sifrovani0(View view) {
		setStylSifrovani("HESLEM");

		Intent intent = new Intent(kontext, Sifrovani3.class);
		startActivity(intent);

	}

	public void metodaBT2Sifrovani0(View view) {
		setStylSifrovani("KLICEM");

		Intent intent = new Intent(kontext, Sifrovani1.class);
		startActivity(intent);

	}

}
