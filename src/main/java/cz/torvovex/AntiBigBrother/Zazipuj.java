/*
 * Packs the files at the given paths into one ZIP archive at the target path, copying each through
 * a 1 KiB buffer into its own entry; any failure closes the open streams and goes to the caller.
 */
package cz.torvovex.AntiBigBrother;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zazipuj {


	  String[] soubKZazip;
	  String cestaKamZipAchrUloz;
	  
	  public Zazipuj(String[] souboryKZazipovani, String cestaKamZipArchivUlozit)
	  {
		  this.soubKZazip=souboryKZazipovani;
		  this.cestaKamZipAchrUloz=cestaKamZipArchivUlozit;
	  }
	  public void zazipuj() throws Exception
	  {
		  FileOutputStream fos = null;
		  FileInputStream fin = null;
		  try 
		  {
			  byte[] buffer = new byte[1024];
			  fos = new FileOutputStream(this.cestaKamZipAchrUloz);
			  ZipOutputStream zos = new ZipOutputStream(fos);
			  
			  for(int j=0; j<this.soubKZazip.length;j++)
			  {
				  fin = new FileInputStream(soubKZazip[j]);
				  File novyZipSoubor = new File(soubKZazip[j]);
				  // Entries take only the file name, not its folder, so two paths ending in the
				  // same name give a duplicate entry, which ZipOutputStream rejects.
				  zos.putNextEntry(new ZipEntry(novyZipSoubor.getName()));
				  int delka;
				  while ((delka=fin.read(buffer))>0)
				  {
					  zos.write(buffer, 0, delka);
				  }
				  zos.closeEntry();
				  fin.close();
			  }
			  // Closing zos writes the archive's central directory and also closes fos beneath it.
			  zos.close();
			  fos.flush();
			  fos.close();
		  } 
		  catch (Exception ex) 
		  {
			  // Chybu, napr. chybejici soubor, dostane volajici; soubory se zavrou
			  if (fin != null) fin.close();
			  if (fos != null) fos.close();
			  throw ex;
		  }
	  }
}
