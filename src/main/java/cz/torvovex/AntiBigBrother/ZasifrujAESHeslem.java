package cz.torvovex.AntiBigBrother;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ZasifrujAESHeslem {

	File souborKZasifrovani;
	String heslo;
	String hlaska;
	boolean chyba;
	
	public ZasifrujAESHeslem(File soubKZasif, String hes)
	{
		souborKZasifrovani = soubKZasif;
		heslo = hes;
		hlaska="";
		chyba=false;
	}
	
	public void zasifruj()
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{	
			//Vytvořím a naplním pole pro heslo
			byte[] klicPripravaZHesla = heslo.getBytes("UTF-8");
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			klicPripravaZHesla = sha.digest(klicPripravaZHesla);
			byte[] klic256 = new byte[32]; //abych mohl použít AES-256
			for(int i=0;i<32;i++)
			{
				klic256[i]=klicPripravaZHesla[i];
			}
			//vytvořím klíč z připraveného pole
			Key symetrickyKlic = new SecretKeySpec(klic256, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

			//načtení a zašifrování souboru
			fis = new FileInputStream(souborKZasifrovani.getAbsolutePath());
			fos = new FileOutputStream(souborKZasifrovani.getAbsolutePath() + ".abb");
			cipher.init(Cipher.ENCRYPT_MODE, symetrickyKlic);

			int velikostBloku=cipher.getBlockSize(); //Velikost jednoho šifrovaného bloku je 128 bitů.
			//velikost souboru pro zašifrování
			double pocetBajtu=souborKZasifrovani.length();
			//prázdné pole nebo null
			byte[] bufferZasif=null;
			//načítat a šifrovat dokud nenačtu celý soubor
			while(pocetBajtu > 0)
			{
				//máme ještě více jak velikost bloku?
				if(pocetBajtu > velikostBloku)
				{
					//celý blok bez zarovnání
					byte[] buffer = new byte[velikostBloku];
					//pole pro šifrovaný buffer
					bufferZasif = new byte[velikostBloku];
					//načtu blok do buffer
					fis.read(buffer, 0, buffer.length);
					//šifruji pomocí update
					cipher.update(buffer, 0, velikostBloku, bufferZasif);
					//ubírám velikost bloku
					pocetBajtu-=velikostBloku;
				} 
				else if (pocetBajtu <= velikostBloku)
				{
					//poslední blok, zašifruje se s paddingem
					byte[] buffer = new byte[(int)pocetBajtu];
					//načtu a zašifruji
					fis.read(buffer, 0, buffer.length);
					ZasifrujAESPadding zap = new ZasifrujAESPadding(buffer, symetrickyKlic);
					bufferZasif = zap.zasifruj();
					hlaska += zap.getHlaska()+"\n";
					//přepíšu podmínku pro cyklus na 0, konec cyklu
					pocetBajtu=0;
				}
				//Průběžně zapisuji do výstupního souboru - už zašifrováno
				fos.write(bufferZasif);
			}
			fis.close();
			fos.close();
		} //konec try bloku zašifrování souboru
		catch(Exception e)
		{
			chyba=true;
			hlaska+="\nChyba: " + e.toString()+"\n";
			try { if (fis != null) fis.close(); if (fos != null) fos.close(); } catch (IOException ex) { }
		}
		//Smazání původního, nezašifrovaného souboru, jen pokud šifrování proběhlo
		if(chyba==false)
		{
			try
			{
				if (!souborKZasifrovani.delete())
					throw new IOException("soubor nebyl smazán");
			}
			catch(Exception e)
			{
				chyba=true;
				hlaska+="\nBěhem mazání původní, nezašifrovaného " + souborKZasifrovani.getName() + " nastala chyba:  " + e.toString() + "\nPřesvědšte se, že nejsou na souboru nastavena práva pouze pro čtení a soubor smazte ručně.";
			}
		}
		
		if(chyba==false)
			hlaska+="Výsledek šifrování: OK\n";
	}
	
	public String getHlaska()
	{
		return this.hlaska;
	}
}
