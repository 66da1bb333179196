/*
 * Returns the last four characters of a file name, such as ".zip" from "a.zip". A null name, or
 * one shorter than five characters, gives an empty string.
 */
package cz.torvovex.AntiBigBrother;

public class VratKoncovku 
{

	String jmenoSouboru;
	String koncovka;
	int delkaJmenaSouboru;
	
	public VratKoncovku(String jmSoub)
	{
		this.jmenoSouboru = jmSoub;
	}
	
	
	public String getKoncovku()
	{
		if(jmenoSouboru == null || jmenoSouboru.length() < 5)
		{
			return "";
		}
		else
		{
			delkaJmenaSouboru = jmenoSouboru.length();
			koncovka = jmenoSouboru.substring(delkaJmenaSouboru-4, delkaJmenaSouboru);
			return koncovka;
		}
	}
}
