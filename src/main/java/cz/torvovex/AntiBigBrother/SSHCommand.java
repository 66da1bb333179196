package cz.torvovex.AntiBigBrother;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * Metoda se připojí k SSH serveru (metoda provede připojení pomocí hesla)
 * a zadá mu tam zadaný příkaz.
 */
public class SSHCommand {
	String stavPrikazu = "Priz nebyl zadan";
	String prikaz;
	String ipAdresa;
	String jmenoUzivatele;
	String password;

	
	/**
	 * Konstruktor přijme data, která jsou potřeba k tomu, aby se metoda přihlásila na SSH server a provedl na něm příkaz.
	 * @param prik - String obsahuje zadaný příkaz.
	 * @param ipA - String obsahuje IP adresu, kde je server umístěn.
	 * @param jmenoU - String obsahuje jméno k účtu, pod kterým se chci přihlásit.
	 * @param passwd - String obsahuje heslo účtu, pod kterým se chci přihlásit.
	 */
	public SSHCommand(String prik, String ipA, String jmenoU, String passwd){
		 prikaz = prik;
		 ipAdresa = ipA;
		 jmenoUzivatele = jmenoU;
		 password = passwd;
		 
		 if (kontrola()){
			 provedPrikaz();
		 }
	}
	
	/**
	 * Provede zadaný příkaz pomocí SSH a vypíše informaci o stavu jeho provedení.
	 */
	private void provedPrikaz () {
		 JSch jsch = new JSch();  
		 Session sezeni = null;
		 try {
			 sezeni = jsch.getSession(jmenoUzivatele,ipAdresa,22);
			 sezeni.setConfig("StrictHostKeyChecking", "no");
			 sezeni.setPassword(password);
			 sezeni.connect();
			 ChannelExec kanal = (ChannelExec) sezeni.openChannel("exec");
			 kanal.setCommand(prikaz);
			 kanal.connect();
			 while (!kanal.isClosed()) {
				 Thread.sleep(100);
			 }
			 kanal.disconnect();
			 sezeni.disconnect();
			 setStavPrikazu("\nPřenos ukončen: " + (kanal.getExitStatus()==0 ? "OK" : String.valueOf(kanal.getExitStatus())));
		 } catch (JSchException e) {
			 setStavPrikazu("Chyba: " + e.toString());
		 } catch (Exception e) {
			 setStavPrikazu("Chyba: " + e.toString());
		 } finally {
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
	 * Metoda vrací informaci o tom jestli se podařil předešlého zadaného příkazu a nebo jestli nastala nějaká chyba.
	 * @return Stav provedení příkazu, případně chybová hláška upozorňující uživatele na chybu.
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
		if (prikaz == null||prikaz.equals("")||ipAdresa == null||ipAdresa.equals("")||(jmenoUzivatele == null||jmenoUzivatele.equals(""))||(password == null||password.equals(""))){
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
