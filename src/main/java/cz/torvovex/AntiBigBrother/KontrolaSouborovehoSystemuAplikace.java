/*
 * Makes sure the app's folder tree exists, constructs an SSHGet for the registration private key
 * when that file is absent, and then creates the user-side folders.
 */
package cz.torvovex.AntiBigBrother;

import java.io.File;

public class KontrolaSouborovehoSystemuAplikace {
	GlobalniNastaveni gn = new GlobalniNastaveni();
	int vysledekKontroly;
	
	public KontrolaSouborovehoSystemuAplikace() {
		
	}
	
	/**
	 * Folders are made one level at a time with mkdir, so the app folder must exist before the
	 * key, service and temporary folders inside it. The result of mkdir is ignored.
	 */
	public void provedKontrolu(){
		/* Kontrola zda existuje pozadovana adresarova struktura */
		/* Adresar aplikace */
		File adresareAplikace = new File(gn.getCestaDoAdresareAplikace());
		if(adresareAplikace.exists()==false){
			adresareAplikace.mkdir();
		}
		
		/* Adresar pro klice */
		File adresarProKlice = new File(gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice());
		if(adresarProKlice.exists()==false){
			adresarProKlice.mkdir();
		}
		
		/* Adresar servisni */
		File adresarServisni = new File(gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarServisni());
		if(adresarServisni.exists()==false){
			adresarServisni.mkdir();
		}
		
		/* Docasny adresar */
		File adresarDocastny = new File(gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarDocasny());
		if(adresarDocastny.exists()==false){
			adresarDocastny.mkdir();
		}
	
		/* Kontrola existence soukromeho klice pro komunikaci se serverem */
		File soukromyKlicRegistrace = new File(adresarServisni.getAbsolutePath()+"/"+gn.getSoukromyKlicRegistrace());
		if(soukromyKlicRegistrace.exists()==false){
			// When the key file is missing, SSHGet receives the remote path under /home/ of the
			// registration account, the local target in the service folder, the server address and
			// the account credentials. The object is not kept.
			new SSHGet("/home/"+gn.getUcetKlicRegistrace()+"/"+gn.getSoukromyKlicRegistrace(),gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarServisni()+"/"+gn.getSoukromyKlicRegistrace(),gn.getIPAdresaServeru(),gn.getUcetKlicRegistrace(),gn.getHesloUctuKlicRegistrace());
		}
		
		/* Nyni budu kontrolovat adresarovou strukturu zarizeni */
		File uzivatelskyAdresarAplikace = new File(gn.getCestaDoUzivatelskehoAdresareAplikace());
		// The user folder must be created before its downloads subfolder, because mkdir makes only
		// one level.
		if(uzivatelskyAdresarAplikace.exists()==false){
			uzivatelskyAdresarAplikace.mkdir();
		}
		
		/* Uzivatelsky adresar pro stazene soubory */
		File adresarStazeno = new File(gn.getCestaDoUzivatelskehoAdresareAplikace()+"/"+gn.getStazenoVUzivatelskemAdresari());
		if(adresarStazeno.exists()==false){
			adresarStazeno.mkdir();
		}		
	}
}
