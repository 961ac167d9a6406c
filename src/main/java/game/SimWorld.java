/*
 * Loads the game's static tables in the constructor: object types, anim sets, appearances, tile
 * arrays, items, recipes, house layouts and colour patches, each from a binary resource. It also
 * keeps the player's furniture as four parallel slot arrays, where slot i is object id i and type
 * -1 marks a free slot. Before anything asks about walkability or draws, prepareWorldHouse,
 * prepareWorldZoomMap or prepareWorldMacromap must build the level: each resets a 64x64 attribute
 * grid, builds or loads a tile map, marks walls, roads, sidewalks and blocked tiles in the grid,
 * then creates objects through SceneGame. Rendering sorts and culls the scene's objects and draws
 * them over the tile map, converting 16.16 fixed-point world coordinates to isometric screen
 * coordinates. An A* search over a 32x32 window of that grid returns walking paths.
 */
package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;

import constants.AnimConstants;
import constants.ColourConstants;
import constants.IStringConstants;
import constants.MapConstants;
import constants.ResourceConstants;
import constants.SimsColorsConstants;
import constants.SimsDataConstants;
import constants.SimsHousesConstants;
import constants.SimsUIConstants;
import constants.SimsWorldConstants;
import constants.SoundEventConstants;

import generic.MathExt;
import generic.ResourceManager;
import generic.TileMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One instance is built per AppEngine. It calls back into the engine for resources, the current
 * scene, sim data and random numbers, so the engine must be ready to serve them when the
 * constructor runs.
 */
public final class SimWorld implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, FormattingConstants, GlobalConstants, OverrideConstants
{
	/**
	 * A world tile is 1<<19 fixed-point units, which is 8 whole units in 16.16. Every
	 * world-to-tile conversion shifts right by 16+WORLD_TILE_SHIFT, so 5<<19 plus any fraction
	 * maps to tile 5.
	 */
	public static final int	WORLD_TILE_SHIFT			= 3;
	public static final int	WORLD_TILE_SIZE				= 1<<(16+WORLD_TILE_SHIFT);

	/**
	 * Passed to drawDoor to choose which screen diagonal the door opening follows.
	 */
	private static final int	DRAW_DOOR_AXIS_X			= 1<<0;
	private static final int	DRAW_DOOR_AXIS_Z			= 1<<1;

	public static final short	OBJECT_MM_PLAYER_HOME_01	= 99;
	public static final short	OBJECT_MM_PLAYER_HOME_02	= 99;

	/**
	 * Maps the player's house level (0..2) to an index into the loaded house tables. getHouseId
	 * also reports any house index found in this list as 0, the player's home.
	 */
	private static final byte[] PLAYER_HOUSE_LIST		= { 0, 1, 2 };
	/**
	 * Indexed by m_playerHouseLevel in getPlayerHouseMMAnim, so it needs one entry per entry of
	 * PLAYER_HOUSE_LIST.
	 */
	private static final short[] PLAYER_HOUSE_MM_ANIMS	= { 165, 166, 167 };

	public static final int PREVIEW_COLOR_INDEX			= 2;

	/**
	 * Sets the size of the player furniture slot arrays and of the saved record. Each slot saves a
	 * short and three bytes, so the save data is 1 + 150*5 = 751 bytes.
	 */
	private static final int MAX_HOUSE_OBJECTS			= 150;

	/**
	 * Holds one bit per facing direction 0..3, tested against an object's flags.
	 * getObjectValidRotations ORs together the bits of the allowed facings, and getFirstFacing
	 * turns such a mask back into the lowest facing it allows.
	 */
	public static final int[]	ROTATION_FLAGS				= new int[] {	128,
																			256,
																			512,
																			1024	};

	public static final short	OBJECT_MM_TOWN				= -1;

	/**
	 * Bit 7 serves as off-map, wall and non-walkable at once. isWorldTileWalkable tests only this
	 * bit, so walls and tiles outside the grid are unwalkable with no extra check.
	 */
	public static final int  ATTRIB_OFFMAP				= 1<<7;
	public static final int  ATTRIB_WALL				= 1<<7;
	public static final int  ATTRIB_WALL_TALL			= 1<<6;
	/**
	 * ATTRIB_DOOR and ATTRIB_ROAD share bit 5. Only the road meaning is read in this class, by
	 * pathTileGCost and the macromap cleanup.
	 */
	public static final int  ATTRIB_DOOR				= 1<<5; // shares its bit with ATTRIB_ROAD
	public static final int  ATTRIB_ROAD				= 1<<5;
	public static final int  ATTRIB_NONWALKABLE			= 1<<7;

	/**
	 * Bit 4 means sidewalk on the macromap and room interior in a house. The two are never painted
	 * into the same level, because prepareWorld clears the grid before each build.
	 */
	public static final int  ATTRIB_SIDEWALK			= 1<<4;
	public static final int  ATTRIB_ROOM				= 1<<4;

	/**
	 * Room tiles store their room index plus one in these four bits, with 0 meaning no room. That
	 * allows rooms 0..14, and a door reads (attrib & mask) - 1 to find the neighbouring room or
	 * -1.
	 */
	public static final int  ATTRIBMASK_ROOMID			= (1<<4)-1; // low bits hold the room index

	public static final int  ATTRIBMASK_ALL				= (1<<8)-1;

	// navigation flags
	public static final int PATHFLAG_AVOID				= 1<<0;
	/**
	 * When either ATTRIB flag is set, pathTileGCost prices a tile by its attribute: a road tile
	 * costs 5 with the car flag and 50 without it, and a sidewalk tile costs 10. With neither flag
	 * set, every step costs the default 15.
	 */
	public static final int PATHFLAG_ATTRIB_CAR			= 1<<1;
	public static final int PATHFLAG_ATTRIB_WALK		= 1<<2;
	public static final int PATHFLAG_STRAIGHTEN			= 1<<3;

	/**
	 * Caps the avoid list; pathAddAvoidTile asserts before storing an eleventh pair.
	 */
	private static final int  PATH_MAX_AVOID_TILES		= 10;
	/**
	 * Step costs add into G. A turn adds 20 only under PATHFLAG_STRAIGHTEN. PATH_GCOST_AVOID is
	 * added to H, not G, so it steers the search away from a tile without changing its step cost.
	 * H is 10 per tile of Manhattan distance.
	 */
	private static final int PATH_GCOST_DEFAULT			= 15;
	private static final int  PATH_GCOST_ROAD_GOOD		= 5;
	private static final int  PATH_GCOST_ROAD_BAD		= 50;
	private static final int  PATH_GCOST_SIDEWALK		= 10;
	private static final int	PATH_GCOST_TURN			= 20;
	private static final int PATH_GCOST_AVOID			= 250;
	private static final int PATH_HCOST					= 10;
	/**
	 * Size of the search window in tiles. Window nodes are packed as y<<8|x, so both axes must
	 * stay below 256; at 32 the whole window fits in the 1024-entry open and closed lists.
	 */
	private static final int PATH_WIDTH					= 32;
	private static final int PATH_HEIGHT				= 32;

	public static final int MAX_PATCH_ENTRIES			= 48;
	public static final int NUM_COLORS_PER_PATCH		= 6;
	public static final int NUM_PALETTES				= 8;

	/**
	 * WALL_OUTSIDE is the wall style a door uses when no room lies below it. WALL_HEIGHT is how
	 * many wall-layer rows tilemapFixupHouse fills upward to build a tall wall.
	 */
	private static final int  WALL_OUTSIDE				= 0;
	private static final int  WALL_HEIGHT				= 5; // in tiles

	/**
	 * State of the pulsing edge arrows in renderBounds. alpha moves 15 per call between MIN_ALPHA
	 * and MAX_ALPHA, and bIncrease gives the direction.
	 */
	int MAX_ALPHA = 192;
	int MIN_ALPHA = 16;
	int alpha = MAX_ALPHA;
	boolean bIncrease = false;

	/**
	 * The three loaders each read their own resource, and pathInit only allocates buffers. If a
	 * loader's read fails, the exception is discarded and that loader's d_ fields stay null.
	 */
	public SimWorld( AppEngine ae )
	{
		m_engine									= ae;

		initWorld();
		initHouses();
		initColors();
		pathInit();
	}

	private static final void DEBUG_SIMWORLDLOAD( String str )
	{
	}

	/**
	 * Reads one id as a big-endian short, the same as readShort.
	 */
	private static final short lookupSimsWorld( DataInputStream dis ) throws IOException
	{
		return dis.readShort();
	}

	/**
	 * Resource 81 starts with a short object count. Each object record is: parent byte, string id,
	 * action icon, int flags, need, buy price, sell price, footprint width and height bytes, and
	 * anim id. Three counted lists follow: anim set shorts, interest point x/z byte pairs, and
	 * action shorts. After the objects come the anim set index table, the appearances, two ignored
	 * bytes, the tile arrays, the items and the recipes. The fields are set only after the whole
	 * stream has been read, so a short stream leaves them all null.
	 */
	private void initWorld()
	{
		ResourceManager resMgr = m_engine.getResourceManager();

		try
		{
			DataInputStream dis = new DataInputStream( resMgr.loadBinaryFile( 81 ) );

			// Every later count is read with readByte, which is signed, so those lists can hold at
			// most 127 entries. This count is a short.
			int numObjects = dis.readShort();

			byte[]  objectParents				= new byte[ numObjects ];
			short[] objectStringIds				= new short[ numObjects ];
			short[] objectActionIcons			= new short[ numObjects ];
			int[]   objectFlags					= new int[ numObjects ];
			short[] objectNeeds					= new short[ numObjects ];
			short[] objectBuyPrices				= new short[ numObjects ];
			short[] objectSellPrices			= new short[ numObjects ];
			byte[]  objectFootprintWidths		= new byte[ numObjects ];
			byte[]  objectFootprintHeights		= new byte[ numObjects ];
			short[] objectAnimIds				= new short[ numObjects ];
			short[][] objectAnimSetIds			= new short[ numObjects ][];
			byte [][] objectInterestPointXs		= new byte[ numObjects ][];
			byte [][] objectInterestPointZs		= new byte[ numObjects ][];
			short[][] objectActions				= new short[ numObjects ][];

			for ( int objectI=0; objectI<numObjects; ++objectI )
			{
				objectParents[ objectI ]			= dis.readByte();
				objectStringIds[ objectI ]			= lookupSimsWorld( dis );
				objectActionIcons[ objectI ]		= lookupSimsWorld( dis );
				objectFlags[ objectI ]				= dis.readInt();
				objectNeeds[ objectI ]				= lookupSimsWorld( dis );

				// HACK - for objects with no needs
				if ( objectNeeds[ objectI ] == -1 )
				{
					objectNeeds[ objectI ] = 0;
				}

				objectBuyPrices[ objectI ]			= dis.readShort();
				objectSellPrices[ objectI ]			= dis.readShort();
				objectFootprintWidths[ objectI ]	= dis.readByte();
				objectFootprintHeights[ objectI ]	= dis.readByte();
				objectAnimIds[ objectI ]			= lookupSimsWorld( dis );

				// This count of appearances is separate from the table-wide appearance count read
				// after the object loop.
				int numAppearances					= dis.readByte();

				short[] animSetIds = new short[ numAppearances ];

				for ( int appI=0; appI<numAppearances; ++appI )
				{
					animSetIds[ appI ]				= dis.readShort();
				}

				int numInterestPoints				= dis.readByte();

				byte[] interestPointXs				= new byte[ numInterestPoints ];
				byte[] interestPointZs				= new byte[ numInterestPoints ];

				for ( int i=0; i<numInterestPoints; ++i )
				{
					interestPointXs[ i ]			= dis.readByte();
					interestPointZs[ i ]			= dis.readByte();
				}

				int numObjectActions				= dis.readByte();

				short[] actions						= new short[ numObjectActions ];

				for ( int i=0; i<numObjectActions; ++i )
				{
					actions[ i ]					= lookupSimsWorld( dis );
				}

				objectAnimSetIds[ objectI ]			= animSetIds;
				objectInterestPointXs[ objectI ]	= interestPointXs;
				objectInterestPointZs[ objectI ]	= interestPointZs;
				objectActions[ objectI ]			= actions;
			}

			// The file stores the number of anim sets, and each set has four entries, one per
			// facing, so the count is multiplied by 4. This matches getAnim, which reads index
			// set*4 + facing; 10 sets give 40 shorts.
			int numAnimSetIndexes					= dis.readShort() << 2;
			short[] animSetIndexes					= new short[ numAnimSetIndexes ];

			for ( int i=0; i<numAnimSetIndexes; ++i )
			{
				animSetIndexes[ i ]					= lookupSimsWorld( dis );
			}

			int numAppearances						= dis.readByte();
			short[][] appearances					= new short[ numAppearances ][];

			for ( int appearanceI=0; appearanceI<numAppearances; ++appearanceI )
			{
				// Each appearance entry holds a pair, a base anim set and an over set, so the byte
				// count is doubled. getSubAppearanceAnimSet reads index sub*2 or sub*2+1; 3 pairs
				// give 6 shorts.
				int elements						= ( dis.readByte() << 1 );
				short[] appearance					= new short[ elements ];

				for ( int j=0; j<elements; ++j )
				{
					appearance[ j ]					= dis.readShort();
				}

				appearances[ appearanceI ]			= appearance;
			}

			// These two bytes are read and dropped only to move the stream to the tile array
			// section.
			dis.readByte();
			dis.readByte();

			int numTileArrays							= dis.readByte();
			byte[][] tileArrays							= new byte[ numTileArrays ][];

			for ( int tileArrayI=0; tileArrayI<numTileArrays; ++tileArrayI )
			{
				// readFully fills exactly numTiles bytes or throws EOFException, which is an
				// IOException, so a short tile array aborts the whole load.
				int numTiles						= dis.readByte();
				byte[] tileArray					= new byte[ numTiles ];
				dis.readFully( tileArray );
				tileArrays[ tileArrayI ]			= tileArray;
			}

			// Item records are: description string id, icon, int flags, buy and sell prices, and a
			// byte maximum inventory. getShopFlags picks which flag bit puts an item in a given
			// shop.
			int numItems							= dis.readByte();

			short[] itemDescStringIds				= new short[ numItems ];
			short[] itemIcons						= new short[ numItems ];
			int[  ] itemFlags						= new int[ numItems ];
			short[] itemBuyPrices					= new short[ numItems ];
			short[] itemSellPrices					= new short[ numItems ];
			byte[]  itemMaxInventory				= new byte[ numItems ];

			for ( int itemI=0; itemI<numItems; ++itemI )
			{
				itemDescStringIds[ itemI ]			= lookupSimsWorld( dis );
				itemIcons[ itemI ]					= lookupSimsWorld( dis );
				itemFlags[ itemI ]					= dis.readInt();
				itemBuyPrices[ itemI ]				= dis.readShort();
				itemSellPrices[ itemI ]				= dis.readShort();
				itemMaxInventory[ itemI ]			= dis.readByte();
			}

			int numRecipes							= dis.readByte();

			byte[]  recipeItems						= new byte[ numRecipes ];
			byte[]  recipeReplenishes				= new byte[ numRecipes ];
			short[][] recipeIngredients				= new short[ numRecipes ][];

			for ( int recipeI=0; recipeI<numRecipes; ++recipeI )
			{
				// The recipe's output item and its replenish amount are bytes, so recipes can only
				// produce items 0..127.
				recipeItems[ recipeI ]				= dis.readByte();
				recipeReplenishes[ recipeI ]		= dis.readByte();

				int numIngredients					= dis.readByte();
				short[] ingredients					= new short[ numIngredients ];

				for ( int i=0; i<numIngredients; ++i )
				{
					// Ingredients are stored as bytes and widened into shorts, so negative byte
					// values stay negative.
					ingredients[ i ]				= dis.readByte();
				}

				recipeIngredients[ recipeI ]		= ingredients;
			}

			// The stream is closed before any field is set, so a read failure skips both the close
			// and the assignments.
			dis.close();

			d_objectParents						= objectParents;
			d_objectStringIds					= objectStringIds;
			d_objectActionIcons					= objectActionIcons;
			d_objectFlags						= objectFlags;
			d_objectNeeds						= objectNeeds;
			d_objectBuyPrices					= objectBuyPrices;
			d_objectSellPrices					= objectSellPrices;
			d_objectFootprintWidths				= objectFootprintWidths;
			d_objectFootprintHeights			= objectFootprintHeights;
			d_objectAnimIds						= objectAnimIds;
			d_objectAnimSetIds					= objectAnimSetIds;
			d_objectInterestPointXs				= objectInterestPointXs;
			d_objectInterestPointZs				= objectInterestPointZs;
			d_objectActions						= objectActions;
			d_animSetIndexes					= animSetIndexes;
			d_appearances						= appearances;
			d_tileArrays						= tileArrays;
			d_itemDescStringIds					= itemDescStringIds;
			d_itemIcons							= itemIcons;
			d_itemFlags							= itemFlags;
			d_itemBuyPrices						= itemBuyPrices;
			d_itemSellPrices					= itemSellPrices;
			d_itemMaxInventory					= itemMaxInventory;
			d_recipeItems						= recipeItems;
			d_recipeReplenishes					= recipeReplenishes;
			d_recipeIngredients					= recipeIngredients;
		}
		catch ( IOException e)
		{
		}
	}

	/**
	 * Reads one id as a big-endian short, the same as readShort.
	 */
	private static final short lookupSimsHouses( DataInputStream dis ) throws IOException
	{
		return dis.readShort();
	}

	/**
	 * Resource 79 holds a byte house count. Each house record has its macro-map object id, then
	 * counted lists of rooms (x, y, width, height, floor style, wall style), doors (x, y, width)
	 * and objects (x, z, type, facing). House 0 is the player's base layout copied by
	 * initPlayerHouse, and PLAYER_HOUSE_LIST picks which house each upgrade level uses. The fields
	 * are set only if the whole stream reads.
	 */
	private void initHouses()
	{
		ResourceManager resMgr = m_engine.getResourceManager();

		try
		{
			DataInputStream dis = new DataInputStream( resMgr.loadBinaryFile( 79 ) );

			int numHouses						= dis.readByte();

			short[] houseMacroObjects			= new short[ numHouses ];
			byte[][] houseRoomXs				= new byte[ numHouses ][];
			byte[][] houseRoomYs				= new byte[ numHouses ][];
			byte[][] houseRoomWidths			= new byte[ numHouses ][];
			byte[][] houseRoomHeights			= new byte[ numHouses ][];
			byte[][] houseRoomFloors			= new byte[ numHouses ][];
			byte[][] houseRoomWalls				= new byte[ numHouses ][];
			byte[][] houseDoorXs				= new byte[ numHouses ][];
			byte[][] houseDoorYs				= new byte[ numHouses ][];
			byte[][] houseDoorWidths			= new byte[ numHouses ][];
			byte[][] houseObjectXs				= new byte[ numHouses ][];
			byte[][] houseObjectZs				= new byte[ numHouses ][];
			short[][] houseObjectTypes			= new short[ numHouses ][];
			byte[][] houseObjectFacingDirs		= new byte[ numHouses ][];

			for ( int houseI=0; houseI<numHouses; ++houseI )
			{
				houseMacroObjects[ houseI ]					= lookupSimsHouses( dis );

				int numRooms								= dis.readByte();

				byte[] roomXs								= new byte[ numRooms ];
				byte[] roomYs								= new byte[ numRooms ];
				byte[] roomWidths							= new byte[ numRooms ];
				byte[] roomHeights							= new byte[ numRooms ];
				byte[] roomFloors							= new byte[ numRooms ];
				byte[] roomWalls							= new byte[ numRooms ];

				for ( int roomI=0; roomI<numRooms; ++roomI )
				{
					roomXs[ roomI ]							= dis.readByte();
					roomYs[ roomI ]							= dis.readByte();
					roomWidths[ roomI ]						= dis.readByte();
					roomHeights[ roomI ]					= dis.readByte();
					// Floor and wall styles are read as shorts and narrowed to bytes. They are
					// used later as indexes into style tile arrays through getTile.
					roomFloors[ roomI ]						= (byte)lookupSimsHouses( dis );
					roomWalls[ roomI ]						= (byte)lookupSimsHouses( dis );
				}

				int numDoors								= dis.readByte();

				byte[] doorXs								= new byte[ numDoors ];
				byte[] doorYs								= new byte[ numDoors ];
				byte[] doorWidths							= new byte[ numDoors ];

				for ( int doorI=0; doorI<numDoors; ++doorI )
				{
					doorXs[ doorI ]							= dis.readByte();
					doorYs[ doorI ]							= dis.readByte();
					doorWidths[ doorI ]						= dis.readByte();
				}

				int numHouseObjects							= dis.readByte();

				byte[]  objectXs							= new byte[ numHouseObjects ];
				byte[]  objectZs							= new byte[ numHouseObjects ];
				short[] objectTypes							= new short[ numHouseObjects ];
				byte[]  objectFacingDirs					= new byte[ numHouseObjects ];

				for ( int objectI=0; objectI<numHouseObjects; ++objectI )
				{
					objectXs[ objectI ]						= dis.readByte();
					objectZs[ objectI ]						= dis.readByte();
					objectTypes[ objectI ]					= lookupSimsHouses( dis );
					// Facing is stored as a short and narrowed to a byte, the same width as the
					// player slot arrays.
					objectFacingDirs[ objectI ]				= (byte)lookupSimsHouses( dis );
				}

				houseRoomXs[ houseI ]						= roomXs;
				houseRoomYs[ houseI ]						= roomYs;
				houseRoomWidths[ houseI ]					= roomWidths;
				houseRoomHeights[ houseI ]					= roomHeights;
				houseRoomFloors[ houseI ]					= roomFloors;
				houseRoomWalls[ houseI ]					= roomWalls;
				houseDoorXs[ houseI ]						= doorXs;
				houseDoorYs[ houseI ]						= doorYs;
				houseDoorWidths[ houseI ]					= doorWidths;
				houseObjectXs[ houseI ]						= objectXs;
				houseObjectZs[ houseI ]						= objectZs;
				houseObjectTypes[ houseI ]					= objectTypes;
				houseObjectFacingDirs[ houseI ]				= objectFacingDirs;
			}

			dis.close();

			d_houseMacroObjects							= houseMacroObjects;

			d_houseRoomXs								= houseRoomXs;
			d_houseRoomYs								= houseRoomYs;
			d_houseRoomWidths							= houseRoomWidths;
			d_houseRoomHeights							= houseRoomHeights;
			d_houseRoomFloors							= houseRoomFloors;
			d_houseRoomWalls							= houseRoomWalls;

			d_houseDoorXs								= houseDoorXs;
			d_houseDoorYs								= houseDoorYs;
			d_houseDoorWidths							= houseDoorWidths;

			d_houseObjectXs								= houseObjectXs;
			d_houseObjectZs								= houseObjectZs;
			d_houseObjectTypes							= houseObjectTypes;
			d_houseObjectFacingDirs						= houseObjectFacingDirs;
		}
		catch ( IOException e)
		{
		}
	}


