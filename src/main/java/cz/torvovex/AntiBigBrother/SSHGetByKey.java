package cz.torvovex.AntiBigBrother;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Trida SSHGetByKey slouzi ke stazeni definovaneho souboru ze vzdaleneho PC
 * pomoci protokolu SSH. Pro komunikaci je vyuzita volne dostupna knihovna jsch.
 * Trida jako vstupni parametr vyzaduje privatni klic uzivatele pro danou
 * vzdalenou masinu, jmeno uzivatele, nazev zdrojoveho a cileveho souboru a IP
 * adresu vzdaleneho pc. Po vykonani operace je zjistitelny vysledek sledeni
 * pomoci getStavPrenosu().
 */

public class SSHGetByKey {
	String stavPrenosu;
	String klic;
	String zdrojovySoubor;
	String cilovySoubor;
	String ipAdresa;
	String jmenoUzivatele;

	/**
	 * Konstruktor SSHGetByKey.
	 * 
	 * @param kl
	 *            Cesta k souboru s privatnim klicem.
	 * 
	 * @param zdrojovyS
	 *            Zdrojovy soubor.
	 * @param cilovyS
	 *            Cilovy soubor.
	 * @param ipA
	 *            IP adresa vzdaleneho pc.
	 * @param jmenoU
	 *            Uzivatelske jmeno pro ssh komunikaci.
	 */

	public SSHGetByKey(String kl, String zdrojovyS, String cilovyS, String ipA,
			String jmenoU) {
		klic = kl;
		zdrojovySoubor = zdrojovyS;
		cilovySoubor = cilovyS;
		ipAdresa = ipA;
		jmenoUzivatele = jmenoU;

		if (kontrola()) {
			provedPrenos();
		}
	}

	/**
	 * Metoda provedPrenos provede samotny prenos definovaneho souboru,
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

			try (OutputStream os = new FileOutputStream(cilovySoubor)) {
				chSftp.get(zdrojovySoubor, os);
			}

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
			setStavPrenosu("Soubor " + zdrojovySoubor
					+ " nebyl ze serveru stažen z následujícího důvodu: "+e.toString());

		} catch (SftpException e) {
			setStavPrenosu("Soubor " + zdrojovySoubor
					+ " nebyl ze serveru stažen z následujícího důvodu: "+e.toString());

		} catch (Exception e) {
			setStavPrenosu("Soubor " + zdrojovySoubor
					+ " nebyl ze serveru stažen z následujícího důvodu: "+e.toString());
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
		if ((!klic.equals(null)) && (!klic.equals(""))
				&& (!zdrojovySoubor.equals(null))
				&& (!zdrojovySoubor.equals("")) && (!cilovySoubor.equals(null))
				&& (!cilovySoubor.equals("")) && (!ipAdresa.equals(null))
				&& (!ipAdresa.equals("")) && (!jmenoUzivatele.equals(null))
				&& (!jmenoUzivatele.equals(""))) {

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
