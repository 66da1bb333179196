/*
 * Lets the user browse external storage, mark files in the current directory, and encrypt the
 * marked ones on a background thread. Depending on Sifrovani0.getStylSifrovani(), encryption uses
 * either the key chosen in Sifrovani2 or a password entered in a dialog. Three parallel per-row
 * lists are kept: paths, type tags and mark states. The first two rows are Encrypt and Up. Every
 * navigation rebuilds the mark list and the listing for the same directory, so indexes line up.
 * After encrypting, the UI thread closes the progress dialog, re-lists the directory, which clears
 * all marks, and empties the password.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Sifrovani3 extends ListActivity
{
	/**
	 * Context for the ProgressDialog, which is created from inside the click handler.
	 */
	final Context context = this;
	File aktualniAdresar;
	/**
	 * An empty value means no password has been entered yet; the value is cleared after each run,
	 * so the next run asks again.
	 */
	private String heslo;
	
	private List<String> seznamPolozek = null;																	// seznam pro vypsání položek v ListView
	private List<String> adresareASouboryAktualnihoAdresare = null; 	// seznam této aplikace, které uchovává zda položka je adresář nebo soubor, a podle toho pak zobrazuje ikonu
	/**
	 * Per-row mark state aligned with seznamPolozek: menu for the two leading rows, then nevybran
	 * or vybran for each entry.
	 */
	private List<String> oznaceneSoubory = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sifrovani_3);
		// Starts with no password, so password mode prompts on the first Encrypt click.
		heslo = "";
		aktualniAdresar = new File(Environment.getExternalStorageDirectory().getPath());					// uložení aktuálního adresáře
		// The mark list is built before the listing, from the same directory, so both have the
		// same row count.
		upravSeznamOznaceneSoubory(new File(Environment.getExternalStorageDirectory().getPath()).listFiles());	// zatím není označen žádný soubor
		vratSoubory(new File(Environment.getExternalStorageDirectory().getPath()).listFiles());		// vrátí soubory a adresáře externího SD karty
	}

	
	@Override
    protected void onListItemClick(ListView lv, View v, int position, long id)
    {
    	// The id equals the row position; row 0 is Encrypt and row 1 is Up.
    	int vybranyRadek = (int)id;
    	if (vybranyRadek == 0)
    	{
    			// zašifrovat vybrané soubory
    			
    			ProgressDialog dialog = ProgressDialog.show(context,
                "Čekejte prosím", "Šifruji ...\nTo může v závislosti na výkonu procesoru vašeho zařízení trvat i několik minut!");			// dialogové okno, které je zobrazeno při probíhajícím šifrování
    			
    			// Vytvoření vlákna na pozadí
    			final Thread backgroundThread = new Thread(new Runnable()
    			{
    			  public void run()
    			  {
    				  // Walks every row, but only those marked vybran are encrypted; menu rows and
    				  // directories never get that mark.
    				  for (int i=0; i<seznamPolozek.size(); i++)
    				  {
    					  File soubor = new File(seznamPolozek.get(i));
    					 if (oznaceneSoubory.get(i).equals("vybran"))
    					 {
    						 // zašifrovat soubor

    						 if (Sifrovani0.getStylSifrovani() == "KLICEM")
         					{
         						// šifrovací klíč je nastaven z předchozí aktivity
         				  	if (Sifrovani2.getSifrovaciKlic().getName() != null ||(Sifrovani2.getSifrovaciKlic().getName().length() > 0))
         					 	{
         					 		// Only the target file is passed here; the key picked in
         					 		// Sifrovani2 stays in that class's static field.
         					 		ZasifrujAESKlicem za = new ZasifrujAESKlicem(soubor);
     	    					 za.zasifruj();
         					 	}
         				  }
         				  else if (Sifrovani0.getStylSifrovani() == "HESLEM")
         					{
         					  // Reads heslo on the background thread; it was set before the thread
         					  // started, either by the dialog or by an earlier run.
         					  ZasifrujAESHeslem zah = new ZasifrujAESHeslem(soubor, heslo);
           					zah.zasifruj();
         					}
    					  }
    				  }
    			    // aktualizace dialogu a seznamu na hlavním vlákně
    			    runOnUiThread(new Runnable()
    			    {
    			    	public void run()
    			      {
    			    		dialog.dismiss();
    			    		// Re-listing the current directory shows files created or changed by
    			    		// encryption and resets every mark to nevybran.
    			    		upravSeznamOznaceneSoubory(aktualniAdresar.listFiles());
    			    		vratSoubory(aktualniAdresar.listFiles());
    	    				heslo = "";																					// vymazání hodnoty hesla (aby bylo při případné další akci šifrování použito nové nastavené heslo, a ne to stejné
    			      }
    			    });
    			  }
    			});
    			
    			// In password mode with no password yet, the thread is handed to nastavHeslo and
    			// started only from its OK button.
    			if (Sifrovani0.getStylSifrovani() == "HESLEM" && heslo.equals(""))
    			{
    				// šifrování heslem a heslo ještě nebylo zadáno
    				nastavHeslo(backgroundThread);
    			}
    			else
    			{
    				// šifrování šifrovacím klíčem nebo šifrování heslem, a heslo již bylo zadáno
    				backgroundThread.start();																																																// zahájení šifrování
    			}
    			
    		}
    	// This is a separate if, so a click on row 0 also reaches the else branch below after
    	// starting encryption.
    	if (vybranyRadek == 1)
    	{
    		// For a current directory of /sdcard the parent is /, so only the warning appears.
    		if (aktualniAdresar.getParent().equals("/"))																																																		// pokud se nacházíme na nejvyšší úrovni SD karty, výš se jít nedá
    		{
    			new AlertDialog.Builder(this)
	            .setTitle("Pozor !")
	            .setMessage("Soubory k zašifrování mohou být uládány pouze na SD kartě !!!\nProto je vybírejte jen v adresářích nebo v podadresářích SD karty.")
	            .setNeutralButton("OK", new DialogInterface.OnClickListener()
	    		{
	                public void onClick(DialogInterface dialog, int whichButton)
	                {
	                		// stiskem v tomto dialogovém okně se nic neprovádí
	                }
	            })
	            .show();
    		}
    		else																																																																											// pokud nejsme v kořenovém adresáři SD karty, přejde se do nadřazeného adresáře
    		{		
    				// The marks and the listing are rebuilt from the parent before aktualniAdresar
    				// changes, so both refer to the same directory.
    				upravSeznamOznaceneSoubory(aktualniAdresar.getParentFile().listFiles());																																																							// úprava seznamu označených soubrů
	    			vratSoubory(aktualniAdresar.getParentFile().listFiles());																																														// vypíše soubory a adresáře nadřazeného adresáře
	    			aktualniAdresar = aktualniAdresar.getParentFile();																																																// uložení nového aktuálního adresáře
	    		}
    	}    	
    	else																																																																											// nebyla zmáčknuta položka Nahoru
    	{
    		// Rows hold full paths, so the row text becomes a File again.
    		File soubor = new File(seznamPolozek.get(position));
    		if (soubor.isDirectory())																																																																	// aktuální soubor (na indexu position) seznamu je typu adresář
    		{
    				// Entering a directory discards all marks made in the previous one.
    				upravSeznamOznaceneSoubory(soubor.listFiles());
    				vratSoubory(soubor.listFiles());																																																														// v proměnné soubor jsou uloženy soubory vybraného adresáře
	        	aktualniAdresar = soubor;
    		}
    		else																																																																											// aktuální soubor (na indexu position) seznamu je typu soubor
    		{
      			// The clicked row's color is changed directly for immediate feedback; getView
      			// applies the same color from oznaceneSoubory when the row is redrawn.
      			TextView TV_radek_sezmanu_souboru = v.findViewById(R.id.TV_radek_sezmanu_souboru);              // textové pole jedné položky seznamu v ListView
      			// position != 0 keeps the Encrypt row, which also reaches this branch, from being
      			// toggled.
      			if (oznaceneSoubory.get(position).equals("nevybran") && position != 0)
    				{																																																																										// pokud prvek ještě nebyl vybrán, je označen a zobrazen červeně
      				TV_radek_sezmanu_souboru.setTextColor(Color.RED);
	  					oznaceneSoubory.set(position, "vybran");
    				}	
    				else if (oznaceneSoubory.get(position).equals("vybran") && position != 0)
    				{																																																																										// pokud prvek již byl vybrán, označení se zruší a je zobrazen standardní barvou
    					// 0xffbebebe is the normal text color used for unmarked rows throughout
    					// this adapter.
    					TV_radek_sezmanu_souboru.setTextColor(0xffbebebe);
    					oznaceneSoubory.set(position, "nevybran");
    				}
    		}
    	}    	
    }
	
	
	
	/**
	 * Shows a dialog with a text field; OK stores the trimmed text and starts the given thread.
	 * Text that is empty after trimming still starts it, with heslo empty.
	 */
	private void nastavHeslo(final Thread vlaknoNaPozadi)
	{
		AlertDialog.Builder vstupHeslo = new AlertDialog.Builder(this);
			vstupHeslo.setTitle("Zadejte heslo");
			vstupHeslo.setMessage("Zadejte heslo");
			final EditText etVstup = new EditText(this);															// definice prvků (tlačítek, ...) vložených do dialogového okna vstupní heslo (vstupHeslo)
			vstupHeslo.setView(etVstup);
			
			vstupHeslo.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
						heslo = etVstup.getText().toString().trim();
						vlaknoNaPozadi.start();
				}
			});
			
			vstupHeslo.setNegativeButton("Storno", new DialogInterface.OnClickListener()
			{
				// Cancel never starts the thread, and heslo stays empty.
				public void onClick(DialogInterface dialog, int id)
				{
					// stisknuto tlačítko Storno, nic se neprovádí
				}
			});
			
			vstupHeslo.show();
	}
	
	
    /**
     * Builds two menu entries and then one nevybran per directory entry; for example, three
     * entries give a list of five, matching vratSoubory's row count.
     */
    private void upravSeznamOznaceneSoubory(File[] soubory)
    {
    	if (soubory == null) soubory = new File[0]; // nečitelný adresář se zobrazí jako prázdný
    	oznaceneSoubory = new ArrayList<String>();
    	oznaceneSoubory.add("menu");																	// první položka seznamu v ListView je Zašifrovat
    	oznaceneSoubory.add("menu");																	// druhá položka seznamu v ListView je Nahoru
    	
    	for (File file : soubory)
    	{
    		oznaceneSoubory.add("nevybran");
    	}
    }
	
		
    /**
     * Same scheme as the key browser, but with Encrypt and Up as the first two rows.
     */
    private void vratSoubory(File[] soubory) 
    {
      seznamPolozek = new ArrayList<String>();        			// pro každý adresář a soubor aktuálního (otevřeného) adresáře se vytvoří nový prvek seznamu
      adresareASouboryAktualnihoAdresare = new ArrayList<String>();
      
      if (soubory == null) soubory = new File[0]; // nečitelný adresář se zobrazí jako prázdný
      seznamPolozek.add(getString(R.string.zasifrovat));
      adresareASouboryAktualnihoAdresare.add(getString(R.string.zasifrovat));
      
      seznamPolozek.add(getString(R.string.nahoru));             	// 2. položka seznamu je "Nahoru" -> návrat do nadřazeného adresáře
      adresareASouboryAktualnihoAdresare.add(getString(R.string.nahoru));	// 2. položka seznamu je "Nahoru" -> návrat do nadřazeného adresáře
      	
      for (File soubor : soubory)
      {
      	seznamPolozek.add(soubor.getPath());
      	if (soubor.isDirectory())
      		adresareASouboryAktualnihoAdresare.add("adresar");
      	else if (soubor.isFile())
      	{
      		VratKoncovku vk = new VratKoncovku(soubor.getName());
      		String koncovka = vk.getKoncovku();

      		// The extension string from VratKoncovku is compared, and both .aes and .pub files get
      		// the key tag and icon.
      		if (koncovka.equals(".aes") || koncovka.equals(".pub"))
      		{
        		adresareASouboryAktualnihoAdresare.add("klic");								// zjištuju, zda jde o šifrovací klíč
      		}
        	else
        	{
        		adresareASouboryAktualnihoAdresare.add("soubor");				// zjištuju, zda jsou to data či soubor
        	}
      	}
      	else
      		adresareASouboryAktualnihoAdresare.add("soubor");
      }
      // A fresh adapter replaces the list; marks are read from oznaceneSoubory, which the caller
      // has just rebuilt.
      setListAdapter(new IkonovyAdapter(seznamPolozek, adresareASouboryAktualnihoAdresare));
    }
    
    
    /**
     * Copies the path and tag lists into arrays at construction but reads oznaceneSoubory live
     * from the activity, so toggled marks show on redraw.
     */
    class IkonovyAdapter extends ArrayAdapter<String>
    {

    	IkonovyAdapter(List<String> seznamPolozek, List<String> adresareASouboryAktualnihoAdresare)
    	{
    		super(Sifrovani3.this, R.layout.klic_2_radek, seznamPolozek);							
    		this.soubory = seznamPolozek.toArray(new String[seznamPolozek.size()]);
    		this.obsahAktualnihoAdresare = adresareASouboryAktualnihoAdresare.toArray(new String[adresareASouboryAktualnihoAdresare.size()]);
    	}

    	
    	/**
    	 * Because row views are recycled, every branch sets the color again: directory and menu
    	 * rows clear red back to normal, and file and key rows take their color from the mark
    	 * state.
    	 */
    	public View getView(int pozice, View convertView, ViewGroup rodic)
      {
    		View radek = convertView;
    		if(radek == null)																																									// vytvoření pohledu
          radek = getLayoutInflater().inflate(R.layout.klic_2_radek, rodic, false);

    		TextView TV_radek_sezmanu_souboru = radek.findViewById(R.id.TV_radek_sezmanu_souboru);              // textové pole jedné položky seznamu v ListView
    		TV_radek_sezmanu_souboru.setText(soubory[pozice]);
    		if (obsahAktualnihoAdresare[pozice] == "adresar")
    		{
    			if (TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED)
    	    	{
    				TV_radek_sezmanu_souboru.setTextColor(0xffbebebe);											// nastavení normální barvy
    	    	}
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_adresar, 0, 0, 0);    // vlož daný obrázek před daný text
    		}
    		else if (obsahAktualnihoAdresare[pozice] == "soubor")
    		{
    			// Guards the mark lookup so a file row can still be drawn with no mark list
    			// present.
    			if (oznaceneSoubory != null)
    			{
    				if (oznaceneSoubory.get(pozice).equals("vybran"))
    				{
    					TV_radek_sezmanu_souboru.setTextColor(Color.RED); 												// nastavení červené barvy
    				}
    				else
        	  {
    					TV_radek_sezmanu_souboru.setTextColor(0xffbebebe);											// nastavení normální barvy
        	  }
    			}
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_soubor, 0, 0, 0);
    		}
    		else if (obsahAktualnihoAdresare[pozice].equals(getString(R.string.zasifrovat)))
    		{
    			 if (TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED)
    	    {
    	    	 TV_radek_sezmanu_souboru.setTextColor(0xffbebebe);											// nastavení normální barvy
    	    }
    			
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zasifrovat_bily, 0, 0, 0);
    		}
    		else if (obsahAktualnihoAdresare[pozice].equals("Nahoru"))
    		{
    			if (TV_radek_sezmanu_souboru.getCurrentTextColor() == Color.RED)
    	    {
    	    	 TV_radek_sezmanu_souboru.setTextColor(0xffbebebe);											// nastavení normální barvy
    	    }
    			
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_nahoru, 0, 0, 0);
    		}
    		else if (obsahAktualnihoAdresare[pozice].equals("klic"))
    		{
    			// Key files can be marked like ordinary files and are then encrypted too.
    			if (oznaceneSoubory.get(pozice).equals("vybran"))
    			{
    				TV_radek_sezmanu_souboru.setTextColor(Color.RED); 												// nastavení červené barvy
    			}
    			else
    	  {
    				TV_radek_sezmanu_souboru.setTextColor(0xffbebebe);											// nastavení normální barvy
    	  }
    			
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_bily, 0, 0, 0);
    		}

        return radek;
      }
    	
      /**
       * Both arrays are indexed by row position, the same as oznaceneSoubory.
       */
      String[] soubory;
      String [] obsahAktualnihoAdresare;
    }
}
