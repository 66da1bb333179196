package cz.torvovex.AntiBigBrother;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class Registrace {
    GlobalniNastaveni gn = new GlobalniNastaveni();
	String hlaska = "";
	
	/**
	 * Metoda zaregistruje nového uživatele na serveru, stáhne jeho vygenerované klíče RSA a uloží je zašifrované heslem aplikace.
	 */
	public void provedRegistraci(){
		try{
			/**
			 * Provede kontrolu souborového systému aplikace (jestli tam existují adresáře, kam budu ukládat kryptografická data).
			 */
			KontrolaSouborovehoSystemuAplikace kssa = new KontrolaSouborovehoSystemuAplikace();
			kssa.provedKontrolu();
			
			/**
			 * Soubor se zašifrovaným soukromým klíčem k registraci.
			 */
			File soukromyRegKlicZasif = new File(gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarServisni()+"/"+gn.getSoukromyKlicRegistrace());
			
			/**
			 * Desifruje privátní klíč k registraci pomocí hesla aplikace.
			 */
			DesifrujAESHeslem da = new DesifrujAESHeslem(soukromyRegKlicZasif, gn.getAppHeslo());
			da.desifruj();
			
			/**
			 * Vytvoří parametr pro založení nového uživatele na serveru.
			 */
			VytvorParamert vp = new VytvorParamert();
			
			/**
			 * Vytvořím desifrovaný klíč k registraci.
			 */
			int delkaSoukromyRegKlicZasif = soukromyRegKlicZasif.getAbsolutePath().length();
			File soukromyRegKlicDesif = new File(soukromyRegKlicZasif.getAbsolutePath().substring(0, delkaSoukromyRegKlicZasif-4));
			/**
			 * Pomocí klíče k registraci spustím na serveru skript, který přidá nového uživatele.
			 */
			SSHCommandByKey sb = new SSHCommandByKey (soukromyRegKlicDesif.getAbsolutePath(), "sudo /usr/bin/pridejUzivatele.sh " + vp.getParametr(), gn.getIPAdresaServeru(), gn.getUcetRegistrace());
			
			/**
			 * Vyvořím proměnou v místě uložení souboru se soukromým klíčem k registraci, kam uložím stahovaný soubor s přihlašovacími údaji
			 */
			String docasnySouborYYYY = gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarServisni()+"/"+vp.getParametr();
			
			/**
			 * Ze serveru stáhnu soubor s přihlašovacími údaji nového uživatele.
			 */
			SSHGetByKey sbByKey = new SSHGetByKey(soukromyRegKlicDesif.getAbsolutePath(), gn.getCestakSoubYYYYMMDDHHSSNNN()+vp.getParametr(),docasnySouborYYYY,gn.getIPAdresaServeru(),gn.getUcetRegistrace());
			
			/**
			 * Zazifruji desifrovaný soukromý klíč k registraci
			 */
			ZasifrujAESHeslem za = new ZasifrujAESHeslem(soukromyRegKlicDesif,gn.getAppHeslo());
			za.zasifruj();
			
			/**
			 * Načtu přihlašovací údaje nového uživatele z dočasného souboru.
			 */
			FileInputStream fis = new FileInputStream(docasnySouborYYYY);
			DataInputStream dis = new DataInputStream(fis);
			BufferedReader br = new BufferedReader(new InputStreamReader(dis));
			String uzivatelskeJmeno=br.readLine();
			String uzivatelskeHeslo=br.readLine();
			
			br.close();
			dis.close();
			fis.close();
			
			/**
			 * Na serveru spustím vygenerování klíčů pro nového uživatele.
			 */
			SSHCommand sb2 = new SSHCommand("/usr/bin/vygenerujKliceRSAPoprve.sh", gn.getIPAdresaServeru(), uzivatelskeJmeno, uzivatelskeHeslo);
			
			/**
			 * Smažu dočasný soubor
			 */
			File docasSoub = new File(docasnySouborYYYY);
			if(docasSoub.exists()){
				try{
					docasSoub.delete();
				}catch (Exception e){
					
				}
			}
			
			/**
			 * Na server se připojím pomocí uživatelského jména a hesla a stáhnu si vygenerované klíče.
			 * 
			 * Stáhnu si soukromý klíč od uživatele.
			 */
			SSHGet sshGet = new SSHGet("/home/"+uzivatelskeJmeno+"/.ssh/klicRSA",gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice()+"/"+gn.getSoukromyKlicUzivateleNezasif(),gn.getIPAdresaServeru(),uzivatelskeJmeno,uzivatelskeHeslo);
			
			/**
			 * Stáhnu si veřejný klíč od uživatele
			 */
			SSHGet sshGet2 = new SSHGet("/home/"+uzivatelskeJmeno+"/.ssh/klicRSA.pub",gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice()+"/"+gn.getVerejnyKlicUzivateleNezasif(),gn.getIPAdresaServeru(),uzivatelskeJmeno,uzivatelskeHeslo);
			
			
			/**
			 * Zašifruji stažený privátní klíč heslem aplikace.
			 */
			File souborKlicNezasifrovany = new File(gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice()+"/"+gn.getSoukromyKlicUzivateleNezasif());
			ZasifrujAESHeslem za2 = new ZasifrujAESHeslem (souborKlicNezasifrovany,gn.getAppHeslo());
			za2.zasifruj();
			
			/**
			 *  Zašifruji veřejný klíč heslem aplikace.
			 */
			File souborKlicPubNezasifrovany = new File(gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice()+"/"+gn.getVerejnyKlicUzivateleNezasif());
			ZasifrujAESHeslem za3 = new ZasifrujAESHeslem (souborKlicPubNezasifrovany,gn.getAppHeslo());
			za3.zasifruj();
			
			
			/**
			 * Abych ostatní klíče a soubory mohl šifrovat stejným hlavním heslem aplikace, šifruju i soubor s přihlašovacím jménem.
			 */
			File souborUzivJmNezasifrovane = new File(gn.getCestaDoAdresareAplikace()+"/"+gn.getAdresarProKlice()+"/"+gn.getUzivatelskeJmenoNaSRVNezasif());
			PrintWriter out = new PrintWriter(souborUzivJmNezasifrovane.getAbsolutePath());
			out.println(uzivatelskeJmeno);
			out.close();
			ZasifrujAESHeslem za4 = new ZasifrujAESHeslem (souborUzivJmNezasifrovane,gn.getAppHeslo());
			za4.zasifruj();
			
			hlaska = "Registrace proběhla úspěšně.";
		} catch (Exception e){
			hlaska = "Registrace nebyla úspěšná. Zkontroluj te zda je Vaše internetové připojení v pořádku.";
		}
	}
	
	/**
	 * Metoda vráti text výsledku registrace, který obsahuje hlášku zda registrace proběhla v pořádku.
	 * @return Metoda vráti String obsahuje informaci o výsledku registrace.
	 */
	public String getHlaska(){
		return hlaska;
	}
	
}
