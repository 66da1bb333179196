package cz.torvovex.AntiBigBrother;

import java.security.Key;

import javax.crypto.Cipher;

//Zarovná (PKCS5), zašifruje a vrátí poslední blok do hlavní třídy.
public class ZasifrujAESPadding {
	byte[] vstup;
	Key klic; //šifrovací klíč
	byte[] zasifrovane; //výsledný obsah zašifrovaného pole
	String hlaska;
	
	public ZasifrujAESPadding(byte[] vstupByte, Key klicKey)
	{
		this.vstup=vstupByte;
		this.klic = klicKey;
		this.zasifrovane = null;
		this.hlaska = "";
	}
	public byte[] zasifruj()
	{
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, klic);
			zasifrovane = cipher.doFinal(this.vstup);
			hlaska+="Šifrování - Padding: OK";
		}
		catch (Exception e)
		{
			hlaska += "Chyba paddingu při šifrování: " + e.toString();
		}
		return this.zasifrovane;
	}
	public String getHlaska()
	{
		return this.hlaska;
	}
}
