/*
 * Robolectric check that the main screen's first button opens Klic0, and that the first button
 * there shows the string resource BT1_vytorit_klic_0.
 */
package cz.torvovex.AntiBigBrother;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiBigBrotherActivityTest extends ZakladTestu {

	@Test
	public void hlavniObrazovkaOteviraSpravuKlicu() {
		AntiBigBrotherActivity hlavni = hlavni();
		Klic0 klic0 = stiskni(hlavni, R.id.BT1_vytvorit_klic_main, Klic0.class);
		assertEquals(hlavni.getString(R.string.BT1_vytorit_klic_0), ((Button) klic0.findViewById(R.id.BT1_klic_0)).getText().toString());
	}
}
