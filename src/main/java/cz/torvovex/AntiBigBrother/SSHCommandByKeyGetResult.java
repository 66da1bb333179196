package cz.torvovex.AntiBigBrother;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Metoda se připojí k SSH serveru (metoda provede připojení pomocí privátního klíče uživatele)
 * a zadá mu tam zadaný příkaz.
 * Metoda narozdíl od SSHCommandByKey získá i výstup příkazu ze SSH serveru a ten dá k dispozici.
 */
public class SSHCommandByKeyGetResult {
	String klic; 
	String stavPrikazu;
	String prikaz;
	String ipAdresa;
	String jmenoUzivatele;
	/**
	 * Konstruktor přijme data, která jsou potřeba k tomu, aby se metoda přihlásila na SSH server a provedl na něm příkaz.
	 * @param kl - String obsahuje adresu k nezašifrovanému privátnímu klíči uživatele.
	 * @param prik - String obsahuje zadaný příkaz.
	 * @param ipA - String obsahuje IP adresu, kde je server umístěn.
	 * @param jmenoU - String obsahuje jméno k účtu, pod kterým se chci přihlásit.
	 */
	public SSHCommandByKeyGetResult(String kl, String prik, String ipA, String jmenoU){
		 klic = kl;
		 stavPrikazu = "Prikaz nebyl zadan";
		 prikaz = prik;
		 ipAdresa = ipA;
		 jmenoUzivatele = jmenoU;
		 
		 if (kontrola()){
			 provedPrikaz();
		 }
	}
	
	/**
	 * Provede zadaný příkaz pomocí SSH a uloží jeho výstup jako stav provedení.
	 */
	private void provedPrikaz () {
		JSch jsch = new JSch();  
		Session sezeni = null;
		try {
			 jsch.addIdentity(klic);
			 sezeni = jsch.getSession(jmenoUzivatele,ipAdresa,22);
			 sezeni.setConfig("StrictHostKeyChecking", "no");
			 sezeni.setConfig("PreferredAuthentications", "publickey");
			 sezeni.connect();
			 ChannelExec kanal = (ChannelExec) sezeni.openChannel("exec");
			 kanal.setCommand(prikaz);
			 InputStream is = kanal.getInputStream();
			 kanal.connect();
			 BufferedReader br = new BufferedReader(new InputStreamReader(is));
			 StringBuilder sb = new StringBuilder();
			 while (true) {
				 String radek = br.readLine();
				 if (radek != null) sb.append(radek).append('\n');
				 else break;
			 }
			 br.close();
			 setStavPrikazu(sb.toString());
		 } catch (JSchException e) {
			 setStavPrikazu("Chyba: " + e.toString());
		 } catch (Exception e) {
			 setStavPrikazu("Chyba: " + e.toString());
		 } finally{
			 if (sezeni != null) {
				 sezeni.disconnect();
			 }
		 }
	}
	
		 /**
		  * Metoda slouží k vytvoření záznamu o stavu provedení předešlého zadaného příkazu.
		  * @param stavP - Argument obsahuje informaci o provedení předešlého příkazu.
		  */
		private void setStavPrikazu(String stavP) {
			stavPrikazu = stavP;
		}	 

	/**
	 * Metoda vrací výstup předešlého zadaného příkazu a nebo informaci o tom, že nastala nějaká chyba.
	 * @return Výstup příkazu, případně chybová hláška upozorňující uživatele na chybu.
	 */	 
	public String getStavPrikazu(){
		return stavPrikazu;
	}
		 
	/**
	 * Pokud některý vstupní parametr chybí nebo je chybně zadán, provedení příkazu proběhne v chybě.
	 * Proto metoda provede kontrolu, zda jsou zadány korektní vstupní parametery, před zadáním požadovaného příkazu.
	 * @return Metoda vrací zda jsou zadány korektní vstupní parametry.
	 */
	private Boolean kontrola() {
		Boolean vysl = true;
		if (klic == null||klic.equals("")||prikaz == null||prikaz.equals("")||ipAdresa == null||ipAdresa.equals("")||jmenoUzivatele == null||jmenoUzivatele.equals("")){
			vysl = false;
		}
		if (vysl){
			setStavPrikazu("Vstupní parametry jsou v pořádku."); 
		} else {
			setStavPrikazu("Jeden či více vstupních parametrů chybý nebo je špatně zadán.");  
		}
		return vysl;
	}		
	
}
