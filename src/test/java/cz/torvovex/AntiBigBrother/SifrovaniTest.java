/*
 * Robolectric tests of encrypting and decrypting files with a password or with a chosen AES key,
 * driven through the screens from the main activity. After encryption each file must be replaced
 * by its name plus .abb, and those bytes must not contain the plain text. Decryption must restore
 * the exact bytes and remove the .abb file, while a wrong password or a cancelled prompt keeps it.
 */
package cz.torvovex.AntiBigBrother;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SifrovaniTest extends ZakladTestu {

	/**
	 * Longer than one 16-byte AES block, so the ciphertext spans several blocks.
	 */
	static final String TEXT = "Tajna zprava delsi nez jeden blok AES, aby mela vice bloku.";

	static void zkontrolujZasifrovani(File puvodni, String obsah) throws Exception {
		File zasifrovany = new File(puvodni.getPath() + ".abb");
		assertFalse(puvodni.exists());
		assertTrue(zasifrovany.length() > 0);
		// ISO-8859-1 maps every byte to one char, so any ciphertext can be searched for the plain
		// text.
		assertFalse(new String(Files.readAllBytes(zasifrovany.toPath()), "ISO-8859-1").contains(obsah));
	}

	@Test
	public void sifrovaniHeslem() throws Exception {
		File a = soubor("a.txt", TEXT);
		File b = soubor("b.txt", "kratky");
		Sifrovani0 sifrovani0 = stiskni(hlavni(), R.id.BT2_sifrovat_main, Sifrovani0.class);
		Sifrovani3 sifrovani3 = stiskni(sifrovani0, R.id.BT1_sifrovani_0, Sifrovani3.class);
		klikni(sifrovani3, a.getPath());
		klikni(sifrovani3, b.getPath());
		// Row 0 starts encrypting the marked files, and the password dialog follows.
		klikni(sifrovani3, 0);
		zadej("heslo");
		zkontrolujZasifrovani(a, "Tajna");
		zkontrolujZasifrovani(b, "kratky");
	}

	@Test
	public void sifrovaniVybranymKlicem() throws Exception {
		// Sixteen ASCII bytes, read as an AES-128 key.
		File klic = soubor("k.aes", "0123456789abcdef");
		File c = soubor("c.txt", TEXT);
		Sifrovani0 sifrovani0 = stiskni(hlavni(), R.id.BT2_sifrovat_main, Sifrovani0.class);
		Sifrovani1 sifrovani1 = stiskni(sifrovani0, R.id.BT2_sifrovani_0, Sifrovani1.class);
		Sifrovani2 sifrovani2 = stiskni(sifrovani1, R.id.BT1_sifrovani_1, Sifrovani2.class);
		klikni(sifrovani2, klic.getPath());
		// Clicking the key opens Sifrovani3 without any button being pressed.
		Sifrovani3 sifrovani3 = otevri(sifrovani2, Sifrovani3.class);
		klikni(sifrovani3, c.getPath());
		klikni(sifrovani3, 0);
		// No password is asked here; pockej waits for the background work to finish.
		pockej();
		zkontrolujZasifrovani(c, "Tajna");
	}

	/* Zasifruje soubory heslem aplikaci a otevre desifrovani heslem */
	Desifrovani2 desifrovaniHeslem(File... soubory) {
		// Encrypts directly with ZasifrujAESHeslem and the password heslo, so only decryption goes
		// through the screens.
		for (File soubor : soubory)
			new ZasifrujAESHeslem(soubor, "heslo").zasifruj();
		Desifrovani0 desifrovani0 = stiskni(hlavni(), R.id.BT3_desifrovat_main, Desifrovani0.class);
		return stiskni(desifrovani0, R.id.BT1_desifrovani_0, Desifrovani2.class);
	}

	@Test
	public void desifrovaniHeslemVraciPuvodniBajty() throws Exception {
		File a = soubor("a.txt", TEXT);
		// Exactly one 16-byte block, and with the empty file it covers the PKCS5 edge cases: both
		// get a whole block of padding, so their ciphertext is one block longer than the input.
		File b = soubor("b.txt", "presne16bajtu!!!");
		File prazdny = soubor("prazdny.txt", "");
		Desifrovani2 desifrovani2 = desifrovaniHeslem(a, b, prazdny);
		klikni(desifrovani2, a.getPath() + ".abb");
		klikni(desifrovani2, b.getPath() + ".abb");
		klikni(desifrovani2, prazdny.getPath() + ".abb");
		klikni(desifrovani2, 0);
		zadej("heslo");
		assertArrayEquals(TEXT.getBytes("UTF-8"), Files.readAllBytes(a.toPath()));
		assertArrayEquals("presne16bajtu!!!".getBytes("UTF-8"), Files.readAllBytes(b.toPath()));
		assertArrayEquals(new byte[0], Files.readAllBytes(prazdny.toPath()));
		assertFalse(new File(a.getPath() + ".abb").exists());
	}

	@Test
	public void spatneHesloPonechaZasifrovanySoubor() throws Exception {
		File a = soubor("a.txt", TEXT);
		Desifrovani2 desifrovani2 = desifrovaniHeslem(a);
		File zasifrovany = new File(a.getPath() + ".abb");
		klikni(desifrovani2, zasifrovany.getPath());
		klikni(desifrovani2, 0);
		// With the wrong key, doFinal in desifrujSoubor throws, the partial output is deleted and
		// the .abb file stays.
		zadej("spatne");
		assertTrue(zasifrovany.exists());
		// The failed attempt must not leave the plain file behind.
		assertFalse(a.exists());
		DesifrujAESHeslem dah = new DesifrujAESHeslem(zasifrovany, "spatne");
		dah.desifruj();
		assertTrue(dah.getHlaska().contains("Chyba"));
	}

	@Test
	public void zruseniZadaniHeslaZavreDialogPrubehu() throws Exception {
		File a = soubor("a.txt", TEXT);
		Desifrovani2 desifrovani2 = desifrovaniHeslem(a);
		klikni(desifrovani2, a.getPath() + ".abb");
		klikni(desifrovani2, 0);
		// Cancels the password prompt; the progress dialog must still close, or pockej fails the
		// test.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		pockej();
		assertTrue(new File(a.getPath() + ".abb").exists());
	}

	@Test
	public void desifrovaniVybranymKlicem() throws Exception {
		byte[] klicAES = "fedcba9876543210".getBytes("UTF-8");
		File klic = new File(uloziste(), "d.aes");
		Files.write(klic.toPath(), klicAES);
		// Encrypts in the test itself with AES/ECB/PKCS5Padding and the bytes written to d.aes,
		// the same scheme that desifrujSoubor decrypts.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(klicAES, "AES"));
		File zasifrovany = new File(uloziste(), "d.txt.abb");
		Files.write(zasifrovany.toPath(), cipher.doFinal(TEXT.getBytes("UTF-8")));
		Desifrovani0 desifrovani0 = stiskni(hlavni(), R.id.BT3_desifrovat_main, Desifrovani0.class);
		Desifrovani1 desifrovani1 = stiskni(desifrovani0, R.id.BT2_desifrovani_0, Desifrovani1.class);
		klikni(desifrovani1, klic.getPath());
		Desifrovani2 desifrovani2 = otevri(desifrovani1, Desifrovani2.class);
		klikni(desifrovani2, zasifrovany.getPath());
		klikni(desifrovani2, 0);
		pockej();
		// The output path is the input path without its last four characters, .abb.
		assertArrayEquals(TEXT.getBytes("UTF-8"), Files.readAllBytes(new File(uloziste(), "d.txt").toPath()));
		assertFalse(zasifrovany.exists());
	}
}
