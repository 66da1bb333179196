/*
 * Lists the zip archives that an SSH ls on the server returns, lets the user mark them, and
 * downloads or deletes the marked ones. Row 0 is the download action, row 1 the delete action, and
 * one row per listed name follows. seznamPolozek, adresareASouboryAktualnihoAdresare and
 * oznaceneSoubory stay aligned by index, so a row's position selects its text, its kind and its
 * mark. Network work runs on a plain thread behind a ProgressDialog, and the rows are then rebuilt
 * on the UI thread. Each remote operation decrypts the key and user-name files, uses the decrypted
 * copies, then encrypts them again.
 */
package cz.torvovex.AntiBigBrother;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StahnouZasifrovaneSoubory extends ListActivity {
	final Context context = this;
	/**
	 * Raw ls output from the last listing, with a space added after each .zip. It is written on
	 * the worker thread and read on the UI thread once that work has returned.
	 */
	String vysledekVzdalenehoPrikazu;
	/**
	 * Row texts: the two action labels, followed by one entry per token of the listing.
	 */
	private List<String> seznamPolozek = null;

	/**
	 * Row kind for each position, parallel to seznamPolozek: the action label itself for the first
	 * two rows and "soubor" for each listed name. IkonovyAdapter picks the styling from it.
	 */
	private List<String> adresareASouboryAktualnihoAdresare = null;
	/**
	 * Mark for each position: "menu" for the action rows, then "vybran" or "nevybran". It holds
	 * two more entries than seznamPolozek, so every row index is in range.
	 */
	private List<String> oznaceneSoubory = null;
	private static final String TAG = "Ladeni --> ";
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.stahnouzasifrovanesoubory);
		// Starting empty lets vratSoubory split it even when the listing throws before assigning
		// it.
		vysledekVzdalenehoPrikazu = "";
		
		final ProgressDialog dialog = ProgressDialog.show(context,
				"Čekejte prosím",
				"Stahuje se obraz adresářové struktury ze serveru...\nTo může v závislosti na rychlosti vašeho internetového připojení a výkonu procesoru vašeho zařízení trvat i několik minut!");
			// The listing runs off the main thread. The dialog is dismissed and the rows are built
			// only after it returns, inside runOnUiThread, because views may only be changed on
			// that thread.
			final Thread backgroundThread = new Thread(new Runnable() {
				@Override
				public void run()
				{
					KontrolaSouborovehoSystemuAplikace kssa = new KontrolaSouborovehoSystemuAplikace();
					kssa.provedKontrolu();
					
					vypisZeServeru();

					StahnouZasifrovaneSoubory.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							dialog.dismiss();
							vratSoubory();
						}
					});
				}
			});
			
			backgroundThread.start();
	}
	
	@Override
	protected void onListItemClick(ListView lv, View v, int pozice, long id)
	{
		// ArrayAdapter reports the position as the item id, so this is the row index.
		final int vybranyRadek = (int)id;
		
		if(vybranyRadek == 0)
		{
			final ProgressDialog dialog = ProgressDialog.show(context,
					"Čekejte prosím",
					"Stahují se zašifrované zip archívy za serveru...\nTo může v závislosti na rychlosti vašeho internetového připojení a výkonu procesoru vašeho zařízení trvat i několik minut!");

				Thread backgroundThread = new Thread(new Runnable() {
					@Override
					public void run()
					{
						List<String> seznamZipArchivuKeStazeni = new ArrayList<String>();
						// Collects the names marked "vybran". The action rows carry "menu", so
						// they never qualify.
						for(int i = 0; i < seznamPolozek.size(); i++)
						{
							if(oznaceneSoubory.get(i).equals("vybran"))
								seznamZipArchivuKeStazeni.add(seznamPolozek.get(i));
						}
						final String chyba = stahniZipArchivy(seznamZipArchivuKeStazeni);
						
						StahnouZasifrovaneSoubory.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								dialog.dismiss();
								// The rows are rebuilt from the unchanged listing, which clears
								// all marks. The server is not listed again after a download.
								upravSeznamOznaceneSoubory(seznamPolozek);
								vratSoubory();
								GlobalniNastaveni gn = new GlobalniNastaveni();
								if(!chyba.equals(""))
									Toast.makeText(getApplicationContext(), "Stahování se nezdařilo:"+chyba, Toast.LENGTH_LONG).show();
								else
									Toast.makeText(getApplicationContext(), "Stahování bylo dokončeno. Stažené soubory nalezneze v: "+gn.cestaDoUzivatelskehoAdresareAplikace+"/"+gn.getStazenoVUzivatelskemAdresari(), Toast.LENGTH_LONG).show();
							}
						});
					}
				});
				
				backgroundThread.start();
		}
		
		if(vybranyRadek == 1)
		{
			final ProgressDialog dialog = ProgressDialog.show(context,
					"Čekejte prosím",
					"Probíhá mazání zašifrovaných zip archívů na serveru...\nTo může v závislosti na rychlosti vašeho internetového připojení a výkonu procesoru vašeho zařízení trvat i několik minut!");

				Thread backgroundThread = new Thread(new Runnable() {
					@Override
					public void run()
					{
						List<String> seznamZipArchivuKeSmazani = new ArrayList<String>();

						for(int i = 0; i < seznamPolozek.size(); i++)
						{
							if(oznaceneSoubory.get(i).equals("vybran"))
								seznamZipArchivuKeSmazani.add(seznamPolozek.get(i));
						}
						smazZipArchivy(seznamZipArchivuKeSmazani);
						// Lists the server again so the deleted names are gone from the rows built
						// next.
						vypisZeServeru();
						
						StahnouZasifrovaneSoubory.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								dialog.dismiss();
								upravSeznamOznaceneSoubory(seznamPolozek);
								vratSoubory();
							}
						});
					}
				});
				
				backgroundThread.start();
		}
		
		else 
		{
			// This branch runs for every row except row 1, row 0 included, because the else
			// belongs only to the row-1 check. The vybranyRadek != 0 tests keep the download row
			// from toggling.
			TextView TV_radek_sezmanu_souboru = v.findViewById(R.id.TV_radek_sezmanu_souboru);
			
			// The mark toggles on the row's text colour. A grey row turns red and becomes
			// "vybran"; a red row turns grey and becomes "nevybran". Any other colour leaves the
			// row unchanged.
			if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.rgb(190, 190, 190) && vybranyRadek != 0)
			{
				TV_radek_sezmanu_souboru.setTextColor(Color.RED);
				oznaceneSoubory.set(vybranyRadek, "vybran");
				Log.v(TAG, "Nastaveno vybran");
			}
			else if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED && vybranyRadek != 0)
			{
				TV_radek_sezmanu_souboru.setTextColor(Color.rgb(190, 190, 190));
				oznaceneSoubory.set(vybranyRadek, "nevybran");
				Log.v(TAG, "Nastaveno nevybran");
			}
		}
	}
	
	/**
	 * Resets every mark. The two leading "menu" entries offset the list so that it ends up
	 * soubory.size() plus two long. For example, 5 rows give menu, menu and then "nevybran" seven
	 * times.
	 */
	private void upravSeznamOznaceneSoubory(List<String> soubory)
	{
		oznaceneSoubory = new ArrayList<String>();
		oznaceneSoubory.add("menu");
		oznaceneSoubory.add("menu");
		
		for(int i = 0; i < soubory.size(); i++)
			oznaceneSoubory.add("nevybran");
	}
	
	
	/**
	 * Builds the rows from vysledekVzdalenehoPrikazu, installs a new adapter and clears the marks.
	 * Both callers run it on the UI thread.
	 */
	private void vratSoubory()
	{
		seznamPolozek = new ArrayList<String>();
		adresareASouboryAktualnihoAdresare = new ArrayList<String>();
		
		seznamPolozek.add(getString(R.string.stahnout));
		adresareASouboryAktualnihoAdresare.add(getString(R.string.stahnout));
		
		seznamPolozek.add(getString(R.string.SMAZAT));
		adresareASouboryAktualnihoAdresare.add(getString(R.string.SMAZAT));
		
		// Splits on runs of whitespace, so "a.zip b.zip " gives two rows. An empty listing gives
		// one empty string and therefore a single blank row. Leading whitespace also produces an
		// empty first token.
		String[] poleVysledekVzdalenehoPrikazu = vysledekVzdalenehoPrikazu.split("\\s+");
		
		for(int i = 0; i < poleVysledekVzdalenehoPrikazu.length; i++)
		{
			seznamPolozek.add(poleVysledekVzdalenehoPrikazu[i]);
			 adresareASouboryAktualnihoAdresare.add("soubor");
		}

		IkonovyAdapter aa = new IkonovyAdapter(seznamPolozek,adresareASouboryAktualnihoAdresare);
		this.setListAdapter(aa);
		// Resets the marks so that their count matches the new rows.
		upravSeznamOznaceneSoubory(seznamPolozek);
	}
	
	
	/**
	 * Fills vysledekVzdalenehoPrikazu with the remote ls output. An exception is only logged: the
	 * remaining steps do not run and the field keeps its earlier value, but the credential files are
	 * encrypted again in any case.
	 */
	private void vypisZeServeru()
	{
		KontrolaSouborovehoSystemuAplikace kssa = new KontrolaSouborovehoSystemuAplikace();
		kssa.provedKontrolu();

		GlobalniNastaveni gn = new GlobalniNastaveni();
		
		// The key and user name files are stored encrypted; the decrypted copies lack the 4-character extension
		String soukKlicUzivateleNaSrv = gn.getCestaDoAdresareAplikace()+"/"+gn.adresarProKlice+"/"+gn.getSoukromyKlicUzivatele();
		String souborUzivatelskeJmenoNaSRV = gn.getCestaDoAdresareAplikace()+"/"+gn.adresarProKlice+"/"+gn.getUzivatelskeJmenoNaSRV();
		try{
				
				DesifrujAESHeslem dah = new DesifrujAESHeslem(new File(soukKlicUzivateleNaSrv), gn.getAppHeslo());
				dah.desifruj();
				
				DesifrujAESHeslem dahUzivJm = new DesifrujAESHeslem(new File(souborUzivatelskeJmenoNaSRV), gn.getAppHeslo());
				dahUzivJm.desifruj();
				Log.d(TAG, "dahUzivJm.getHlaska() : "+dahUzivJm.getHlaska());
			
				// Reads the decrypted user-name copy, found at the path without its last four
				// characters. Only its first line is used, trimmed.
				BufferedReader br = new BufferedReader(new FileReader(souborUzivatelskeJmenoNaSRV.substring(0, souborUzivatelskeJmenoNaSRV.length()-4)));
				String uzivJmNaSRV = br.readLine();
				br.close();
				uzivJmNaSRV = uzivJmNaSRV.trim();
				
				// Runs ls on the server using the decrypted key copy, logging in under the name
				// just read.
				SSHCommandByKeyGetResult scbkgr = new SSHCommandByKeyGetResult(soukKlicUzivateleNaSrv.substring(0, soukKlicUzivateleNaSrv.length()-4), "ls", gn.getIPAdresaServeru(),  uzivJmNaSRV);
	 			vysledekVzdalenehoPrikazu = scbkgr.getStavPrikazu();
	 			
				// Puts a space after every .zip; the names also come one per line, and the split in
				// vratSoubory breaks on both.
	 			vysledekVzdalenehoPrikazu = vysledekVzdalenehoPrikazu.replace(".zip", ".zip ");

			 } catch (Exception e) {
			 		Log.d(TAG, "Chyba : "+e.toString());
			 } finally {
				// The decrypted copies are encrypted again once the remote command has finished or failed.
				ZasifrujAESHeslem zah = new ZasifrujAESHeslem(new File(soukKlicUzivateleNaSrv.substring(0, soukKlicUzivateleNaSrv.length()-4)), gn.getAppHeslo());
				zah.zasifruj();
				
				ZasifrujAESHeslem zahUzivJm = new ZasifrujAESHeslem(new File(souborUzivatelskeJmenoNaSRV.substring(0, souborUzivatelskeJmenoNaSRV.length()-4)), gn.getAppHeslo());
				zahUzivJm.zasifruj();
			 }
	}
	
	
	
	/**
	 * Downloads each named archive from /home/<login>/<name> into the app's download directory. A
	 * null list does nothing. An empty list still decrypts and re-encrypts the credential files.
	 * An exception is logged and stops the remaining downloads; the credential files are encrypted
	 * again in any case. Returns the failures, empty when every download succeeded.
	 */
	private String stahniZipArchivy(List<String> seznamZipArch)
	{
		KontrolaSouborovehoSystemuAplikace kssa = new KontrolaSouborovehoSystemuAplikace();
		kssa.provedKontrolu();

		String chyba = "";
		GlobalniNastaveni gn = new GlobalniNastaveni();
		String soukKlicUzivateleNaSrv = gn.getCestaDoAdresareAplikace()+"/"+gn.adresarProKlice+"/"+gn.getSoukromyKlicUzivatele();
		String souborUzivatelskeJmenoNaSRV = gn.getCestaDoAdresareAplikace()+"/"+gn.adresarProKlice+"/"+gn.getUzivatelskeJmenoNaSRV();
		try{
				if(seznamZipArch != null)
				{
					DesifrujAESHeslem dah = new DesifrujAESHeslem(new File(soukKlicUzivateleNaSrv), gn.getAppHeslo());
					dah.desifruj();
					
					DesifrujAESHeslem dahUzivJm = new DesifrujAESHeslem(new File(souborUzivatelskeJmenoNaSRV), gn.getAppHeslo());
					dahUzivJm.desifruj();
					Log.d(TAG, "dahUzivJm.getHlaska() : "+dahUzivJm.getHlaska());
				
					BufferedReader br = new BufferedReader(new FileReader(souborUzivatelskeJmenoNaSRV.substring(0, souborUzivatelskeJmenoNaSRV.length()-4)));
					String uzivJmNaSRV = br.readLine();
					br.close();
					uzivJmNaSRV = uzivJmNaSRV.trim();

					String adresarStazeni = gn.getCestaDoUzivatelskehoAdresareAplikace()+"/"+gn.getStazenoVUzivatelskemAdresari();
					for(int i = 0; i < seznamZipArch.size(); i++)
					{
					// The names come from server output, so the target must resolve inside
					// adresarStazeni. A name such as ../x resolves outside that directory and is
					// skipped with a log line.
					String cilovaCesta = adresarStazeni+"/"+seznamZipArch.get(i);
					if(!lziVAdresari(new File(adresarStazeni), new File(cilovaCesta)))
					{
						Log.d(TAG, "Preskoceno : "+seznamZipArch.get(i));
						continue;
					}
					// The source is the file under the login's home directory on the server, and
					// the target is the local path checked above.
					SSHGetByKey sgbk = new SSHGetByKey(soukKlicUzivateleNaSrv.substring(0, soukKlicUzivateleNaSrv.length()-4), 
						"/home/"+uzivJmNaSRV+"/"+seznamZipArch.get(i),
						cilovaCesta,
											gn.getIPAdresaServeru(), 
											uzivJmNaSRV);       
					if(!sgbk.getStavPrenosu().startsWith("Výsledek přenosu: OK"))
						chyba += "\n" + sgbk.getStavPrenosu();
					}
				}
			 } catch (Exception e) {
			 		Log.d(TAG, "Chyba : "+e.toString());
			 		chyba += "\n" + e.toString();
			 } finally {
				ZasifrujAESHeslem zah = new ZasifrujAESHeslem(new File(soukKlicUzivateleNaSrv.substring(0, soukKlicUzivateleNaSrv.length()-4)), gn.getAppHeslo());
				zah.zasifruj();
				ZasifrujAESHeslem zahUzivJm = new ZasifrujAESHeslem(new File(souborUzivatelskeJmenoNaSRV.substring(0, souborUzivatelskeJmenoNaSRV.length()-4)), gn.getAppHeslo());
				zahUzivJm.zasifruj();
			 }
		return chyba;
	}
	
	
	/**
	 * Returns true when the canonical path of soubor lies under adresar. Canonical form resolves
	 * "..". The added separator stops a sibling with the same prefix from matching: with base
	 * /d/dl, /d/dl/a.zip passes but /d/dlx/a.zip fails. It throws IOException if a path cannot be
	 * resolved.
	 */
	private static boolean lziVAdresari(File adresar, File soubor) throws IOException
	{
		String zaklad = adresar.getCanonicalPath();
		if(!zaklad.endsWith(File.separator))
			zaklad = zaklad + File.separator;
		return soubor.getCanonicalPath().startsWith(zaklad);
	}
	
	
	/**
	 * Deletes each named archive on the server with rm -f, so a name that is already gone raises
	 * no error there. An exception is only logged and ends the method early; the credential files
	 * are encrypted again in any case.
	 */
	private void smazZipArchivy(List<String> seznamZipArch)
	{
		GlobalniNastaveni gn = new GlobalniNastaveni();
		String soukKlicUzivateleNaSrv = gn.getCestaDoAdresareAplikace()+"/"+gn.adresarProKlice+"/"+gn.getSoukromyKlicUzivatele();
		String souborUzivatelskeJmenoNaSRV = gn.getCestaDoAdresareAplikace()+"/"+gn.adresarProKlice+"/"+gn.getUzivatelskeJmenoNaSRV();
		try{
				if(seznamZipArch != null)
				{
					DesifrujAESHeslem dah = new DesifrujAESHeslem(new File(soukKlicUzivateleNaSrv), gn.getAppHeslo());
					dah.desifruj();
					
					DesifrujAESHeslem dahUzivJm = new DesifrujAESHeslem(new File(souborUzivatelskeJmenoNaSRV), gn.getAppHeslo());
					dahUzivJm.desifruj();
					Log.d(TAG, "dahUzivJm.getHlaska() : "+dahUzivJm.getHlaska());
				
					BufferedReader br = new BufferedReader(new FileReader(souborUzivatelskeJmenoNaSRV.substring(0, souborUzivatelskeJmenoNaSRV.length()-4)));
					String uzivJmNaSRV = br.readLine();
					br.close();
					uzivJmNaSRV = uzivJmNaSRV.trim();
					
					// Each name is wrapped in single quotes, and each embedded ' becomes '\''
					// (close the quote, escaped quote, reopen). For example, a'b is sent as
					// 'a'\''b'.
					for(int i = 0; i < seznamZipArch.size(); i++)
					{
						// File name is quoted so the remote shell treats it as a single literal argument
						new SSHCommandByKey(soukKlicUzivateleNaSrv.substring(0, soukKlicUzivateleNaSrv.length()-4), "rm -f '"+seznamZipArch.get(i).replace("'", "'\\''")+"'", gn.getIPAdresaServeru(),  uzivJmNaSRV);
					}
				}
			 } catch (Exception e) {
			 		Log.d(TAG, "Chyba : "+e.toString());
			 } finally {
				ZasifrujAESHeslem zah = new ZasifrujAESHeslem(new File(soukKlicUzivateleNaSrv.substring(0, soukKlicUzivateleNaSrv.length()-4)), gn.getAppHeslo());
				zah.zasifruj();
				ZasifrujAESHeslem zahUzivJm = new ZasifrujAESHeslem(new File(souborUzivatelskeJmenoNaSRV.substring(0, souborUzivatelskeJmenoNaSRV.length()-4)), gn.getAppHeslo());
				zahUzivJm.zasifruj();
			 }
	}
	
	
	/**
	 * Renders rows from array copies of both lists taken at construction. The marks are read live
	 * from the outer oznaceneSoubory.
	 */
	class IkonovyAdapter extends ArrayAdapter<String>
	{
		String[] soubory = null;
		String[] obsahAktualnihoAdresare = null;
		
		IkonovyAdapter(List<String> seznamPolozek, List<String> adresareASouboryAktualnihoAdresare)
		{
			super(StahnouZasifrovaneSoubory.this, R.layout.klic_2_radek, seznamPolozek);
			soubory = seznamPolozek.toArray(new String[seznamPolozek.size()]);   
			obsahAktualnihoAdresare = adresareASouboryAktualnihoAdresare.toArray(new String[adresareASouboryAktualnihoAdresare.size()]);
		}
		
		@Override
		public View getView(int pozice, View convertView, ViewGroup rodic)
		{
			View radek = convertView;
			
			// Recycled row views can still carry the previous row's colour. This is why each
			// branch below sets its own typeface and icon, and why the action rows turn a leftover
			// red back to grey.
			if(radek == null)
				radek = getLayoutInflater().inflate(R.layout.klic_2_radek, rodic, false);
				
			TextView TV_radek_sezmanu_souboru = radek.findViewById(R.id.TV_radek_sezmanu_souboru);
			
			TV_radek_sezmanu_souboru.setText(this.soubory[pozice]);
			
			// These kind checks use ==. This matches "soubor" entries because vratSoubory stores
			// that literal, and equal string literals are the same interned object.
			if(obsahAktualnihoAdresare[pozice] == "adresar")
			{
				if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED)
					TV_radek_sezmanu_souboru.setTextColor(Color.rgb(190, 190, 190));
				
				TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
				TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_adresar, 0, 0, 0);
			}
			else if(obsahAktualnihoAdresare[pozice] == "soubor")
			{
				// Colour mirrors the mark: red for "vybran", grey otherwise. onListItemClick
				// toggles on exactly these two colours.
				if(oznaceneSoubory != null)
				{
					if(oznaceneSoubory.get(pozice).equals("vybran"))
						TV_radek_sezmanu_souboru.setTextColor(Color.RED);
					else
						TV_radek_sezmanu_souboru.setTextColor(Color.rgb(190, 190, 190));
				}
				
				TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
				TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_soubor, 0, 0, 0);
			}
			else if(obsahAktualnihoAdresare[pozice].equals(getString(R.string.stahnout)))
			{
				if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED)
					TV_radek_sezmanu_souboru.setTextColor(Color.rgb(190, 190, 190));
				
				TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
				TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stahnout_bily_oramovany, 0, 0, 0);
			}
			else if(obsahAktualnihoAdresare[pozice].equals(getString(R.string.SMAZAT)))
			{
				if(TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED)
					TV_radek_sezmanu_souboru.setTextColor(Color.rgb(190, 190, 190));
				
				TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
				TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.smazat_bily_oramovany, 0, 0, 0);
			}
			
			return(radek);
		}
	}
}
