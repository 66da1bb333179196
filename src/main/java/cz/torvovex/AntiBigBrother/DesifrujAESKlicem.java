/*
 * Decrypts one .abb file with a raw AES key read from the key file that
 * Desifrovani1.getDesifrovaciKlic names. It passes that key to DesifrujAESHeslem.desifrujSoubor,
 * which does the stream decryption and builds the message. getHlaska is empty until desifruj has
 * run.
 */
package cz.torvovex.AntiBigBrother;

import java.io.File;
import java.io.FileInputStream;

import javax.crypto.spec.SecretKeySpec;

public class DesifrujAESKlicem {
/*
 * Dešifruje soubor .abb zašifrovaný třídou ZasifrujAESKlicem klíčem zvoleným v Desifrovani1.
 */

	File souborKDesifrovani;
	String hlaska;

	public DesifrujAESKlicem(File soubKDesif)
	{
		this.souborKDesifrovani=soubKDesif;
		this.hlaska="";
	}

	public void desifruj()
	{
		byte[] poleProNacteniKlice=new byte[16];
		try
		{
			FileInputStream fin = new FileInputStream(Desifrovani1.getDesifrovaciKlic());
			// One read fills at most the 16-byte array, so the key is AES-128 and only the first
			// 16 bytes of the key file are used.
			fin.read(poleProNacteniKlice);
			fin.close();
		}
		catch(Exception e)
		{
			this.hlaska="\nChyba při čtení klíče: " + e.toString()+"\nZkuste použít jiný klíč";
			return;
		}
		this.hlaska=DesifrujAESHeslem.desifrujSoubor(souborKDesifrovani, new SecretKeySpec(poleProNacteniKlice, 0, 16, "AES"));
	}

	public String getHlaska()
	{
		return this.hlaska;
	}
}
