/*
 * Shows the registration intro screen and, when the button is pressed, picks one of three outcomes
 * from KontrolaPredchoziRegistrace.provedKontrolu(). A result of 1 starts registration at once. A
 * result of 2 first asks the user whether to drop the existing registration and register again.
 * Any other value only shows a notice that a registration already exists. Registration runs
 * Registrace.provedRegistraci() on a background thread behind a progress dialog, and the dialog is
 * dismissed on the UI thread once that call returns.
 */
package cz.torvovex.AntiBigBrother;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class NastaveniUvod extends Activity {
	
	/**
	 * Same object as this; provedRegistraci passes it as the context of its progress dialog.
	 */
	final Context kontext = this;
	
	/**
	 * Progress dialog of a running registration; dismissed at destroy so that its window does not
	 * outlive the screen.
	 */
	ProgressDialog dialogRegistrace;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nastaveni_uvod);
    }
    
    @Override
    protected void onDestroy()
    {
    	if(dialogRegistrace != null)
    		dialogRegistrace.dismiss();
    	super.onDestroy();
    }
    
    public void metodaBT1NastaveniUvod (View view)
    {
    
    	
    	KontrolaPredchoziRegistrace kpr = new KontrolaPredchoziRegistrace();
    	
    	// provedKontrolu() is called afresh in each condition of this chain, so the check can run
    	// up to three times per press; only the values 1 and 2 lead to a registration.
    	if(kpr.provedKontrolu() != 1 && kpr.provedKontrolu() != 2)
		{
			AlertDialog.Builder notifikacniOkno = new AlertDialog.Builder(this).
			setTitle("Registrace již byla provedena !").
			setMessage("Můžete mít pouze jednu registraci, proto další registrace nebyla provedena.");
			notifikacniOkno.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int button) {}
			}).show(); 
		}
    	
    	else if(kpr.provedKontrolu() == 1)
    	{
    		provedRegistraci();
    	}
    	
    	else if(kpr.provedKontrolu() == 2)
    	{		
			AlertDialog.Builder prerusitRegistraciDialog = new AlertDialog.Builder(this);
			prerusitRegistraciDialog.setTitle("Výstraha !!!");
			prerusitRegistraciDialog.setMessage("Vaše registrace již byla provedena ale některé soubory chybý. Pokud kliknete na tlačítko ANO, bude stávající registrace zrušena a provede se nová registrace. Pokud kliknete na tlačítko NE proces registrace se zruší.");
			
			// Choosing ANO starts a new registration over the existing one with no further check.
			prerusitRegistraciDialog.setPositiveButton("ANO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//pokud kliknes na a provede se nova registrace
					provedRegistraci();
					
				}
			});
			prerusitRegistraciDialog.setNegativeButton("NE", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			});
			
			prerusitRegistraciDialog.show();
    		
    	}
    }
    
    
    private void provedRegistraci()
    {
    	// The dialog stays on screen for the whole registration, because only the worker thread's
    	// final step, or the destruction of this screen, dismisses it.
    	final ProgressDialog dialog = ProgressDialog.show(kontext, "Čekejte prosím", "Provádím Vaši regstraci na SSHD serveru zabezpečeným kanálem. To může v závislosti na výpočetní výkonu Vašeho zařízení a kvalitě Vašeho připojení trvat i několik minut. Tuto akci nepřerušujte!");
    	dialogRegistrace = dialog;
    	//background thread
    	Thread vlaknoNaPozadi = new Thread(new Runnable() {
					public void run() { //background thred code
					Registrace registrace = new Registrace();
					registrace.provedRegistraci();
					
					
					// Dialogs may only be changed on the UI thread, so the dismissal is posted
					// back through runOnUiThread after provedRegistraci() returns.
					NastaveniUvod.this.runOnUiThread(new Runnable() {
					public void run()	{	dialog.dismiss();	} });

					
					};
	    		});
	    		
	    vlaknoNaPozadi.start();
    }
}
