/*
 * Stand-in for the application's SSH server, which can't be had here (not the real server).
 * A small Apache MINA SSHD server on loopback port 22, holding a folder tree whose /home/<user>
 * folders are the accounts: password and public-key login, SFTP on absolute paths, and the exec
 * commands that the application sends, one at a time, each answered with its output and exit status:
 * "sudo /usr/bin/pridejUzivatele.sh PARAM", "/usr/bin/vygenerujKliceRSAPoprve.sh", "ls", "rm -f 'name'".
 */
package server;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import cz.torvovex.AntiBigBrother.GlobalniNastaveni;
import cz.torvovex.AntiBigBrother.ZasifrujAESHeslem;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.sshd.common.config.keys.AuthorizedKeyEntry;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class ZastupceServeruSSH {

	static final SecureRandom nahoda = new SecureRandom();

	final GlobalniNastaveni gn = new GlobalniNastaveni();
	final Map<String, String> hesla = new ConcurrentHashMap<>();
	final Path koren;
	SshServer server;

	public ZastupceServeruSSH() throws IOException {
		koren = Files.createTempDirectory("serverSSH");
	}

	public Path domov(String uzivatel) {
		return koren.resolve("home").resolve(uzivatel);
	}

	public boolean existujeUcet(String uzivatel) {
		return hesla.containsKey(uzivatel);
	}

	/* Spusti server s ucty pro stazeni klice k registraci a pro registraci */
	public void spust() throws Exception {
		vytvorUcet(gn.getUcetKlicRegistrace(), gn.getHesloUctuKlicRegistrace());
		vytvorUcet(gn.getUcetRegistrace(), noveHeslo());
		String klicRegistrace = gn.getSoukromyKlicRegistrace();
		File soukromy = domov(gn.getUcetKlicRegistrace()).resolve(klicRegistrace.substring(0, klicRegistrace.length() - 4)).toFile();
		vytvorKlice(gn.getUcetRegistrace(), soukromy);
		new ZasifrujAESHeslem(soukromy, gn.getAppHeslo()).zasifruj();

		server = SshServer.setUpDefaultServer();
		server.setHost("localhost");
		server.setPort(22);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator(this::overHeslo);
		server.setPublickeyAuthenticator(this::overKlic);
		server.setFileSystemFactory(new VirtualFileSystemFactory(koren));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setCommandFactory((kanal, prikaz) -> new Prikaz(kanal, prikaz));
		server.start();
	}

	public void zastav() throws IOException {
		server.stop(true);
	}

	void vytvorUcet(String uzivatel, String heslo) throws IOException {
		Files.createDirectories(domov(uzivatel).resolve(".ssh"));
		hesla.put(uzivatel, heslo);
	}

	static String noveHeslo() {
		return Long.toString(nahoda.nextLong() & Long.MAX_VALUE, 36);
	}

	/* Vytvori dvojici klicu RSA: soukromy do souboru, verejny do souboru.pub a k povolenym klicum uzivatele */
	void vytvorKlice(String uzivatel, File soukromy) throws Exception {
		KeyPair dvojice = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		dvojice.writePrivateKey(soukromy.getPath());
		dvojice.writePublicKey(soukromy.getPath() + ".pub", uzivatel);
		Files.write(domov(uzivatel).resolve(".ssh/authorized_keys"), Files.readAllBytes(Path.of(soukromy.getPath() + ".pub")),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	synchronized boolean overHeslo(String uzivatel, String heslo, ServerSession sezeni) {
		return heslo.equals(hesla.get(uzivatel));
	}

	synchronized boolean overKlic(String uzivatel, PublicKey klic, ServerSession sezeni) {
		try {
			for (String radek : Files.readAllLines(domov(uzivatel).resolve(".ssh/authorized_keys"))) {
				PublicKey povoleny = AuthorizedKeyEntry.parseAuthorizedKeyEntry(radek).resolvePublicKey(sezeni, PublicKeyEntryResolver.IGNORING);
				if (KeyUtils.compareKeys(povoleny, klic))
					return true;
			}
		} catch (Exception e) {
			// bez souboru povolenych klicu se uzivatel klicem neprihlasi
		}
		return false;
	}

	/* Prikazy a prihlaseni se stridaji po jednom */
	synchronized String proved(String uzivatel, String prikaz) throws Exception {
		String registrace = "sudo /usr/bin/pridejUzivatele.sh ";
		if (prikaz.startsWith(registrace) && uzivatel.equals(gn.getUcetRegistrace())) {
			String novy = "u" + noveHeslo();
			String heslo = noveHeslo();
			vytvorUcet(novy, heslo);
			Path udaje = koren.resolve(gn.getCestakSoubYYYYMMDDHHSSNNN().substring(1) + prikaz.substring(registrace.length()));
			Files.write(udaje, (novy + "\n" + heslo + "\n").getBytes(StandardCharsets.UTF_8));
			return "";
		}
		if (prikaz.equals("/usr/bin/vygenerujKliceRSAPoprve.sh")) {
			vytvorKlice(uzivatel, domov(uzivatel).resolve(".ssh/klicRSA").toFile());
			return "";
		}
		if (prikaz.equals("ls")) {
			String[] jmena = domov(uzivatel).toFile().list((adresar, jmeno) -> !jmeno.startsWith("."));
			Arrays.sort(jmena);
			StringBuilder sb = new StringBuilder();
			for (String jmeno : jmena)
				sb.append(jmeno).append('\n');
			return sb.toString();
		}
		// Only the form rm -f 'name' with '\'' escapes is understood here, whereas a POSIX shell
		// accepts any quoting and several names. Other forms end in the unknown-command exception
		// with status 1.
		if (prikaz.startsWith("rm -f '") && prikaz.endsWith("'")) {
			String jmeno = prikaz.substring(7, prikaz.length() - 1).replace("'\\''", "'");
			Files.deleteIfExists(domov(uzivatel).resolve(jmeno));
			return "";
		}
		throw new IOException("neznamy prikaz: " + prikaz);
	}

	/* Prikaz exec: provede se uz pri vytvoreni, start posle vystup a stav */
	class Prikaz implements Command {
		final String prikaz;
		String vysledek;
		int stav = 0;
		OutputStream vystup;
		ExitCallback konec;

		Prikaz(ChannelSession kanal, String prikaz) {
			this.prikaz = prikaz;
			try {
				vysledek = proved(kanal.getSession().getUsername(), prikaz);
			} catch (Exception e) {
				// The error text goes to standard output with status 1, whereas a shell command
				// writes its message to the error stream.
				vysledek = e.toString() + "\n";
				stav = 1;
			}
		}

		public void setInputStream(InputStream in) {
		}

		public void setOutputStream(OutputStream out) {
			vystup = out;
		}

		public void setErrorStream(OutputStream err) {
		}

		public void setExitCallback(ExitCallback callback) {
			konec = callback;
		}

		public void start(ChannelSession kanal, Environment prostredi) {
			try {
				vystup.write(vysledek.getBytes(StandardCharsets.UTF_8));
				vystup.flush();
			} catch (IOException e) {
				// klient se odpojil, vystup necte
			}
			konec.onExit(stav);
		}

		public void destroy(ChannelSession kanal) {
		}
	}
}
