/*
 * Asks whether files are to be decrypted with a password or with a key, and records the choice in
 * the static stylDesifrovani. A password choice goes straight to the file list in Desifrovani2; a
 * key choice first opens the key picker in Desifrovani1.
 */
package cz.torvovex.AntiBigBrother;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Desifrovani0 extends Activity {
	/**
	 * Static so that Desifrovani2 can read the choice through getStylDesifrovani; it stays null
	 * until one of the two buttons is pressed.
	 */
	static String stylDesifrovani;
	
		
    final Context kontext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.desifrovani_0); 
        
        
        
	}
	
	private void setStylDesifrovani(String stylSif){
		
		stylDesifrovani = stylSif;
		
	}
	
	public static String getStylDesifrovani(){
		
		return stylDesifrovani;
		
	}

	
	public void metodaBT1Desifrovani0(View view){
    	
    	setStylDesifrovani("HESLEM");
    	Intent intent = new Intent(kontext, Desifrovani2.class);
    	startActivity(intent);
    	
    }
    
    public void metodaBT2Desifrovani0(View view){
    	
    	setStylDesifrovani("KLICEM");
    	Intent intent = new Intent(kontext, Desifrovani1.class);
    	startActivity(intent);
    	
    }

}
