/*
 * Key-management menu screen: metodaBT1Klic0 opens Klic1A to create a key, and metodaBT2Klic0
 * opens Klic1B to delete one.
 */
package cz.torvovex.AntiBigBrother;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Trida Klic0 slouzi ke sprave klicu: vytvoreni (Klic1A) nebo smazani (Klic1B)
 */

public class Klic0 extends Activity {

	/**
	 * The activity itself serves as the Context of each explicit Intent.
	 */
	final Context kontext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.klic_0);
	}

	public void metodaBT1Klic0(View view) {
		Intent intent = new Intent(kontext, Klic1A.class);
		startActivity(intent);
	}

	public void metodaBT2Klic0(View view) {
		Intent intent = new Intent(kontext, Klic1B.class);
		startActivity(intent);
	}

}
