package cz.torvovex.AntiBigBrother;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesifrujAESHeslem {
/*
 * Dešifruje soubor .abb zašifrovaný třídou ZasifrujAESHeslem. Dešifrovaný soubor má jméno
 * bez koncovky ".abb", soubor .abb se smaže jen pokud dešifrování proběhlo.
 */

	File souborKDesifrovani;
	String heslo;
	String hlaska;

	public DesifrujAESHeslem(File soubKDesif, String hes)
	{
		souborKDesifrovani = soubKDesif;
		heslo = hes;
		hlaska="";
	}

	public void desifruj()
	{
		try
		{
			//klíč AES-256 je SHA-256 z hesla, stejně jako při šifrování
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] klic256 = sha.digest(heslo.getBytes("UTF-8"));
			hlaska = desifrujSoubor(souborKDesifrovani, new SecretKeySpec(klic256, "AES"));
		}
		catch(Exception e)
		{
			hlaska="\nChyba: " + e.toString()+"\n";
		}
	}

	/* Dešifruje soubor klíčem, vrací hlášku o výsledku */
	static String desifrujSoubor(File soubor, Key symetrickyKlic)
	{
		String cesta = soubor.getAbsolutePath();
		File vysledek = new File(cesta.substring(0, cesta.length()-4));
		FileInputStream fis;
		try
		{
			fis = new FileInputStream(soubor);
		}
		catch(Exception e)
		{
			return "\nChyba: " + e.toString()+"\n";
		}
		try
		{
			//celé bloky, poslední s PKCS5 zarovnáním
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, symetrickyKlic);
			FileOutputStream fos = new FileOutputStream(vysledek);
			try
			{
				byte[] buffer = new byte[4096];
				int nacteno;
				while((nacteno = fis.read(buffer)) > 0)
				{
					byte[] bufferDesif = cipher.update(buffer, 0, nacteno);
					if(bufferDesif != null)
						fos.write(bufferDesif);
				}
				//poslední blok ověří zarovnání, špatné heslo zde selže
				fos.write(cipher.doFinal());
			}
			finally
			{
				fis.close();
				fos.close();
			}
		}
		catch(Exception e)
		{
			//nepovedené dešifrování nezanechá neúplný soubor
			vysledek.delete();
			return "\nChyba: " + e.toString()+"\n";
		}
		soubor.delete();
		return "Výsledek dešifrování: OK\n";
	}

	public String getHlaska()
	{
		return this.hlaska;
	}
}
