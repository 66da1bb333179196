/*
 * Reports how far an earlier registration got by checking which of three files exist in the key
 * folder under the app directory: the user's private key, the public key and the server user name
 * file. All paths come from GlobalniNastaveni getters.
 */
package cz.torvovex.AntiBigBrother;

import java.io.File;

public class KontrolaPredchoziRegistrace {
	GlobalniNastaveni gn = new GlobalniNastaveni();
	/**
	 * Holds the last result; it stays 0 until provedKontrolu has run.
	 */
	int vysledekKontroly=0;
	
	/**
	 * The three checks run in order and each later match overwrites the earlier one, so the result
	 * is 3 when all files exist, 2 when some do, and 1 when none do. E.g. with only the public key
	 * present, the result is 2.
	 */
	public int provedKontrolu(){
		/*
		 * vysledekKontroly = 1 - aplikace nebyla predtadim registrovana
		 * vysledekKontroly = 2 - aplikace byla predtadim nedokoncene registrovana
		 * vysledekKontroly = 3 - aplikace byla predtadim kompletne zaregistrovana
		 * */
		File soukromyKlicUzivatele = new File (gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice()+"/"+gn.getSoukromyKlicUzivatele());
		File verejnyKlicUzivatele = new File (gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice()+"/"+gn.getVerejnyKlicUzivatele());
		File uzivatelskeJmenoNaSRV = new File (gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice()+"/"+gn.getUzivatelskeJmenoNaSRV());	
		
		if (!soukromyKlicUzivatele.exists() && !verejnyKlicUzivatele.exists() && !uzivatelskeJmenoNaSRV.exists()){
			vysledekKontroly=1;
		}
		if(soukromyKlicUzivatele.exists() || verejnyKlicUzivatele.exists() || uzivatelskeJmenoNaSRV.exists()){
			vysledekKontroly=2;
		}
		if (soukromyKlicUzivatele.exists() && verejnyKlicUzivatele.exists() && uzivatelskeJmenoNaSRV.exists()){
			vysledekKontroly=3;
		}
		return vysledekKontroly;
	}
	
	public int getVysledekKontroly(){
		return vysledekKontroly;
	}

}
