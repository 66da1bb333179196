package cz.torvovex.AntiBigBrother;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

	File klice() {
		return new File(gn.getCestaDoAdresareAplikace(), gn.getAdresarProKlice());
	}

	/* Radky desifrovane kopie souboru z adresare klicu, zasifrovany soubor zustava */
	List<String> desifrovane(String jmeno) throws Exception {
		File kopie = new File(klice(), "kopie.abb");
		Files.copy(new File(klice(), jmeno).toPath(), kopie.toPath());
		new DesifrujAESHeslem(kopie, gn.getAppHeslo()).desifruj();
		List<String> radky = Files.readAllLines(new File(klice(), "kopie").toPath());
		new File(klice(), "kopie").delete();
		return radky;
	}

	String uzivatel() throws Exception {
		return desifrovane(gn.getUzivatelskeJmenoNaSRV()).get(0);
	}

	Path domov() throws Exception {
		new Registrace().provedRegistraci();
		return server.domov(uzivatel());
	}

	@Test
	public void registrace() throws Exception {
		NastaveniUvod nastaveni = stiskni(hlavni(), R.id.BT6_nastaveni_main, NastaveniUvod.class);
		nastaveni.findViewById(R.id.BT1_nastaveni_uvod).performClick();
		pockej();
		String[] soubory = klice().list();
		Arrays.sort(soubory);
		assertArrayEquals(new String[] { "klicRSA.abb", "klicRSA.pub.abb", "uzivatelNaSRV.abb" }, soubory);
		assertTrue(server.existujeUcet(uzivatel()));
		assertTrue(desifrovane(gn.getVerejnyKlicUzivatele()).get(0).startsWith("ssh-rsa "));
		assertTrue(desifrovane(gn.getSoukromyKlicUzivatele()).get(0).startsWith("-----BEGIN"));
		assertEquals(3, new KontrolaPredchoziRegistrace().provedKontrolu());
	}

	@Test
	public void registraceBezServeruSelze() throws Exception {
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
		klikni(odeslat, 0);
		pockej();
		File[] archivy = domov.toFile().listFiles((adresar, jmeno) -> jmeno.endsWith(".zip"));
		assertEquals(1, archivy.length);
		List<String> polozky = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archivy[0]))) {
			for (ZipEntry polozka; (polozka = zip.getNextEntry()) != null;)
				polozky.add(polozka.getName());
		}
		assertEquals(Arrays.asList("x.txt", "y.txt"), polozky);
	}

	@Test
	public void seznamStazeniASmazaniArchivu() throws Exception {
		Path domov = domov();
		byte[] obsah = "archiv".getBytes("UTF-8");
		Files.write(domov.resolve("archiv_1.zip"), obsah);
		Files.write(domov.resolve("archiv_2.zip"), obsah);
		StahnouZasifrovaneSoubory stahnout = stiskni(hlavni(), R.id.BT5_stahnout_main, StahnouZasifrovaneSoubory.class);
		klikni(stahnout, "archiv_2.zip");
		klikni(stahnout, 0);
		pockej();
		File stazeno = new File(gn.getCestaDoUzivatelskehoAdresareAplikace(), gn.getStazenoVUzivatelskemAdresari());
		assertArrayEquals(new String[] { "archiv_2.zip" }, stazeno.list());
		assertArrayEquals(obsah, Files.readAllBytes(stazeno.toPath().resolve("archiv_2.zip")));
		klikni(stahnout, "archiv_1.zip");
		klikni(stahnout, 1);
		pockej();
		assertFalse(Files.exists(domov.resolve("archiv_1.zip")));
		assertTrue(Files.exists(domov.resolve("archiv_2.zip")));
		assertEquals(3, stahnout.getListAdapter().getCount());
	}
}
