package cz.torvovex.AntiBigBrother;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * Trida SSHPut slouzi k nahrani definovaneho souboru na vzdalene PC pomoci
 * protokolu SSH. Pro komunikaci je vyuzita volne dostupna knihovna jsch. Trida
 * jako vstupni parametr vyzaduje jmeno uzivatele a heslo pro danou vzdalenou
 * masinu, cesta k souboru pro nahrani, cesta cileveho adresare a IP adresu
 * vzdaleneho pc. Po vykonani operace je zjistitelny vysledek sledeni pomoci
 * getStavPrenosu().
 */

public class SSHPut {
	String stavPrenosu;
	String souborKPrenosu;
	String cilovyAdresarNaServeru;
	String ipAdresa;
	String jmenoUzivatele;
	String password;

	/**
	 * Konstruktor tridy SSHPut.
	 * 
	 * @param souborKP
	 *            Nazev souboru k prenosu.
	 * @param cilovyANS
	 *            Cilovy adresar na serveru.
	 * @param ipA
	 *            IP adresa vzdaleneho pc.
	 * @param jmenoU
	 *            Uzivatelske jmeno pro ssh komunikaci.
	 * @param passwd
	 *            Heslo k uzivatelskemu uctu pro ssh komunikaci.
	 */
	public SSHPut(String souborKP, String cilovyANS, String ipA,
			String jmenoU, String passwd) {
		souborKPrenosu = souborKP;
		cilovyAdresarNaServeru = cilovyANS;
		ipAdresa = ipA;
		jmenoUzivatele = jmenoU;
		password = passwd;

		if (kontrola()) {
			provedPrenos();
		}
	}

	/**
	 * Metoda provedPrenos provede samotny prenos definovaneho souboru
	 * v promenne souborKPrenosu na cestu cilovyAdresarNaServeru.
	 */

	private void provedPrenos() {
		JSch jsch = new JSch();
		Session sezeni = null;

		try {
			sezeni = jsch.getSession(jmenoUzivatele, ipAdresa, 22);
			sezeni.setConfig("StrictHostKeyChecking", "no");
			sezeni.setPassword(password);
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
				&& (!password.equals(null)) && (!souborKPrenosu.equals(""))
				&& (!cilovyAdresarNaServeru.equals("")) && (!ipAdresa.equals(""))
				&& (!jmenoUzivatele.equals("")) && (!password.equals(""))) {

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
