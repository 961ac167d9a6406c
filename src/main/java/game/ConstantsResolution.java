/*
 * Holds two 12-entry size tables, one for a 427-pixel layout and one for a 480-pixel layout. The
 * named ints are indices into them, so CONFIG[MAIN_MENU_BUTTON_H] reads entry 8, which is 60 in
 * the big table and 55 in the small one.
 */
package game;

public class ConstantsResolution 
{
	public final static int PHONE_CONFIG_RESOLUTION_HEIGHT = 0;
	public final static int PHONE_CONFIG_ITEM_SIZE = 1;
	public final static int	GOALLIST_ITEMSIZE = 3;
	public final static int INVENTORYLIST_ITEMSIZE = 6;
	public final static int RELATIONSHIPLIST_ITEMSIZE = 4;
	public final static int STATUSLIST_ITEMSIZE = 5;
	public final static int TEXTLIST_ITEMSIZE = 7;
	public final static int PHONE_CONFIG_MAIN_MENU_ITEM_SIZE = 2;
	public final static int BUTTON_PROMPT_H = 9;
	public final static int MENU_ITEM_LEADING = 10;
	public final static int MAIN_MENU_BUTTON_H = 8;
	public final static int MENU_SCROLL_INTERVAL = 11;
	
	static final int [] CONFIG_SMALL=
	{
		427,
		40,
		55,
		40,
		40,
		40,
		40,
		40,
		55,
		55,
		55,
		55,
	};
	static final int [] CONFIG_BIG=
	{
		480,
		49,
		60,
		49,
		49,
		49,
		49,
		49,
		60,
		60,
		60,
		60,
	};
	/**
	 * Not final, so it can be pointed at CONFIG_SMALL; it starts on CONFIG_BIG.
	 */
	static int [] CONFIG = CONFIG_BIG;		
}
