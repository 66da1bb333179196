/*
 * Lets the user browse external storage as a list, mark files and upload the marked ones to a
 * server over SSH. Two parallel lists back the screen: seznamPolozek holds each row's path and
 * oznaceneSoubory each row's mark state. Both lists start with two menu rows (send, up), so the
 * index of each entry equals its list position. Every navigation calls upravSeznamOznaceneSoubory
 * to reset the marks and vratSoubory to rebuild the paths, the row kinds and the IkonovyAdapter.
 * Sending zips the marked files, temporarily decrypts the user's key and server user name, uploads
 * the archive, re-encrypts both files even when a step fails, shows a failure to the user and then
 * clears all marks.
 */
package cz.torvovex.AntiBigBrother;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class OdeslatZasifrovaneSoubory extends ListActivity {
	final Context context = this;
	private static final String TAG = "Karel --> ";
	
	File aktualniAdresar;/*Adresar ve kterem se nachazi uzivatel, nebo, ktery mu byl natiche zobrazen*/
	private List<String> seznamPolozek = null;/*seznam, ve kterem budou ulozeny cesty k souboru pro aktualni adresar*/
	private List<String> adresareASouboryAktualnihoAdresare = null; /*Seznam, kteri se pouzije pro vykresleni ikon adresar vedle adresau, resp. souboru vedle souboru*/
	/**
	 * Mark state per row: "menu" for the two top rows, then "vybran" (marked) or "nevybran" for
	 * each directory entry; entry i belongs to seznamPolozek entry i.
	 */
	private List<String> oznaceneSoubory = null;

	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setContentView(R.layout.odeslatzasifrovanesoubory);

		// The marks are reset before the list is rebuilt, because the adapter reads
		// oznaceneSoubory whenever it draws a row.
		aktualniAdresar = new File(Environment.getExternalStorageDirectory().getPath() );/*Pri spusteni proramu se vzdy ukaze uzivateli nejprve obsah kofenoveho adresare karty SD*/
		upravSeznamOznaceneSoubory(aktualniAdresar.listFiles() );
		vratSoubory(new File(Environment.getExternalStorageDirectory().getPath()).listFiles() ); 
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int pozice, long id) 
	{
		// ArrayAdapter reports a row's position as its id, so 0 is the send row, 1 is the up row,
		// and 2 onward are the directory entries.
		final int vybranyRadek = (int) id;
		File soubor;

		if(vybranyRadek == 0 )
		{
			final ProgressDialog dialog = ProgressDialog.show(context, "Čekejte prosím", "Odesílám vaše soubory na server...\nTo může v závislosti na rychlosti vašeho internetového připojení a výkonu procesoru vašeho zařízení trvat i několik minut!");
	    	//background thread 
	    	Thread vlaknoNaPozadi = new Thread(new Runnable() {
						public void run() { //background thred code
							
							//vytvorit seznam vybranych souboru k zazipovani
							List<String> seznamSouboryKZazipovani = new ArrayList<String>();
							// Only rows whose mark is "vybran" are collected; the two menu rows
							// hold "menu" and are never added.
							for(int i = 0; i < seznamPolozek.size(); i++)
							{
								File soubor = new File(seznamPolozek.get(i));
								if(oznaceneSoubory.get(i).equals("vybran"))
								{
									seznamSouboryKZazipovani.add(soubor.getAbsolutePath());
							
								}
							}
							// The application's filesystem check runs before the archive and the
							// key files below are addressed inside the application directory.
							KontrolaSouborovehoSystemuAplikace kssa = new KontrolaSouborovehoSystemuAplikace();
				    		kssa.provedKontrolu();
							GlobalniNastaveni gn = new GlobalniNastaveni();
							VytvorParamert vp = new VytvorParamert();
							
							// The archive name is "/archiv_" plus vp.getParametr() plus
							// ".zip"; the leading slash lets the same string be appended both
							// to the local temporary directory and to the remote home path.
							String jmenoZipArchivu = "/archiv_"+vp.getParametr()+".zip";
							String cestaKZipArchivu = gn.getCestaDoAdresareAplikace() + "/" + gn.adresarDocasny + jmenoZipArchivu;
							// Path of the encrypted private key in the application's key
							// directory; the reads and the upload below expect the decrypted
							// copy at the same path without its last four characters.
							String soukKlicUzivateleNaSrv = gn.getCestaDoAdresareAplikace() + "/" + gn.adresarProKlice + "/" + gn.getSoukromyKlicUzivatele();
							String souborUzivatelskeJmenoNaSRV = gn.getCestaDoAdresareAplikace() + "/" + gn.adresarProKlice + "/" + gn.getUzivatelskeJmenoNaSRV();
							final StringBuilder chyba = new StringBuilder();
							try
							{
								String[] souboryKZazipovani = seznamSouboryKZazipovani.toArray(new String[seznamSouboryKZazipovani.size()]);

								Zazipuj zip = new Zazipuj(souboryKZazipovani, cestaKZipArchivu);
								zip.zazipuj();
								
								DesifrujAESHeslem desifrovaniSoukromehoKliceUzivatele = new DesifrujAESHeslem(new File(soukKlicUzivateleNaSrv), gn.getAppHeslo());
								desifrovaniSoukromehoKliceUzivatele.desifruj();
								
								DesifrujAESHeslem desifrovaniNastaveniSrv = new DesifrujAESHeslem( new File(souborUzivatelskeJmenoNaSRV), gn.getAppHeslo());
								desifrovaniNastaveniSrv.desifruj();
								
								// Only the first line of the decrypted user name file is used,
								// trimmed; an empty file makes readLine return null, and trim then
								// throws into the catch below.
								BufferedReader br = new BufferedReader(new FileReader (souborUzivatelskeJmenoNaSRV.substring(0, souborUzivatelskeJmenoNaSRV.length()-4) )); 
								
								String uzivJmNaSRV = br.readLine();
								br.close();
								uzivJmNaSRV = uzivJmNaSRV.trim();
								// Targets /home/<user>/archiv_<param>.zip on the configured
								// server, logging in as that user with the decrypted private key;
								// a transfer state other than OK is shown to the user.
								SSHPutByKey sshputbykey = new SSHPutByKey( soukKlicUzivateleNaSrv.substring(0, soukKlicUzivateleNaSrv.length()-4), cestaKZipArchivu, "/home/"+uzivJmNaSRV+jmenoZipArchivu, gn.getIPAdresaServeru(), uzivJmNaSRV );
								Log.d(TAG , "/home/"+uzivJmNaSRV+jmenoZipArchivu);
								Log.d(TAG , "Stav prenosu: " + sshputbykey.getStavPrenosu() );
								if(!sshputbykey.getStavPrenosu().startsWith("Výsledek přenosu: OK"))
									chyba.append(sshputbykey.getStavPrenosu());
							}
							
							catch (Exception e)
							{
								// An exception at any step skips the later steps in the try; it is
								// logged and shown to the user once the dialog is dismissed.
								Log.d(TAG , "Chyba: " + e.toString() );
								chyba.append(e.toString());
							}
							finally
							{
								// After the upload or a failure, the decrypted key file and user
								// name file are encrypted again with the application password.
								ZasifrujAESHeslem zasifrovaniSoukromehoKliceUzivatele = new ZasifrujAESHeslem(new File(soukKlicUzivateleNaSrv.substring(0, soukKlicUzivateleNaSrv.length()-4)), gn.getAppHeslo() );
								zasifrovaniSoukromehoKliceUzivatele.zasifruj();
								
								ZasifrujAESHeslem zasifrovaniUzivatelskyNaServer = new ZasifrujAESHeslem(new File(souborUzivatelskeJmenoNaSRV.substring(0, souborUzivatelskeJmenoNaSRV.length()-4)), gn.getAppHeslo() );
								zasifrovaniUzivatelskyNaServer.zasifruj();
								
								new File(cestaKZipArchivu).delete();
							}
							
							
							// Dismissing the dialog and rebuilding the list both touch views, so
							// they run on the UI thread; the rebuild also resets every mark to
							// "nevybran".
							OdeslatZasifrovaneSoubory.this.runOnUiThread(new Runnable() {
							public void run()	{
								
							dialog.dismiss();
							if(chyba.length() > 0)
								new AlertDialog.Builder(context).setTitle("Chyba !").setMessage("Soubory nebyly odeslány: " + chyba).setNeutralButton("OK", null).show();
							
							upravSeznamOznaceneSoubory(aktualniAdresar.listFiles() );
							
							vratSoubory(aktualniAdresar.listFiles() );
							}
							}); };
			    		});
			    		
			    vlaknoNaPozadi.start();
		}
		
		//Pokud uzivatel klikne na tlacitko Nahoru
		if(vybranyRadek == 1 )
		{
			//Pokud by uz neslo dostoupit vyse (sil se dostat do korenoveho adresare)
			
			if(aktualniAdresar.getParent().equals("/")) 
			{
				// Reached when the parent of the current directory is "/", so browsing never
				// climbs up to the filesystem root.
				AlertDialog.Builder notifikacniOkno = new AlertDialog.Builder(this).
				setTitle("Pozor !").
				setMessage("Vybírejte soubory jen v adresářích nebo v podadresářích SD karty.");
				notifikacniOkno.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int button) {}
				}).show(); 
			}
			else
			{
				// Both lists are rebuilt from the parent's listing before aktualniAdresar moves to
				// the parent at the end of this branch.
				upravSeznamOznaceneSoubory(aktualniAdresar.getParentFile().listFiles() );
				vratSoubory(aktualniAdresar.getParentFile().listFiles() );

				aktualniAdresar = aktualniAdresar.getParentFile();
			}

		}
		//Vybral uzivatel adresar nebo soubor
		else
		{
			// Row 0 also reaches this branch after the send thread starts, because the up test is
			// a separate if; its entry is the send label rather than a listed path, and the
			// vybranyRadek != 0 tests below keep it from being marked.
			soubor = new File(seznamPolozek.get(vybranyRadek));
			if(soubor.isDirectory() ) //Pokud je to adresar vyrendrej jeho obsah
			{
				upravSeznamOznaceneSoubory(soubor.listFiles() );
				vratSoubory(soubor.listFiles() );
				aktualniAdresar = soubor;
			}
			else //pokud to neni adresar (jsou tu 2 moznosti, je to buď soubor nebo neco co je ani soubor ani adresar)
			{
				// A file's mark state is read back from the color of its row text.
				TextView TV_radek_sezmanu_souboru   =  v.findViewById(R.id.TV_radek_sezmanu_souboru);
				
				// The grey 0xFFBEBEBE and Color.RED are the colors that this class assigns. A grey
				// row therefore turns red and is marked, a red row turns grey and is unmarked, and
				// any other color is left as it is.
				if(TV_radek_sezmanu_souboru.getCurrentTextColor() == 0xFFBEBEBE && vybranyRadek != 0)
				{
					TV_radek_sezmanu_souboru.setTextColor(Color.RED);
					oznaceneSoubory.set(vybranyRadek, "vybran");
				}
				else if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED && vybranyRadek != 0)
				{
					TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
					oznaceneSoubory.set(vybranyRadek, "nevybran");
				}
			
			}
			
		}
}
	
	/**
	 * Resets every mark: two "menu" entries for the send and up rows, then one "nevybran" for each
	 * entry of soubory, so the size matches the list that vratSoubory builds from the same
	 * directory; a null array from listFiles, for a directory that can't be read, counts as empty.
	 */
	private void upravSeznamOznaceneSoubory(File[] soubory)
	{
		if(soubory == null)
			soubory = new File[0];
		oznaceneSoubory = new ArrayList<String>();
		oznaceneSoubory.add("menu");
		oznaceneSoubory.add("menu");
		
		for(File soubor:soubory )
		{
			oznaceneSoubory.add("nevybran");
		}
	}

	/**
	 * Rebuilds the row paths and the parallel row kinds, with the send and up labels first. Each
	 * entry's path follows, with kind "adresar" for a directory, "klic" for a file ending in .aes
	 * or .pub, or "soubor" for any other entry. A new IkonovyAdapter is then installed over both
	 * lists.
	 */
	private void vratSoubory(File[] soubory)
	{
		if(soubory == null)
			soubory = new File[0];
		seznamPolozek = new ArrayList<String>();
		adresareASouboryAktualnihoAdresare= new ArrayList<String>();
		
		seznamPolozek.add(getString(R.string.odeslat));
		adresareASouboryAktualnihoAdresare.add(getString(R.string.odeslat));
		
		seznamPolozek.add(getString(R.string.nahoru));
		adresareASouboryAktualnihoAdresare.add(getString(R.string.nahoru));
		
		//Projdi vsechny soubory v zadenem adresari a rozrid zda je to klic nebo soubor
		for(File soubor:soubory )
		{
			seznamPolozek.add( soubor.getPath() );

			if(soubor.isDirectory() )
				adresareASouboryAktualnihoAdresare.add("adresar" );
			else if(soubor.isFile() )
			{
				
				VratKoncovku vk = new VratKoncovku(soubor.getName() );
				String koncovka = vk.getKoncovku();
				if(koncovka.equals(".aes") || koncovka.equals(".pub") )
					adresareASouboryAktualnihoAdresare.add("klic" );
				else
					adresareASouboryAktualnihoAdresare.add("soubor" );
			}
			else
				adresareASouboryAktualnihoAdresare.add("soubor" );
			
		}
		setListAdapter(new IkonovyAdapter(seznamPolozek, adresareASouboryAktualnihoAdresare) );
	}

	/**
	 * Draws each row with an icon, a text weight and a color chosen by its kind: marked files and
	 * keys are red, and every other row is grey or keeps its color.
	 */
	class IkonovyAdapter extends ArrayAdapter<String>
	{
		String[] soubory;
		String[] obsahAktualnihoAdresare;

	/**
	 * Copies both lists into arrays so that getView can index them by position; the list of paths
	 * also backs the ArrayAdapter's row count.
	 */
	IkonovyAdapter(List<String> seznamPolozek, List<String> adresareASouboryAktualnihoAdresare)
	{
		super(OdeslatZasifrovaneSoubory.this, R.layout.klic_2_radek, seznamPolozek);
		soubory = seznamPolozek.toArray(new String[seznamPolozek.size()] );
		obsahAktualnihoAdresare = adresareASouboryAktualnihoAdresare.toArray(new String[adresareASouboryAktualnihoAdresare.size()] );
	}

	@SuppressWarnings("deprecation")
	
	public View getView(int pozice, View convertView, ViewGroup rodic) 
	{
		// A recycled row keeps the color it showed before, so each branch below either sets the
		// color outright or resets a leftover red to grey.
		View radek = convertView;
		
		if(radek == null)
		{
			radek = getLayoutInflater().inflate(R.layout.klic_2_radek, rodic, false);
		}

		TextView TV_radek_sezmanu_souboru   =  radek.findViewById(R.id.TV_radek_sezmanu_souboru);
		TV_radek_sezmanu_souboru.setText( soubory[pozice] );

		
		//Pokud se jedna o adresar
		if(obsahAktualnihoAdresare[pozice] == "adresar")
		{
			// Directories are never marked, so red left over from a recycled file row is turned
			// back to grey.
			if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED )
				TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
				
			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_adresar, 0, 0, 0); 
		}
		
		//Pokud se jedna o soubor
		else if(obsahAktualnihoAdresare[pozice] == "soubor")
		{
			// Files take their color from oznaceneSoubory at the same position, so rows redrawn
			// after scrolling keep their marks.
			if(oznaceneSoubory != null)
			{
				if( oznaceneSoubory.get(pozice).equals("vybran") )
				{
					TV_radek_sezmanu_souboru.setTextColor(Color.RED);
				}
				else
				{
					TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
				}
			}
			
			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_soubor, 0, 0, 0); 
		}
		
		
		
		else if(obsahAktualnihoAdresare[pozice].equals(getString(R.string.odeslat) ) )
		{
			if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED )
				TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
			
			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.odeslat_bily_oramovany, 0, 0, 0);
			
		}
		
		else if(obsahAktualnihoAdresare[pozice].equals("Nahoru"))
		{
			if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED )
				TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
				
			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_nahoru, 0, 0, 0); 
		}
		
		else if(obsahAktualnihoAdresare[pozice].equals("klic") )
		{
			// Key rows use the same mark lookup and colors as plain files but get the key icon.
			if( oznaceneSoubory.get(pozice).equals("vybran") )
			{
				TV_radek_sezmanu_souboru.setTextColor(Color.RED);
			}
			else
			{
				TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
			}
			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_bily, 0, 0, 0); 
		}

		return(radek);

	}
	
	}
}
