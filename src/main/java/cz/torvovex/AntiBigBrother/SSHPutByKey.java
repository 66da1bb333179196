package cz.torvovex.AntiBigBrother;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * Trida SSHPutByKey slouzi k nahrani definovaneho souboru na vzdalene PC
 * pomoci protokolu SSH. Pro komunikaci je vyuzita volne dostupna knihovna jsch.
 * Trida jako vstupni parametr vyzaduje privatni klic uzivatele pro danou
 * vzdalenou masinu, jmeno uzivatele, cesta k souboru pro nahrani, cesta cileveho 
 * adresare a IP adresu vzdaleneho pc. Po vykonani operace je zjistitelny vysledek 
 * sledeni pomoci getStavPrenosu().
 */

public class SSHPutByKey {
	String stavPrenosu;
	String klic;
	String souborKPrenosu;
	String cilovyAdresarNaServeru;
	String ipAdresa;
	String jmenoUzivatele;

	/**
	 * Konstruktor SSHPutByKey.
	 * 
	 * @param kl
	 *            Cesta k souboru s privatnim klicem.
	 * @param souborKP
	 *            Nazev souboru k nahrani.
	 * @param cilovyANS
	 *            Cilovy adresar na serveru.
	 * @param ipA
	 *            IP adresa vzdaleneho pc.
	 * @param jmenoU
	 *            Uzivatelske jmeno pro ssh komunikaci.
	 */
	public SSHPutByKey(String kl, String souborKP, String cilovyANS, String ipA,
			String jmenoU) {
		klic = kl;
		souborKPrenosu = souborKP;
		cilovyAdresarNaServeru = cilovyANS;
		ipAdresa = ipA;
		jmenoUzivatele = jmenoU;

		if (kontrola()) {
			provedPrenos();
		}
	}

	/**
	 * Metoda provedPrenos provede samotne nahrani definovaneho souboru
	 */

	private void provedPrenos() {
		JSch jsch = new JSch();
		Session sezeni = null;

		try {
			jsch.addIdentity(klic);

			sezeni = jsch.getSession(jmenoUzivatele, ipAdresa, 22);
			sezeni.setConfig("StrictHostKeyChecking", "no");
			sezeni.setConfig("PreferredAuthentications", "publickey");
			sezeni.connect();

			Channel kanal = sezeni.openChannel("sftp");
			kanal.connect();
			ChannelSftp chSftp = (ChannelSftp) kanal;

			chSftp.put(souborKPrenosu, cilovyAdresarNaServeru);

			chSftp.exit();

			String vysledekPrenosu = "Výsledek přenosu: ";

			if (chSftp.getExitStatus() == -1) {
				vysledekPrenosu += "OK";
			} else {
				vysledekPrenosu += String.valueOf(chSftp.getExitStatus());
			}

			if (chSftp.isClosed()) {
				vysledekPrenosu += "\nUzavření kanálu: " + "OK";
			}

			kanal.disconnect();
			sezeni.disconnect();
			vysledekPrenosu += "\nPřenos ukončen";
			setStavPrenosu(vysledekPrenosu);

		} catch (JSchException e) {
			setStavPrenosu(e.toString());

		} catch (SftpException e) {
			setStavPrenosu(e.toString());

		} catch (Exception e) {
			setStavPrenosu(e.toString());
		} finally {
			if (sezeni != null) {
				sezeni.disconnect();
			}
		}

	}
	
	/**
	 * Metoda setStavPrenosu nastavuje vystup stavPrenosu.
	 * 
	 * @param stavP
	 *            Vstupni promenna setStavPrenosu.
	 */

	private void setStavPrenosu(String stavP) {
		this.stavPrenosu = stavP;
	}
	
	/**
	 * Metoda getStavPrenosu vraci promennou stavPrenosu.
	 * 
	 * @return String
	 */
	
	public String getStavPrenosu() {
		return this.stavPrenosu;
	}

	/**
	 * Metoda kontrola provadi kontrolu zadanych vstupnich promennych.
	 * 
	 * @return Boolean
	 */
	
	private Boolean kontrola() {
		Boolean vysl = true;
		if ((!souborKPrenosu.equals(null))
				&& (!cilovyAdresarNaServeru.equals(null))
				&& (!ipAdresa.equals(null)) && (!jmenoUzivatele.equals(null))
				&& (!klic.equals(null)) && (!souborKPrenosu.equals(""))
				&& (!cilovyAdresarNaServeru.equals("")) && (!ipAdresa.equals(""))
				&& (!jmenoUzivatele.equals("")) && (!klic.equals(""))) {

		} else {
			vysl = false;
		}

		if (vysl) {
			setStavPrenosu("Vstupní parametry jsou v pořádku.");
		} else {
			setStavPrenosu("Jeden či více vstupních parametrů chybý nebo je špatně zadán.");
		}

		return vysl;
	}
}
