package cz.torvovex.AntiBigBrother;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class ZasifrujAESKlicem {
/*
 * Zašifruje soubor zadaný v konstruktoru klíčem uloženým v souboru klíče.
 */
	
	
	File souborKZasifrovani;
	String hlaska;
	private static final String TAG="ZasifrujAES";
	
	public ZasifrujAESKlicem(File soubKZasif)
	{
		this.souborKZasifrovani=soubKZasif;
		this.hlaska="Výsledek šifrování:";
	}
	public String getHlaska()
	{
		return this.hlaska;
	}
	public void zasifruj()
	{
		this.hlaska="Výsledek šifrování:";
		boolean existujeSouborKlice=Sifrovani2.getSifrovaciKlic().exists();
		
		boolean existujeSouborKZasifrovani = souborKZasifrovani.exists();
		
		long velikost = souborKZasifrovani.length();
		boolean spravnaVelikost;
		if(velikost>=Integer.MAX_VALUE)
		{
			//Soubory větší jak 2 GiB nelze zašifrovat
			spravnaVelikost=false;
			this.hlaska+=
		    	    "\nSoubor je větší než je povoleno pro AES šifrování.";
			Log.v(TAG, "spravnaVelikost = false");
		}
		else
		{
			spravnaVelikost=true;
			Log.v(TAG, "\n" + "spravnaVelikost = true" + "\n"
		    		+ "Velikost souboru: " + String.valueOf(velikost) + "\n"
		    		+ "Velikost int: " + String.valueOf(Integer.MAX_VALUE));
		}
		if(existujeSouborKlice==true && existujeSouborKZasifrovani==true && spravnaVelikost==true)
		{
			SecretKey symetrickyKlic;
			boolean sifrovaniSelhalo=false;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			
			try {
				byte[] poleProNacteniKlice=new byte[16];
				try {
					FileInputStream fin = new FileInputStream(Sifrovani2.getSifrovaciKlic());
					fin.read(poleProNacteniKlice);
				    fin.close();
				}
				catch (Exception e)
				{
					Log.v(TAG, "Chyba při čtení klíče: " + e.toString() + "\nZkuste použít jiný klíč");
					this.hlaska+="\nChyba při čtení klíče: " + e.toString()+"\nZkuste použít jiný klíč";
					throw e;
				}
				symetrickyKlic = new SecretKeySpec(poleProNacteniKlice, 0, 16,  "AES");
				
				//načtení a zašifrování souboru
				fis = new FileInputStream(souborKZasifrovani.getAbsolutePath());
				fos = new FileOutputStream(souborKZasifrovani.getAbsolutePath() + ".abb");
				
				Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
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
				fos.flush();
				fos.close();
			} //konec try bloku zašifrování souboru
			catch(Exception e)
			{
				sifrovaniSelhalo=true;
				Log.v(TAG, "Během procesu šifrování se u souboru: " + souborKZasifrovani.getName() + " vyskytla chyba: " + e.toString());
				this.hlaska+="\nBěhem procesu šifrování se u souboru: " + souborKZasifrovani.getName() + " vyskytla chyba: " + e.toString();
				try { if (fis != null) fis.close(); if (fos != null) fos.close(); } catch (IOException ex) { }
			}
	
			//Smazání původního, nezašifrovaného souboru, jen pokud šifrování proběhlo
			if(sifrovaniSelhalo==false)
			{
				try
				{
					if (!souborKZasifrovani.delete())
						throw new IOException("soubor nebyl smazán");
				}
				catch(Exception e)
				{
					sifrovaniSelhalo=true;
					this.hlaska+="\nBěhem mazání původní, nezašifrovaného " + souborKZasifrovani.getName() + " nastala chyba:  " + e.toString() + "\nPřesvědšte se, že nejsou na souboru nastavena práva pouze pro čtení a soubor smazte ručně.";
				}
			}
			if(sifrovaniSelhalo==false)
				this.hlaska+="\nŠifrování souboru " + souborKZasifrovani.getName() + " proběhlo úspěšně.";
		}
		else
		{
			if(existujeSouborKZasifrovani==false)
				this.hlaska+="\nSouboru " + souborKZasifrovani.getName() + " určený k zašifrování neexistuje.";
			if(existujeSouborKlice==false)
				this.hlaska+="\nSouboru klíče určeného pro šifrování neexistuje.";
		}
	}
			
	
}
