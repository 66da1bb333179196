/*
 * Lets the user browse the external storage directory tree in a list and pick a file ending in
 * .aes as the encryption key, then starts Sifrovani3. vratSoubory rebuilds two parallel lists for
 * the shown directory: display paths and a type tag per row. Row 0 is always the up row.
 * IkonovyAdapter turns those lists into rows with an icon and typeface chosen by tag.
 * aktualniAdresar must be kept in step with every listing, because the up row lists its parent.
 * The chosen key is kept in a static field, so other activities read it through getSifrovaciKlic.
 */
package cz.torvovex.AntiBigBrother;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Sifrovani2 extends ListActivity
{
	/**
	 * Held so the Toast and the Intent built inside the click handler have a Context.
	 */
	final Context context = this;
	/**
	 * Directory whose entries are currently listed; the up row lists its parent and then moves
	 * this to it.
	 */
	File aktualniAdresar;
	private List<String> seznamPolozek = null;																	// seznam pro vypsání položek v ListView
	/**
	 * Index i here describes the same row as index i of seznamPolozek; values are the up string,
	 * adresar, klic or soubor.
	 */
	private List<String> adresareASouboryAktualnihoAdresare = null; 	// seznam této aplikace, které uchovává zda položka je adresář nebo soubor, a podle toho pak zobrazuje ikonu
	/**
	 * Static so getSifrovaciKlic can be called without an instance; onCreate resets it to a file
	 * named zadnyKlic.nic, so each new visit to this screen replaces an earlier pick.
	 */
	static File souborProSifrovani;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sifrovani_2);
		setSifrovaciKlic(new File("zadnyKlic.nic"));																						// zatím nebyl žádný vybraný klíč
		aktualniAdresar = new File(Environment.getExternalStorageDirectory().getPath());					// uložení aktuálního adresáře
		// Browsing always starts at the external storage root.
		vratSoubory(new File(Environment.getExternalStorageDirectory().getPath()).listFiles());		// vrátí soubory a adresáře externího SD karty
	}
	
	
	public void setSifrovaciKlic(File soubProSif)
	{
		souborProSifrovani = soubProSif;
	}
	
	/**
	 * Returns whatever setSifrovaciKlic stored last, which is the placeholder until a .aes file is
	 * clicked.
	 */
	public static File getSifrovaciKlic()
	{
		return souborProSifrovani;
	}

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long id)
    {
    	// ArrayAdapter reports an item's position as its id, so 0 is the up row added first by
    	// vratSoubory.
    	int vybranyRadek = (int)id;
    	if (vybranyRadek == 0)
    	{
    		// For a current directory of /sdcard the parent is /, so the warning is shown and the
    		// directory does not change.
    		if (aktualniAdresar.getParent().equals("/"))																																																		// pokud se nacházíme na nejvyšší úrovni SD karty, výš se jít nedá
    		{
    			new AlertDialog.Builder(this)
	            .setTitle("Pozor !")
	            .setMessage("Klíče jsou ukládány pouze na SD kartě !!!\nProto můžete mazat klíče jen v adresářích nebo v podadresářích SD karty.")
	            .setNeutralButton("OK", new DialogInterface.OnClickListener()
	    		{
	                public void onClick(DialogInterface dialog, int whichButton)
	                {
	                		// stiskem v tomto dialogovém okně se nic neprovádí
	                }
	            })
	            .show();
    		}
    		else																																																																										// pokud nejsme v kořenovém adresáři SD karty, přejde se do nadřazeného adresáře
    		{		
	    			// The parent is listed before aktualniAdresar is reassigned; swapping these
	    			// two lines would list the grandparent instead.
	    			vratSoubory(aktualniAdresar.getParentFile().listFiles());																																														// vypíše soubory a adresáře nadřazeného adresáře
	    			aktualniAdresar = aktualniAdresar.getParentFile();																																																	// uložení nového aktuálního adresáře
	    		}
    	}    	
    	else																																																																										// nebyla zmáčknuta položka Nahoru
    	{
    		// Rows hold full paths from getPath, so the row text can be turned straight back into
    		// a File.
    		File soubor = new File(seznamPolozek.get(position));
    		if (soubor.isDirectory())																																																															// aktuální soubor (na indexu position) seznamu je typu adresář
    		{
    			vratSoubory(soubor.listFiles());																																																														// v proměnné soubor jsou uloženy soubory vybraného adresáře
        		// Updated after listing so later up clicks start from the directory just entered.
        		aktualniAdresar = soubor;
    		}
    		else																																																																								// aktuální soubor (na indexu position) seznamu je typu soubor
    		{
					// Only the name's extension decides whether a file counts as a key; its
					// content is not checked.
					VratKoncovku vk = new VratKoncovku(soubor.getName()); 																																															// v této třídě je zavolána metoda, která vrátí koncovku
					if (vk.getKoncovku().equals(".aes"))																																																							// jestliže koncovka vybraného souboru je *.aes, znamená to, že je to šifrovací klíč této apliakce
					{
						CharSequence hlaska = "Byl vybrán klíč:" + soubor.getName() + ".";
						int trvani = Toast.LENGTH_SHORT;
	
						Toast t = Toast.makeText(context, hlaska, trvani);
						t.show();
						// Stored before Sifrovani3 starts so that activity can read the key
						// through the static getter.
						setSifrovaciKlic(soubor);																																																					// uložení vybraného šifrovacího klíče do statické proměnné této třídy
						
						// Přepnutí na další aktivitu
						Intent intent = new Intent(context, Sifrovani3.class);
						startActivity(intent);
					}
					else                          // v jiném případě byl vybrán nesprávný soubor pro klíč
					{
											// Any other file leaves the stored key unchanged and
											// only shows this dialog.
											new AlertDialog.Builder(this)
								            .setTitle("Chyba !")
								            .setMessage("Vámi vybraný soubor není klíč pro šifrování!\n\nProto nemůže být vybrán.")
								            .setNeutralButton("OK", new DialogInterface.OnClickListener()
								    		{
								                public void onClick(DialogInterface dialog, int whichButton)
								                {
								                		// stiskem v tomto dialogovém okně se nic neprovádí
								                }
								            })
								            .show();
					}
    		}
    	}    	
    }
		
		
    /**
     * Replaces both row lists and the adapter on every call, so nothing from the previous
     * directory stays on screen.
     */
    private void vratSoubory(File[] soubory) 
    {
      seznamPolozek = new ArrayList<String>();        			// pro každý adresář a soubor aktuálního (otevřeného) adresáře se vytvoří nový prvek seznamu
      adresareASouboryAktualnihoAdresare = new ArrayList<String>();
      if (soubory == null) soubory = new File[0]; // nečitelný adresář se zobrazí jako prázdný
      seznamPolozek.add(getString(R.string.nahoru));          // první položka seznamu je "Nahoru"
      adresareASouboryAktualnihoAdresare.add(getString(R.string.nahoru));//prida nahoru mezi adresare a soubory
      	
      // Rows follow the order listFiles returns; no sorting is done.
      for (File soubor : soubory)
      {
        	seznamPolozek.add(soubor.getPath());
        	if (soubor.isDirectory())
        		adresareASouboryAktualnihoAdresare.add("adresar");
        	else if (soubor.isFile())
        	{
        		// Files ending in .aes get the klic tag and so the key icon, matching what
        		// onListItemClick accepts as a key.
        		if (soubor.getName().endsWith(".aes"))		// zjišťuju, zda jde o šifrovací klíč
	        		adresareASouboryAktualnihoAdresare.add("klic");
	        	else
	        		adresareASouboryAktualnihoAdresare.add("soubor");
        	}
        	else
        		adresareASouboryAktualnihoAdresare.add("soubor");
      }
      // A new adapter is set each time, replacing the old list contents at once.
      setListAdapter(new IkonovyAdapter(seznamPolozek, adresareASouboryAktualnihoAdresare));
    }
    
    
    /**
     * Copies both lists into arrays when built, so getView reads a snapshot taken at construction.
     */
    class IkonovyAdapter extends ArrayAdapter<String>
    {
    	IkonovyAdapter(List<String> seznamPolozek, List<String> adresareASouboryAktualnihoAdresare)
    	{
    		super(Sifrovani2.this, R.layout.klic_2_radek, seznamPolozek);							
    		soubory = seznamPolozek.toArray(new String[seznamPolozek.size()]);
    		obsahAktualnihoAdresare = adresareASouboryAktualnihoAdresare.toArray(new String[adresareASouboryAktualnihoAdresare.size()]);
    	}

    	
    	/**
    	 * Reuses a recycled row view when one is given and inflates klic_2_radek otherwise; each
    	 * call sets the text and icon again, because a recycled view still carries the previous
    	 * row's look.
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
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_adresar, 0, 0, 0);    						// vlož daný obrázek před daný text
    		}
    		else if (obsahAktualnihoAdresare[pozice] == "soubor")
    		{
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_soubor, 0, 0, 0);
    		}
    		else if (obsahAktualnihoAdresare[pozice].equals("Nahoru"))
    		{
    			// The up row gets bold text and the up icon when its tag equals Nahoru.
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_nahoru, 0, 0, 0);
    		}
    		else if (obsahAktualnihoAdresare[pozice].equals("klic"))
    		{
    			TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_bily, 0, 0, 0);
    		}

        return radek;
      }
    	
      /**
       * Indexed by row position, the same as the adapter's items.
       */
      String[] soubory;
      String[] obsahAktualnihoAdresare;
    }
    
}
