package com.zoho.creator.uibase;

/**
 * This class restricts the design of an application by letting it choose the different styles.
 * 
 * @see TextStyle
 */
public abstract class TextStyleExtractor
{
	/**
	 * Returns an array containing all of the TextStyle's the application can use.
	 * @return 
	 * TextStyle's array.
	 */
	public abstract TextStyle[] getTextStyles();

	/**
	 * Returns an TextStyle by providing the name of it, as declared in the implementation of this class.
	 * @param textStyleName 
	 * The name of the TextStyle.
	 * @return 
	 * Returns the TextStyle with given name.
	 */
	public TextStyle getTextStyle(String textStyleName)
	{
		// The match is exact and case-sensitive, and the first match in array order wins. Null
		// means no style has this name.
		TextStyle[] textStyles = getTextStyles();
		for (TextStyle textStyle : textStyles)
		{
			if (textStyle.getName().equals(textStyleName))
				return textStyle;
		}
		return null;
	}
}
