/*
 * Robolectric tests of the features that talk to the SSH server: registration, sending files, and
 * listing, downloading and deleting archives. Before each test a fresh ZastupceServeruSSH is
 * started, and after it the server is stopped. The app's encrypted account files in the klice
 * folder are read by decrypting copies with the app password. domov registers a new user and
 * returns that user's home folder on the server, where the send and download tests put or check
 * files.
 */
package cz.torvovex.AntiBigBrother;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import android.app.Dialog;
import android.os.Looper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ZastupceServeruSSH;

@RunWith(RobolectricTestRunner.class)
public class ServerTest extends ZakladTestu {

	ZastupceServeruSSH server;
	GlobalniNastaveni gn;

	@Before
	public void spustServer() throws Exception {
		server = new ZastupceServeruSSH();
		server.spust();
		gn = new GlobalniNastaveni();
	}

	@After
	public void zastavServer() throws Exception {
		server.zastav();
	}

	/**
	 * Folder where registration leaves the app's encrypted files, under the app folder on external
	 * storage.
	 */
	File klice() {
		return new File(gn.getCestaDoAdresareAplikace(), gn.getAdresarProKlice());
	}

	/* Radky desifrovane kopie souboru z adresare klicu, zasifrovany soubor zustava */
	List<String> desifrovane(String jmeno) throws Exception {
		// A copy is decrypted because decryption deletes its input file when it succeeds, and the
		// original .abb must stay.
		File kopie = new File(klice(), "kopie.abb");
		Files.copy(new File(klice(), jmeno).toPath(), kopie.toPath());
		new DesifrujAESHeslem(kopie, gn.getAppHeslo()).desifruj();
		// The decrypted copy is named kopie, the path with its last four characters, .abb, cut
		// off.
		List<String> radky = Files.readAllLines(new File(klice(), "kopie").toPath());
		new File(klice(), "kopie").delete();
		return radky;
	}

	String uzivatel() throws Exception {
		// The first line of the decrypted uzivatelNaSRV.abb is the user name that the server
		// created.
		return desifrovane(gn.getUzivatelskeJmenoNaSRV()).get(0);
	}

	Path domov() throws Exception {
		// Registers through Registrace directly, without the screens, before asking the server for
		// the new user's home.
		new Registrace().provedRegistraci();
		return server.domov(uzivatel());
	}

	@Test
	public void registrace() throws Exception {
		NastaveniUvod nastaveni = stiskni(hlavni(), R.id.BT6_nastaveni_main, NastaveniUvod.class);
		nastaveni.findViewById(R.id.BT1_nastaveni_uvod).performClick();
		// Registration runs in the background, and pockej returns once its progress dialog closes.
		pockej();
		String[] soubory = klice().list();
		Arrays.sort(soubory);
		// Sorted, so the comparison does not depend on the order the file system lists them in.
		assertArrayEquals(new String[] { "klicRSA.abb", "klicRSA.pub.abb", "uzivatelNaSRV.abb" }, soubory);
		assertTrue(server.existujeUcet(uzivatel()));
		assertTrue(desifrovane(gn.getVerejnyKlicUzivatele()).get(0).startsWith("ssh-rsa "));
		assertTrue(desifrovane(gn.getSoukromyKlicUzivatele()).get(0).startsWith("-----BEGIN"));
		// provedKontrolu gives 3 after a successful registration; registraceBezServeruSelze
		// expects 1 after a failed one.
		assertEquals(3, new KontrolaPredchoziRegistrace().provedKontrolu());
	}

	@Test
	public void zavreniObrazovkyBehemRegistraceZavreDialog() throws Exception {
		ActivityController<NastaveniUvod> nastaveni = Robolectric.buildActivity(NastaveniUvod.class).setup();
		nastaveni.get().findViewById(R.id.BT1_nastaveni_uvod).performClick();
		Dialog prubeh = ShadowDialog.getLatestDialog();
		// Destroying the screen while registration is still running must close its progress
		// dialog.
		nastaveni.pause().stop().destroy();
		assertFalse(prubeh.isShowing());
		// With no dialog left to wait on, polls up to 500 times every 20 ms, about 10 seconds, for
		// the registration to finish.
		for (int i = 0; i < 500 && new KontrolaPredchoziRegistrace().provedKontrolu() != 3; i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, new KontrolaPredchoziRegistrace().provedKontrolu());
	}

	@Test
	public void prikazSeChybouHlasiVysledek() {
		// The server throws on a command it does not know and answers with exit status 1, which
		// getStavPrikazu reports.
		SSHCommand prikaz = new SSHCommand("neznamy", gn.getIPAdresaServeru(), gn.getUcetKlicRegistrace(), gn.getHesloUctuKlicRegistrace());
		assertEquals("\nPřenos ukončen: 1", prikaz.getStavPrikazu());
	}

