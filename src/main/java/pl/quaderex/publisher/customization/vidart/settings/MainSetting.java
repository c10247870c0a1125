/*
 * Base for one preference: subclasses give the title, choices and storage, and getNumberOfChoice
 * maps a stored text back to its position.
 */
package pl.quaderex.publisher.customization.vidart.settings;

public abstract class MainSetting {
	
	public abstract String getTitle();

	public abstract int getLastSelected();

	public abstract void saveOption(String option);
	
	public abstract CharSequence[] getItmes();
	
	public int getNumberOfChoice(String option)
	{
		CharSequence[] items = getItmes();

		int lastChoiceNumber = 0;
		// The last match wins, and no match returns 0.
		for (int i = 0; i < items.length; i++)
		{
			if (("" + items[i]).equals(option)) 
			{
				lastChoiceNumber = i;
			}
		}
		
		return lastChoiceNumber;
	}
}