	/**
	 * Every player-house variant reports 0, and any other index is returned as it is. For example,
	 * m_houseIndex 2 is in the list and gives 0, while 5 gives 5. m_houseIndex is set by
	 * prepareWorldHouse and set to 13 by prepareWorldMacromap.
	 */
	public int getHouseId()
	{
		return ( ( AppEngine.indexOf( m_houseIndex, PLAYER_HOUSE_LIST ) != -1 ) ? 0 : m_houseIndex );
	}

	public int getHouseMacroObject( int houseIndex )
	{
		return d_houseMacroObjects[ houseIndex ];
	}

	/**
	 * Reverse lookup of getHouseMacroObject: returns the house whose macro-map object is the given
	 * type, or -1 if no house uses it.
	 */
	public int getHouseForObject( int object )
	{
		return AppEngine.indexOf( object, d_houseMacroObjects );
	}


	/**
	 * Resets the player to level 0 and refills the slots from house 0. The arrays are created only
	 * on the first call; after that only the types are cleared to -1, and the other columns keep
	 * stale values that are ignored because type -1 marks a free slot. House 0's objects land in
	 * slots 0..n-1, in the same order as the house data, which is the slot-by-slot match that
	 * upgradePlayerHouse compares against. House 0 may not have more than MAX_HOUSE_OBJECTS
	 * objects, or arraycopy throws.
	 */
	public void initPlayerHouse()
	{
		m_playerHouseLevel							= 0;

		if ( m_playerHouseObjectXs == null )
		{
			m_playerHouseObjectXs					= new byte[ MAX_HOUSE_OBJECTS ];
			m_playerHouseObjectZs					= new byte[ MAX_HOUSE_OBJECTS ];
			m_playerHouseObjectTypes				= new short[ MAX_HOUSE_OBJECTS ];
			m_playerHouseObjectFacingDirs			= new byte[ MAX_HOUSE_OBJECTS ];
		}

		AppEngine.fillArray( m_playerHouseObjectTypes, -1 );

		byte[] houseObjectXs						= d_houseObjectXs[ 0 ];
		byte[] houseObjectZs						= d_houseObjectZs[ 0 ];
		short[] houseObjectTypes					= d_houseObjectTypes[ 0 ];
		byte[] houseObjectFacingDirs				= d_houseObjectFacingDirs[ 0 ];

		System.arraycopy( houseObjectXs, 0, m_playerHouseObjectXs, 0, houseObjectXs.length );
		System.arraycopy( houseObjectZs, 0, m_playerHouseObjectZs, 0, houseObjectZs.length );
		System.arraycopy( houseObjectTypes, 0, m_playerHouseObjectTypes, 0, houseObjectTypes.length );
		System.arraycopy( houseObjectFacingDirs, 0, m_playerHouseObjectFacingDirs, 0, houseObjectFacingDirs.length );
	}


	/**
	 * Returns -1 at the top level. At level 0 it returns 1000 if achievement 16 is held, otherwise
	 * 0. At level 1 it returns 2500 if achievement 32 is held, otherwise 0. For example, level 1
	 * with achievement 32 gives 2500.
	 */
	public int getHouseUpgradeCost()
	{
		return	( m_playerHouseLevel == PLAYER_HOUSE_LIST.length - 1 ? -1 :
				( m_playerHouseLevel == 0 ? ( m_engine.getSimData().getAchievements( 16 ) ? 1000 : 0 ) :
											( m_engine.getSimData().getAchievements( 32 ) ? 2500 : 0 ) ) );
	}

	public boolean isBestHouse()
	{
		return ( m_playerHouseLevel == PLAYER_HOUSE_LIST.length - 1 );
	}

	public int getHouseUpgradeLevel()
	{
		return m_playerHouseLevel;
	}

	/**
	 * Picks the player home's macro-map anim by upgrade level, so level 2 gives 167.
	 */
	public int getPlayerHouseMMAnim()
	{
		return PLAYER_HOUSE_MM_ANIMS[ m_playerHouseLevel ];
	}

	/**
	 * Counts distinct owned types that carry flag 0x20000. The scan runs backwards, and a type
	 * counts only when it does not appear again in any slot after i, so each duplicate counts
	 * once, at its last slot. The result is true only when that count equals the number of object
	 * types whose flags carry the bit, as counted by AppEngine.countOfFlags. For example, owning
	 * two of the same flagged sofa adds 1, not 2.
	 */
	public boolean gotBestFurniture()
	{
		int count = 0;
		short[] objects = m_playerHouseObjectTypes;
		int[] objectFlags = d_objectFlags;
		for ( int i=objects.length-1;i>=0;--i )
		{
			int type = objects[ i ];
			if ( type != -1 )
			{
				if ( ( objectFlags[ type ] & 0x20000 ) != 0 )
				{
					if ( AppEngine.indexOf( type, objects, i + 1 ) == -1 )
					{
						++count;
					}
				}
			}
		}
		int totalCount = AppEngine.countOfFlags( 0x20000, objectFlags );
		return ( count == totalCount );
	}

	private static final void DEBUG_UPGRADEHOUSE( final String str )
	{
	}

