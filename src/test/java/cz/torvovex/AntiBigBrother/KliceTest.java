/*
 * Robolectric tests of creating and deleting keys, driven from the main activity through the
 * ZakladTestu helpers as a user would, with each result checked as files in external storage. They
 * cover an AES key in a new folder, an RSA key pair, rejected names, a creation error, an emptied
 * storage and deleting a key.
 */
package cz.torvovex.AntiBigBrother;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KliceTest extends ZakladTestu {

	/**
	 * Walks main screen, then Klic0, then Klic1A, and presses the given type button; stiskni
	 * asserts that each step opens the expected activity.
	 */
	Klic2 vytvareniKlice(int tlacitkoTypu) {
		Klic0 klic0 = stiskni(hlavni(), R.id.BT1_vytvorit_klic_main, Klic0.class);
		Klic1A klic1a = stiskni(klic0, R.id.BT1_klic_0, Klic1A.class);
		return stiskni(klic1a, tlacitkoTypu, Klic2.class);
	}

	@Test
	public void klicAESVNovemAdresari() {
		Klic2 klic2 = vytvareniKlice(R.id.BT1_klic_AES_klic_1);
		// Creates a folder named klice through the dialog, then clicks its row so the key is
		// written there.
		klic2.findViewById(R.id.BT3_novy_adresar).performClick();
		zadej("klice");
		File adresar = new File(uloziste(), "klice");
		klikni(klic2, adresar.getPath());
		klic2.findViewById(R.id.BT1_vytvorit_klic).performClick();
		zadej("muj");
		// An AES key file is the 16 raw key bytes, named with the typed name plus .aes.
		assertEquals(16, new File(adresar, "muj.aes").length());
	}

	@Test
	public void dvojiceKlicuRSA() throws Exception {
		Klic2 klic2 = vytvareniKlice(R.id.BT2_klic_RSA_klic_1);
		klic2.findViewById(R.id.BT1_vytvorit_klic).performClick();
		zadej("par");
		// Each key file holds two serialized BigIntegers, read by nactiKlic in this order: the
		// modulus shared by both keys, then the exponent.
		BigInteger[] verejny = nactiKlic("par.pub");
		BigInteger[] soukromy = nactiKlic("par.pri");
		assertEquals(verejny[0], soukromy[0]);
		BigInteger zprava = BigInteger.valueOf(123456789);
		// Raising 123456789 to the public exponent and the result to the private exponent, both
		// modulo the shared modulus, must give 123456789 back.
		assertEquals(zprava, zprava.modPow(verejny[1], verejny[0]).modPow(soukromy[1], soukromy[0]));
	}

	BigInteger[] nactiKlic(String jmeno) throws Exception {
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(uloziste(), jmeno)))) {
			return new BigInteger[] { (BigInteger) ois.readObject(), (BigInteger) ois.readObject() };
		}
	}

	@Test
	public void prazdneAPrilisDlouheJmenoKliceOdmitnuto() {
		Klic2 klic2 = vytvareniKlice(R.id.BT1_klic_AES_klic_1);
		klic2.findViewById(R.id.BT1_vytvorit_klic).performClick();
		zadej("");
		assertEquals("Jméno souboru nebylo zadáno !", hlaskaDialogu());
		klic2.findViewById(R.id.BT1_vytvorit_klic).performClick();
		// Sixteen characters already counts as too long.
		zadej("jmenoMaSestnactZ");
		assertEquals("Jméno souboru je příliš dlouhé !", hlaskaDialogu());
		// Neither rejected name may leave anything in storage.
		assertArrayEquals(new String[0], uloziste().list());
	}

	@Test
	public void chybaPriVytvareniKliceSeUkaze() {
		// A folder occupying the name muj.aes makes writing the key fail, so the error dialog must
		// appear.
		new File(uloziste(), "muj.aes").mkdir();
		Klic2 klic2 = vytvareniKlice(R.id.BT1_klic_AES_klic_1);
		klic2.findViewById(R.id.BT1_vytvorit_klic).performClick();
		zadej("muj");
		assertTrue(hlaskaDialogu().startsWith("Při vytváření klíče se vyskytla chyba"));
	}

	@Test
	public void nedostupneUlozisteJePrazdnySeznam() throws Exception {
		AntiBigBrotherActivity hlavni = hlavni();
		try (Stream<Path> cesty = Files.walk(uloziste().toPath())) {
			// Sorting in reverse puts children before their parents, so each folder is already
			// empty when it is deleted.
			cesty.sorted(Comparator.reverseOrder()).forEach(cesta -> cesta.toFile().delete());
		}
		Klic0 klic0 = stiskni(hlavni, R.id.BT1_vytvorit_klic_main, Klic0.class);
		Klic2 klic2 = stiskni(stiskni(klic0, R.id.BT1_klic_0, Klic1A.class), R.id.BT1_klic_AES_klic_1, Klic2.class);
		// With storage gone the key list is empty, while the send screen still shows two rows.
		assertEquals(0, klic2.getListAdapter().getCount());
		OdeslatZasifrovaneSoubory odeslat = stiskni(hlavni, R.id.BT4_poslat_main, OdeslatZasifrovaneSoubory.class);
		assertEquals(2, odeslat.getListAdapter().getCount());
	}

	@Test
	public void smazaniKlice() throws Exception {
		File klic = soubor("stary.aes", "0123456789abcdef");
		File jiny = soubor("stary.txt", "data");
		Klic0 klic0 = stiskni(hlavni(), R.id.BT1_vytvorit_klic_main, Klic0.class);
		Klic1B klic1b = stiskni(klic0, R.id.BT2_klic_0, Klic1B.class);
		// The .txt file is refused with a message and is not deleted.
		klikni(klic1b, jiny.getPath());
		assertEquals("Vámi vybraný soubor není klíč !\n\nProto nelze smazat", hlaskaDialogu());
		klikni(klic1b, klic.getPath());
		// Deleting the key file also needs a confirming dialog.
		potvrd();
		assertFalse(klic.exists());
		assertTrue(jiny.exists());
	}
}
