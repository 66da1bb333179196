/*
 * Browses the folders of external storage in a list and lets the user delete key files ending in
 * .aes, .pri or .pub. The folder being shown is held in aktualniAdresar. Every listing goes
 * through vratSoubory, which rebuilds a path list and a list of kind tags and hands both to
 * IkonovyAdapter: on start, on going up, on entering a folder and after a delete. Clicks look up
 * the path by row index in that same path list. Going up is refused at the storage root.
 */
package cz.torvovex.AntiBigBrother;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Klic1B extends ListActivity
{
	// deklarace str,object...
	final Context context = this;
	/**
	 * Folder whose content is listed; it starts at the external storage root, and going up stops
	 * there.
	 */
	File aktualniAdresar;
/**
 * Full paths of the listed entries in listFiles order; onListItemClick reads it by row index, so
 * it is replaced whenever the adapter is.
 */
private List<String> seznamPolozek = null;
/**
 * Kind tag per listed entry ("adresar", "klic" or "soubor") that getView reads to pick the icon.
 */
private List<String> adresareASouboryAktualnihoAdresare = null;

	@Override
    public void onCreate(Bundle icicle)
	{
        super.onCreate(icicle);
		setContentView(R.layout.klic_1b);
		
		aktualniAdresar = new File(Environment.getExternalStorageDirectory().getPath());
		
		File[] file = new File(Environment.getExternalStorageDirectory().getPath()).listFiles();
		vratSoubory(file);
	}
	//METODA NA NAHORU IKONU -- Vyskočit o úroveň wyd
	public void metodaBT1_nahoru(View view)
	{
		// Comparing paths as strings keeps the user inside external storage: at the root only the
		// dialog is shown and aktualniAdresar stays unchanged.
		if (aktualniAdresar.getPath().equals(Environment.getExternalStorageDirectory().getPath()))
		{
			new AlertDialog.Builder(this).setTitle("Pozor !").setMessage("Ukládat klíče jinam než na lokální úložiště není dovoleno !!!\nUkládejte klíče zde nebo v podadresářích lokálního úložiště.").setNeutralButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) { }
			}).show();
		}
		else
		{
			// The parent is listed first and only then made current, so both steps use the old
			// folder's getParentFile().
			vratSoubory(aktualniAdresar.getParentFile().listFiles());
			aktualniAdresar = aktualniAdresar.getParentFile();
		}
	}
	//METODA NA OTEVŘENÍ SOUBORŮ (ZDE SE VYUŽIVÁ PRO SMAZÁNÍ KLÍČE, PROTO SE ZOBRAZÍ).
	@Override
	protected void onListItemClick(ListView l, View v, int pozice, long id)
	{
		//Soubor
		int vybranyRadek = (int) id;
		// ArrayAdapter reports each row's position as its id, so the id indexes seznamPolozek
		// directly.
		String s = seznamPolozek.get(vybranyRadek);
		final File soubor = new File(s);
		if (soubor.isDirectory())
		{
			File[] file = soubor.listFiles();
			vratSoubory(file);
			aktualniAdresar = soubor;
		}
		else
		{
			final int delkaJmenaSouboru = soubor.getName().length();
			// The last four characters give the extension: "a.pub" has length 5, so substring(1,
			// 5) is ".pub"; names shorter than four get "" and match nothing. The test is
			// case-sensitive.
			final String koncovka = delkaJmenaSouboru >= 4 ? soubor.getName().substring(delkaJmenaSouboru - 4, delkaJmenaSouboru) : "";
			if (koncovka.equals(".aes") || koncovka.equals(".pri") || koncovka.equals(".pub"))
			{
				//VYMAZÁNÍ
				AlertDialog.Builder smazatSouborDialog = new AlertDialog.Builder(this);
				smazatSouborDialog.setTitle("Mazání klíčů");
				smazatSouborDialog.setMessage("Opravdu chcete " + soubor.getName() + " klíč smazat?");
				smazatSouborDialog.setPositiveButton("ANO", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						//MAŽE SOUBOR TZN. KLÍČ
						soubor.delete();
						//SPORNÍK AKTUÁLNÍHO ADRESÁŘE.
						File[] file = aktualniAdresar.listFiles();
						// Relisting the current folder drops the deleted key from the rows and
						// replaces seznamPolozek, keeping click indexes in step with the new rows.
						vratSoubory(file);
					}
				});
				smazatSouborDialog.setNegativeButton("NE", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});
				//Zobrazí Alert Dialog
				smazatSouborDialog.show();
			}
			else
			{
				//pokud se nejedná o klíč pomocí po dialogu se informuje o tom, že daný soubor nemůže být smazán
				new AlertDialog.Builder(this).setTitle("Chyba !").setMessage("Vámi vybraný soubor není klíč !\n\nProto nelze smazat").setNeutralButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) { }
				}).show();
			}
		}
	}
	
	// METODA PRO GENERACI ZÁLOŽEK/SOUBORŮ + IKONY.
	private void vratSoubory(File[] file)
	{
		// Nečitelný adresář vrací null, zobrazí se jako prázdný.
		if (file == null)
		{
			file = new File[0];
		}
		// New lists are made on each call; the old adapter keeps its own arrays copied from the
		// old lists.
		seznamPolozek = new ArrayList<String>();
		adresareASouboryAktualnihoAdresare = new ArrayList<String>();
		for (File soubor : file)
		{
			seznamPolozek.add(soubor.getPath());
			if (soubor.isDirectory())//Pokud je adresář tak teprve program ukáže složku.
			{
				adresareASouboryAktualnihoAdresare.add("adresar");//Zobrazí na adresář ikonu.
			}
			else if (soubor.isFile())
			{
				final int delkaJmenaSouboru = soubor.getName().length();
				// Same four-character extension test as in onListItemClick, so the key icon marks
				// the files a click offers to delete.
				final String koncovka = delkaJmenaSouboru >= 4 ? soubor.getName().substring(delkaJmenaSouboru - 4, delkaJmenaSouboru) : "";
				if (koncovka.equals(".aes") || koncovka.equals(".pub") || koncovka.equals(".pri"))
				{
					adresareASouboryAktualnihoAdresare.add("klic");//Zobrazí na klíč ikonu.
				} else
				{
					adresareASouboryAktualnihoAdresare.add("soubor");//Zobrazí na soubor ikonu.
				}
			}
			else
			{
				adresareASouboryAktualnihoAdresare.add("soubor");//Ani soubor, ani adresář: ikona souboru.
			}
		}
		setListAdapter(new IkonovyAdapter(seznamPolozek, adresareASouboryAktualnihoAdresare));
	}
	
	// METODA PRO ZOBRAZENÍ IKONY --přes adaptér --Adaptét neboli klíč k vykreslování textu a ikon
	class IkonovyAdapter extends ArrayAdapter<String>
	{
		String soubory[];
		String obsahAktualnihoAdresare[];
		IkonovyAdapter(List<String> ltPoloz, List<String> ltAdresarSou)
		{
			super(Klic1B.this, R.layout.klic_2_radek, ltPoloz);
			// Both lists are copied into arrays here; getView reads the tag array at the same
			// position as the path array.
			soubory = ltPoloz.toArray(new String[ltPoloz.size()]);
			obsahAktualnihoAdresare = ltAdresarSou.toArray(new String[ltAdresarSou.size()]);
		}
		@Override
		public View getView(int pozice, View convertView, ViewGroup rodic)
		{
			// A recycled row is reused when given; klic_2_radek is inflated only otherwise.
			View radek = convertView;
			if (radek == null)
			{
				// Vykreslení přes vlastní xml.
				radek = getLayoutInflater().inflate(R.layout.klic_2_radek, rodic, false);
			}
			TextView TV_radek_sezmanu_souboru = radek.findViewById(R.id.TV_radek_sezmanu_souboru);
			// The row shows the full path, not just the file name.
			TV_radek_sezmanu_souboru.setText(soubory[pozice]);
			// Pomocí korespondence na indexu porovná zda je to adresář nebo soubor --správně to ukazuje ikonu.
			if (obsahAktualnihoAdresare[pozice] == "adresar")
			{
				// The == tests hold because vratSoubory stores the same literal objects, and
				// string literals are interned.
				TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
				TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_adresar, 0, 0, 0);
			}
			else if (obsahAktualnihoAdresare[pozice] == "soubor")
			{
				TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
				TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_soubor, 0, 0, 0);
			}
			else if (obsahAktualnihoAdresare[pozice].equals("Nahoru"))
			{
				TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
				TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_nahoru, 0, 0, 0);
			}
			else if (obsahAktualnihoAdresare[pozice].equals("klic")){
				TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
				TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_bily, 0, 0, 0);
			}
			return(radek);
		}
	}
}