	/**
	 * Raises the level by one; it asserts that the player is not already in the best house. Slot i
	 * of the player arrays is then overwritten with fixed object i of the new house. If slot i
	 * already holds the same type, the object simply moves; if it holds something else, that
	 * object is first moved to a free slot. Moving objects takes along whatever was placed on top
	 * of them. SimData is told about every slot change and then about the upgrade.
	 */
	public void upgradePlayerHouse()
	{
		AppEngine.ASSERT( m_playerHouseLevel < PLAYER_HOUSE_LIST.length - 1, "invalid house upgrade" );
		++m_playerHouseLevel;

		int houseId									= PLAYER_HOUSE_LIST[ m_playerHouseLevel ];

		byte[] newHouseObjectXs						= d_houseObjectXs[ houseId ];
		byte[] newHouseObjectZs						= d_houseObjectZs[ houseId ];
		short[] newHouseObjectTypes					= d_houseObjectTypes[ houseId ];
		byte[] newHouseObjectFacingDirs				= d_houseObjectFacingDirs[ houseId ];

		short[] playerHouseObjectTypes				= m_playerHouseObjectTypes;

		byte[] playerHouseObjectXs					= m_playerHouseObjectXs;
		byte[] playerHouseObjectZs					= m_playerHouseObjectZs;
		byte[] playerHouseObjectFacingDirs			= m_playerHouseObjectFacingDirs;

		// replace the player's objects with the new house's fixed objects
		for ( int i=0; i<newHouseObjectTypes.length; ++i )
		{
			final short newType	= newHouseObjectTypes[ i ];
			final byte newX		= newHouseObjectXs[ i ];
			final byte newZ		= newHouseObjectZs[ i ];

			// Same type in the same slot: the object stays in slot i and only its position
			// changes, via the assignments after this branch. With flag 4, whatever stood on its
			// old tile is moved too.
			if ( newType == playerHouseObjectTypes[ i ] )
			{
				final int newFlags = getObjectFlags( newType );

				// objects standing at this object's old position follow it to the new position
				if ( ( newFlags & 4 ) != 0 )
				{
					// The old position is read before slot i is overwritten at the end of this
					// iteration, which is the only reason it is still available here.
					final byte fromX = playerHouseObjectXs[ i ];
					final byte fromZ = playerHouseObjectZs[ i ];

					for ( int j=0; j<MAX_HOUSE_OBJECTS; ++j )
					{
						if ( i != j )
						{
							final int oldType = playerHouseObjectTypes[ j ];

							if ( oldType != -1 )
							{
								final int curFlags = getObjectFlags( oldType );
								final byte curX = playerHouseObjectXs[ j ];
								final byte curZ = playerHouseObjectZs[ j ];

								// Objects with flag 4 or flag 0x80000 are not carried this way.
								// Only loose objects sharing the exact old tile follow, and they
								// land on the new tile.
								if ( ( ( curFlags & 0x80004 ) == 0 ) &&
									 ( curX == fromX ) && ( curZ == fromZ ) )
								{
									// adjust the objects position
									playerHouseObjectXs[ j ] = newX;
									playerHouseObjectZs[ j ] = newZ;

									// full-width surfaces carry along anything placed on top of them
									if ( ( curFlags & 0x40000 ) != 0 )
									{
										// The footprint is swapped for facings 1 and 3, the same
										// rotation rule used by getObjectValidRotations and
										// createBuildPoints.
										int width = getObjectFootprintWidth( oldType );
										int height = getObjectFootprintHeight( oldType );
										final int curFacingDir = playerHouseObjectFacingDirs[ j ];

										if ( curFacingDir == 1 || curFacingDir == 3 )
										{
											int tmp = width;
											width = height;
											height = tmp;
										}

										for ( int k=0; k<MAX_HOUSE_OBJECTS; ++k )
										{
											final int btType = playerHouseObjectTypes[ k ];
											if ( btType != -1 )
											{
												if ( ( getObjectFlags( btType ) & 0x80000 ) != 0 )
												{
													final int btX = (int)playerHouseObjectXs[ k ];
													final int btZ = (int)playerHouseObjectZs[ k ];

													// A bench-top item is carried if it lies inside the
													// surface's footprint, which extends from the anchor
													// toward -x and -z. Example: a surface at (5,5),
													// width 2, height 1 covers x 4..5 at z 5. An item at
													// (4,5) passes all four tests (4<=5, 5<=5, 4>3, 5>4)
													// and shifts by newX-5, newZ-5, keeping its offset
													// on the surface.
													if ( ( btX <= (int)curX ) && ( btZ <= (int)curZ ) && ( btX > (int)curX - width ) && ( btZ > (int)curZ - height ) )
													{
														playerHouseObjectXs[ k ] += (int)newX - (int)curX;
														playerHouseObjectZs[ k ] += (int)newZ - (int)curZ;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// this slot is occupied by another object, so move it to a free slot
				if ( playerHouseObjectTypes[ i ] != -1 )
				{
					// Slot i still holds its old object at this point, so the first free slot
					// found cannot be i. The copy has to happen before slot i is overwritten.
					int tmpIndex = AppEngine.indexOf( -1, playerHouseObjectTypes );
					AppEngine.ASSERT( tmpIndex != -1, "no slots left in house records" );
					playerHouseObjectTypes[ tmpIndex ] = playerHouseObjectTypes[ i ];
					playerHouseObjectXs[ tmpIndex ] = playerHouseObjectXs[ i ];
					playerHouseObjectZs[ tmpIndex ] = playerHouseObjectZs[ i ];
					playerHouseObjectFacingDirs[ tmpIndex ] = playerHouseObjectFacingDirs[ i ];

					// tell SimData of this new index
					m_engine.getSimData().moveObject( i, tmpIndex );
				}
			}

			// Slot i takes the new house's fixed object in every case, whether the old object
			// moved with it or was moved to another slot.
			playerHouseObjectTypes[ i ]			= newType;
			playerHouseObjectXs[ i ]			= newX;
			playerHouseObjectZs[ i ]			= newZ;
			playerHouseObjectFacingDirs[ i ]	= newHouseObjectFacingDirs[ i ];
		}

		m_engine.getSimData().upgradePlayerHouse();
	}


	/**
	 * Only valid at the player's home. Takes the first free slot; the assert fires when all 150
	 * are used. World coordinates in 16.16 are reduced to tile indices and stored as bytes, so
	 * tiles must stay within -128..127. The returned slot index is the id that objectSell,
	 * objectRotate and objectChange expect.
	 */
	public int objectBuy( int type, int x, int z, int facingDir )
	{
		AppEngine.ASSERT( getHouseId() == 0, "buying at non-home house" );

		int index									= AppEngine.indexOf( -1, m_playerHouseObjectTypes );

		AppEngine.ASSERT( index != -1, "out of house object slots" );

		m_playerHouseObjectTypes[ index ]			= (short)type;
		m_playerHouseObjectXs[ index ]				= (byte)coordWorldToWorldTileX( x );
		m_playerHouseObjectZs[ index ]				= (byte)coordWorldToWorldTileZ( z );
		m_playerHouseObjectFacingDirs[ index ]		= (byte)facingDir;

		return index;
	}


	/**
	 * Frees the slot by setting its type to -1. Its position and facing are left as they were and
	 * are ignored from then on. SimData drops whatever value it tracked for this slot.
	 */
	public void objectSell( int id )
	{
		AppEngine.ASSERT( getHouseId() == 0, "selling at non-home house" );

		m_playerHouseObjectTypes[ id ]				= -1;

		m_engine.getSimData().removeObjectValue( 0, id );
	}


	public void objectRotate( int id, int facingDir )
	{
		AppEngine.ASSERT( getHouseId() == 0, "rotating at non-home house" );

		m_playerHouseObjectFacingDirs[ id ]			= (byte)facingDir;
	}


	public void objectChange( int id, int newType )
	{
		AppEngine.ASSERT( getHouseId() == 0, "changing at non-home house" );

		m_playerHouseObjectTypes[ id ]				= (short)newType;
	}


	/**
	 * Moves and rotates an owned object. Like objectBuy, it takes 16.16 world coordinates and
	 * stores tile indices.
	 */
	public void objectChange( int id, int newX, int newZ, int newFacingDir )
	{
		AppEngine.ASSERT( getHouseId() == 0, "changing at non-home house" );

		m_playerHouseObjectXs[ id ]					= (byte)coordWorldToWorldTileX( newX );
		m_playerHouseObjectZs[ id ]					= (byte)coordWorldToWorldTileZ( newZ );
		m_playerHouseObjectFacingDirs[ id ]			= (byte)newFacingDir;
	}


	/**
	 * Linear scan over all 150 slots that skips free ones. It returns true at the first owned
	 * object whose parent equals parentType.
	 */
	public boolean playerOwnsParentType( int parentType )
	{
		short[] playerHouseObjectTypes				= m_playerHouseObjectTypes;

		for ( int i = 0; i < playerHouseObjectTypes.length; i++ )
		{
			final int type = playerHouseObjectTypes[ i ];

			if ( type != -1 )
			{
				if ( getObjectParent( type ) == parentType )
				{
					return true;
				}
			}
		}

		return false;
	}


	public boolean playerOwnsObject( int type )
	{
		return ( AppEngine.indexOf( type, m_playerHouseObjectTypes ) != -1 );
	}


    /**
     * The level is also reset inside initPlayerHouse, which then restores house 0's furniture.
     */
    public void resetRMSGameData()
	{
		m_playerHouseLevel							= 0;
		initPlayerHouse();
	}

    /**
     * Reads the level byte and then exactly one 5-byte record per slot, in the same order
     * saveRMSGameData writes them. The slot arrays must already exist, so initPlayerHouse has to
     * run first; otherwise m_playerHouseObjectTypes is null.
     */
    public void loadRMSGameData( DataInputStream in ) throws IOException
	{
		m_playerHouseLevel							= in.readByte();

		for( int i = 0; i < m_playerHouseObjectTypes.length; ++i )
		{
			m_playerHouseObjectTypes[ i ]			= in.readShort();
			m_playerHouseObjectXs[ i ]				= in.readByte();
			m_playerHouseObjectZs[ i ]				= in.readByte();
			m_playerHouseObjectFacingDirs[ i ]		= in.readByte();
		}
	}

    /**
     * Writes every slot, free ones included, so the record length is fixed at 1 +
     * 5*MAX_HOUSE_OBJECTS bytes whatever the player owns.
     */
    public void saveRMSGameData( DataOutputStream out ) throws IOException
	{
		out.writeByte( m_playerHouseLevel );

		for( int i = 0; i < m_playerHouseObjectTypes.length; ++i )
		{
			out.writeShort( m_playerHouseObjectTypes[ i ] );
			out.writeByte( m_playerHouseObjectXs[ i ] );
			out.writeByte( m_playerHouseObjectZs[ i ] );
			out.writeByte( m_playerHouseObjectFacingDirs[ i ] );
		}
	}


	/**
	 * The tile maps copy these values only when they are created. The viewport must therefore be
	 * set before prepareWorldZoomMap, prepareWorldMacromap, or the first prepareWorldHouse after
	 * unload.
	 */
	public void setViewport( int x, int y, int width, int height )
	{
		m_viewportX									= x;
		m_viewportY									= y;
		m_viewportWidth								= width;
		m_viewportHeight							= height;
	}


	public int getViewportX()
	{
		return m_viewportX;
	}


	public int getViewportY()
	{
		return m_viewportY;
	}


	public int getViewportWidth()
	{
		return m_viewportWidth;
	}


	public int getViewportHeight()
	{
		return m_viewportHeight;
	}


	/**
	 * Resets the shared level state. The 64x64 attribute grid gets offset 32 on each axis, so
	 * world tiles -32..31 land inside it. The screen origin is set to pixel (512,264), plus the
	 * same values in 16.16 for the fixed-point conversions. The grid is allocated once and zeroed
	 * on every call, which leaves every tile walkable and outside any room until the level's init
	 * code paints it.
	 */
	private void prepareWorld()
	{
		m_attribWidth								= 64;
		m_attribHeight								= 64;
		m_attribOffsetX								= m_attribWidth >> 1;
		m_attribOffsetZ								= m_attribHeight >> 1;

		m_screenOffsetX								= 512;
		m_screenOffsetXF							= m_screenOffsetX << 16;

		m_screenOffsetY								= 264;
		m_screenOffsetYF							= m_screenOffsetY << 16;

		if ( m_attributesLayer == null )
		{
			m_attributesLayer = new byte[ (int)( m_attribWidth * m_attribHeight ) ];
		}

		AppEngine.fillArray( m_attributesLayer, 0 );
	}


	/**
	 * Passing 0 selects the player's home at its current upgrade level. m_houseIndex is set first
	 * because getHouseId, called inside createObjectsHouse, reads it. prepareWorld must clear the
	 * grid before prepareWorldHouse2D paints rooms, and the map must exist before objects are
	 * placed on it.
	 */
	public void prepareWorldHouse( int houseId )
	{
		if ( houseId == 0 )
		{
			houseId									= PLAYER_HOUSE_LIST[ m_playerHouseLevel ];
		}

		m_houseIndex								= houseId;

		prepareWorld();

		prepareWorldHouse2D( houseId );

		createObjectsHouse( houseId );
	}


	/**
	 * Places a house's objects in the scene. At the player's home it uses the player slot arrays
	 * instead of the static house records, and each object gets its slot index as id. It then adds
	 * a garden if needed, the road and fence, the player at a start marker, and the NPCs who live
	 * in this house.
	 */
	public void createObjectsHouse( int houseId )
	{
		SceneGame	scene							= (SceneGame)m_engine.getScene();

		byte[] houseObjectXs						= d_houseObjectXs[ houseId ];
		byte[] houseObjectZs						= d_houseObjectZs[ houseId ];
		short[] houseObjectTypes					= d_houseObjectTypes[ houseId ];
		byte[] houseObjectFacingDirs				= d_houseObjectFacingDirs[ houseId ];
		if ( getHouseId() == 0 )
		{
			houseObjectXs							= m_playerHouseObjectXs;
			houseObjectZs							= m_playerHouseObjectZs;
			houseObjectTypes						= m_playerHouseObjectTypes;
			houseObjectFacingDirs					= m_playerHouseObjectFacingDirs;
		}

		boolean needGardenPatch						= false;
		int gardenX									= 0;
		int gardenZ									= 0;

		int numObjects								= houseObjectTypes.length;

		for ( int i=0; i<numObjects; ++i )
		{
			int type								= houseObjectTypes[ i ];

			if ( type != -1 )
			{
				int x								= houseObjectXs[ i ];
				int z								= houseObjectZs[ i ];
				int facing							= houseObjectFacingDirs[ i ];

				scene.createObjectOnWorldTile( type, x, z, facing, i );

				// Only the first object with parent 16 anchors the garden; later ones are placed
				// but add no second garden.
				if ( !needGardenPatch )
				{
					if ( d_objectParents[ type ] == 16 )
					{
						needGardenPatch			 = true;
						gardenX					 = x;
						gardenZ					 = z;
					}
				}
			}
		}

		if ( needGardenPatch )
		{
			// Applies the same shift that prepareWorldHouse2D uses when drawing rooms:
			// +m_attribOffsetX on x and 0 on z. The garden tiles therefore line up with the floor
			// tiles of the house.
			gardenX += m_attribOffsetX;
			gardenZ += 0;
			drawGarden( gardenX, gardenZ, 3, 3 );
		}

		// drawRoad looks up a door object, one with parent type 10, and uses it without a null
		// check. It must therefore run after the loop above has created the house's objects, and
		// the house must contain a door.
		drawRoad();

		// The player starts at the first type-2 marker at home and at the first type-3 marker
		// elsewhere; the assert fires if the house has none.
		int playerStartPosType					= 0;
		if ( getHouseId() == 0 )
		{
			playerStartPosType					= 2;
		}
		else
		{
			playerStartPosType					= 3;
		}

		int playerStartPosIndex					= AppEngine.indexOf( playerStartPosType, houseObjectTypes );

		AppEngine.ASSERT( playerStartPosIndex >= 0, "no player start" );

		int x									= houseObjectXs[ playerStartPosIndex ];
		int y									= houseObjectZs[ playerStartPosIndex ];
		int type								= 0;
		int facing								= houseObjectFacingDirs[ playerStartPosIndex ];

		// The player is always created as type 0 with id 0, which is why the NPC loop below starts
		// at sim 1.
		scene.createObjectOnWorldTile( type, x, y, facing, 0 );

		// add NPCs to house
		int startPosIndex = -1;
		// At home, NPC markers are searched after the player's marker so that no NPC shares it.
		// Away from home the search starts at -1+1 = 0, because the player used a type-3 marker
		// there.
		if ( playerStartPosType == 2 )
		{
			startPosIndex							= playerStartPosIndex;
		}

		SimData simData								= scene.getSimData();
		int numNPCs									= simData.getSimCount();

		for ( int npc=1; npc<numNPCs; ++npc )
		{
			if ( simData.getSimHome( npc ) == houseId )
			{
				int timeFlags						= simData.getTimeFlags( npc );
				// Only resident sims with time flag 8 set are placed. Each takes the next type-2
				// marker, so the house needs one marker per such NPC, or the assert fires.
				if ( ( timeFlags & 8 ) != 0 )
				{
					startPosIndex					= AppEngine.indexOf( 2, houseObjectTypes, startPosIndex + 1 );

					AppEngine.ASSERT( startPosIndex >= 0, "no NPC start" );

					x								= houseObjectXs[ startPosIndex ];
					y								= houseObjectZs[ startPosIndex ];
					type							= 1;
					facing							= houseObjectFacingDirs[ startPosIndex ];

					MapObjectSim sim					= (MapObjectSim)scene.createObjectOnWorldTile( type, x, y, facing, npc );

					// Sims with time flag 0x10 have a 30% chance to start in bed, using one
					// randPercent draw each.
					if ( ( timeFlags & 0x10 ) != 0 )
					{
						if ( m_engine.randPercent() < 30 )
						{
							scene.putSimInBed( sim );
						}
					}
				}
			}
		}
	}


	/**
	 * Only valid at the player's home. Returns true if an owned object with flag 0x80000 is
	 * anchored on exactly this tile; the rest of its footprint is not checked.
	 */
	public boolean isBenchTopObjectAt( int tileX, int tileZ )
	{
		AppEngine.ASSERT( getHouseId() == 0, "check for bench-top in non-player home" );

		byte[] houseObjectXs	= m_playerHouseObjectXs;
		byte[] houseObjectZs	= m_playerHouseObjectZs;
		short[] houseObjectTypes= m_playerHouseObjectTypes;

		for ( int i=0; i<houseObjectTypes.length; ++i )
		{
			int type = houseObjectTypes[ i ];
			if ( type != -1 )
			{
				int flags = getObjectFlags( type );
				if ( ( flags & 0x80000 ) != 0 )
				{
					if ( tileX == (int)houseObjectXs[ i ] &&
						 tileZ == (int)houseObjectZs[ i ] )
					{
						return true;
					}
				}
			}
		}

		return false;
	}


	/**
	 * Returns the lowest facing whose ROTATION_FLAGS bit is set, or -1 for an empty mask. For
	 * example, 512|1024 gives 2.
	 */
	public int getFirstFacing( int rotFlags )
	{
		for ( int i=0; i<4; ++i )
		{
			if ( ( rotFlags & ROTATION_FLAGS[ i ] ) != 0 )
			{
				return i;
			}
		}

		return -1;
	}


	/**
	 * Checks that every tile along the object's back edge has ATTRIB_WALL_TALL. For facing 0 it
	 * checks the column x = tileX - width, stepping z down from tileZ for objectHeight tiles.
	 * Facing 2 flips the signs, and facings 1 and 3 swap the axes. Example: facing 0 at (5,5),
	 * 2x2, checks (3,5) and (3,4). The loop stops at the first tile without a tall wall. Any other
	 * facing, or objectHeight 0, returns true.
	 */
	public boolean isAgainstWall( int tileX, int tileZ,
									int objectWidth, int objectHeight, int facingDir )
	{
		boolean ok = true;

		if ( ( facingDir == 0 ) || ( facingDir == 2 ) )
		{
			int sign = 1;
			if ( facingDir == 2 ) sign = -1;

			int wallX = tileX - objectWidth * sign;
			int wallZ = tileZ;

			for ( int i=0; ( i<objectHeight ) && ok; ++i )
			{
				if ( ( getAttribute( wallX, wallZ - i * sign ) & ATTRIB_WALL_TALL ) != 0 )
				{
					ok = true;
				}
				else
				{
					ok = false;
				}
			}
		}
		else
		{
			if ( ( facingDir == 1 ) || ( facingDir == 3 ) )
			{
				int sign = 1;
				if ( facingDir == 3 ) sign = -1;

				int wallX = tileX;
				int wallZ = tileZ - objectWidth * sign;

				for ( int i=0; ( i<objectHeight ) && ok; ++i )
				{
					if ( ( getAttribute( wallX - i * sign, wallZ ) & ATTRIB_WALL_TALL ) != 0 )
					{
						ok = true;
					}
					else
					{
						ok = false;
					}
				}
			}
		}

		return ok;
	}


	private static final void DEBUG_FURNITUREPOS( final String str )
	{
	}


	/**
	 * Builds a mask of the ROTATION_FLAGS under which the object can stand at this tile. A facing
	 * is kept only if the object's flags allow it, and every other check passes. The footprint
	 * must be walkable, with the footprint swapped for facings 1 and 3. Objects with flag 0x80000
	 * skip this, since they sit on other furniture. At least one interest point must be walkable.
	 * The two wall flags apply last: 0x100000 requires a wall behind the object and 0x200000
	 * forbids one.
	 */
	public int getObjectValidRotations( int type, int tileX, int tileZ )
	{
		int objectFlags								= getObjectFlags( type );
		int objectWidth								= getObjectFootprintWidth( type );
		int objectHeight							= getObjectFootprintHeight( type );
		int objectNumInterestPoints					= getObjectInterestPointCount( type );

		int rotations								= 0;

		for ( int facingDir=0; facingDir<ROTATION_FLAGS.length; ++facingDir )
		{
			int rotFlag								= ROTATION_FLAGS[ facingDir ];

			if ( ( objectFlags & rotFlag ) == 0 )
			{
				DEBUG_FURNITUREPOS( "skip rot" );
			}
			else
			{
				int width							= objectWidth;
				int height							= objectHeight;

				if ( facingDir == 1 || facingDir == 3 )
				{
					width							= objectHeight;
					height							= objectWidth;
				}

				if ( ( objectFlags & 0x80000 ) == 0 )
				{
					if ( !checkFootprintOK( tileX, tileZ, width, height ) )
					{
						DEBUG_FURNITUREPOS( "skip footprint" );
						continue;
					}
				}

				if ( objectNumInterestPoints > 0 )
				{
					int count						= 0;
					for ( int i=0; i<objectNumInterestPoints; ++i )
					{
						int pointX					= getObjectInterestPointX( type, i, facingDir );
						int pointZ					= getObjectInterestPointZ( type, i, facingDir );

						// Interest points are offsets from the anchor tile after
						// getObjectInterestPointX and Z have rotated them. One walkable point is
						// enough.
						if ( isWorldTileWalkable( tileX + pointX, tileZ + pointZ ) )
						{
							++count;
						}
					}

					if ( count < 1 )
					{
						DEBUG_FURNITUREPOS( "skip interest" );
						continue;
					}
				}

				if ( ( ( objectFlags & 0x100000 ) != 0 ) &&
					 !isAgainstWall( tileX, tileZ, objectWidth, objectHeight, facingDir ) )
				{
					DEBUG_FURNITUREPOS( "skip !againstWall" );
					continue;
				}
				else
				if ( ( ( objectFlags & 0x200000 ) != 0 ) &&
					 isAgainstWall( tileX, tileZ, objectWidth, objectHeight, facingDir ) )
				{
					DEBUG_FURNITUREPOS( "skip againstWall" );
					continue;
				}

				DEBUG_FURNITUREPOS( "ok rot" );

				rotations |= rotFlag;
			}
		}

		return rotations;
	}


	/**
	 * Creates placement markers for the object type being placed and returns how many it made. For
	 * a bench-top type (flag 0x80000), it makes a type-11 marker on each tile of each owned
	 * surface with flag 0x40000 that has no bench-top item yet. For any other type, it makes a
	 * type-10 marker at each owned object with flag 4 whose unrotated footprint matches. Each
	 * marker only appears when getObjectValidRotations allows some facing there, and it uses the
	 * lowest such facing.
	 */
	public int createBuildPoints( int newType )
	{
		SceneGame scene								= (SceneGame)m_engine.getScene();

		byte[] houseObjectXs						= m_playerHouseObjectXs;
		byte[] houseObjectZs						= m_playerHouseObjectZs;
		short[] houseObjectTypes					= m_playerHouseObjectTypes;
		byte[] houseObjectFacingDirs				= m_playerHouseObjectFacingDirs;

		int newTypeFlags							= getObjectFlags( newType );
		int newTypeWidth							= getObjectFootprintWidth( newType );
		int newTypeHeight							= getObjectFootprintHeight( newType );

		int count									= 0;
		int numObjects								= houseObjectTypes.length;

		for ( int i=0; i<numObjects; ++i )
		{
			int type								= houseObjectTypes[ i ];

			if ( type == -1 )
			{
				continue;
			}

			int x									= houseObjectXs[ i ];
			int z									= houseObjectZs[ i ];
			int facing								= houseObjectFacingDirs[ i ];

			int flags								= getObjectFlags( type );
			int width								= getObjectFootprintWidth( type );
			int height								= getObjectFootprintHeight( type );

			// objects that sit on top of others get a placement point on every free tile of each full-width surface

			if ( ( newTypeFlags & 0x80000 ) != 0 )
			{
				if ( ( flags & 0x40000 ) != 0 )
				{
					if ( facing == 1 || facing == 3 )
					{
						int tmp = width;
						width = height;
						height = tmp;
					}

					for ( int tileX=0; tileX<width; ++tileX )
					{
						for ( int tileZ=0; tileZ<height; ++tileZ )
						{
							// Footprints extend from the anchor toward -x and -z, the same
							// convention as checkFootprintOK. A 2x1 surface at (5,5) therefore
							// offers (5,5) and (4,5).
							int posX = x - tileX;
							int posZ = z - tileZ;

							if ( !isBenchTopObjectAt( posX, posZ ) )
							{
								int rotations = getObjectValidRotations( newType, posX, posZ );
								int firstFacing = getFirstFacing( rotations );

								if ( firstFacing != -1 )
								{
									scene.createObjectOnWorldTile( 11, posX, posZ, firstFacing, -1 );

									++count;
								}
							}
						}
					}
				}
			}
			else if ( ( flags & 4 ) != 0 )
			{
				if ( ( width == newTypeWidth ) && ( height == newTypeHeight ) )
				{
					int rotations				= getObjectValidRotations( newType, x, z );
					int firstFacing				= getFirstFacing( rotations );

					if ( firstFacing != -1 )
					{
						scene.createObjectOnWorldTile( 10, x, z, firstFacing, -1 );

						++count;
					}
				}
			}
		}

		return count;
	}


	/**
	 * Loads zoom map tileMapId with tileset image 16 and marks blocked tiles in the grid. Objects
	 * are snapped to tile centres so that they line up with the pathfinding tiles. The player is
	 * placed, facing 3, on a randomly chosen type-3 object, and the assert fires if there is none.
	 * A pending encounter NPC goes one tile toward -z, facing 1, and its context menu is opened at
	 * once.
	 */
	public void prepareWorldZoomMap( int tileMapId )
	{
		prepareWorld();

		AppEngine ae								= m_engine;

		ResourceManager resMgr						= ae.getResourceManager();
		SDKImage tileSet							= resMgr.loadImage( 16 );

		TileMap tileMap								= new TileMap( tileMapId, tileSet );

		tileMap.setViewport( m_viewportX, m_viewportY, m_viewportWidth, m_viewportHeight );
		tileMap.setUseOffscreenBuffer( true );

		m_tileMap									= tileMap;

		initAttributesZoomMap( tileMapId );

		createObjectsFromTilemap( true );

		SceneGame scene								= ae.getSceneGame();
		MapObject start								= scene.findRandomObjectByType( 3 );

		AppEngine.ASSERT( start != null, "no start point!" );

		int startTileX								= coordWorldToWorldTileX( start.getPosX() );
		int startTileZ								= coordWorldToWorldTileZ( start.getPosZ() );

		scene.createObjectOnWorldTile( 0, startTileX, startTileZ, 3, 0 );

		int npcId									= ae.getEncounterNPCId();

		if ( npcId != -1 )
		{
			MapObject npc							= scene.createObjectOnWorldTile( 1, startTileX, startTileZ - 1, 1, npcId );

			scene.setCursorObject( npc );
			scene.showContextMenu( npc );
		}
	}


	/**
	 * Loads macro tile map 56 with tileset image 17 and does not snap objects. The player is
	 * placed in one of three ways. At work, the player stands at interest point 0 of the career's
	 * rabbit hole and starts action 159. When a next house is set, the player stands at that
	 * house's macro object and m_houseIndex becomes 13, so getHouseId reports 13 until the next
	 * prepareWorldHouse. Otherwise the saved encounter positions are restored and the encounter is
	 * cleared.
	 */
	public void prepareWorldMacromap( boolean atWork )
	{
		prepareWorld();

		AppEngine ae								= m_engine;

		ResourceManager resMgr						= ae.getResourceManager();
		SDKImage tileSet							= resMgr.loadImage( 17 );

		TileMap tileMap								= new TileMap( 56, tileSet );

		tileMap.setViewport( m_viewportX, m_viewportY, m_viewportWidth, m_viewportHeight );
		tileMap.setUseOffscreenBuffer( true );

		m_tileMap									= tileMap;

		initAttributesMacromap();

		createObjectsFromTilemap( false );

		SceneGame scene								= ae.getSceneGame();

		if ( atWork )
		{
			SimData simData							= scene.getSimData();
			int rabbitHoleType						= simData.getCareerRabbitHole( simData.getSimCareer( 0 ) );
			MapObject rabbitHole					= scene.findRandomObjectByType( rabbitHoleType );

			AppEngine.ASSERT( rabbitHole != null, "couldn't find workplace" );

			scene.createObjectOnObjectInterestPoint( 0, rabbitHole, 0 );
			scene.startPlayerAction( 159, rabbitHole, 0, 0 );
		}
		else
		{
			int houseId = ae.getNextHouseId();
			if ( houseId != -1 )
			{
				m_houseIndex = 13;

				int houseObject						= getHouseMacroObject( houseId );
				MapObject house						= scene.findRandomObjectByType( houseObject );

				scene.createObjectOnObjectInterestPoint( 0, house, 0 );
			}
			else
			{
				scene.createObject( 0, ae.getEncounterPlayerX(), ae.getEncounterPlayerZ(), 0, 0 );

				int npcId							= ae.getEncounterNPCId();

				if ( npcId != -1 )
				{
					scene.createObject( 1, ae.getEncounterNPCX(), ae.getEncounterNPCZ(), 0, npcId );
				}

				ae.setupEncounter( null );
			}
		}
	}


	/**
	 * Tile map objects and anims are records of three shorts: type or anim id, then screen x and y
	 * in pixels. These are shifted into 16.16 and converted back to world coordinates. Snapping
	 * turns a point into its tile's centre; for example, wx = 5*2^19 + 1000 becomes tile 5 and
	 * then 5*2^19 + 2^18.
	 */
	private void createObjectsFromTilemap( boolean snap )
	{
		SceneGame scene								= m_engine.getSceneGame();

		TileMap tileMap								= m_tileMap;

		int numObjects								= (int)tileMap.getObjectCount();
		short[] objectData							= tileMap.getObjectData();

		int i										= 0;
		for ( i=0; i<numObjects; ++i )
		{
			int offset								= i * 3;

			int type								= objectData[ offset + 0 ];

			int x									= (int)objectData[ offset + 1 ] << 16;
			int y									= (int)objectData[ offset + 2 ] << 16;
			int wxF									= coordScreenToWorldX( x, y );
			int wzF									= coordScreenToWorldZ( x, y );

			if ( snap )
			{
				wxF = coordWorldTileToWorldCenterX( coordWorldToWorldTileX( wxF ) );
				wzF = coordWorldTileToWorldCenterZ( coordWorldToWorldTileZ( wzF ) );
			}

			scene.createObject( type, wxF, wzF, 0, -1 );
		}

		int numAnims								= (int)tileMap.getAnimCount();
		short[] animData							= tileMap.getAnimData();

		for ( i=0; i<numAnims; ++i )
		{
			int offset								= i * 3;

			int anim								= (int)animData[ offset + 0 ];

			int x									= (int)animData[ offset + 1 ] << 16;
			int y									= (int)animData[ offset + 2 ] << 16;
			int wxF									= coordScreenToWorldX( x, y );
			int wzF									= coordScreenToWorldZ( x, y );

			if ( snap )
			{
				wxF = coordWorldTileToWorldCenterX( coordWorldToWorldTileX( wxF ) );
				wzF = coordWorldTileToWorldCenterZ( coordWorldToWorldTileZ( wzF ) );
			}

			// Each tile map anim becomes a type-98 object that plays that anim. The listed anims
			// get fixed z-sort offsets of -50 and -18.
			MapObject object						= scene.createObject( 98, wxF, wzF, 0, -1 );

			object.setAnim( anim );

			if ( anim == 169 ||
				 anim == 170 ||
				 anim == 171 ||
				 anim == 172 ||
				 anim == 173 )
			{
				object.setZSortOffset( -50 );
			}
			else
			if ( anim == 150 ||
				 anim == 151 ||
				 anim == 152 ||
				 anim == 153 )
			{
				object.setZSortOffset( -18 );
			}
		}
	}


	/**
	 * After unload, the next prepareWorldHouse2D rebuilds both tile maps, because it only creates
	 * them when they are null.
	 */
	public void unload()
	{
		m_tileMap									= null;
		m_tileMapWalls								= null;
	}


	public void renderWorld( SDKGraphics g )
	{
		renderWorld2D( g );
	}

	/**
	 * Draws a pulsing arrow at each map edge the camera is within 5 pixels of. The bits are 0x02
	 * left, 0x04 right, 0x08 top and 0x10 bottom. alpha moves 15 per call, so from 192 going down
	 * it reads 177, 162 and so on, and it turns at the limits. Each arrow gets two trailing copies
	 * 8 and 16 pixels further in, drawn with alpha reduced by 10 and 20 and clamped at 0. The
	 * camera values come from m_tileMap, so they reflect the last renderWorld2D.
	 */
	public void renderBounds(SDKGraphics g)
	{
		int MARGIN = 5;
		int MARGIN_W = MARGIN;

		int COLOR_R = 211;
		int COLOR_G = 211;
		int COLOR_B = 211;

		int checkBound = 0;
		if( bIncrease )
		{
			alpha += 15;
			if( alpha >= MAX_ALPHA )
			{
				alpha = MAX_ALPHA;
				bIncrease = false;
			}
		}
		else
		{
			alpha -= 15;
			if( alpha <= MIN_ALPHA )
			{
				alpha = MIN_ALPHA;
				bIncrease = true;
			}
		}
		int WIDTH = m_tileMap.getViewportWidth();
		int HEIGHT = m_tileMap.getViewportHeight();
		int x=m_tileMap.getCameraX()>>16;
		int y=m_tileMap.getCameraY()>>16;

		if (x<=MARGIN_W)
			checkBound|=0x02;
		if (y<=MARGIN_W)
			checkBound|=0x08;
		if (x+WIDTH>=m_tileMap.getPixelsWidth()-MARGIN_W)
			checkBound|=0x04;
		if (y+HEIGHT>=m_tileMap.getPixelsHeight()-MARGIN_W)
			checkBound|=0x10;
		int alpha1 = alpha - 10;
		int alpha2 = alpha - 20;
		if( alpha1 < 0 )
		{
			alpha1 = 0;
		}
		if( alpha2 < 0 )
		{
			alpha2 = 0;
		}
		if( ( checkBound & 0x02 ) != 0 )//left
		{
			int x1 = 0 + 2;
			int y1 = HEIGHT / 2;
			int x2 = x1 + 15;
			int y2 = HEIGHT / 2 - 15;
			int x3 = x1;
			int y3 = HEIGHT / 2 - 30;
			// fainter trailing copies
			g.setColor(alpha2, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1+16, y1, x2 + 16, y2, x3 + 16, y3);

			g.setColor(alpha1, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1+8, y1, x2 + 8, y2, x3 + 8, y3);

			// main arrow
			g.setColor(alpha, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1, y1, x2, y2, x3, y3);
		}
		if( ( checkBound & 0x04 ) != 0 )
		{
			int x1 = WIDTH - 2;
			int y1 = HEIGHT / 2;
			int x2 = WIDTH - 15 - 2;
			int y2 = HEIGHT / 2 - 15;
			int x3 = WIDTH - 2;
			int y3 = HEIGHT / 2 - 30;
			// fainter trailing copies
			g.setColor(alpha2, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1 - 16, y1, x2 - 16, y2, x3 - 16, y3);

			g.setColor(alpha1, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1 - 8, y1, x2 - 8, y2, x3 - 8, y3);

			// main arrow
			g.setColor(alpha, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1, y1, x2, y2, x3, y3);
		}
		if( ( checkBound & 0x08 ) != 0 )
		{
			int x1 = WIDTH / 2 - 15;
			int y1 = 2;
			int x2 = WIDTH / 2;
			int y2 = y1 + 15;
			int x3 = WIDTH / 2 + 15;
			int y3 = y1;
			// fainter trailing copies
			g.setColor(alpha2, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1, y1 + 16, x2, y2 + 16, x3, y3 + 16);

			g.setColor(alpha1, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1, y1 + 8, x2, y2 + 8, x3, y3 + 8);

			// main arrow
			g.setColor(alpha, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1, y1, x2, y2, x3, y3);
		}
		if( ( checkBound & 0x10 ) != 0 )
		{
			int x1 = WIDTH / 2 - 15;
			int y1 = HEIGHT - 2;
			int x2 = WIDTH / 2;
			int y2 = y1 - 15;
			int x3 = WIDTH / 2 + 15;
			int y3 = y1;
			// fainter trailing copies
			g.setColor(alpha2, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1, y1 - 16, x2, y2 - 16, x3, y3 - 16);

			g.setColor(alpha1, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1, y1 - 8, x2, y2 - 8, x3, y3 - 8);

			// main arrow
			g.setColor(alpha, COLOR_R, COLOR_G, COLOR_B);
			g.fillTriangle(x1, y1, x2, y2, x3, y3);
		}

	}

	/**
	 * The camera is in the same 16.16 screen space that renderWorld2D hands to the tile map. This
	 * gives the pixel where screen origin 0 appears. Example: viewport x 0, width 240, camera
	 * 100<<16 gives 120 - 100 = 20.
	 */
	public int getCameraPixelX()
	{
		return (m_viewportX + (m_viewportWidth >> 1) - (getCameraPosX() >> 16));
	}


	public int getCameraPixelY()
	{
		return (m_viewportY + (m_viewportHeight >> 1) - (getCameraPosZ() >> 16));
	}


	/**
	 * Isometric 2:1 projection: sx = 2(wx - wz) + ox and sy = wx + wz + oy. The pixel versions
	 * shift by 15 to fold in the doubling. Example: wx = 1<<16, wz = 0 gives pixel (514, 265).
	 */
	public int coordWorldToScreenX( int wxF, int wzF )
	{
		return ( ( ( wxF - wzF ) << 1 ) + m_screenOffsetXF );
	}


	public int coordWorldToScreenY( int wxF, int wzF )
	{
		return ( wxF + wzF + m_screenOffsetYF );
	}


	public int coordWorldToScreenPixelsX( int wxF, int wzF )
	{
		return ( ( ( wxF - wzF ) >> 15 ) + m_screenOffsetX );
	}


	public int coordWorldToScreenPixelsY( int wxF, int wzF )
	{
		return ( ( wxF + wzF ) >> 16 ) + m_screenOffsetY;
	}


	/**
	 * Inverse of the projection: wx = ((sx-ox)/2 + (sy-oy))/2 and wz = (-(sx-ox)/2 + (sy-oy))/2.
	 * Substituting sx-ox = 2(wx-wz) and sy-oy = wx+wz gives back wx and wz. Arithmetic shifts
	 * round toward negative infinity.
	 */
	public int coordScreenToWorldX( int sxF, int syF )
	{
		return ( ( ( sxF - m_screenOffsetXF ) >> 1 ) + ( syF - m_screenOffsetYF ) ) >> 1;
	}


	public int coordScreenToWorldZ( int sxF, int syF )
	{
		return ( ( -( sxF - m_screenOffsetXF ) >> 1 ) + ( syF - m_screenOffsetYF ) ) >> 1;
	}


	/**
	 * At tile scale, a world tile (x,z) sits in screen tile column x - z and row x + z. drawRoom,
	 * drawDoor and drawGarden start from these.
	 */
	public int coordWorldTileToScreenTileX( int x, int z )
	{
		return ( x - z );
	}


	public int coordWorldTileToScreenTileY( int x, int z )
	{
		return ( x + z );
	}


	/**
	 * Centre of a tile: tile<<19 plus half a tile (1<<18). Tile 3 gives 1572864 + 262144 =
	 * 1835008.
	 */
	public int coordWorldTileToWorldCenterX( int x )
	{
		return ( ( x << ( 16 + WORLD_TILE_SHIFT ) ) + ( ( 1 << ( 16 + WORLD_TILE_SHIFT ) ) >> 1 ) );
	}


	public int coordWorldTileToWorldCenterZ( int z )
	{
		return ( ( z << ( 16 + WORLD_TILE_SHIFT ) ) + ( ( 1 << ( 16 + WORLD_TILE_SHIFT ) ) >> 1 ) );
	}


	/**
	 * The arithmetic shift floors, so a small negative position such as -1 lands in tile -1, not
	 * tile 0.
	 */
	public int coordWorldToWorldTileX( int x )
	{
		return ( x >> ( 16 + WORLD_TILE_SHIFT ) );
	}


	public int coordWorldToWorldTileZ( int z )
	{
		return ( z >> ( 16 + WORLD_TILE_SHIFT ) );
	}


	public boolean isWorldPointWalkable( int xF, int zF )
	{
		int x = coordWorldToWorldTileX( xF );
		int z = coordWorldToWorldTileZ( zF );

		return isWorldTileWalkable( x, z );
	}


	public boolean isWorldTileWalkable( int tileX, int tileZ )
	{
		int attribute = getAttribute( tileX, tileZ );
		if ( ( attribute & ATTRIB_NONWALKABLE ) != 0 )
		{
			return false;
		}

		return true;
	}


	/**
	 * Reads the grid with tile (0,0) at the grid centre. Tiles outside it return ATTRIB_OFFMAP, so
	 * they count as wall and non-walkable. Examples: (-32,-32) maps to index 0, (31,31) to 4095,
	 * and (32,0) is off the map. Stored bytes are sign-extended, so any cell with bit 7 set reads
	 * as a negative int; bit tests are unaffected.
	 */
	public int getAttribute( int tileX, int tileZ )
	{
		int attribute;

		int attribX = tileX + m_attribOffsetX;
		int attribZ = tileZ + m_attribOffsetZ;

		if ( attribX < 0 || attribX >= m_attribWidth ||
			 attribZ < 0 || attribZ >= m_attribHeight )
		{
			attribute = ATTRIB_OFFMAP;
		}
		else
		{
			int index = attribX + ( m_attribWidth * attribZ );
			attribute = m_attributesLayer[ index ];
		}

		return attribute;
	}


	/**
	 * ANDs the cell with attribAnd, then ORs in attribOr. Tiles outside the grid are silently
	 * ignored, so callers can pass unclipped coordinates.
	 */
	private void setAttribute( int tileX, int tileY, int attribAnd, int attribOr )
	{
		int attribX = tileX + m_attribOffsetX;
		int attribZ = tileY + m_attribOffsetZ;

		if ( attribX >= 0 && attribX < m_attribWidth &&
			 attribZ >= 0 && attribZ < m_attribHeight )
		{
			byte[] attributesLayer = m_attributesLayer;

			int index = attribX + ( m_attribWidth * attribZ );
			int curAttribute = (int)( attributesLayer[ index ] & attribAnd );

			attributesLayer[ index ] = (byte)( curAttribute | attribOr );
		}
	}


	/**
	 * Applies the same AND/OR to a width x height rectangle of tiles but, unlike setAttribute,
	 * does not clip. The rectangle must lie within the grid; x outside it wraps into a
	 * neighbouring row, and z outside it throws.
	 */
	public void paintAttributes( int x, int z, int width, int height, int attribAnd, int attribOr )
	{
		byte[] attributesLayer = m_attributesLayer;
		final int tileMapWidth = m_attribWidth;

		final int startX = m_attribOffsetX + x;
		final int endX = m_attribOffsetX + x + width;
		final int startZ = m_attribOffsetZ + z;
		final int endZ = m_attribOffsetZ + z + height;

		for ( int i=startX; i<endX; ++i )
		{
			for ( int j=startZ; j<endZ; ++j )
			{
				int index = i + (j*tileMapWidth);

				int curAttribute = (int)( attributesLayer[ index ] & attribAnd );

				attributesLayer[ index ] = (byte)( curAttribute | attribOr );
			}
		}
	}


	/**
	 * Checks width x height tiles from the anchor toward -x and -z. For example, (5,5) with 2x1
	 * tests (5,5) and (4,5). It returns false at the first unwalkable tile.
	 */
	public boolean checkFootprintOK( int tileX, int tileZ, int width, int height )
	{
		for ( int x=0; x<width; ++x )
		{
			for ( int y=0; y<height; ++y )
			{
				if ( isWorldTileWalkable( tileX - x, tileZ - y ) == false )
				{
					return false;
				}
			}
		}

		return true;
	}


	public TileMap getTileMap()
	{
		return m_tileMap;
	}


	/**
	 * Clips to the viewport and places the tile map camera so that the camera position sits at the
	 * viewport centre. It draws the tiles, then the objects, and restores the caller's clip.
	 */
	private void renderWorld2D( SDKGraphics g )
	{
		TileMap tileMap								= m_tileMap;

		final int oldClipX	= g.getClipX();
		final int oldClipY	= g.getClipY();
		final int oldClipWidth		= g.getClipWidth();
		final int oldClipHeight	= g.getClipHeight();

		g.setClip(m_viewportX, m_viewportY, m_viewportWidth, m_viewportHeight);

		tileMap.setCameraX( getCameraPosX() - ( ( ( m_viewportWidth >> 1 ) << 16 ) ) );
		tileMap.setCameraY( getCameraPosZ() - ( ( ( m_viewportHeight >> 1 ) << 16 ) ) );

		tileMap.render( g );

		renderObjects2D( g );

		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}


	/**
	 * Builds a house level. The floor and wall tile maps (64x68, tilesets 16 and 18) are created
	 * once and linked. First the attribute grid is painted: rooms, a one-tile wall ring around
	 * each, and doorways cut through the ring. Then the tiles are drawn: every floor cell gets
	 * tile 16 and every wall cell -1 (empty), then rooms and doors are drawn. tilemapFixupHouse
	 * then joins up wall tiles. Last, initAttributesHouse marks wall tiles as blocked and the
	 * offscreen buffer is rebuilt.
	 */
	private void prepareWorldHouse2D( int houseId )
	{
		AppEngine ae								= m_engine;

		if ( m_tileMap == null )
		{
			ResourceManager resMgr					= ae.getResourceManager();

			SDKImage tileSet						= resMgr.loadImage( 16 );

			TileMap tileMap							= new TileMap( 64, 68, tileSet );

			tileMap.setViewport( m_viewportX, m_viewportY, m_viewportWidth, m_viewportHeight );
			tileMap.setUseOffscreenBuffer( true );

			m_tileMap								= tileMap;
		}

		if ( m_tileMapWalls == null )
		{
			ResourceManager resMgr					= ae.getResourceManager();

			SDKImage tileSetWalls					= resMgr.loadImage( 18 );

			TileMap tileMapWalls					= new TileMap( 64, 68, tileSetWalls );

			m_tileMapWalls							= tileMapWalls;

			tileMapWalls.setViewport( m_viewportX, m_viewportY, m_viewportWidth, m_viewportHeight );

			m_tileMap.setLinkedTileMap( tileMapWalls );
		}

		byte[] roomXs								= d_houseRoomXs[ houseId ];
		byte[] roomYs								= d_houseRoomYs[ houseId ];
		byte[] roomWidths							= d_houseRoomWidths[ houseId ];
		byte[] roomHeights							= d_houseRoomHeights[ houseId ];
		byte[] roomFloors							= d_houseRoomFloors[ houseId ];
		byte[] roomWalls							= d_houseRoomWalls[ houseId ];

		byte[] doorXs								= d_houseDoorXs[ houseId ];
		byte[] doorYs								= d_houseDoorYs[ houseId ];
		byte[] doorWidths							= d_houseDoorWidths[ houseId ];

		int numRooms								= roomXs.length;
		int numDoors								= doorXs.length;

		int i										= 0;

		for ( i=0; i<numRooms; ++i )
		{
			int roomX								= roomXs[ i ];
			int roomY								= roomYs[ i ];
			int roomW								= roomWidths[ i ];
			int roomH								= roomHeights[ i ];

			// room id inside, walls around the edges
			paintAttributes( roomX, roomY, roomW, roomH, 255, ( i + 1 ) | ATTRIB_ROOM );
			// The four wall strips overlap at the corners. Touching rooms share wall tiles, and
			// each room keeps its own id only inside its interior.
			paintAttributes( roomX - 1, roomY - 1, roomW + 2, 1, 255, ATTRIB_WALL );
			paintAttributes( roomX - 1, roomY + roomH, roomW + 2, 1, 255, ATTRIB_WALL );
			paintAttributes( roomX - 1, roomY, 1, roomH, 255, ATTRIB_WALL );
			paintAttributes( roomX + roomW, roomY, 1, roomH, 255, ATTRIB_WALL );
		}

		for ( i=0; i<numDoors; ++i )
		{
			int doorX								= doorXs[ i ];
			int doorY								= doorYs[ i ];
			// Doors along z are stored with a negative width in the shared house data, which stays
			// that way after the first build. Math.abs keeps repeated builds of the same house
			// consistent.
			int doorWidth							= Math.abs( doorWidths[ i ] );

			// make these areas walkable in the map; doors along z are stored with a negative width
		    if ( ( getAttribute( doorX - 1, doorY ) & ATTRIB_WALL ) != 0 )
			{
				paintAttributes( doorX, doorY, doorWidth, 1, ~ATTRIB_WALL, 0 );
			}
			else
			{
				paintAttributes( doorX, doorY, 1, doorWidth, ~ATTRIB_WALL, 0 );

				doorWidths[ i ] = (byte)( -doorWidth );
			}
		}

		// draw the house tiles
		AppEngine.fillArray( m_tileMap.getTileMapData(), 16 );
		// -1 marks an empty wall cell. tilemapFixupHouse and drawDoor test for that value when
		// deciding whether to fill a cell.
		AppEngine.fillArray( m_tileMapWalls.getTileMapData(), -1 );

		// Tile drawing shifts x by the grid offset but leaves z unshifted, unlike the attribute
		// grid. drawGarden gets the same shift from createObjectsHouse.
		final int offsetX = m_attribOffsetX;
		final int offsetY = 0;

		for ( i=0; i<numRooms; ++i )
		{
			int roomX								= offsetX + roomXs[ i ];
			int roomY								= offsetY + roomYs[ i ];
			int roomW								= roomWidths[ i ];
			int roomH								= roomHeights[ i ];
			int floor								= roomFloors[ i ];
			int wall								= roomWalls[ i ];

			drawRoom( roomX, roomY, roomW, roomH, floor, wall );
		}

		for ( i=0; i<numDoors; ++i )
		{
			int doorX								= doorXs[ i ];
			int doorY								= doorYs[ i ];
			int doorWidth							= doorWidths[ i ];
			int attribAbove							= 0;
			int attribBelow							= 0;

			// A door along x has neighbouring rooms at z-1 and z+1; a door along z has them at x-1
			// and x+1.
			if ( doorWidth > 0 )
			{
				attribAbove							= getAttribute( doorX, doorY - 1 );
				attribBelow							= getAttribute( doorX, doorY + 1 );
			}
			else
			{
				attribAbove							= getAttribute( doorX - 1, doorY );
				attribBelow							= getAttribute( doorX + 1, doorY );
			}

			// Turns the stored room id back into a room index, with -1 for no room. For example,
			// attrib 0x13 gives 3-1 = 2. Outside tiles use floor style 3 and WALL_OUTSIDE.
			int roomIndexAbove						= ( attribAbove & ATTRIBMASK_ROOMID ) - 1;
			int roomIndexBelow						= ( attribBelow & ATTRIBMASK_ROOMID ) - 1;
			int floorAbove							= 0;

			if ( roomIndexAbove == -1 )
			{
				floorAbove							= 3;
			}
			else
			{
				floorAbove							= roomFloors[ roomIndexAbove ];
			}

			int floorBelow							= 0;

			if ( roomIndexBelow == -1 )
			{
				floorBelow							= 3;
			}
			else
			{
				floorBelow							= roomFloors[ roomIndexBelow ];
			}

			int wallBelow							= 0;

			if ( roomIndexBelow == -1 )
			{
				wallBelow							= WALL_OUTSIDE;
			}
			else
			{
				wallBelow							= roomWalls[ roomIndexBelow ];
			}

			drawDoor( offsetX + doorX, offsetY + doorY, Math.abs( doorWidth ), floorAbove, floorBelow, wallBelow, doorWidth < 0 ? DRAW_DOOR_AXIS_Z : DRAW_DOOR_AXIS_X );
		}

		tilemapFixupHouse();

		initAttributesHouse();

		m_tileMap.refreshOffscreenBuffer();
	}


	/**
	 * Draws a room's floor and wall rim as a diamond, sweeping screen columns left to right over
	 * width+height columns. topY rises for the first height columns and then falls, while bottomY
	 * falls for the first width columns and then rises. The != checks hold each edge flat for one
	 * column at its turn. Each column fills floor from topY down to bottomY+1 and sets the rim
	 * tiles; the first and last columns also get end caps.
	 */
	private void drawRoom( int roomX, int roomY, int width, int height, int floor, int wall )
	{
		TileMap tileMap								= m_tileMap;

		byte[] floorData							= tileMap.getTileMapData();
		byte[] wallData								= m_tileMapWalls.getTileMapData();

		final int TILEMAP_WIDTH						= tileMap.getWidth();

		int startX									= coordWorldTileToScreenTileX( roomX, roomY );
		int startY									= coordWorldTileToScreenTileY( roomX, roomY );
		int span									= width + height;

		final byte F_FLOOR							= getTile( 5, floor );
		final byte W_BASE_LEFT_1					= getTile( 12, wall );
		final byte W_BASE_RIGHT_1					= getTile( 18, wall );
		final byte W_TOP_LEFT_1						= getTile( 8, wall );
		final byte W_TOP_RIGHT_1					= getTile( 14, wall );

		int x										= startX - height;
		int topY									= startY + height;
		int bottomY									= topY + 1;
		int fillup									= 0;

		for ( int i=0; i<span; ++i )
		{
			// While topUp is true the top rim is on its left slope and uses the LEFT tiles; after
			// that it switches to the RIGHT tiles. The bottom rim likewise switches from tile 56
			// to tile 48 once i reaches width.
			boolean topUp							= ( i < height );
			boolean bottomDown						= ( i < width );

			byte topTile1							= ( topUp ? W_BASE_LEFT_1 : W_BASE_RIGHT_1 );
			wallData[ ( topY - 0 ) * TILEMAP_WIDTH + x ] = topTile1;

			byte topTile2							= ( topUp ? W_TOP_LEFT_1 : W_TOP_RIGHT_1 );
			wallData[ ( topY - 1 ) * TILEMAP_WIDTH + x ] = topTile2;

			byte bottomTile							= ( bottomDown ? (byte)56 : (byte)48 );
			wallData[ ( ( bottomY + 0 ) * TILEMAP_WIDTH ) + x ] = bottomTile;

			// Worked case for width 2, height 1: the columns fill 3, 4 and 3 floor cells. bottomY
			// drops once, at i=0, and topY drops once, at i=1.
			fillup									= ( bottomY - topY ) + 2;

			for ( int j=0; j<fillup; ++j )
			{
				floorData[ ( ( topY + j ) * TILEMAP_WIDTH ) + x ] = F_FLOOR;
			}

			if ( i == 0 )
			{
				wallData[ ( x - 1 ) + ( ( topY + 0 ) * TILEMAP_WIDTH ) ] = getTile( 20, wall );
			}
			else
			if ( i == span - 1 )
			{
				wallData[ ( x + 1 ) + ( ( topY + 0 ) * TILEMAP_WIDTH ) ] = getTile( 21, wall );
			}

			++x;

			if ( i != width - 1 )
			{
				bottomY							   += ( bottomDown ? 1 : -1 );
			}

			if ( i != height - 1 )
			{
				topY							   += ( topUp ? -1 : 1 );
			}
		}
	}


	/**
	 * Cuts a door opening into the wall layer along one screen diagonal. A door along x steps
	 * (+1,+1) per tile and a door along z steps (+1,-1). Each step empties the two wall rows and
	 * puts a floor-edge tile beneath them. Corner pieces go at one end. At the other end tile 52
	 * is placed, and where the cell below is still empty, a wall top and base are restored to
	 * close the wall.
	 */
	private void drawDoor( int x, int y, int width, int floor1, int floor2, int wall, int flags )
	{
		TileMap tileMap								= m_tileMap;

		final int TILEMAP_WIDTH						= tileMap.getWidth();

		byte[] wallData								= m_tileMapWalls.getTileMapData();

		int startX									= coordWorldTileToScreenTileX( x, y );
		int startY									= coordWorldTileToScreenTileY( x, y );

		boolean doorOnXAxis							= ( ( flags & DRAW_DOOR_AXIS_X ) != 0 );

		if ( doorOnXAxis )
		{
			// Starts one column early so that the first corner piece sits just before the opening.
			--startX;

			final byte W_CORNER_RIGHT_1				= getTile( 24, wall );
			final byte W_CORNER_RIGHT_2				= getTile( 25, wall );
			final byte W_FLOOR_EDGE					= getTile( 7, floor1 );

			int index								= ( startX + startY * TILEMAP_WIDTH );
			wallData[ index ]						= W_CORNER_RIGHT_1;
			index								   += TILEMAP_WIDTH;
			wallData[ index ]						= W_CORNER_RIGHT_2;
			index								   += TILEMAP_WIDTH;
			wallData[ index ]						= W_FLOOR_EDGE;

			for ( int i=0; i<width; ++i )
			{
				++startX;
				++startY;

				index								= ( startX + startY * TILEMAP_WIDTH );
				wallData[ index ]					= -1;
				index							   += TILEMAP_WIDTH;
				wallData[ index ]					= -1;
				index							   += TILEMAP_WIDTH;
				wallData[ index ]					= W_FLOOR_EDGE;
			}

			++startX;
			++startY;
			index									= ( startX + startY * TILEMAP_WIDTH );
			wallData[ index ]						= 52;
			index								   += TILEMAP_WIDTH;

			if ( wallData[ index ] == -1 )
			{
				wallData[ index ]					= getTile( 14, wall );

				index							   += TILEMAP_WIDTH;
				wallData[ index ]					= getTile( 18, wall );
			}
		}
		else
		{
			// A door along z starts two columns left and two rows down, which puts the walk on the
			// other diagonal.
			startX									= startX - 2;
			startY									= startY + 2;

			final byte W_CORNER_LEFT_1				= getTile( 22, wall );
			final byte W_CORNER_LEFT_2				= getTile( 23, wall );
			final byte W_FLOOR_EDGE					= getTile( 6, floor1 );

			int index								= ( startX + ( ( startY + 0 ) * TILEMAP_WIDTH ) );
			wallData[ index ]						= 52;
			index								   += TILEMAP_WIDTH;

			if ( wallData[ index ] == -1 )
			{
				wallData[ index ]					= getTile( 8, wall );

				index							   += TILEMAP_WIDTH;
				wallData[ index ]					= getTile( 12, wall );
			}

			for ( int i=0; i<width; ++i )
			{
				++startX;
				--startY;

				index								= ( startX + ( ( startY + 0 ) * TILEMAP_WIDTH ) );
				wallData[ index ]					= -1;
				index							   += TILEMAP_WIDTH;
				wallData[ index ]					= -1;
				index							   += TILEMAP_WIDTH;
				wallData[ index ]					= W_FLOOR_EDGE;
			}

			++startX;
			--startY;

			index									= ( startX + ( ( startY + 0 ) * TILEMAP_WIDTH ) );
			wallData[ index ]						= W_CORNER_LEFT_1;
			index								   += TILEMAP_WIDTH;
			wallData[ index ]						= W_CORNER_LEFT_2;
			index								   += TILEMAP_WIDTH;
			wallData[ index ]						= W_FLOOR_EDGE;
		}
	}


	/**
	 * Draws a garden plot on the floor layer with the same diamond sweep as drawRoom. The sweep is
	 * one tile larger on each side (span width+height+2) to leave room for a border and a path
	 * ring. Each inner cell and each path cell chooses between two tiles with a 50% randPercent
	 * draw, so the garden looks different on every build. Fixed corner tiles are written before
	 * and after the sweep.
	 */
	private void drawGarden( int roomX, int roomY, int width, int height )
	{
		AppEngine ae								= m_engine;

		TileMap tileMap								= m_tileMap;

		byte[] floorData							= tileMap.getTileMapData();

		final int TILEMAP_WIDTH						= tileMap.getWidth();

		int startX									= coordWorldTileToScreenTileX( roomX, roomY );
		int startY									= coordWorldTileToScreenTileY( roomX, roomY );
		int span									= width + height + 2;

		int x										= startX - height - 1;
		int topY									= startY + height + 1;
		int bottomY									= topY;

		floorData[ ( x - 1 ) + ( ( topY - 2 ) * TILEMAP_WIDTH ) ] 		= 4;
		floorData[ ( x - 1 ) + ( ( topY - 1 ) * TILEMAP_WIDTH ) ] 		= 12;
		floorData[ ( x - 1 ) + ( topY * TILEMAP_WIDTH ) ] 				= 13;
		floorData[ ( x - 1 ) + ( ( topY + 1 ) * TILEMAP_WIDTH ) ] 		= 21;

		floorData[ ( x - 2 ) + ( ( topY - 1 ) * TILEMAP_WIDTH ) ] 		= 4;
		floorData[ ( x - 2 ) + ( topY * TILEMAP_WIDTH ) ]				= 21;

		int fillup									= 0;

		for ( int i=0; i<span; ++i )
		{
			boolean topUp							= ( i < height + 1 );
			boolean bottomDown						= ( i < width + 1 );

			fillup = bottomY - topY;

			for ( int j=0;j<fillup;++j )
			{
				floorData[ ( ( topY + j ) * TILEMAP_WIDTH ) + x ] = ( ae.randPercent() < 50 ? (byte)6 : (byte)7 );
			}

			final byte TOP_TILE						= ( topUp ? (byte)22 : (byte)23 );
			floorData[ ( ( topY - 1 ) * TILEMAP_WIDTH ) + x ] = TOP_TILE;

			final byte TOP_TILE_PATH				= ( topUp ? (byte)4 : (byte)5 );
			floorData[ ( ( topY - 3 ) * TILEMAP_WIDTH ) + x ]				= TOP_TILE_PATH;

			final byte BOTTOM_TILE					= ( bottomDown ? (byte)15 : (byte)14 );
			floorData[ ( bottomY * TILEMAP_WIDTH ) + x ]					= BOTTOM_TILE;

			final byte BOTTOM_TILE2					= ( bottomDown ? (byte)21 : (byte)20 );
			floorData[ ( ( ( bottomY + 2 ) * TILEMAP_WIDTH ) ) + x ] 		= BOTTOM_TILE2;

			final byte PATH_TILE					= ( ae.randPercent() < 50 ? (byte)12 : (byte)13 );
			floorData[ ( ( ( topY - 2 ) * TILEMAP_WIDTH ) ) + x ]   		= PATH_TILE;
			floorData[ ( ( ( bottomY + 1 ) * TILEMAP_WIDTH ) ) + x ]		= PATH_TILE;

			++x;

			if ( i != width )
			{
				bottomY							   += ( bottomDown ? 1 : -1 );
			}

			if ( i != height )
			{
				topY							   += ( topUp ? -1 : 1 );
			}
		}

		floorData[ x + 			( ( topY - 3 ) * TILEMAP_WIDTH ) ]      = 5;
		floorData[ x + 			( ( topY - 2 ) * TILEMAP_WIDTH ) ]      = 12;
		floorData[ x + 			( ( topY - 1 ) * TILEMAP_WIDTH ) ]      = 13;
		floorData[ x + 			( topY * TILEMAP_WIDTH ) ] 				= 20;

		floorData[ ( x + 1 ) + 			( ( topY - 2 ) * TILEMAP_WIDTH ) ]      = 5;
		floorData[ ( x + 1 ) + 			( ( topY - 1 ) * TILEMAP_WIDTH ) ] 		= 20;
	}


	/**
	 * Chooses the road layout from the facing of the door found by parent type 10. Facing 1 draws
	 * road tile array 1 from one map corner; any other facing draws array 0 from the other corner.
	 * Fence pieces are then placed in a line at a fixed x or z, depending on the facing.
	 */
	private void drawRoad()
	{
		SceneGame scene   							= m_engine.getSceneGame();

		int facing									= 0;
		MapObject door								= scene.findRandomObjectByParentType( 10 );

		if ( door.getFacingDir() == 1 )
		{
			facing									= 1;
			byte[] roadTiles						= getTileArray( 1 );

			drawCorner( 1, roadTiles );

			drawCorner( 0, new byte[] { } );
		}
		else
		{
			byte[] roadTiles						= getTileArray( 0 );

			drawCorner( 0, roadTiles );

			drawCorner( 1, new byte[] { } );
		}

		if ( facing == 0 )
		{
			// Fence line at x = 23. Object 57 goes at the door's z; object 54 goes every 4 tiles,
			// starting 6 tiles away and staying within z 15 and -14. For a door at z 2 the pieces
			// are at 8, 12 and -4, -8, -12.
			int fenceX								= 23;
			int fenceZ								= coordWorldToWorldTileZ( door.getPosZ() );

			scene.createObjectOnWorldTile( 57, fenceX, fenceZ, facing, -1 );

			for ( int i=fenceZ+6; i<15; i+=4 )
			{
				scene.createObjectOnWorldTile( 54, fenceX, i, facing, -1 );
			}

			for ( int i=fenceZ-6; i>-14; i-=4 )
			{
				scene.createObjectOnWorldTile( 54, fenceX, i, facing, -1 );
			}
		}
		else
		{
			int fenceX								= coordWorldToWorldTileX( door.getPosX() );
			int fenceZ								= 21;

			scene.createObjectOnWorldTile( 57, fenceX, fenceZ, facing, -1 );

			for ( int i=fenceX+6; i<15; i+=4 )
			{
				scene.createObjectOnWorldTile( 54, i, fenceZ, facing, -1 );
			}

			for ( int i=fenceX-6; i>-14; i-=4 )
			{
				scene.createObjectOnWorldTile( 54, i, fenceZ, facing, -1 );
			}
		}
	}


	/**
	 * Paints a wedge of road tiles in a bottom corner of the floor map. Each step moves one column
	 * (right for facing 0, left for facing 1) and one row up, and writes the tiles array down that
	 * column until the map's bottom row. Each tile written also marks its world tile non-walkable,
	 * so sims cannot walk onto the road. On even columns, a tile found in tile array 2 is swapped
	 * for the tile at the same position in array 3.
	 */
	private void drawCorner( int facing, byte[] tiles )
	{
		TileMap tileMap								= m_tileMap;

		byte[] floorData							= tileMap.getTileMapData();

		final int TILEMAP_WIDTH						= tileMap.getWidth();
		final int TILEMAP_HEIGHT					= tileMap.getHeight();

		final int START_MARGIN						= tiles.length - 1;

		int topX									= TILEMAP_WIDTH - START_MARGIN;
		int topY									= TILEMAP_HEIGHT - 1;

		int dirX									= 1;
		int dirY									= -1;

		if ( facing == 1 )
		{
			topX									= START_MARGIN - 1;
			dirX									= -1;
		}

		final byte[] patchTilesFrom					= getTileArray( 2 );
		final byte[] patchTilesTo					= getTileArray( 3 );

		while ( ( topX >=0 ) && ( topX < TILEMAP_WIDTH ) )
		{
			for ( int i=0; ( ( topY + i ) < TILEMAP_HEIGHT ) && ( i < tiles.length ); ++i )
			{
				// on even columns, swap in the damaged variant of the tile
				byte tile       					= tiles[ i ];
				if ( ( topX & 1 ) == 0 )
				{
					final int index				    = AppEngine.indexOf( tile, patchTilesFrom );
					if ( index != -1 )
					{
						tile						= patchTilesTo[ index ];
					}
				}

				int posY							= topY + i;
				floorData[ ( posY * TILEMAP_WIDTH + topX ) ] = tile;

				// Tile coordinates go through the tile map's own conversion to screen space and
				// then through the inverse isometric projection, the same route the attribute init
				// methods use.
				int sxF								= tileMap.coordTileToWorldX( topX );
				int syF								= tileMap.coordTileToWorldY( posY );

				int wxF								= coordScreenToWorldX( sxF, syF );
				int wzF								= coordScreenToWorldZ( sxF, syF );

				int worldTileX						= coordWorldToWorldTileX( wxF );
				int worldTileZ						= coordWorldToWorldTileZ( wzF );

				setAttribute( worldTileX, worldTileZ, 255, ATTRIB_NONWALKABLE );
			}

			topX								   += dirX;
			topY								   += dirY;
		}
	}


	/**
	 * Joins wall tiles after the rooms and doors have been drawn. It scans columns 1..width-2 from
	 * top to bottom, looking at each cell and the cell below it in both layers. The locals are
	 * written back at the end of each step, so a change made to the cell below becomes the current
	 * cell of the next row. doneWall allows at most one tall wall per column, at the first row
	 * that qualifies. Lookups in the tile arrays return a wall style index, and getTile uses that
	 * index to pick the matching tile in another array.
	 */
	private void tilemapFixupHouse()
	{
        TileMap tileMap								= m_tileMap;
		byte[] wallData								= m_tileMapWalls.getTileMapData();
		byte[] floorData							= tileMap.getTileMapData();

		final int TILEMAP_WIDTH						= tileMap.getWidth();
		final int TILEMAP_HEIGHT					= tileMap.getHeight();

		final byte[] F_GRASSES						= getTileArray( 4 );
		final byte[] F_SOLIDS						= getTileArray( 5 );

		final byte[] W_BOTTOM_WALLJOIN_LEFT_WALLS	= getTileArray( 26 );
		final byte[] W_TOP_LEFT_1_WALLS				= getTileArray( 8 );
		final byte[] W_TOP_RIGHT_1_WALLS			= getTileArray( 14 );

		final byte[] W_LEFT_CAP_1_WALLS				= getTileArray( 20 );
		final byte[] W_RIGHT_CAP_1_WALLS			= getTileArray( 21 );

		for ( int x=1; x<TILEMAP_WIDTH-1; ++x )
		{
			boolean doneWall						= false;

			for ( int y=0; y<TILEMAP_HEIGHT-1; ++y )
			{
				int INDEX_TILE						= x + ( ( y + 0 ) * TILEMAP_WIDTH );
				int INDEX_TILE_BELOW				= INDEX_TILE + TILEMAP_WIDTH;

				byte floorTile						= floorData[ INDEX_TILE ];
				byte floorTileBelow					= floorData[ INDEX_TILE_BELOW ];
				byte wallTile						= wallData[ INDEX_TILE ];
				byte wallTileBelow					= wallData[ INDEX_TILE_BELOW ];

				if ( wallTile == 56 && wallTileBelow == -1 )
				{
					wallTileBelow					= W_TOP_RIGHT_1_WALLS[ 0 ];
				}

				if ( wallTile == 48 && wallTileBelow == -1 )
				{
					wallTileBelow					= W_TOP_LEFT_1_WALLS[ 0 ];
				}

				// fixup left-facing corner with wall below
				if ( ( getTileIndex( wallTile, 27 ) != -1 ) ||
					( AppEngine.indexOf( wallTile, W_LEFT_CAP_1_WALLS ) != -1 ) )
				{
					if ( wallTileBelow == -1 )
					{
						wallTileBelow			    = W_TOP_RIGHT_1_WALLS[ 0 ];

						int INDEX			    	= INDEX_TILE + TILEMAP_WIDTH;

						if ( wallData[ INDEX ] == -1 )
						{
							// The replacement wall base here always uses style 0.
							wallData[ INDEX ]		= getTile( 18, 0 );
						}
					}
				}

				if ( ( AppEngine.indexOf( wallTile, W_BOTTOM_WALLJOIN_LEFT_WALLS ) != -1 ) ||
					( AppEngine.indexOf( wallTile, W_RIGHT_CAP_1_WALLS ) != -1 ) )
				{
					if ( wallTileBelow == -1 )
					{
						wallTileBelow				= W_TOP_LEFT_1_WALLS[ 0 ];

						int INDEX					= INDEX_TILE + TILEMAP_WIDTH;

						if ( wallData[ INDEX ] == -1 )
						{
							wallData[ INDEX ]		= getTile( 12, 0 );
						}
					}
				}

				// A top-right wall with a left-type wall below becomes a right cap of the same
				// style. A top-right wall over a solid floor with nothing below gets a matching
				// base tile.
				int outerWall								= AppEngine.indexOf( wallTile, W_TOP_RIGHT_1_WALLS );

				if ( outerWall != -1 )
				{
					if ( ( AppEngine.indexOf( wallTileBelow, W_TOP_LEFT_1_WALLS ) != -1 ) ||
						( AppEngine.indexOf( wallTileBelow, W_LEFT_CAP_1_WALLS ) != -1 ) )
					{
						wallTile = W_RIGHT_CAP_1_WALLS[ outerWall ];
					}
					else
					{
						int floor	= AppEngine.indexOf( floorTileBelow, F_SOLIDS );
						if ( floor != -1 )
						{
							if ( wallTileBelow == -1 )
							{
								wallTileBelow		= getTile( 18, outerWall );
							}
						}
					}
				}

				outerWall									= AppEngine.indexOf( wallTile, W_TOP_LEFT_1_WALLS );

				if ( outerWall != -1 )
				{
					if ( ( AppEngine.indexOf( wallTileBelow, W_TOP_RIGHT_1_WALLS ) != -1 ) ||
						( AppEngine.indexOf( wallTileBelow, W_RIGHT_CAP_1_WALLS ) != -1 ) )
					{
						wallTile = W_LEFT_CAP_1_WALLS[ outerWall ];
					}
					else
					{
						int floor	= AppEngine.indexOf( floorTileBelow, F_SOLIDS );

						if ( floor != -1 )
						{
							if ( wallTileBelow == -1 )
							{
								wallTileBelow		= getTile( 12, outerWall );
							}
						}
					}
				}

				// Only cells whose floor tile is in the solid list can receive a tall wall.
				int floor = AppEngine.indexOf( floorTile, F_SOLIDS );

				if ( floor != -1 )
				{
					int wall						= AppEngine.indexOf( wallTileBelow, W_TOP_LEFT_1_WALLS );
					if ( wall != -1 || ( ( wall = AppEngine.indexOf( wallTileBelow, W_LEFT_CAP_1_WALLS ) ) != -1 ) )
					{
						if ( !doneWall )
						{
							final byte W_TOP_LEFT_2				= getTile( 10, wall );
							final byte W_WALL_LEFT				= getTile( 11, wall );

							// move wall up 5 tiles to prepare for walls below
							for ( int i=0; i<WALL_HEIGHT; ++i )
							{
								// Fills WALL_HEIGHT rows upward from this cell with the wall face,
								// using the top piece at the highest row, and then puts tile 52
								// and a top piece above that.
								wallData[ ( y - i ) * TILEMAP_WIDTH + x ]	= ( ( i == WALL_HEIGHT - 1 ) ? W_TOP_LEFT_2 : W_WALL_LEFT );
							}

							// The loop wrote this cell at i=0. The local has to match that write,
							// because the write-back at the end of the step would otherwise
							// overwrite it.
							wallTile							= W_WALL_LEFT;

							wallData[ ( y - WALL_HEIGHT - 1 ) * TILEMAP_WIDTH + x ] = 52;

							int tileIndex						= x + ( ( y - WALL_HEIGHT - 0 ) * TILEMAP_WIDTH );
							wallData[ tileIndex ]				= getTile( 9, wall );

							--tileIndex;

							if ( wallData[ tileIndex ] == 52 )
							{
								wallData[ tileIndex ]			= 48;
							}

							wall							= AppEngine.indexOf( wallTileBelow, W_TOP_LEFT_1_WALLS );

							if ( wall != -1 )
							{
								wallTileBelow					= getTile( 13, wall );
							}
							else
							{
								wall							= AppEngine.indexOf( wallTileBelow, W_LEFT_CAP_1_WALLS );
								if ( wall != -1 )
								{
									wallTileBelow				= getTile( 27, wall );
								}
							}

							doneWall							= true;

						}
						else
						{
							if ( wallTile == -1 )
							{
								wallTile						= 48;
							}
						}
					}
					else
					{
						wall							= AppEngine.indexOf( wallTileBelow, W_TOP_RIGHT_1_WALLS );
						if ( wall != -1 || ( ( wall = AppEngine.indexOf( wallTileBelow, W_RIGHT_CAP_1_WALLS ) ) != -1 ) )
						{
							if ( !doneWall )
							{
								final byte W_TOP_RIGHT_2		= getTile( 16, wall );
								final byte W_WALL_RIGHT			= getTile( 17, wall );

								// move wall up 5 tiles to prepare for walls below
								for ( int i=0; i<WALL_HEIGHT; ++i )
								{
									// Right-side walls start one row higher than left ones, at
									// y-1, so the top piece falls at i = WALL_HEIGHT-2 and lands
									// on the same row as the left top.
									wallData[ ( y - i - 1 ) * TILEMAP_WIDTH + x ]	= ( ( i == WALL_HEIGHT - 2 ) ? W_TOP_RIGHT_2 : W_WALL_RIGHT );
								}

								wallTile						= W_WALL_RIGHT;

								// floor under walls
								int tileIndex					= x + ( ( y - WALL_HEIGHT - 1 ) * TILEMAP_WIDTH );

								byte tileLeft			    	= wallData[ tileIndex - 1 ];

								// Chooses tile 52 or 56 for the cell above the wall according to
								// what lies to its left.
								if ( ( getTileIndex( tileLeft, 15 ) == -1 ) && ( tileLeft != 52 ) )
								{
									wallData[ tileIndex ]					= 52;
								}
								else
								{
									wallData[ tileIndex ]					= 56;
								}

								wallData[ ( y - WALL_HEIGHT - 0 ) * TILEMAP_WIDTH + x ] = getTile( 15, wall );

								tileIndex						= x + ( ( y - WALL_HEIGHT - 0 ) * TILEMAP_WIDTH );

								--tileIndex;

								if ( wallData[ tileIndex ] == 52 )
								{
									wallData[ tileIndex ]		= 48;
								}

								wall							= AppEngine.indexOf( wallTileBelow, W_TOP_RIGHT_1_WALLS );

								if ( wall != -1 )
								{
									wallTileBelow				= getTile( 19, wall );
								}
								else
								{
									wall						= AppEngine.indexOf( wallTileBelow, W_RIGHT_CAP_1_WALLS );

									if ( wall != -1 )
									{
										wallTileBelow			= W_BOTTOM_WALLJOIN_LEFT_WALLS[ wall ];
									}
								}

								doneWall						= true;
							}
							else
							{
								if ( wallTile == -1 )
								{
									wallTile						= 56;
								}
							}
						}
						else
						{
							final byte[] W_CORNER_RIGHT_1_WALLS	= getTileArray( 24 );

							// outdoor floor gets a random grass tile
							if ( floor == 3 )
							{
								int index						= m_engine.rand( 0, F_GRASSES.length - 1 );
								floorTile						= F_GRASSES[ index ];
							}

							// wall cap to the right: draw the left edge of the wall
							byte tileRight						= wallData[ ( x + 1 ) + ( y * TILEMAP_WIDTH ) ];
							int wallRight						= AppEngine.indexOf( tileRight, W_LEFT_CAP_1_WALLS );

							if ( wallRight != -1 )
							{
								if ( !doneWall )
								{
									// The side edge pieces always use style 0, whatever style the
									// neighbouring wall has.
									wallRight					= 0;

									final byte W_EDGE_LEFT_TOP	= getTile( 30, wallRight );
									final byte W_EDGE_LEFT_SOLID = getTile( 29, wallRight );

									for ( int i=0; i<WALL_HEIGHT; ++i )
									{
										wallData[ ( y - i - 1 ) * TILEMAP_WIDTH + x ]	= ( ( i == WALL_HEIGHT - 1 ) ? W_EDGE_LEFT_TOP : W_EDGE_LEFT_SOLID );
									}

									wallTile					= getTile( 28, wallRight );

									int tileIndex				= x + ( ( y - 1 - WALL_HEIGHT ) * TILEMAP_WIDTH );
									wallData[ tileIndex ]		= getTile( 22, wallRight );

									doneWall					= true;
								}
								else
								{
									if ( wallTile == -1 )
									{
										wallTile				= getTile( 22, 0 );
									}
								}

								if ( wallTileBelow == -1 )
								{
									wallTileBelow				= getTile( 23, 0 );
								}
							}

							// wall to the left: draw the right edge of the wall
							byte tileLeft						= wallData[ ( x - 1 ) + ( y * TILEMAP_WIDTH ) ];

							if ( AppEngine.indexOf( tileLeft, W_RIGHT_CAP_1_WALLS ) != -1 )
							{
								if ( wallTile == -1 )
								{
									byte tileLeftBelow			= wallData[ ( x - 1 ) + ( ( y + 1 ) * TILEMAP_WIDTH ) ];
									int wallLeftBelow			= AppEngine.indexOf( tileLeftBelow, W_TOP_LEFT_1_WALLS );

									wallTile					= W_CORNER_RIGHT_1_WALLS[ wallLeftBelow ];
									wallTileBelow				= getTile( 25, wallLeftBelow );
								}
							}
							else
							{
								int wallLeft					= AppEngine.indexOf( tileLeft, W_BOTTOM_WALLJOIN_LEFT_WALLS );

								if ( wallLeft != -1 )
								{
									if ( !doneWall )
									{
										wallLeft				= 0;

										final byte W_EDGE_RIGHT_TOP		= getTile( 33, wallLeft );
										final byte W_EDGE_RIGHT_SOLID	= getTile( 32, wallLeft );

										for ( int i=0; i<WALL_HEIGHT; ++i )
										{
											wallData[ ( y - i - 1 ) * TILEMAP_WIDTH + x ]	= ( ( i == WALL_HEIGHT - 1 ) ? W_EDGE_RIGHT_TOP : W_EDGE_RIGHT_SOLID );
										}

										wallTile				= getTile( 31, wallLeft );

										int tileIndex			= x + ( ( y - 1 - WALL_HEIGHT ) * TILEMAP_WIDTH );
										wallData[ tileIndex ]	= W_CORNER_RIGHT_1_WALLS[ wallLeft ];

										doneWall				= true;

										tileIndex			   -= TILEMAP_WIDTH + 1;

										if ( wallData[ tileIndex ] == 52 )
										{
											wallData[ tileIndex ] = 56;
										}
									}
									else
									{
										if ( wallTile == -1 )
										{
											wallTile			= W_CORNER_RIGHT_1_WALLS[ wallLeft ];
										}
									}

									if ( wallTileBelow == -1 )
									{
										wallTileBelow			= getTile( 25, wallLeft );
									}
								}
							}
						}
					}
				}

				floorData[ INDEX_TILE ]				 = floorTile;
				floorData[ INDEX_TILE_BELOW ]			 = floorTileBelow;
				wallData[ INDEX_TILE ]				 = wallTile;
				wallData[ INDEX_TILE_BELOW ]			 = wallTileBelow;
			}
		}
	}


	/**
	 * Marks blocked tiles in the grid from the finished house. First every wall cell painted by
	 * prepareWorldHouse2D also gets ATTRIB_WALL_TALL, which isAgainstWall looks for. Then each
	 * wall-layer tile on the map border, or in one of the listed wall tile arrays, marks its world
	 * tile as wall. These later marks come after the promotion loop, so they block movement but do
	 * not count as tall walls.
	 */
	private void initAttributesHouse()
	{
		TileMap tileMap								= m_tileMapWalls;
		byte[] tileMapData							= tileMap.getTileMapData();

		final int TILEMAP_WIDTH						= tileMap.getWidth();
		final int TILEMAP_HEIGHT					= tileMap.getHeight();

		byte[] attributesLayer						= m_attributesLayer;
		for ( int i=0;i<m_attributesLayer.length;++i )
		{
			if ( ( attributesLayer[ i ] & ATTRIB_WALL ) != 0 )
			{
				attributesLayer[ i ]				|= ATTRIB_WALL_TALL;
			}
		}

		// block map edges and wall tiles
		for ( int tileX=0; tileX<TILEMAP_WIDTH; ++tileX )
	    {
			for ( int tileY=0; tileY<TILEMAP_HEIGHT; ++tileY )
			{
				int tile = (int)tileMapData[ tileY * TILEMAP_WIDTH + tileX ];

				if ( ( tileX == 0 ) || ( tileX == TILEMAP_WIDTH - 1 ) ||
					 ( tileY == 0 ) || ( tileY == TILEMAP_HEIGHT - 1 ) ||
					 getTileIndex( tile, 11 ) != -1 ||
					 getTileIndex( tile, 17 ) != -1 ||
					 getTileIndex( tile, 31 ) != -1 ||
					 getTileIndex( tile, 32 ) != -1 ||
					 getTileIndex( tile, 33 ) != -1 ||
					 getTileIndex( tile, 8 ) != -1 ||
					 getTileIndex( tile, 10 ) != -1 ||
					 getTileIndex( tile, 9 ) != -1 ||
					 getTileIndex( tile, 14 ) != -1 ||
					 getTileIndex( tile, 16 ) != -1 ||
					 getTileIndex( tile, 15 ) != -1 )
				{
					int sxF							= tileMap.coordTileToWorldX( tileX );
					int syF							= tileMap.coordTileToWorldY( tileY );

					int wxF							= coordScreenToWorldX( sxF, syF );
					int wzF							= coordScreenToWorldZ( sxF, syF );

					int worldTileX					= coordWorldToWorldTileX( wxF );
					int worldTileZ					= coordWorldToWorldTileZ( wzF );

					setAttribute( worldTileX, worldTileZ, 255, ATTRIB_WALL );
				}
			}
		}
	}


	/**
	 * Marks road, sidewalk and blocked tiles for the macromap. Every tile starts non-walkable.
	 * Each road tile becomes walkable road, and its four neighbours are flagged sidewalk while
	 * still blocked. A final pass removes the sidewalk bit from road tiles and makes every
	 * remaining sidewalk tile walkable. Example: a cell holding 0x80|0x10 is read as -112 and
	 * masked with 0x7F, leaving 0x10.
	 */
	private void initAttributesMacromap()
	{
		TileMap tileMap								= m_tileMap;
		byte[] tileMapData							= tileMap.getTileMapData();

		final int TILEMAP_WIDTH						= tileMap.getWidth();
		final int TILEMAP_HEIGHT					= tileMap.getHeight();

		final byte[] MM_ROADS						= getTileArray( 34 );

		// block everything
		AppEngine.fillArray( m_attributesLayer, ATTRIB_NONWALKABLE );

		// only tiles that are roads have the "road" attribute set
		for ( int tileX=0; tileX<TILEMAP_WIDTH; ++tileX )
	    {
		    for ( int tileY=0; tileY<TILEMAP_HEIGHT; ++tileY )
			{
				int tile						= (int)tileMapData[ tileY  * TILEMAP_WIDTH + tileX ];

				if ( ( AppEngine.indexOf( tile, MM_ROADS ) != -1 ) )
				{
					// center of this tile
					int sxF						= tileMap.coordTileToWorldX( tileX );
					int syF						= tileMap.coordTileToWorldY( tileY );

					int wxF						= coordScreenToWorldX( sxF, syF );
					int wzF						= coordScreenToWorldZ( sxF, syF );

					int worldTileX				= coordWorldToWorldTileX( wxF );
					int worldTileZ				= coordWorldToWorldTileZ( wzF );

					// the road itself, with sidewalk on the orthogonal neighbours
					setAttribute( worldTileX, worldTileZ, ~ATTRIB_NONWALKABLE, ATTRIB_ROAD );
					setAttribute( worldTileX + 1, worldTileZ, 255, ATTRIB_SIDEWALK );
					setAttribute( worldTileX - 1, worldTileZ, 255, ATTRIB_SIDEWALK );
					setAttribute( worldTileX, worldTileZ + 1, 255, ATTRIB_SIDEWALK );
					setAttribute( worldTileX, worldTileZ - 1, 255, ATTRIB_SIDEWALK );
				}
			}
		}

		byte[] attributesLayer						= m_attributesLayer;

		for ( int i=0; i<attributesLayer.length; ++i )
		{
			int attrib = (int)attributesLayer[ i ];

			int andMask = 255;

			if ( ( attrib & ATTRIB_ROAD ) != 0 )
			{
				andMask &= ~( ATTRIB_SIDEWALK );
			}

			if ( ( attrib & ATTRIB_SIDEWALK ) != 0 )
			{
				andMask &= ~( ATTRIB_NONWALKABLE );
			}

			attrib &= (int)andMask;
			attributesLayer[ i ] = (byte)attrib;
		}
	}


	/**
	 * Zoom map 55 takes its blocked tiles from tile array 36, and other zoom maps from array 35.
	 * Border tiles are blocked as well, which keeps walkers inside the map.
	 */
	private void initAttributesZoomMap( int tileMapId )
	{
		byte[] ZM_NONWALKABLES 						= getTileArray( ( tileMapId == 55 ) ? 36 : 35 );


		TileMap tileMap								= m_tileMap;
		byte[] tileMapData							= tileMap.getTileMapData();

		final int TILEMAP_WIDTH						= tileMap.getWidth();
		final int TILEMAP_HEIGHT					= tileMap.getHeight();

		for ( int tileX=0; tileX<TILEMAP_WIDTH; ++tileX )
	    {
			for ( int tileY=0; tileY<TILEMAP_HEIGHT; ++tileY )
			{
				final int tile					= (int)tileMapData[ tileY * TILEMAP_WIDTH + tileX ];

				final boolean isNonWalkable		= ( AppEngine.indexOf( tile, ZM_NONWALKABLES ) != -1 );

				if ( ( tileX == 0 ) || ( tileX == TILEMAP_WIDTH - 1 ) ||
					 ( tileY == 0 ) || ( tileY == TILEMAP_HEIGHT - 1 ) ||
					 isNonWalkable )
				{
					int tileXX					= tileX;

					// edge tiles in the last column are blocked one column further right
					if ( ( !isNonWalkable ) && ( tileXX == TILEMAP_WIDTH - 1 ) )
					{
						++tileXX;
					}

					int sxF						= tileMap.coordTileToWorldX( tileXX );
					int syF						= tileMap.coordTileToWorldY( tileY );

					int wxF						= coordScreenToWorldX( sxF, syF );
					int wzF						= coordScreenToWorldZ( sxF, syF );

					int worldTileX				= coordWorldToWorldTileX( wxF );
					int worldTileZ				= coordWorldToWorldTileZ( wzF );

					setAttribute( worldTileX, worldTileZ, 255, ATTRIB_NONWALKABLE );
				}
			}
		}
	}


	/**
	 * Bubble-sorts the array returned by getObjects in place, so later entries are drawn over
	 * earlier ones. Two neighbours are compared according to which one is further left on screen.
	 * When object1 is left of object2, object1's right sort order is compared with object2's left
	 * one; otherwise the sides are reversed. A lower value moves object1 earlier. The sort stops
	 * after the first pass with no swap, so a list that is already in order costs one pass.
	 */
	private void objectsZSort()
	{
		AppEngine ae								= m_engine;
		SceneGame scene								= ae.getSceneGame();

		MapObject[] drawList						= scene.getObjects();

		boolean swapMade							= false;
		for ( int i=0;i<drawList.length;++i )
		{
			for ( int j=1; j<drawList.length;++j )
			{
				MapObject object1					= drawList[ j ];
				MapObject object2					= drawList[ j - 1 ];

				int object1ScreenX					= coordWorldToScreenPixelsX( object1.getPosX(), object1.getPosZ() );
				int object2ScreenX					= coordWorldToScreenPixelsX( object2.getPosX(), object2.getPosZ() );

				if ( object1ScreenX < object2ScreenX )
				{
					if ( object1.getZSortOrderRight() < object2.getZSortOrderLeft() )
					{
						drawList[ j - 1 ]			= object1;
						drawList[ j ]				= object2;
						swapMade					= true;
					}
				}
				else
				{
					if ( object1.getZSortOrderLeft() < object2.getZSortOrderRight() )
					{
						drawList[ j - 1 ]			= object1;
						drawList[ j ]				= object2;
						swapMade					= true;
					}
				}
			}

			if ( !swapMade )
			{
				break;
			}

			swapMade = false;
		}
	}


	/**
	 * Each object's screen position is the camera pixel plus its projected world position. It
	 * counts as in view within a margin of 50 pixels left and right, 20 above and 60 below the
	 * viewport, so large sprites anchored just outside still draw.
	 */
	private void objectsCheckInView2D()
	{
		AppEngine ae								= m_engine;
		SceneGame scene								= ae.getSceneGame();

		MapObject[] objects							= scene.getObjects();

		final int viewX1							= m_viewportX - 50;
		final int viewY1							= m_viewportY - 20;
		final int viewX2							= m_viewportX + m_viewportWidth + 50;
		final int viewY2							= m_viewportY + m_viewportHeight + 60;

		final int camX								= getCameraPixelX();
		final int camY								= getCameraPixelY();

		for ( int i=0; i<objects.length; ++i )
		{
			MapObject object							= objects[ i ];

			int objectX								= camX + coordWorldToScreenPixelsX( object.getPosX(), object.getPosZ() );
			int objectY								= camY + coordWorldToScreenPixelsY( object.getPosX(), object.getPosZ() );

			object.setInView( ( objectX >= viewX1 ) && ( objectX <= viewX2 ) && ( objectY >= viewY1 ) && ( objectY <= viewY2 ) );
		}
	}


	/**
	 * The sort runs before culling and drawing, so draw order always reflects the current
	 * positions. Objects with runtime flag 8192 are skipped even when in view.
	 */
	private void renderObjects2D( SDKGraphics g )
	{
		objectsZSort();
		objectsCheckInView2D();

		AppEngine ae								= m_engine;
		SceneGame scene								= ae.getSceneGame();

		MapObject[] objects							= scene.getObjects();
		int numObjects								= objects.length;

		for ( int i=0; i<numObjects; ++i )
		{
			MapObject object						= objects[ i ];

			AppEngine.ASSERT( object != null, "null object in render" );

			if ( object.isInView() && !object.getRuntimeFlag( 8192 ) )
			{
				object.render2D( g );
			}
		}
	}

	/**
	 * Draws only obj1 and obj2, in scene order, under a temporary camera. There is no sort or
	 * cull. The real camera is restored afterwards, so other code does not see the temporary
	 * camera after this returns.
	 */
	public void renderObjects2D( SDKGraphics g, MapObject obj1, MapObject obj2, int cameraXF, int cameraZF )
	{
		int oldCameraXF = m_cameraPosX;
		int oldCameraZF = m_cameraPosZ;

		m_cameraPosX = cameraXF;
		m_cameraPosZ = cameraZF;

		AppEngine ae								= m_engine;
		SceneGame scene								= ae.getSceneGame();

		MapObject[] objects							= scene.getObjects();
		int numObjects								= objects.length;

		for ( int i=0; i<numObjects; ++i )
		{
			MapObject object						= objects[ i ];

			if ( object == obj1 || object == obj2 )
			{
				object.render2D( g );
			}
		}

		m_cameraPosX = oldCameraXF;
		m_cameraPosZ = oldCameraZF;
	}


	public void setCameraPosX( int x )
	{
		m_cameraPosX = x;
	}


	public void setCameraPosZ( int z )
	{
		m_cameraPosZ = z;
	}


	public int getCameraPosX()
	{
		return m_cameraPosX;
	}


	public int getCameraPosZ()
	{
		return m_cameraPosZ;
	}


	/**
	 * The object type tables are parallel arrays indexed by type, all loaded by initWorld. The
	 * accessors below index them without a bounds check.
	 */
	public int getObjectCount()
	{
		return d_objectStringIds.length;
	}


	public int getObjectParent( int type )
	{
		return d_objectParents[ type ];
	}


	public int getObjectStringId( int type )
	{
		return d_objectStringIds[ type ];
	}


	public int getObjectActionIcon( int type )
	{
		return d_objectActionIcons[ type ];
	}


	public int getObjectFlags( int type )
	{
		return d_objectFlags[ type ];
	}


	public int getObjectNeed( int type )
	{
		return d_objectNeeds[ type ];
	}


	public int getObjectBuyPrice( int type )
	{
		return d_objectBuyPrices[ type ];
	}


	public int getObjectSellPrice( int type )
	{
		return d_objectSellPrices[ type ];
	}


	public int getObjectFootprintWidth( int type )
	{
		return d_objectFootprintWidths[ type ];
	}


	public int getObjectFootprintHeight( int type )
	{
		return d_objectFootprintHeights[ type ];
	}


	public int getObjectAnimId( int type )
	{
		return d_objectAnimIds[ type ];
	}


	/**
	 * Returns 0 for an index past the type's appearance list instead of throwing.
	 */
	public int getObjectAnimSetId( int type, int index )
	{
		return (int)( index < d_objectAnimSetIds[ type ].length ? d_objectAnimSetIds[ type ][ index ] : 0 );
	}


	public int getObjectInterestPointCount( int type )
	{
		return d_objectInterestPointXs[ type ].length;
	}


	/**
	 * Rotates an interest point's x offset by facing. Facing 1 takes the stored z; facing 2
	 * mirrors x across the footprint as 1 - x - max(height,1); facing 3 uses 1 - max(width,1) - z.
	 * max(…,1) treats a zero footprint as one tile. Example: facing 2, x 1, height 2 gives -2.
	 */
	public int getObjectInterestPointX( int type, int index, int facingDir )
	{
		int pointX								= (int)d_objectInterestPointXs[ type ][ index ];
		int pointZ								= (int)d_objectInterestPointZs[ type ][ index ];

		// handle rotation
		switch ( facingDir )
		{
			case 0:
				break;

			case 1:
				pointX = pointZ;
				break;

			case 2:
				pointX = 1 - pointX - Math.max( (int)d_objectFootprintHeights[ type ], 1 );
				break;

			case 3:
				pointX = 1 - Math.max( (int)d_objectFootprintWidths[ type ], 1 ) - pointZ;
				break;

			default:
				AppEngine.ASSERT( false, "invalid facing dir" );
				break;
		}

		return pointX;
	}


	/**
	 * The z counterpart of getObjectInterestPointX. For example, facing 3 with x 0 and height 1
	 * gives 1 - 1 - 0 = 0.
	 */
	public int getObjectInterestPointZ( int type, int index, int facingDir )
	{
		int pointX								= (int)d_objectInterestPointXs[ type ][ index ];
		int pointZ								= (int)d_objectInterestPointZs[ type ][ index ];

		// handle rotation
		switch ( facingDir )
		{
			case 0:
				break;

			case 1:
				pointZ = pointX;
				break;

			case 2:
				pointZ = 1 - pointZ - Math.max( (int)d_objectFootprintWidths[ type ], 1 );
				break;

			case 3:
				pointZ = 1 - Math.max( (int)d_objectFootprintHeights[ type ], 1 ) - pointX;
				break;

			default:
				AppEngine.ASSERT( false, "invalid facing dir" );
				break;
		}

		return pointZ;
	}


	public short[] getObjectActions( int type )
	{
		return d_objectActions[ type ];
	}


	/**
	 * Returns the type's position among all types with flag 0x20, or -1 if the type lacks that
	 * flag. For example, with the flag on types 2, 5 and 9, type 5 gives 1.
	 */
	public int getObjectQuickLinkIndex( int type )
	{
		int[] objectFlags						= d_objectFlags;

		if ( ( objectFlags[ type ] & 0x20 ) != 0 )
		{
			int index							= 0;

			for ( int i=0; i<objectFlags.length; ++i )
			{
				if ( ( objectFlags[ i ] & 0x20 ) != 0 )
				{
					if ( i == type )
					{
						return index;
					}

					++index;
				}
			}

			AppEngine.ASSERT( false, "invalid object type" );
		}

		return -1;
	}


	/**
	 * Four entries per anim set, one per facing, so set 3 facing 2 reads index 14.
	 */
	public int getAnim( int animSetId, int facing )
	{
		int offset							= ( animSetId << 2 ) + facing;
		return (int)d_animSetIndexes[ offset ];
	}


	/**
	 * Non-negative subs are returned unchanged. -2 picks 6..9 in 25% bands. When not facing south,
	 * percent*75/100 stays below 75 for any percent under 100, so sub 9 cannot be picked; for
	 * example, 99 scales to 74 and gives 8. -3 picks 10 or 11 and -4 picks 13 or 14, each at 50%.
	 * Any other negative value is returned unchanged.
	 */
	public int mapSubAppearance( int sub, boolean south )
	{
		if ( sub >= 0 )
		{
			return sub;
		}

		int percent								= m_engine.randPercent();

		if ( sub == -2 )
		{
			if ( !south )
			{
				percent = ( percent * 75 ) / 100;
			}

			if ( percent < 25 )
			{
				sub = 6;
			}
			else
			if ( percent < 50 )
			{
				sub = 7;
			}
			else
			if ( percent < 75 )
			{
				sub = 8;
			}
			else
			{
				sub = 9;
			}

			AppEngine.ASSERT( sub != 9 || south, "no north chat 04" );
		}
		else
		if ( sub == -3 )
		{
			if ( percent < 50 )
			{
				sub = 10;
			}
			else
			{
				sub = 11;
			}
		}
		else
		if ( sub == -4 )
		{
			if ( percent < 50 )
			{
				sub = 13;
			}
			else
			{
				sub = 14;
			}
		}

		return sub;
	}


	/**
	 * Even index is the base anim set and odd is the over set; for example, sub 2 over reads index
	 * 5. Past the end of the list, the over set gives 0 and the base set falls back to the
	 * appearance's first entry.
	 */
	public int getSubAppearanceAnimSet( int appearance, int sub, boolean overSet )
	{
		short[] set							= d_appearances[ appearance ];

		int i								= ( sub << 1 );

		if ( overSet )
		{
			++i;
		}

		return ( i < set.length ? set[ i ] : ( overSet ? 0 : set[ 0 ] ) );
	}


	public boolean isFurnitureAvailable( int type )
	{
		int excludeFlags						= getFurnitureExcludeFlags();
		int objectFlags							= getObjectFlags( type );

		return ( objectFlags & excludeFlags ) == 0;
	}


	/**
	 * Stage 0 hides objects with flag 0x10000000 or 0x20000000, stage 1 hides only 0x20000000, and
	 * stage 2 hides none. An unknown stage asserts and then falls through to the stage 0 mask.
	 */
	private int getFurnitureExcludeFlags()
	{
		int excludeFlags						= 0;

		int stage								= m_engine.getSimData().getFurnitureStage();
		switch ( stage )
		{
			default:
				AppEngine.ASSERT( false, "invalid furniture stage" );
				// falls through to the most restrictive stage
			case 0:
				excludeFlags = 0x30000000;
				break;
			case 1:
				excludeFlags = 0x20000000;
				break;
			case 2:
				break;
		}

		return excludeFlags;
	}


	/**
	 * Object types whose buy price is -1 are left out, so this counts the purchasable types.
	 * getFurnitureNthItem uses the same -1 marker to map the n-th purchasable type back to its
	 * type index.
	 */
	public int getFurnitureNthCount()
	{
		return d_objectBuyPrices.length - AppEngine.countOf( -1, d_objectBuyPrices );
	}


	public int getFurnitureNthItem( int index )
	{
		return AppEngine.indexOfNthElement( index, d_objectBuyPrices, -1 );
	}


	/**
	 * Tile array helpers. getTileIndex returns a tile's position within array id, or -1. The house
	 * drawing code treats that position as a style index and passes it to getTile on a sibling
	 * array.
	 */
	private final byte[] getTileArray( int id )
	{
		return d_tileArrays[ id ];
	}

	private final byte getTile( int id, int index )
	{
		return d_tileArrays[ id ][ index ];
	}

	private final int getTileIndex( int tile, int id )
	{
		return AppEngine.indexOf( tile, d_tileArrays[ id ] );
	}


	public int getItemCount()
	{
		return d_itemDescStringIds.length;
	}


	public int getItemDescString( int item )
	{
		return d_itemDescStringIds[ item ];
	}


	public int getItemIcon( int item )
	{
		return d_itemIcons[ item ];
	}


	public int getItemFlags( int item )
	{
		return d_itemFlags[ item ];
	}


	public int getItemBuyPrice( int item )
	{
		return d_itemBuyPrices[ item ];
	}


	public int getItemSellPrice( int item )
	{
		return d_itemSellPrices[ item ];
	}


	public int getItemMaxInventory( int item )
	{
		return d_itemMaxInventory[ item ];
	}


	public int getItemByName( int name )
	{
		return AppEngine.indexOf( name, d_itemDescStringIds );
	}


	/**
	 * Maps a shop's object type to the item flag bit that stocks it. An unknown type asserts and
	 * then falls through to the flag for type 112.
	 */
	private int getShopFlags( int objectType )
	{
		int flags;

		switch ( objectType )
		{
			case 111:
				flags = 0x8000;
				break;

			case 114:
				flags = 0x2000;
				break;

			case 115:
				flags = 0x4000;
				break;

			default:
				AppEngine.ASSERT( false, "unknown shop item" );

			case 112:
				flags = 0x1000;
				break;
		}

		return flags;
	}


	public int getItemNthCount( int store )
	{
		final int FLAGS				= getShopFlags( store );
		return AppEngine.countOfFlags( FLAGS, d_itemFlags );
	}


	public int getItemNthItem( int store, int index )
	{
		final int FLAGS				= getShopFlags( store );
		return AppEngine.indexOfNthElementFlags( index, d_itemFlags, FLAGS );
	}


	/**
	 * The replenish byte is raised to 16.16 and scaled through MathExt.Fmul by
	 * (int)(0.35f*0xffff), which is 22937, just under 0.35 in 16.16.
	 */
	public int getRecipeReplenishes( int recipe )
	{
		return MathExt.Fmul( ( (int)d_recipeReplenishes[ recipe ] ) << 16, (int)( 0.35f * 0xffff ) );
	}


	public int getRecipeItem( int recipe )
	{
		return d_recipeItems[ recipe ];
	}


	public int getRecipeIngredientCount( int recipe )
	{
		return d_recipeIngredients[ recipe ].length;
	}


	public int getRecipeIngredient( int recipe, int index )
	{
		return (int)d_recipeIngredients[ recipe ][ index ];
	}


	public int getRecipeForItem( int item )
	{
		return AppEngine.indexOf( item, d_recipeItems );
	}


	/**
	 * A recipe's description is the description string of the item it produces. getRecipeByName
	 * scans every recipe for a matching string id.
	 */
	public int getRecipeDesc( int recipe )
	{
		return d_itemDescStringIds[ (int)d_recipeItems[ recipe ] ];
	}


	public int getRecipeByName( int stringId )
	{
		for ( int i=0; i<d_recipeItems.length; ++i )
		{
			if ( getRecipeDesc( i ) == stringId )
			{
				return i;
			}
		}

		return -1;
	}


	/**
	 * Resource 77 holds a byte count of patches, each a byte count of int colours stored with
	 * alpha forced to 0xff. Then comes a byte count of palettes, each a list of patch indexes.
	 * Like the other loaders, a failed read leaves both fields null.
	 */
	private void initColors()
	{
		ResourceManager resMgr						= m_engine.getResourceManager();

		try
		{
			DataInputStream dis						= new DataInputStream( resMgr.loadBinaryFile( 77 ) );

			int numPatches							= dis.readByte();

			int[][] patches					= new int[ numPatches ][];

			for ( int patchI=0; patchI<numPatches; ++patchI )
			{
				int numColors = dis.readByte();
				int[] patch = new int[ numColors ];

				for ( int colorI=0; colorI<numColors; ++colorI )
				{
					patch[ colorI ] = 0xff000000 | dis.readInt();
				}

				patches[ patchI ] = patch;
			}

			int numPals = dis.readByte();
			byte[][] pals = new byte[ numPals ][];

			for ( int i=0;i<numPals;++i )
			{
				int numEntries = dis.readByte();

				byte[] entries = new byte[ numEntries ];
				dis.readFully( entries );

				pals[ i ] = entries;
			}

			dis.close();

			d_patches							= patches;
			d_pals								= pals;
		}
		catch ( IOException e)
		{
		}
	}


	/**
	 * 0xff00ff marks an empty entry. Loaded patch colours always have alpha 0xff, so a real colour
	 * can never equal the marker.
	 */
	public void patchClear( int[] palSources, int[] palPatches )
	{
		AppEngine.ASSERT( palSources.length == palPatches.length, "sources and patches must be equal length" );

		for ( int i=0; i<palSources.length; ++i )
		{
			palSources[ i ]		= 0xff00ff;
			palPatches[ i ]		= 0xff00ff;
		}
	}


	/**
	 * Writes the source patch's colours and their replacements at the same offsets, starting at
	 * the first empty entry, so palSources[k] maps to palPatches[k]. A negative patch index adds
	 * nothing. Once the arrays are full, the assert fires, and a patch that does not fit makes
	 * arraycopy throw.
	 */
	public void patchAdd( int[] palSources, int[] palPatches, int srcPatch, int dstPatch )
	{
		AppEngine.ASSERT( palSources.length == palPatches.length, "sources and patches must be equal length" );

		if ( srcPatch < 0 || dstPatch < 0 )
		{
			return;
		}

		int[] source						= d_patches[ srcPatch ];
		int[] patch							= d_patches[ dstPatch ];

		AppEngine.ASSERT( source.length == patch.length, "patches must be equal length" );

		int startIndex						= -1;

		for ( int i=0; i<palSources.length; ++i )
		{
			if ( palSources[ i ] == 0xff00ff )
			{
				startIndex			= i;
				break;
			}
		}

		AppEngine.ASSERT( startIndex != -1, "patches array full" );

		System.arraycopy( source, 0, palSources, startIndex, source.length );
		System.arraycopy( patch, 0, palPatches, startIndex, patch.length );
	}


	public int[] getPatch( int patch )
	{
		return d_patches[ patch ];
	}


	public byte[] getPal( int pal )
	{
		return d_pals[ pal ];
	}


	/**
	 * Each of the sim's look attributes selects an entry in one of palettes 0..7, and that entry
	 * is the replacement patch. Each replacement is paired with a fixed source patch. The patches
	 * are appended in call order, so skin always comes last in the arrays.
	 */
	public void getSimPatches( int simId, int[] palSources, int[] palPatches )
	{
		SimData simData							= m_engine.getSimData();

		int hair								= (int)d_pals[ 1 ][ (int)simData.getSimAttribute( simId, 3 ) ];
		int hairAcc								= (int)d_pals[ 2 ][ (int)simData.getSimAttribute( simId, 4 ) ];
		int shirt								= (int)d_pals[ 3 ][ (int)simData.getSimAttribute( simId, 5 ) ];
		int arms								= (int)d_pals[ 4 ][ (int)simData.getSimAttribute( simId, 6 ) ];
		int pants								= (int)d_pals[ 5 ][ (int)simData.getSimAttribute( simId, 7 ) ];
		int legs								= (int)d_pals[ 6 ][ (int)simData.getSimAttribute( simId, 8 ) ];
		int shoes								= (int)d_pals[ 7 ][ (int)simData.getSimAttribute( simId, 9 ) ];
		int skin								= (int)d_pals[ 0 ][ (int)simData.getSimAttribute( simId, 1 ) ];

		// assemble the patches
		patchClear( palSources, palPatches );
		patchAdd( palSources, palPatches, 11, hair );
		patchAdd( palSources, palPatches, 34, hairAcc );
		patchAdd( palSources, palPatches, 20, shirt );
		patchAdd( palSources, palPatches, 30, arms );
		patchAdd( palSources, palPatches, 31, pants );
		patchAdd( palSources, palPatches, 32, legs );
		patchAdd( palSources, palPatches, 33, shoes );
		patchAdd( palSources, palPatches, 5, skin );
	}


	private void DEBUG_PATHFIND( String str )
	{
	}


	// pathfinding
	private short[]	m_pathList;
	/**
	 * World tile at window position (0,0). All pathfinding node coordinates are relative to it,
	 * with rx = tileX - m_pathOffsetX.
	 */
	private int		m_pathOffsetX;
	private int		m_pathOffsetY;
	private int		m_pathStartX;
	private int		m_pathStartY;
	private int		m_pathDestX;
	private int		m_pathDestY;
	/**
	 * Open and closed lists hold nodes packed as y<<8|x. The cost grids and the parent grid are
	 * indexed [x][y], and each parent is packed the same way.
	 */
	private short[]	m_pathOpenList;
	private int		m_pathOpenCount;
	private short[]	m_pathClosedList;
	private int		m_pathClosedCount;
	private int[][] m_pathFCost;
	private int[][] m_pathGCost;
	private int[][] m_pathHCost;
	private short[][] m_pathParentArray;

	private int		m_pathFlags;

	private int		m_pathNumAvoidTiles;
	/**
	 * World tile x and z pairs. Only pathFind calls made with PATHFLAG_AVOID read them, and they
	 * stay in place until pathClearAvoidTiles.
	 */
	private int[]	m_pathAvoidTiles;


	public void pathClearAvoidTiles()
	{
		m_pathNumAvoidTiles			= 0;
	}


	/**
	 * Stores world tile coordinates, not window coordinates, so a tile matches whatever window a
	 * later search uses.
	 */
	public void pathAddAvoidTile( int x, int y )
	{
		AppEngine.ASSERT( ( m_pathNumAvoidTiles < PATH_MAX_AVOID_TILES ), "not enough avoid tile slots" );

		int index										= m_pathNumAvoidTiles << 1;

		m_pathAvoidTiles[ index ]						= x;
		m_pathAvoidTiles[ index + 1 ]					= y;

		++m_pathNumAvoidTiles;
	}


	/**
	 * A* over a 32x32 window of the attribute grid. Takes start and destination in 16.16 world
	 * coordinates and returns a flat array of x,z tile centres in 16.16. The path runs from the
	 * first step after the start to the destination; the start tile is not included. An empty
	 * array means failure: an endpoint is unwalkable, outside the window, or unreachable.
	 */
	public int[] pathFind( int sx, int sy, int dx, int dy, int flags )
	{
		AppEngine.timerBegin();

		pathReset();

		m_pathFlags										= flags;

		m_pathStartX									= coordWorldToWorldTileX( sx );
		m_pathStartY									= coordWorldToWorldTileZ( sy );
		m_pathDestX										= coordWorldToWorldTileX( dx );
		m_pathDestY										= coordWorldToWorldTileZ( dy );

		// if either is unwalkable, fail
		if ( !isWorldTileWalkable( m_pathStartX, m_pathStartY ) || !isWorldTileWalkable( m_pathDestX, m_pathDestY ) )
		{
			AppEngine.timerEnd( "pathfind" );
			return new int[ 0 ];
		}

		// Centres the window on the midpoint of the two endpoints. Start x 0 and destination x 10
		// give offset (10-32)>>1 = -11, so they land at 11 and 21. Endpoints 32 or more tiles
		// apart on one axis cannot both fit, and the search fails.
		m_pathOffsetX									= ( m_pathStartX + m_pathDestX - PATH_WIDTH ) >> 1;
		m_pathOffsetY									= ( m_pathStartY + m_pathDestY - PATH_HEIGHT ) >> 1;

		int rx											= ( m_pathStartX - m_pathOffsetX );
		int ry											= ( m_pathStartY - m_pathOffsetY );

		if ( ( rx < 0 ) || ( ry < 0 ) || ( rx >= PATH_WIDTH ) || ( ry >= PATH_HEIGHT ) )
		{
			AppEngine.timerEnd( "pathfind" );
			return new int[ 0 ];
		}

		rx												= ( m_pathDestX - m_pathOffsetX );
		ry												= ( m_pathDestY - m_pathOffsetY );

		if ( ( rx < 0 ) || ( ry < 0 ) || ( rx >= PATH_WIDTH ) || ( ry >= PATH_HEIGHT ) )
		{
			AppEngine.timerEnd( "pathfind" );
			return new int[ 0 ];
		}

		pathAddToOpenList( m_pathStartX - m_pathOffsetX, m_pathStartY - m_pathOffsetY );
		boolean endloop = false;

		while ( !endloop )
		{
			int index									= pathFindLowestF();

			if ( index == -1 )
			{
				DEBUG_PATHFIND( "break" );
				AppEngine.timerEnd( "pathfind" );
				return new int[ 0 ];
			}

			final int nodex								= ( m_pathOpenList[ index ] & 0xff );
			final int nodey								= ( ( m_pathOpenList[ index ] & 0xff00 ) >> 8 );

			for ( int i=0; i<4; ++i )
			{
				rx										= nodex + ( i == 0 ? -1 : ( i == 1 ? 1 : 0 ) );
				ry										= nodey + ( i == 2 ? -1 : ( i == 3 ? 1 : 0 ) );

				// pathIsClosed also rejects tiles outside the window and unwalkable tiles, so only
				// walkable tiles inside the window ever enter the open list.
				if ( !pathIsClosed( rx, ry ) )
				{
					if ( pathAddToOpenList( rx, ry ) )
					{
						pathSetParent( rx, ry, nodex, nodey );
						pathCalculateGCost( rx, ry );
						pathCalculateHCost( rx, ry );
						pathCalculateFCost( rx, ry );
					}
					else
					if ( pathBetterGCost( rx, ry, nodex, nodey ) )
					{
						pathSetParent( rx, ry, nodex, nodey );
						pathCalculateGCost( rx, ry );
						pathCalculateFCost( rx, ry );
					}
				}
			}

			pathSwitchToClosedList( index );

			// The goal is tested only after a node has been closed, so the search ends when the
			// destination is picked as the cheapest open node.
			if ( ( nodex == m_pathDestX - m_pathOffsetX ) &&
				 ( nodey == m_pathDestY - m_pathOffsetY ) )
			{
				endloop = true;
			}
		}

		// Walks parent links back from the destination until it reaches the start. The lastx/lasty
		// check stops the walk if a tile is its own parent.
		int lastx									= Integer.MAX_VALUE;
		int lasty									= Integer.MAX_VALUE;

		int x										= ( m_pathDestX - m_pathOffsetX );
		int y										= ( m_pathDestY - m_pathOffsetY );
		final int startX							= ( m_pathStartX - m_pathOffsetX );
		final int startY							= ( m_pathStartY - m_pathOffsetY );

		int pathListCount							= 0;

		while ( ( x >= 0 ) && ( y >= 0 ) &&
				( x < PATH_WIDTH ) && ( y < PATH_HEIGHT ) &&
				( ( ( x != startX ) || ( y != startY ) ) &&
					( ( lastx != x ) || ( lasty != y ) ) ) )
		{
			final int id							= (int)m_pathParentArray[ x ][ y ];

			if ( id == -1 )
			{
				break;
			}

			m_pathList[ pathListCount ]				= (short)( y << 8 | x );

			++pathListCount;

			lastx									= x;
			lasty									= y;

			x										= ( id & 0xff );
			y										= ( 0xff00 & id ) >> 8;
		}

		// m_pathList holds steps from destination to start, so they are copied out in reverse to
		// give start-to-destination order.
		int[] retArray								= new int[ pathListCount << 1 ];

		for ( int i = 0; i < pathListCount; ++i )
		{
			final int j								= ( pathListCount - i - 1 );
			final int px							= ( m_pathList[ j ] & 0xff ) + m_pathOffsetX;
			final int py							= ( ( m_pathList[ j ] & 0xff00 ) >> 8 ) + m_pathOffsetY;

			retArray[ ( i << 1 ) + 0 ] 				= coordWorldTileToWorldCenterX( px );
			retArray[ ( i << 1 ) + 1 ] 				= coordWorldTileToWorldCenterZ( py );
		}

		AppEngine.timerEnd( "pathfind" );

		return retArray;
	}


	/**
	 * Allocates the search buffers once; later searches reuse them through pathReset.
	 */
	private void pathInit()
	{
		if ( m_pathOpenList == null )
		{
			m_pathOpenList							= new short[ PATH_HEIGHT * PATH_WIDTH ];
			m_pathOpenCount							= 0;

			m_pathClosedList						= new short[ PATH_HEIGHT * PATH_WIDTH ];
			m_pathClosedCount						= 0;

			m_pathParentArray						= new short[ PATH_WIDTH ][];
			for ( int i=0; i<m_pathParentArray.length; ++i )
			{
				m_pathParentArray[ i ]				= new short[ PATH_HEIGHT ];
			}

			m_pathGCost								= new int[ PATH_WIDTH ][];
			for ( int i=0; i<m_pathGCost.length; ++i )
			{
				m_pathGCost[ i ]					= new int[ PATH_HEIGHT ];
			}

			m_pathFCost								= new int[ PATH_WIDTH ][];
			for ( int i=0; i<m_pathFCost.length; ++i )
			{
				m_pathFCost[ i ]					= new int[ PATH_HEIGHT ];
			}

			m_pathHCost								= new int[ PATH_WIDTH ][];
			for ( int i=0; i<m_pathHCost.length; ++i )
			{
				m_pathHCost[ i ]					= new int[ PATH_HEIGHT ];
			}

			m_pathList								= new short[ 256 ];

			m_pathNumAvoidTiles						= 0;
			m_pathAvoidTiles						= new int[ PATH_MAX_AVOID_TILES << 1 ];
		}
	}


	/**
	 * Returns false, leaving the node untouched, when it is already open. The linear search makes
	 * each insert cost proportional to the open list size.
	 */
	private boolean pathAddToOpenList( int rx, int ry )
	{
		final short ID								= (short)( ry << 8 | rx );

		for ( int i=0; i<m_pathOpenCount; ++i )
		{
			if ( m_pathOpenList[ i ] == ID )
			{
				return false;
			}
		}

		m_pathOpenList[ m_pathOpenCount ]			= ID;
		++m_pathOpenCount;

		return true;
	}


	/**
	 * Removing a node shifts the later entries down, so the open list keeps its insertion order.
	 * pathFindLowestF relies on that order to break ties in favour of the earliest entry.
	 */
	private void pathSwitchToClosedList( int index )
	{
		m_pathClosedList[ m_pathClosedCount ]		= m_pathOpenList[ index ];
		++m_pathClosedCount;

		for ( int i=index; i<m_pathOpenCount-1; ++i )
		{
			m_pathOpenList[ i ] = m_pathOpenList[ i + 1 ];
		}

		--m_pathOpenCount;
	}


	private void pathSetParent( int rx, int ry, int parentx, int parenty )
	{
		AppEngine.ASSERT( ( rx >= 0 ) && ( ry >= 0 ) && ( rx < PATH_WIDTH ) && ( ry < PATH_HEIGHT ), "pathSetParent: rx, ry off pathfind" );

		m_pathParentArray[ rx ][ ry ]				= (short)( parenty << 8 | parentx );
	}


	/**
	 * Cost of stepping onto this tile, taken from its attribute when either ATTRIB flag is set.
	 */
	private int pathTileGCost( int rx, int ry )
	{
		AppEngine.ASSERT( ( rx >= 0 ) && ( ry >= 0 ) && ( rx < PATH_WIDTH ) && ( ry < PATH_HEIGHT ), "pathTileGCost: rx, ry off pathfind" );

		int gcost									= 0;

		if ( ( m_pathFlags & ( PATHFLAG_ATTRIB_CAR | PATHFLAG_ATTRIB_WALK ) ) != 0 )
		{
			int tileX								= rx + m_pathOffsetX;
			int tileY								= ry + m_pathOffsetY;

			int attrib								= getAttribute( tileX, tileY );

			if ( ( attrib & ATTRIB_ROAD ) != 0 )
			{
				gcost = ( ( m_pathFlags & PATHFLAG_ATTRIB_CAR ) != 0 ? PATH_GCOST_ROAD_GOOD : PATH_GCOST_ROAD_BAD );
			}
			else
			if ( ( attrib & ATTRIB_SIDEWALK ) != 0 )
			{
				gcost = PATH_GCOST_SIDEWALK;
			}
			else
			{
				gcost = PATH_GCOST_DEFAULT;
			}
		}
		else
		{
			gcost = PATH_GCOST_DEFAULT;
		}

		return gcost;
	}


	/**
	 * G = tile cost + parent's G, plus 20 under PATHFLAG_STRAIGHTEN when grandparent, parent and
	 * node do not lie on one straight line. For example, (4,5)→(5,5)→(5,6) is a turn, while
	 * (4,5)→(5,5)→(6,5) is not.
	 */
	private void pathCalculateGCost( int rx, int ry )
	{
		AppEngine.ASSERT( ( rx >= 0 ) && ( ry >= 0 ) && ( rx < PATH_WIDTH ) && ( ry < PATH_HEIGHT ), "pathCalculateGCost: rx, ry off pathfind" );

		final int px								= ( m_pathParentArray[ rx ][ ry ] & 0xff );
		final int py								= ( m_pathParentArray[ rx ][ ry ] & 0xff00 ) >> 8;

		AppEngine.ASSERT( ( px >= 0 ) && ( py >= 0 ) && ( px < PATH_WIDTH ) && ( py < PATH_HEIGHT ), "pathCalculateGCost: parent off pathfind" );

		final int parentgcost						= m_pathGCost[ px ][ py ];
		int turningCost								= 0;

		if ( ( m_pathFlags & PATHFLAG_STRAIGHTEN ) != 0 )
		{
			final int ppx							= ( m_pathParentArray[ px ][ py ] & 0xff );
			final int ppy							= ( m_pathParentArray[ px ][ py ] & 0xff00 ) >> 8;

			if ( ( ppx != px || px != rx ) && ( ppy != py || py != ry )  )
			{
				turningCost							= PATH_GCOST_TURN;
			}
		}

		m_pathGCost[ rx ][ ry ]						= pathTileGCost( rx, ry ) + parentgcost + turningCost;
	}


	private boolean pathBetterGCost( int rx, int ry, int cx, int cy )
	{
		AppEngine.ASSERT( ( rx >= 0 ) && ( ry >= 0 ) && ( rx < PATH_WIDTH ) && ( ry < PATH_HEIGHT ) &&
						( cx >= 0 ) && ( cy >= 0 ) && ( cx < PATH_WIDTH ) && ( cy < PATH_HEIGHT ), "pathBetterGCost: (rx, ry) or (cx, cy) off pathfind" );

		final int comparegcost						= m_pathGCost[ rx ][ ry ];
		final int parentgcost						= m_pathGCost[ cx ][ cy ];

		return ( parentgcost + pathTileGCost( rx, ry ) < comparegcost );
	}


	/**
	 * Manhattan distance to the destination times 10, plus 250 if the tile is on the avoid list.
	 * For example, a tile 3 across and 4 down from the destination gets 70.
	 */
	private void pathCalculateHCost( int rx, int ry )
	{
		AppEngine.ASSERT( ( rx >= 0 ) && ( ry >= 0 ) && ( rx < PATH_WIDTH ) && ( ry < PATH_HEIGHT ), "pathCalculateHCost: rx, ry off pathfind" );

		int absx									= ( m_pathDestX - m_pathOffsetX - rx );
		int absy									= ( m_pathDestY - m_pathOffsetY - ry );

		if ( absx < 0 )
		{
			absx									= -absx;
		}

		if ( absy < 0 )
		{
			absy									= -absy;
		}

		int extracost								= 0;

		AppEngine.ASSERT( pathIsWalkable( rx, ry ), "pathCalculateHCost: rx, ry non-walkable" );

		// penalise tiles on the avoid list
		if ( ( m_pathFlags & PATHFLAG_AVOID ) != 0 )
		{
			for ( int i=0; i<m_pathNumAvoidTiles; ++i )
			{
				int index							= i << 1;

				if ( m_pathOffsetX + rx == m_pathAvoidTiles[ index ] &&
					 m_pathOffsetY + ry == m_pathAvoidTiles[ index + 1 ] )
				{
					extracost						= PATH_GCOST_AVOID;
					break;
				}
			}
		}

		m_pathHCost[ rx ][ ry ]						= ( absx * PATH_HCOST ) + ( absy * PATH_HCOST ) + extracost;
	}


	private void pathCalculateFCost( int rx, int ry )
	{
		AppEngine.ASSERT( ( rx >= 0 ) && ( ry >= 0 ) && ( rx < PATH_WIDTH ) && ( ry < PATH_HEIGHT ), "pathCalculateFCost: rx, ry off pathfind" );

		m_pathFCost[ rx ][ ry ]						= m_pathHCost[ rx ][ ry ] + m_pathGCost[ rx ][ ry ];
	}


	/**
	 * Uses strict <, so ties go to the earliest open entry. Returns -1 when the open list is
	 * empty, which pathFind treats as no path.
	 */
	private int pathFindLowestF()
	{
		int returnval								= -1;
		int lowestF									= Integer.MAX_VALUE;

		for ( int i=0; i<m_pathOpenCount; ++i )
		{
			final int rx							= ( m_pathOpenList[ i ] & 0xff );
			final int ry							= ( m_pathOpenList[ i ] & 0xff00 ) >> 8;

			AppEngine.ASSERT( ( rx >= 0 ) && ( ry >= 0 ) && ( rx < PATH_WIDTH ) && ( ry < PATH_HEIGHT ), "pathFindLowestF: open tile rx, ry off pathfind" );

			if ( lowestF > m_pathFCost[ rx ][ ry ] )
			{
				lowestF								= m_pathFCost[ rx ][ ry ];
				returnval							= i;
			}
		}

		return returnval;
	}


	private boolean pathIsWalkable( int rx, int ry )
	{
		int x										= rx + m_pathOffsetX;
		int y										= ry + m_pathOffsetY;

		return isWorldTileWalkable( x, y );
	}


	/**
	 * Builds the same packed value as the open list, rx | ry<<8. Inside the window it stays below
	 * 8192, so the comparison against the short entries is exact.
	 */
	private boolean pathIsClosed( int rx, int ry )
	{
		if ( ( rx < 0 ) || ( ry < 0 ) ||
			 ( rx >= PATH_WIDTH ) ||
			 ( ry >= PATH_HEIGHT ) )
		{
			return true;
		}

		if ( pathIsWalkable( rx, ry ) == false )
		{
			return true;
		}

		final int ID								= rx | ( ry << 8 );

		for ( int i=0; i<m_pathClosedCount; ++i )
		{
			if ( ID == m_pathClosedList[ i ] )
			{
				return true;
			}
		}

		return false;
	}


	/**
	 * Clears the counts and all four grids. The avoid list and m_pathList are left as they are.
	 */
	private void pathReset()
	{
		m_pathClosedCount							= 0;
		m_pathOpenCount								= 0;

		AppEngine.fillArray( m_pathParentArray, 0 );
		AppEngine.fillArray( m_pathGCost, 0 );
		AppEngine.fillArray( m_pathFCost, 0 );
		AppEngine.fillArray( m_pathHCost, 0 );
	}

	private AppEngine	m_engine;
	private int			m_viewportX;
	private int			m_viewportY;
	private int			m_viewportWidth;
	private int			m_viewportHeight;

	/**
	 * Camera position in the 16.16 screen space that renderWorld2D hands to the tile map.
	 */
	private int			m_cameraPosX;
	private int			m_cameraPosZ;

	// software rendering
	private int			m_screenOffsetX;
	private int			m_screenOffsetY;
	/**
	 * Screen origin in 16.16, kept next to the pixel values so the fixed-point conversions avoid a
	 * shift.
	 */
	private int			m_screenOffsetXF;
	private int			m_screenOffsetYF;

	// tilemap
	private TileMap		m_tileMap;
	private TileMap		m_tileMapWalls;

	/**
	 * Index of the house currently built, or 13 after a macromap trip to another house. getHouseId
	 * reads it.
	 */
	private int			m_houseIndex;

	// coloring
	private int[][]	d_patches;
	private byte[][]	d_pals;

	// player furnishing data
	private byte		m_playerHouseLevel;
	/**
	 * Parallel slot arrays for the player's furniture. The slot index is the object id shared with
	 * SimData and the scene, and type -1 marks a free slot.
	 */
	private byte[]		m_playerHouseObjectXs;
	private byte[]		m_playerHouseObjectZs;
	private short[]		m_playerHouseObjectTypes;
	private byte[]		m_playerHouseObjectFacingDirs;

	// objects
	private byte[]  d_objectParents;
	private short[] d_objectStringIds;
	private short[] d_objectActionIcons;
	private int[]   d_objectFlags;
	private short[] d_objectNeeds;
	private short[] d_objectBuyPrices;
	private short[] d_objectSellPrices;
	private byte[]  d_objectFootprintWidths;
	private byte[]  d_objectFootprintHeights;
	private short[] d_objectAnimIds;
	private short[][] d_objectAnimSetIds;
	private byte [][] d_objectInterestPointXs;
	private byte [][] d_objectInterestPointZs;
	private short[][] d_objectActions;

	// anim sets
	private short[] d_animSetIndexes;
	private short[][] d_appearances;
	/**
	 * Tile arrays loaded from resource 81. The drawing code uses them as style-indexed tile lists
	 * and tile sets.
	 */
	private byte[][] d_tileArrays;

	// items
	private short[] d_itemDescStringIds;
	private short[] d_itemIcons;
	private int[  ] d_itemFlags;
	private short[] d_itemBuyPrices;
	private short[] d_itemSellPrices;
	private byte[]  d_itemMaxInventory;

	// recipes
	private byte[] d_recipeItems;
	private byte[] d_recipeReplenishes;
	private short[][] d_recipeIngredients;

	// houses
	private short[] d_houseMacroObjects;

	private byte[][] d_houseRoomXs;
	private byte[][] d_houseRoomYs;
	private byte[][] d_houseRoomWidths;
	private byte[][] d_houseRoomHeights;
	private byte[][] d_houseRoomFloors;
	private byte[][] d_houseRoomWalls;

	private byte[][] d_houseDoorXs;
	private byte[][] d_houseDoorYs;
	private byte[][] d_houseDoorWidths;

	/**
	 * Fixed object records per house, used directly away from home and copied into the player
	 * slots for the home layouts.
	 */
	private byte[][] d_houseObjectXs;
	private byte[][] d_houseObjectZs;
	private short[][] d_houseObjectTypes;
	private byte[][] d_houseObjectFacingDirs;

	// walkable/non-walkable
	private byte[]  m_attributesLayer;
	private int     m_attribWidth;
	private int     m_attribHeight;
	private int		m_attribOffsetX;
	private int     m_attribOffsetZ;
}