	@Test
	public void registraceBezServeruSelze() throws Exception {
		// Stopping the server first makes the connection fail.
		server.zastav();
		Registrace registrace = new Registrace();
		registrace.provedRegistraci();
		assertTrue(registrace.getHlaska().startsWith("Registrace nebyla úspěšná"));
		assertEquals(1, new KontrolaPredchoziRegistrace().provedKontrolu());
	}

	@Test
	public void odeslaniOznacenychSouboru() throws Exception {
		Path domov = domov();
		File x = soubor("x.txt", "prvni");
		File y = soubor("y.txt", "druhy");
		soubor("z.txt", "neoznaceny");
		OdeslatZasifrovaneSoubory odeslat = stiskni(hlavni(), R.id.BT4_poslat_main, OdeslatZasifrovaneSoubory.class);
		klikni(odeslat, x.getPath());
		klikni(odeslat, y.getPath());
		// Row 0, clicked after the two files are marked, starts sending them.
		klikni(odeslat, 0);
		pockej();
		File[] archivy = domov.toFile().listFiles((adresar, jmeno) -> jmeno.endsWith(".zip"));
		assertEquals(1, archivy.length);
		List<String> polozky = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archivy[0]))) {
			for (ZipEntry polozka; (polozka = zip.getNextEntry()) != null;)
				polozky.add(polozka.getName());
		}
		// The single archive holds only the two marked files, in marking order and by bare name;
		// z.txt was never marked.
		assertEquals(Arrays.asList("x.txt", "y.txt"), polozky);
	}

	@Test
	public void odeslaniChybejicihoSouboruHlasiChybu() throws Exception {
		Path domov = domov();
		File x = soubor("x.txt", "prvni");
		OdeslatZasifrovaneSoubory odeslat = stiskni(hlavni(), R.id.BT4_poslat_main, OdeslatZasifrovaneSoubory.class);
		klikni(odeslat, x.getPath());
		// Deleted after marking, so the send reaches a file that no longer exists.
		x.delete();
		klikni(odeslat, 0);
		pockej();
		assertTrue(hlaskaDialogu().startsWith("Soubory nebyly odeslány: java.io.FileNotFoundException"));
		// A failed send must leave no archive in the home folder.
		assertEquals(0, domov.toFile().listFiles((adresar, jmeno) -> jmeno.endsWith(".zip")).length);
	}

	@Test
	public void seznamStazeniASmazaniArchivu() throws Exception {
		Path domov = domov();
		byte[] obsah = "archiv".getBytes("UTF-8");
		Files.write(domov.resolve("archiv_1.zip"), obsah);
		Files.write(domov.resolve("archiv_2.zip"), obsah);
		// A .txt file is written next to the two .zip files.
		Files.write(domov.resolve("archiv.txt"), obsah);
		StahnouZasifrovaneSoubory stahnout = stiskni(hlavni(), R.id.BT5_stahnout_main, StahnouZasifrovaneSoubory.class);
		klikni(stahnout, "archiv_2.zip");
		// Row 0 downloads the marked archive into the stazeno folder.
		klikni(stahnout, 0);
		pockej();
		File stazeno = new File(gn.getCestaDoUzivatelskehoAdresareAplikace(), gn.getStazenoVUzivatelskemAdresari());
		assertArrayEquals(new String[] { "archiv_2.zip" }, stazeno.list());
		assertArrayEquals(obsah, Files.readAllBytes(stazeno.toPath().resolve("archiv_2.zip")));
		klikni(stahnout, "archiv_1.zip");
		// Row 1 deletes the marked archive on the server, and archiv_2.zip must survive.
		klikni(stahnout, 1);
		pockej();
		assertFalse(Files.exists(domov.resolve("archiv_1.zip")));
		assertTrue(Files.exists(domov.resolve("archiv_2.zip")));
		assertEquals(4, stahnout.getListAdapter().getCount());
	}

	@Test
	public void stazeniChybejicihoArchivuHlasiChybu() throws Exception {
		Path domov = domov();
		Files.write(domov.resolve("archiv_1.zip"), "archiv".getBytes("UTF-8"));
		StahnouZasifrovaneSoubory stahnout = stiskni(hlavni(), R.id.BT5_stahnout_main, StahnouZasifrovaneSoubory.class);
		// Deleted after the screen has listed it, so the download asks for a file that is gone.
		Files.delete(domov.resolve("archiv_1.zip"));
		klikni(stahnout, "archiv_1.zip");
		klikni(stahnout, 0);
		pockej();
		// A failed download is reported in a toast, not a dialog.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Stahování se nezdařilo"));
	}
}
