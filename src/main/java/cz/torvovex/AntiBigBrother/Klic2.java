/*
 * Lets the user browse the external storage tree as a list, create subfolders in it, and generate
 * a key file in the folder currently shown. The field aktualniAdresar holds the folder being
 * shown. Each navigation step refreshes the list with vratSoubory and updates that field, and the
 * create-folder and create-key actions read it. Creating a key asks for a name, validates it with
 * kontrolaJmenaSouboru, then runs vytvorKlic on a background thread behind a progress dialog and
 * refreshes the list on the UI thread. Whether an RSA key pair or an AES key is written depends on
 * Klic1A.getTypKlice().
 */
package cz.torvovex.AntiBigBrother;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class Klic2 extends ListActivity {
	/**
	 * Folder currently listed; the folder and key creation actions write into it, so it must stay
	 * in step with what the list shows.
	 */
	File aktualniAdresar;
	/**
	 * Activity reference for the progress dialog shown from inside an anonymous listener, where
	 * this would mean the listener.
	 */
	final Context context = this;

    /**
     * Full paths of the listed entries, indexed like the list rows; onListItemClick reads a row's
     * path from here.
     */
    private List<String> seznamPolozek = null;
    /**
     * Kind tag per entry at the same index as seznamPolozek: "adresar", "klic" or "soubor"; the
     * adapter picks the row icon from it.
     */
    private List<String> adresareASouboryAktualnihoAdresare = null;
	
    @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        
		setContentView(R.layout.klic_2);
		
		/* Vstup do adresare */
		aktualniAdresar = new File(Environment.getExternalStorageDirectory().getPath());
		// Browsing starts at the external storage root, which is also the upper limit for the
		// go-up button.
		vratSoubory(new File(Environment.getExternalStorageDirectory().getPath()).listFiles());
	}
    
    /**
     * Button handler: the key name dialog opens only when the current path is still a directory;
     * otherwise a warning is shown and nothing is created.
     */
    public void metodaBT1_vytvorit_klic (View view){
    	File soubor=aktualniAdresar;
    	if (soubor.isDirectory()){
    		vstupJmenoSouboru();
    	}
    	else {
    		new AlertDialog.Builder(this)
            .setTitle("Pozor !")
            .setMessage("Váš systém neumožňuje uložit klíč na toto místo. Zvolte jiný adresář a akci opakujte.")
            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
            .show();
    	}
    }
	    
    public void metodaBT2_nahoru(View view)
    {
    	// Refuses to climb above the external storage root by comparing path strings; below it,
    	// the parent's listing is shown first and the field is updated after.
    	if (aktualniAdresar.getPath().equals(Environment.getExternalStorageDirectory().getPath())){
    		new AlertDialog.Builder(this)
            .setTitle("Pozor !")
            .setMessage("Ukládat klíče jinam než na lokální úložiště není dovoleno !!!\nUkládejte klíče zde nebo v podadresářích lokálního úložiště.")
            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
            .show();
        }
        else{
    		vratSoubory(aktualniAdresar.getParentFile().listFiles());
    		aktualniAdresar = aktualniAdresar.getParentFile();
    	}
    }
    
    public void metodaBT3_novy_adresar(View view)
    {
    	vstupJmenoAdresare();
    }
    
    @Override
    protected void onListItemClick(ListView lv, View v, int pozice, long id){
    
    	// The row id is used as the index into seznamPolozek; for an ArrayAdapter the id equals
    	// the row position.
    	int vybranyRadek = ((int) id);
        String s = seznamPolozek.get(vybranyRadek);

        /* Pokud se jedna o adresar, list znova vyplnime */
        File soubor = new File(s);
        // Only folders can be entered; tapping a file shows a warning and leaves the current
        // folder unchanged.
        if(soubor.isDirectory()){
            vratSoubory(soubor.listFiles());
            aktualniAdresar= soubor;
        }
        else{
    		new AlertDialog.Builder(this)
            .setTitle("Pozor !")
            .setMessage("Vámi vybraná položka je soubor, nikoliv adresář!")
            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
            .show();
        }
    }
    
	/**
	 * Rebuilds both parallel lists from a directory listing and installs a new adapter, so each
	 * call replaces the whole list view.
	 */
	private void vratSoubory(File[] soubory){
    	if (soubory == null) soubory = new File[0]; // nečitelný adresář se zobrazí jako prázdný
    	seznamPolozek = new ArrayList<String>();
    	adresareASouboryAktualnihoAdresare = new ArrayList<String>();
        for (File soubor : soubory) {
        	seznamPolozek.add(soubor.getPath());
        	if (soubor.isDirectory()){
        		adresareASouboryAktualnihoAdresare.add("adresar");
        	}
        	else if (soubor.isFile()){
        		int delkaJmenaSouboru = soubor.getName().length();
        		/* Jmena kratsi nez 4 znaky nemaji koncovku klice */
        		String koncovka = delkaJmenaSouboru >= 4 ? soubor.getName().substring(delkaJmenaSouboru-4, delkaJmenaSouboru) : soubor.getName();
        		// The last four characters decide the tag: e.g. "moje.pub" gives ".pub" and is
        		// tagged as a key, "a.txt" gives ".txt" and is a plain file.
        		if (koncovka.equals(".aes") || koncovka.equals(".pub") || koncovka.equals(".pri")){
        			adresareASouboryAktualnihoAdresare.add("klic");
        		}
        		else{
        			adresareASouboryAktualnihoAdresare.add("soubor");
        		}
        	}	
        	else {
        		// Entries that are neither a directory nor a regular file still get a tag, so the
        		// two lists keep equal length.
        		adresareASouboryAktualnihoAdresare.add("soubor");
        	}
        }
        setListAdapter(new IkonovyAdapter(seznamPolozek, adresareASouboryAktualnihoAdresare));
    }
    
    /**
     * Shows a dialog with a text field; on OK the trimmed text is validated and, if accepted, the
     * folder is created inside the current folder. Cancel does nothing.
     */
    private void vstupJmenoAdresare(){
    	
    	/* Alert Dialog Code Start*/        
        AlertDialog.Builder vstupJmenoAdresare = new AlertDialog.Builder(this);  
        vstupJmenoAdresare.setTitle("Jméno adresáře"); 
        vstupJmenoAdresare.setMessage("Zadejte jméno adresáře");
       
        /* Vložení EditText pole */  
        final EditText etVstup = new EditText(this); 
        vstupJmenoAdresare.setView(etVstup); 
      
        /*OK tlačítko */  
        vstupJmenoAdresare.setPositiveButton("OK",  new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id)  
            {  
                String jmenoAdresare = etVstup.getText().toString();
                
                /* Kontrola zda vyhovuje jmenu adresare */
                if(kontrolaJmenaAdresare(jmenoAdresare.trim())==true)
                	vytvorAdresar(aktualniAdresar,jmenoAdresare.trim());
            }
        });  
        
        /*Storno tlačítko */  
        vstupJmenoAdresare.setNegativeButton("Storno",  new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id)  
            {  
             
            }
        });
        
        /*Zobraz Dialog */  
        vstupJmenoAdresare.show();
    }
    
    /**
     * Returns false and shows one error dialog for the first rule that fails: 16 or more
     * characters, empty, a character outside letters, digits and underscore, or an existing entry
     * of that name in the current folder. E.g. "klice_nove" passes if nothing of that name exists;
     * "my keys" fails on the space.
     */
    private Boolean kontrolaJmenaAdresare(String jmenoAdresare){
    	Boolean vysledek=true;

    	 /* Kontrola zda jmeno adresare nema 16 a vice znaku */
         if (jmenoAdresare.length()>=16){
        	 vysledek=false;
   		    new AlertDialog.Builder(this)
   	        .setTitle("Chyba !")
   	        .setMessage("Jméno adresáře je příliš dlouhé !")
   	        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
   				public void onClick(DialogInterface dialog, int whichButton) {
   				}
   			})
   	        .show();
		}
    	/* Kontrola zda bylo zadano jmeno adresare */
		else if(jmenoAdresare.length()==0){
				vysledek=false;
				new AlertDialog.Builder(this)
				.setTitle("Chyba !")
				.setMessage("Jméno adresáře nebylo zadáno !")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
		}
		else{
			if (jmenoAdresare.matches("[A-Za-z_0-9]*")){
				File[] soubory = aktualniAdresar.listFiles();
				// Compares against every entry name, file or folder, because either would make
				// mkdir fail.
				for (int i=0;i<soubory.length;i++){
					if (soubory[i].getName().equals(jmenoAdresare)){
						vysledek=false;	
						new AlertDialog.Builder(this)
						.setTitle("Chyba !")
						.setMessage("Adresář "+jmenoAdresare+" již existuje !\nZvolte jiné jméno adresáře.")
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.show();
						break;
					}
				}
			}			
			else{
				vysledek=false;
			
				new AlertDialog.Builder(this)
				.setTitle("Nepovolené znaky !")
				.setMessage("Povolené znaky jsou pouze: A-Z, a-z, 0-9.\nMezery nejsou z bezpečnostních důvodů povoleny!")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
			}
		}
    		
    	return vysledek;
    }
    
    /**
     * Creates one folder below the canonical path of aktualAdr and, on success, refreshes the list
     * from aktualniAdresar, which is the same folder when called from the name dialog. Failures
     * are reported in a dialog.
     */
    private Boolean vytvorAdresar(File aktualAdr, String jmenoAdresare){
    	Boolean vysledek=true;
    	
    	try {
    		File soub = new File(aktualAdr.getCanonicalPath() +"/"+ jmenoAdresare);
    		vysledek = soub.mkdir();
			if (!vysledek) {
				new AlertDialog.Builder(this)
				.setTitle("Chyba !")
				.setMessage("Adresář "+soub.getName()+" nemohl být vytvořen")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
			}
			else{
				vratSoubory(aktualniAdresar.listFiles());
			}
		} catch (IOException e) {
			new AlertDialog.Builder(this)
			.setTitle("Chyba !")
			.setMessage("Adresář nemohl být vytvořen\nChyba: "+e.toString())
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
		}
    	return vysledek;
    }
    
    /**
     * Asks for the key's base name; vytvorKlic adds the extension, so typing "muj" gives muj.pub
     * and muj.pri or muj.aes. The text is not trimmed, so leading or trailing spaces fail the
     * character check.
     */
    private void vstupJmenoSouboru(){
    	
    	/* Alert Dialog Code Start*/        
        AlertDialog.Builder vstupJmenoSouboru = new AlertDialog.Builder(this);  
        vstupJmenoSouboru.setTitle("Jméno souboru"); 
        vstupJmenoSouboru.setMessage("Zadejte jméno souboru");
       
        /* Vložení EditText pole */  
        final EditText etVstupSoubor = new EditText(this); 
        vstupJmenoSouboru.setView(etVstupSoubor); 
      
        /*OK tlačítko */  
        vstupJmenoSouboru.setPositiveButton("OK",  new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface di, int id)  
            {  
                final String jmenoSouboru = etVstupSoubor.getText().toString();
                
                /* Kontrola zda vyhovuje jmenu souboru */
                if(kontrolaJmenaSouboru(jmenoSouboru)==true){

                	// The progress dialog stays up until the background thread posts back to the
                	// UI thread.
                	final ProgressDialog dialog = ProgressDialog.show(context,"Čekejte prosím","Vytvářím požadovaný klíč.\nTo může v závislosti na výkonu procesoru vašeho zařízení trvat i několik minut!");
                	Thread backgroundThread = new Thread(new Runnable() {
                		public void run() {
                			vytvorKlic(jmenoSouboru);
                			// Dismissing the dialog and rebuilding the list touch views, so they
                			// are posted to the UI thread; this runs even when key creation
                			// failed, because vytvorKlic catches its own exceptions.
                			runOnUiThread(new Runnable() {
                				public void run() {
                					dialog.dismiss();
                					vratSoubory(aktualniAdresar.listFiles());
                				}
                			});
                		}
                	});
                	backgroundThread.start();
                }
            }
        });  
        
        /*Storno tlačítko */  
        vstupJmenoSouboru.setNegativeButton("Storno",  new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id)  
            {  
             
            }
        });
        
        /*Zobraz Dialog */  
        vstupJmenoSouboru.show();
    }
    
    /**
     * Same rules as kontrolaJmenaAdresare, except that a clash counts only with a regular file
     * carrying the extension of the selected key type: name.pub or name.pri for RSA, name.aes for
     * AES. E.g. with AES selected, "muj" is rejected if muj.aes exists but accepted when only
     * muj.pub does.
     */
    private Boolean kontrolaJmenaSouboru(String jmenoSouboru){
    	Boolean vysledek=true;

    	 /* Kontrola zda jmeno souboru nema 16 a vice znaku */
         if (jmenoSouboru.length()>=16){
        	 vysledek=false;
   		    new AlertDialog.Builder(this)
   	        .setTitle("Chyba !")
   	        .setMessage("Jméno souboru je příliš dlouhé !")
   	        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
   				public void onClick(DialogInterface dialog, int whichButton) {
   				}
   			})
   	        .show();
		}
    	/* Kontrola zda bylo zadano jmeno souboru */
		else if(jmenoSouboru.length()==0){
				vysledek=false;
				new AlertDialog.Builder(this)
				.setTitle("Chyba !")
				.setMessage("Jméno souboru nebylo zadáno !")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
		}
		else{
			if (jmenoSouboru.matches("[A-Za-z_0-9]*")){
				File[] soubory = aktualniAdresar.listFiles();
				for (int i=0;i<soubory.length;i++){
					// The key type is checked for each entry; if it is neither "RSA" nor "AES", no
					// clash is found and the name passes.
					if (Klic1A.getTypKlice()=="RSA"){
						if ((soubory[i].getName().equals(jmenoSouboru+".pub")|| soubory[i].getName().equals(jmenoSouboru+".pri"))&& soubory[i].isFile()){
							vysledek=false;	
							new AlertDialog.Builder(this)
							.setTitle("Chyba !")
							.setMessage("Soubor "+jmenoSouboru+" již existuje !\nZvolte jiné jméno souboru.")
							.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
							break;
						}
					}
					else if (Klic1A.getTypKlice()=="AES"){
						if (soubory[i].getName().equals(jmenoSouboru+".aes")&& soubory[i].isFile()){
							vysledek=false;	
							new AlertDialog.Builder(this)
							.setTitle("Chyba !")
							.setMessage("Soubor "+jmenoSouboru+" již existuje !\nZvolte jiné jméno souboru.")
							.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
							break;
						}
					}
				}
			}			
			else{
				vysledek=false;
			
				new AlertDialog.Builder(this)
				.setTitle("Nepovolené znaky !")
				.setMessage("Povolené znaky jsou pouze: A-Z, a-z, 0-9.\nMezery nejsou z bezpečnostních důvodů povoleny!")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
			}
		}
    		
    	return vysledek;
    }
    
    /**
     * Runs on the background thread. For RSA it generates a 2048-bit pair and writes the public
     * modulus and exponent to name.pub and the private modulus and exponent to name.pri. Any other
     * type produces a 128-bit AES key whose 16 raw encoded bytes go to name.aes.
     */
    private void vytvorKlic(String jmSoub){
		try {
			if (Klic1A.getTypKlice()=="RSA"){
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
				kpg.initialize(2048);
				KeyPair dvojiceKlicu = kpg.generateKeyPair();
				RSAPublicKey verejnyKlic = (RSAPublicKey) dvojiceKlicu.getPublic();
				RSAPrivateKey soukromyKlic = (RSAPrivateKey) dvojiceKlicu.getPrivate();
				zapisDoSouboru(aktualniAdresar.getAbsolutePath()+"/"+jmSoub+".pub", verejnyKlic.getModulus(), verejnyKlic.getPublicExponent());
				zapisDoSouboru(aktualniAdresar.getAbsolutePath()+"/"+jmSoub+".pri", soukromyKlic.getModulus(), soukromyKlic.getPrivateExponent());
				// Returning here keeps the RSA case from also writing an AES key below.
				return;
			}
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128);
            SecretKey symetrickyKlic = kgen.generateKey();  
            FileOutputStream fos = new FileOutputStream(aktualniAdresar.getAbsolutePath()+"/"+jmSoub+".aes");
            fos.write(symetrickyKlic.getEncoded()); 
            fos.close();
		} catch (final Exception e) {
			/* Klic se vytvari na pozadi, dialog se ukaze na hlavnim vlakne */
			runOnUiThread(new Runnable() {
				public void run() {
			new AlertDialog.Builder(Klic2.this)
			.setTitle("Chyba")
			.setMessage("Při vytváření klíče se vyskytla chyba: "+e.toString())
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
				}
			});
		}
    }
    
    /**
     * Writes the two numbers as serialized BigInteger objects, modulus first, then exponent, so a
     * reader must read them back in that order with an ObjectInputStream. Errors while opening the
     * file reach the caller; errors while writing are shown on the UI thread, and the stream is
     * closed in both cases.
     */
    public void zapisDoSouboru(String jmSoub,BigInteger mod, BigInteger exp) throws Exception{
        ObjectOutputStream oout=new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(jmSoub)));
        try{
            oout.writeObject(mod);
            oout.writeObject(exp);
        }catch(final Exception e){
        	runOnUiThread(new Runnable() {
        		public void run() {
        	new AlertDialog.Builder(Klic2.this)
			.setTitle("Chyba zápisu")
			.setMessage("Při zápisu klíče do souboru se vyskytla chyba: "+e.toString())
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
        		}
        	});
        }finally{
            oout.close();
        }
    }
    
    /**
     * Row adapter that copies both parallel lists into arrays at construction, so each new listing
     * needs a new adapter, which vratSoubory supplies.
     */
    class IkonovyAdapter extends ArrayAdapter<String> {
    	String[] soubory;
    	String[] obsahAktualnihoAdresare;
    	
    	IkonovyAdapter(List<String> seznamPolozek, List<String> adresareASouboryAktualnihoAdresare) {
    		
    		super(Klic2.this,R.layout.klic_2_radek,seznamPolozek);
    		soubory = seznamPolozek.toArray(new String[seznamPolozek.size()]);
    		obsahAktualnihoAdresare = adresareASouboryAktualnihoAdresare.toArray(new String[adresareASouboryAktualnihoAdresare.size()]);
    	}
    	
    	/**
    	 * Reuses a recycled row view when one is given, sets the full path as the row text and
    	 * picks the left icon from the kind tag at the same position.
    	 */
    	public View getView(int pozice, View convertView, ViewGroup rodic) {
    		
    		View radek = convertView;
    		
    		/* Pokud neni radek k opakovanemu pouziti, vytvorime novy */
    		if (radek == null) radek = getLayoutInflater().inflate(R.layout.klic_2_radek, rodic, false);

    		TextView TV_radek_sezmanu_souboru = radek.findViewById(R.id.TV_radek_sezmanu_souboru);
    		
    		TV_radek_sezmanu_souboru.setText(soubory[pozice]);
    		
    		if (obsahAktualnihoAdresare[pozice]=="adresar"){
    			TV_radek_sezmanu_souboru.setTypeface(null,Typeface.NORMAL); 
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_adresar,0,0,0);
    		}
    		else if (obsahAktualnihoAdresare[pozice]=="soubor"){
    			TV_radek_sezmanu_souboru.setTypeface(null,Typeface.NORMAL);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_2_soubor,0,0,0);
    		}
    		else if (obsahAktualnihoAdresare[pozice].equals("klic")){
    			TV_radek_sezmanu_souboru.setTypeface(null,Typeface.NORMAL);
    			TV_radek_sezmanu_souboru.setCompoundDrawablesWithIntrinsicBounds(R.drawable.klic_bily,0,0,0);
    		}

    		return(radek);
    	}
    } 
}
