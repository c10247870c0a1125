/*
 * Abstract base for choice settings; subclasses provide the labels, title and storage.
 */
package pl.quaderex.publisher.objects.settings;

public abstract class MainSetting {
	
	public abstract CharSequence[] getItmes();
	
	public abstract String getTitle();
	
	/**
	 * Compares each label's string form with selected, and the last match wins. No match or null
	 * gives 0, e.g. labels {A,B} with "B" give 1.
	 */
	public int getNumberOfChoice(String selected) {
		
		CharSequence[] choises = getItmes();
		
		int index = 0;
		
		for(int i = 0; i<choises.length; i++) {
			if(("" + choises[i]).equals(selected)) {
				index = i;
			}
		}
		
		return index;
		
	}
	
	public abstract int getLastSelected();
	
	public abstract void saveOption(String option);

}
