/*
 * Lets the user browse external storage and pick the .aes key file used for key decryption.
 * vratSoubory builds two lists that run in parallel by index, full paths and a row kind, and hands
 * them to IkonovyAdapter, which draws each row with the icon for its kind. onListItemClick reads
 * the clicked row back from those lists. Row 0 moves up one directory and a directory row is
 * entered. An .aes file is stored in the static souborProDesifrovani and Desifrovani2 is started;
 * any other file is rejected with a dialog.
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

public class Desifrovani1 extends ListActivity {

	/**
	 * Static so that other screens read the chosen key through getDesifrovaciKlic without it being
	 * passed in an Intent.
	 */
	static File souborProDesifrovani;
	
	final Context context = this;
	/**
	 * Row texts by position: index 0 is the up row, and later indexes hold full paths that
	 * onListItemClick turns back into File objects.
	 */
	private List<String> seznamPolozek = null;
	/**
	 * Row kind for the same index as seznamPolozek: the up label, "adresar", "klic" or "soubor";
	 * getView picks the icon from it.
	 */
	private List<String> adresareASouboryAktualnihoAdresare = null;
	File aktualniAdresar ; 

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.desifrovani_1);

		// Resets the key to a placeholder file on every start, so a key picked on an earlier visit
		// does not carry over.
		setDesifrovaciKlic(new File("zadnyKlic.nic"));
		
		aktualniAdresar = new File(Environment.getExternalStorageDirectory().getPath());
		vratSoubory(new File(Environment.getExternalStorageDirectory().getPath()).listFiles());
	}
	
	public void setDesifrovaciKlic(File soubProDesif) {
		
		souborProDesifrovani = soubProDesif;
		
	}
	
	public static File getDesifrovaciKlic() {
		return souborProDesifrovani;
	}
	

	@Override
	protected void onListItemClick(ListView lv, View v, int pozice, long id) {
		
		// ArrayAdapter reports an item's position as its id, so this is the row index into
		// seznamPolozek.
		int vybranyRadek = (int) id;

		if (vybranyRadek == 0) {

		          
		    // Refuses to go up when the parent is the file-system root, e.g. in /sdcard, whose
		    // parent is "/"; deeper paths climb one level per click.
		    if(aktualniAdresar.getParent().equals("/")){
		        
			    new AlertDialog.Builder(this)
			    .setTitle("Pozor !")
				.setMessage("Kl\u00ed\u010de jsou ukl\u00e1d\u00e1ny pouze na SD kart\u011b !!!\n" +
						"Proto m\u016f\u017eete mazat kl\u00ed\u010de jen v adres\u00e1\u0159\u00edch nebo v podadres\u00e1\u0159\u00edch SD karty.")
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int button) {
					        
					        }
					    })
				.show();
		    
		    }else{
					vratSoubory(aktualniAdresar.getParentFile().listFiles());
					aktualniAdresar = aktualniAdresar.getParentFile();
			}
					
		} else {
					
			File soubor = new File(seznamPolozek.get(vybranyRadek));
					
			if (soubor.isDirectory()) {
			
				vratSoubory(soubor.listFiles());
				aktualniAdresar = soubor;
					
			} else {
				
				VratKoncovku vk = new VratKoncovku(soubor.getName());
				
				if (vk.getKoncovku().equals (".aes") ) {
					
					
					
					CharSequence hlaska = "Byl vybr\u00e1n kl\u00ed\u010d:" + soubor.getName() + ".";
					int trvani = Toast.LENGTH_SHORT;

					Toast t = Toast.makeText(context, hlaska, trvani);
					t.show();
					
					// The key is stored before the next screen starts, because that screen reads
					// it through the static getter rather than from the Intent.
					setDesifrovaciKlic(soubor);
					Intent intent = new Intent(context,
							Desifrovani2.class);
					startActivity(intent); 
									
				}else{
					
					new AlertDialog.Builder(this)
				    .setTitle("Chyba !")
					.setMessage("V\u00e1mi vybran\u00fd soubor nen\u00ed kl\u00ed\u010d pro \u0161ifrov\u00e1n\u00ed!\n\n" +
							"Proto nem\u016f\u017ee b\u00fdt vybr\u00e1n.")
							.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int button) {
						        
						        }
						    })
					.show();
				}
				
			}
		}
	}

	private void vratSoubory(File[] soubory) {
		
		seznamPolozek = new ArrayList<String>();
		adresareASouboryAktualnihoAdresare = new ArrayList<String>();
		
		if (soubory == null) soubory = new File[0]; // nečitelný adresář se zobrazí jako prázdný
		seznamPolozek.add(getString(R.string.nahoru));
		adresareASouboryAktualnihoAdresare.add(getString(R.string.nahoru));

		for (File soubor : soubory) {

				seznamPolozek.add(soubor.getPath());

			if (soubor.isDirectory()) {
				
				adresareASouboryAktualnihoAdresare.add("adresar");

			} else {
					if (soubor.isFile()) {

						int delkaJmenaSouboru = soubor.getName().length();
						// Takes the last four characters as the extension: "klic.aes" has length
						// 8, so substring(4, 8) is ".aes" and the row becomes a key; names shorter
						// than 4 characters never count as keys.
						if (delkaJmenaSouboru >= 4 && soubor
								.getName()
								.substring(delkaJmenaSouboru - 4, delkaJmenaSouboru)
								.equals(".aes")) {
							
							adresareASouboryAktualnihoAdresare.add("klic");
							
						} else {
							
							adresareASouboryAktualnihoAdresare.add("soubor");

						}
					
			} else {
				adresareASouboryAktualnihoAdresare.add("soubor");
			}

		}
	}
		
		// Each call replaces the adapter, so the rows shown match the two freshly built lists.
		setListAdapter(new IkonovyAdapter(seznamPolozek, adresareASouboryAktualnihoAdresare));
}

	
		class IkonovyAdapter extends ArrayAdapter<String> {
		      
			String[] soubory;
			String[] obsahAktualnihoAdresare;
     
		  
		IkonovyAdapter(List<String> seznamPolozek, List<String> adresareASouboryAktualnihoAdresare) {
		
		super(Desifrovani1.this, R.layout.klic_2_radek, seznamPolozek);
		
		soubory = seznamPolozek.toArray(new String[seznamPolozek.size()]);
		obsahAktualnihoAdresare = adresareASouboryAktualnihoAdresare.toArray(new String[adresareASouboryAktualnihoAdresare.size()]);

		}   
		  
		  @Override   
		   public View getView(int pozice, View convertView, ViewGroup rodic) {
		
			View radek = convertView; 
		    
			// A new row is inflated only when the ListView offers no recycled one; a recycled row
			// keeps its old icon and weight until a branch below overwrites them.
			if (radek == null) {
		    	        
				radek = getLayoutInflater().inflate(R.layout.klic_2_radek, rodic, false);
		    	        
		}    
		    	
		    	
		    TextView TV_radek_sezmanu_souboru = radek.findViewById(R.id.TV_radek_sezmanu_souboru);
		    TV_radek_sezmanu_souboru.setText(soubory[pozice]);
		    
		    
		    // Sets icon and weight by row kind: bold with an up arrow for the up row, a white key
		    // for .aes files, and folder or file icons for the rest.
		    if (obsahAktualnihoAdresare[pozice] == "adresar") {  
		    	
		    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
		    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_adresar,0, 0, 0);
		    		    	
		    }else if(obsahAktualnihoAdresare[pozice] == "soubor"){
		    
		    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
		    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_soubor,0, 0, 0);
		    
		    }else if(obsahAktualnihoAdresare[pozice].equals("Nahoru")){
		    
		    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
		    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_nahoru,0, 0, 0);
		    
		    }else if(obsahAktualnihoAdresare[pozice].equals("klic")){
		    	
		    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
		    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_bily,0, 0, 0);
		    
		    }
		     		    
		return (radek);
		    
		}
}
		
}
