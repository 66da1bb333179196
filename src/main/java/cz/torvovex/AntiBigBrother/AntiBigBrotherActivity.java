/*
 * Shows the app's main menu and turns each button press into the start of another screen: key
 * creation, encryption, decryption, sending, downloading and settings. onCreate inflates
 * R.layout.main and looks up seven buttons. Each metodaBTn handler builds an explicit Intent from
 * the shared kontext field to one target class and starts it. This activity stays on the back
 * stack under the new screen.
 */
package cz.torvovex.AntiBigBrother;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 
 * Tato trida zobrazi hlavni rozcestnik aplikace AntiBigBrother, kde je pro pouzivatele
 * k dispozici navoleni nasledujicich funkcnich oblasti aplikace:
 * 1. Vytvorit kliec k sifrovani
 * 2. Sifrovat soubory
 * 3. Deifrovat soubory
 * 4. Poslat zasifrovane soubory
 * 5. Stahnou zasifrovane soubory
 * 6. Nastaveni
 * 
 * V teto tride jsou odchyceny klinuti na jednotlive tlacitka, pro metkou zobraze nasledujici okno 
 * do ktereho pouzivatel navedl pozadovanou cinnost.
 * 
 *
 */



public class AntiBigBrotherActivity extends Activity {
	
	Button BT1_vytvorit_klic_main;
	Button BT2_sifrovat_main;
	Button BT3_desifrovat_main;
	Button BT4_poslat_main;
	Button BT5_stahnout_main;
	Button BT6_nastaveni_main;
	Button BT7_napoveda_main;
	/**
	 * Holds the activity itself as a Context for building explicit intents; it is assigned when
	 * the object is constructed, which is before onCreate runs.
	 */
	final Context kontext = this;


	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, otherwise every lookup below
        // returns null.
        setContentView(R.layout.main);
        
        
        BT1_vytvorit_klic_main = findViewById(R.id.BT1_vytvorit_klic_main);
        BT2_sifrovat_main = findViewById(R.id.BT2_sifrovat_main);
        BT3_desifrovat_main = findViewById(R.id.BT3_desifrovat_main);
        BT4_poslat_main = findViewById(R.id.BT4_poslat_main);
        BT5_stahnout_main = findViewById(R.id.BT5_stahnout_main);
        BT6_nastaveni_main = findViewById(R.id.BT6_nastaveni_main);
        BT7_napoveda_main = findViewById(R.id.BT7_napoveda_main);
      
        
    }
    
    
/*
 * Zde jsou metody reagujici na stlaceni odpovidajiciho tlacitka. Po stlacit
 * tlacitka jsou provedeny prislusne metody a je spusen novy rozcestnik aplikace
 * odpovidajici stlacenemu tlacitku	
 */
    
    public void metodaBT1(View view){
    	
    	Intent intent = new Intent(kontext, Klic0.class);
    	startActivity(intent);
    	
    }
    
    /**
     * Each handler keeps the public void name(View) form that Android requires for click methods
     * named in a layout's onClick attribute; the View argument is not read.
     */
    public void metodaBT2(View view){
    	
    	Intent intent = new Intent(kontext, Sifrovani0.class);
    	startActivity(intent);
    	
    }
    
    public void metodaBT3(View view){
    	
    	Intent intent = new Intent(kontext, Desifrovani0.class);
    	startActivity(intent);
    	
    }
    
    public void metodaBT4(View view){
    	
    	Intent intent = new Intent(kontext, OdeslatZasifrovaneSoubory.class);
    	startActivity(intent);
    	
    }
    
    public void metodaBT5(View view){
    	
    	Intent intent = new Intent(kontext, StahnouZasifrovaneSoubory.class);
    	startActivity(intent);
    	
    }
    
    public void metodaBT6(View view){
    	
    	Intent intent = new Intent(kontext, NastaveniUvod.class);
    	startActivity(intent);
    	
    }
    
        
}
