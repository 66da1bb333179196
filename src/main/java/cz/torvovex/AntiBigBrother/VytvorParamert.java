/*
 * Builds a dot-joined string of the current year, month, day, hour, minute and second plus a
 * random number, with no zero padding.
 */
package cz.torvovex.AntiBigBrother;

import java.util.Calendar;

public class VytvorParamert {

	String parametr;
	
	public VytvorParamert()
	{
		Calendar kalendar = Calendar.getInstance();
		int rok = kalendar.get(Calendar.YEAR);
		// Calendar months start at zero, hence the +1.
		int mesic = kalendar.get(Calendar.MONTH) + 1;
		int den = kalendar.get(Calendar.DAY_OF_MONTH);
		int hodina = kalendar.get(Calendar.HOUR_OF_DAY); 
		
		int minuta = kalendar.get(Calendar.MINUTE);
		int sekunda = kalendar.get(Calendar.SECOND);
		// Math.random() is below 1, so the value ranges from 0 to 998.
		int nahodneCislo = (int)(Math.random() * 999);
		
		setParametr(String.valueOf(rok)+"."+String.valueOf(mesic)+"."+String.valueOf(den)+"."+String.valueOf(hodina)+"."+String.valueOf(minuta)+"."+String.valueOf(sekunda)+"."+String.valueOf(nahodneCislo));
	}
	
	private void setParametr(String param)
	{
		this.parametr = param;
	}
	
	public String getParametr()
	{
		return this.parametr;
	}
}
