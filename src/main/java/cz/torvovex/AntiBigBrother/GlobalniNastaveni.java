package cz.torvovex.AntiBigBrother;

import android.os.Environment;

/**
 * Trida GlobalniNastaveni drzi nastaveni aplikace: adresare na externim ulozisti zarizeni,
 * heslo aplikace, adresu serveru a ucty a soubory pro registraci na serveru.
 * Kazdy zasifrovany soubor ma jmeno nezasifrovaneho souboru s koncovkou ".abb".
 */

public class GlobalniNastaveni {

	String adresarDocasny = "docasny";
	String adresarProKlice = "klice";
	String cestaDoUzivatelskehoAdresareAplikace;

	String adresarServisni = "servis";
	String stazenoVUzivatelskemAdresari = "stazeno";
	String koncovkaZasifrovanehoSouboru = ".abb";

	public GlobalniNastaveni() {
		cestaDoUzivatelskehoAdresareAplikace = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AntiBigBrother_soubory";
	}

	public String getCestaDoAdresareAplikace() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/AntiBigBrother";
	}

	public String getAdresarProKlice() {
		return adresarProKlice;
	}

	public String getAdresarServisni() {
		return adresarServisni;
	}

	public String getAdresarDocasny() {
		return adresarDocasny;
	}

	public String getCestaDoUzivatelskehoAdresareAplikace() {
		return cestaDoUzivatelskehoAdresareAplikace;
	}

	public String getStazenoVUzivatelskemAdresari() {
		return stazenoVUzivatelskemAdresari;
	}

	public String getAppHeslo() {
		return "AntiBigBrother";
	}

	/* Adresa serveru je nastaveni, vychozi je tento pocitac */
	public String getIPAdresaServeru() {
		return System.getProperty("antibigbrother.server", "localhost");
	}

	public String getUcetRegistrace() {
		return "registrace";
	}

	public String getUcetKlicRegistrace() {
		return "klicregistrace";
	}

	public String getHesloUctuKlicRegistrace() {
		return "klicregistrace";
	}

	public String getSoukromyKlicRegistrace() {
		return "klicRegistrace" + koncovkaZasifrovanehoSouboru;
	}

	/* Adresar na serveru, kam pridejUzivatele.sh zapise prihlasovaci udaje noveho uzivatele */
	public String getCestakSoubYYYYMMDDHHSSNNN() {
		return "/home/" + getUcetRegistrace() + "/";
	}

	public String getSoukromyKlicUzivateleNezasif() {
		return "klicRSA";
	}

	public String getSoukromyKlicUzivatele() {
		return getSoukromyKlicUzivateleNezasif() + koncovkaZasifrovanehoSouboru;
	}

	public String getVerejnyKlicUzivateleNezasif() {
		return "klicRSA.pub";
	}

	public String getVerejnyKlicUzivatele() {
		return getVerejnyKlicUzivateleNezasif() + koncovkaZasifrovanehoSouboru;
	}

	public String getUzivatelskeJmenoNaSRVNezasif() {
		return "uzivatelNaSRV";
	}

	public String getUzivatelskeJmenoNaSRV() {
		return getUzivatelskeJmenoNaSRVNezasif() + koncovkaZasifrovanehoSouboru;
	}

}
