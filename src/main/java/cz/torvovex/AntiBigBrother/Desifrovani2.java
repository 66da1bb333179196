/*
 * Shows a file browser over external storage in which the user marks files, then decrypts every
 * marked file on a background thread. Three lists run in parallel by row index: seznamPolozek
 * holds row texts and paths, adresareASouboryAktualnihoAdresare holds the row kind, and
 * oznaceneSoubory holds the mark state. Rows 0 and 1 are reserved for the decrypt and up commands.
 * Every directory change calls upravSeznamOznaceneSoubory and then vratSoubory, so marks and rows
 * describe the same listing. Desifrovani0's static choice selects the decryption class for each
 * file: DesifrujAESKlicem for a key, or DesifrujAESHeslem for a password, which nastavHeslo asks
 * for first.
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

public class Desifrovani2 extends ListActivity {


	
	
	final Context context = this;
	private List<String> seznamPolozek = null;
	private List<String> adresareASouboryAktualnihoAdresare = null;
	/**
	 * "menu" for the two command rows, then "vybran" or "nevybran" per listed file; the decrypt
	 * thread and getView read it by the same index as seznamPolozek.
	 */
	private List<String> oznaceneSoubory = null;
	File aktualniAdresar ; 
	/**
	 * Password for password decryption; an empty value means none has been entered for the next
	 * run.
	 */
	private String heslo;


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.desifrovani_2);

		heslo = "";
		aktualniAdresar = new File(Environment.getExternalStorageDirectory().getPath());
		// Marks are reset together with the rows, so every file starts unmarked.
		upravSeznamOznaceneSoubory(new File(Environment.getExternalStorageDirectory().getPath()).listFiles());
		vratSoubory(new File(Environment.getExternalStorageDirectory().getPath()).listFiles());
		
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int pozice, long id) {
	
		int vybranyRadek = (int) id;

		if (vybranyRadek == 0) {
			
			// The progress dialog is shown before any password prompt, and the runOnUiThread block
			// at the end of the thread dismisses it, or the prompt when it is cancelled.
			final ProgressDialog dialog = ProgressDialog.show(context,
                    "\u010cekejte pros\u00edm","De\u0161ifruji ...\nTo m\u016f\u017ee v z\u00e1vislosti na v\u00fdkonu procesoru va\u0161eho za\u0159\u00edzen\u00ed trvat i n\u011bkolik minut!");
            final Thread vlakno = new Thread(new Runnable(){
				public void run(){
					
					// Walks every row, command rows included; their "menu" mark never equals
					// "vybran", so only files the user marked are decrypted.
					for(int i = 0 ; i< seznamPolozek.size();i++){
					
						File soubor = new File(seznamPolozek.get(i));
						
						if(oznaceneSoubory.get(i).equals("vybran")){					
							
							// The style is read from Desifrovani0's static field at run time, so
							// it follows the button pressed last on that screen.
							if (Desifrovani0.getStylDesifrovani() =="KLICEM" ){
							
								if (Desifrovani1.getDesifrovaciKlic().getName()!= null || Desifrovani1.getDesifrovaciKlic().getName().length()>0){
		
									DesifrujAESKlicem dak = new DesifrujAESKlicem(soubor);
									dak.desifruj();
								}
								
							}else if(Desifrovani0.getStylDesifrovani()=="HESLEM"){
								
								// heslo holds the value nastavHeslo stored before starting this
								// thread.
								DesifrujAESHeslem dah = new DesifrujAESHeslem(soubor,heslo);
								dah.desifruj();
								
								
							}
						}
								
					}
					
					// Views may only be changed on the UI thread, so the dialog is closed and
					// aktualniAdresar is relisted there, which also clears every mark; heslo is
					// emptied so the next run asks for it again.
					runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            upravSeznamOznaceneSoubory(aktualniAdresar.listFiles());
    						vratSoubory(aktualniAdresar.listFiles());
    						heslo = "";
                            
                        }
                    });
							
				}
			});
            // With password style and no password yet, the thread is handed to the dialog, which
            // starts it on OK and closes the progress dialog on cancel; otherwise the thread starts
            // at once.
            if (Desifrovani0.getStylDesifrovani()=="HESLEM" && heslo.equals("")){
            	nastavHeslo(vlakno, dialog);
                	
            }else{
            	vlakno.start();
            }
						
		}
		// This test is a separate if, so a click on row 0 also reaches the else branch below; the
		// vybranyRadek != 0 checks there keep the decrypt row from being marked.
		if (vybranyRadek == 1) {

            
            // Going up stops when the parent is the root "/", e.g. in /sdcard.
            if(aktualniAdresar.getParent().equals("/")){
                
			    new AlertDialog.Builder(this)
			    .setTitle("Pozor !")
				.setMessage("Soubory k de\u0161ifrov\u00e1n\u00ed mohou b\u00fdt ul\u00e1d\u00e1ny pouze na SD kart\u011b !!!\n" +
						"Proto je vyb\u00edrejte jen v adres\u00e1\u0159\u00edch nebo v podadres\u00e1\u0159\u00edch SD karty.")
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int button) {
					        
					        }
					    })
				.show();
            	        
            }else{		        	
        					// Marks and rows are both rebuilt from the parent before
        					// aktualniAdresar moves to it.
        					upravSeznamOznaceneSoubory(aktualniAdresar.getParentFile().listFiles());
        					vratSoubory(aktualniAdresar.getParentFile().listFiles());

        					aktualniAdresar = aktualniAdresar.getParentFile();
        }
			
		} else {
			
			File soubor = new File(seznamPolozek.get(vybranyRadek));
			
			if (soubor.isDirectory()) {
				
				upravSeznamOznaceneSoubory(soubor.listFiles());
				vratSoubory(soubor.listFiles());
				
				aktualniAdresar = soubor;
			
			} else {
				TextView TV_radek_sezmanu_souboru = v.findViewById(R.id.TV_radek_sezmanu_souboru);
				// The mark is read from the row's text color: 0xFFBEBEBE, the grey of an unmarked
				// row, or Color.RED for a marked row; each click flips between the two and records
				// the matching mark.
				int barvaTextu = TV_radek_sezmanu_souboru.getCurrentTextColor();
						
						if(barvaTextu == 0xFFBEBEBE && vybranyRadek != 0){
							
							TV_radek_sezmanu_souboru.setTextColor(Color.RED);
							oznaceneSoubory.set(vybranyRadek, "vybran");
							
		
						}else if(barvaTextu == Color.RED && vybranyRadek != 0){
		
							TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
							oznaceneSoubory.set(vybranyRadek, "nevybran");
							
						}
				}
			}
			
		}
	
	private void nastavHeslo(final Thread vlaknoNaPozadi, final ProgressDialog dialogPrubehu) {
		
		final AlertDialog.Builder vstupHeslo = new AlertDialog.Builder(this);
		
		vstupHeslo.setTitle("Zadejte heslo");
		vstupHeslo.setMessage("Zadejte heslo");
		// Use an EditText view to get user input.
		final EditText etVstup = new EditText(this);
		// The EditText is the dialog's only input, and its trimmed text becomes heslo.
		vstupHeslo.setView(etVstup);

		vstupHeslo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				 
				heslo =etVstup.getText().toString().trim();
				// The thread starts only after heslo is set, so the password decryption sees the
				// entered value.
				vlaknoNaPozadi.start();
				
				}
		});
	
		vstupHeslo.setNegativeButton("Storno", new DialogInterface.OnClickListener() {
			
			// Cancel leaves the thread unstarted, so no file is decrypted and heslo stays empty; the
			// progress dialog that the thread would have closed is closed here.
			public void onClick(DialogInterface dialog, int whichButton) {
			
				/*Canceled.*/
				dialogPrubehu.dismiss();
			}
		});
		vstupHeslo.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialogPrubehu.dismiss();
			}
		});

		vstupHeslo.show();
		
	}

	
		private void upravSeznamOznaceneSoubory(File[] soubory) {
		
			if (soubory == null) soubory = new File[0]; // nečitelný adresář se zobrazí jako prázdný
			oznaceneSoubory = new ArrayList<String>();
			
			oznaceneSoubory.add("menu");
			oznaceneSoubory.add("menu");
			
			// Adds one "nevybran" per file after the two "menu" entries, matching the two command
			// rows that vratSoubory puts first.
			for( File file: soubory){
				oznaceneSoubory.add("nevybran");
				
			}
		
		}
		
		private void vratSoubory(File[] soubory) {
			
			seznamPolozek = new ArrayList<String>();
			adresareASouboryAktualnihoAdresare = new ArrayList<String>();
			
			if (soubory == null) soubory = new File[0]; // nečitelný adresář se zobrazí jako prázdný
			seznamPolozek.add(getString(R.string.desifrovat));
			adresareASouboryAktualnihoAdresare.add(getString(R.string.desifrovat));
			seznamPolozek.add(getString(R.string.nahoru));
			adresareASouboryAktualnihoAdresare.add(getString(R.string.nahoru));

			for (File soubor : soubory) {

					seznamPolozek.add(soubor.getPath());

				if (soubor.isDirectory()) {
					
					
					adresareASouboryAktualnihoAdresare.add("adresar");
					

				} else {
						if (soubor.isFile()) {
							
							VratKoncovku vk = new VratKoncovku(soubor.getName());
							String koncovka = vk.getKoncovku();
							
							// Both .aes and .pub files get the key icon; a click still marks them
							// like any other file.
							if (koncovka.equals(".aes") || koncovka.equals(".pub") ) {
								
								
								adresareASouboryAktualnihoAdresare.add("klic");
								
								
							} else {
								
								adresareASouboryAktualnihoAdresare.add("soubor");
							}
						
				} else {
					adresareASouboryAktualnihoAdresare.add("soubor");
				}

			}
		}
			
			setListAdapter(new IkonovyAdapter(seznamPolozek, adresareASouboryAktualnihoAdresare));
}

		
		class IkonovyAdapter extends ArrayAdapter<String> {
			      
				String[] soubory;
				String[] obsahAktualnihoAdresare; 
		     
			  
			IkonovyAdapter(List<String> seznamPolozek, List<String> adresareASouboryAktualnihoAdresare) {
			
				super(Desifrovani2.this, R.layout.klic_2_radek, seznamPolozek);
			
			soubory = seznamPolozek.toArray(new String[seznamPolozek.size()]);
			obsahAktualnihoAdresare = adresareASouboryAktualnihoAdresare.toArray(new String[adresareASouboryAktualnihoAdresare.size()]);

			}   
			  
			  @Override   
			   public View getView(int pozice, View convertView, ViewGroup rodic) {
			
				View radek = convertView; 
			    
				if (radek == null) {
			    	        
					radek = getLayoutInflater().inflate(R.layout.klic_2_radek, rodic, false);
			    	        
			}    
			    	
			    	
			    TextView TV_radek_sezmanu_souboru = radek.findViewById(R.id.TV_radek_sezmanu_souboru);
			    TV_radek_sezmanu_souboru.setText(soubory[pozice]);
			    
			    
			    // Directory and command rows never show as marked: a recycled row left red is
			    // reset to grey.
			    if (obsahAktualnihoAdresare[pozice] == "adresar") {  
			    	
			    	int barvaTextu = TV_radek_sezmanu_souboru.getCurrentTextColor();
			    	
			    	if(barvaTextu == Color.RED){
			    		
			    		TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
			    		
			    	}
			    	
			    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
			    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_adresar,0, 0, 0);
			    		    	
			    }else if(obsahAktualnihoAdresare[pozice] == "soubor"){
			    
			    	// File and key rows take their color from the mark list, so a mark survives
			    	// the row scrolling out of view and back.
			    	if( oznaceneSoubory!=null){
			    	
			    		if(oznaceneSoubory.get(pozice).equals("vybran")){
			    			
			    			TV_radek_sezmanu_souboru.setTextColor(Color.RED);
			    		
			    	}else{
			    		
			    		TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
			    		
			    	}
			    		
			    	}
			    	
			    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
			    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_soubor,0, 0, 0);
			    	
			    }else if(obsahAktualnihoAdresare[pozice].equals(getString(R.string.desifrovat))){
			    
			    	int barvaTextu = TV_radek_sezmanu_souboru.getCurrentTextColor();
			    	
			    	if(barvaTextu == Color.RED){
			    		
			    		TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
			    		
			    	}
			    	
			    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
			    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.desifrovat_bily,0, 0, 0);
			    
			    }else if(obsahAktualnihoAdresare[pozice].equals("Nahoru")){
			    
			    	int barvaTextu = TV_radek_sezmanu_souboru.getCurrentTextColor();
			    	
			    	if(barvaTextu == Color.RED){
			    		
			    		TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
			    		
			    	}
			    	
			    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.BOLD);
			    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_nahoru,0, 0, 0);
			    
			    }else if(obsahAktualnihoAdresare[pozice].equals("klic")){
			    	
			    	if(oznaceneSoubory.get(pozice).equals("vybran")){
			    		
			    		TV_radek_sezmanu_souboru.setTextColor(Color.RED);
			    	
			    	}else{
			    		
			    		TV_radek_sezmanu_souboru.setTextColor(0xFFBEBEBE);
			    		
			    	}
			    	
			    	TV_radek_sezmanu_souboru.setTypeface(null, Typeface.NORMAL);
			    	TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_bily,0, 0, 0);
			    
			    }
			   
			    
			    
			return (radek);
			    
			}

}
     
}
