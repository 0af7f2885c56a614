package com.zoho.creator.uibase;

/**
 * The TextStyle interface is used to be able to apply many different styles.
 * Proxima Nova has different font styles, such as Light, Medium, Regular, etc...
 * This enables the developer to declare an interface which defines these styles.
 * To declare new style, just implement this interface.
 */
public interface TextStyle
{
	/**
	 * Returns the name of the Style.
	 * @return 
	 * String containing the name of the style.
	 */
	public String getName();
}
