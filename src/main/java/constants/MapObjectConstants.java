/*
 * Assigns each kind of map object a byte type id, from 0 for static objects up to 43 for the
 * at-home start position. Each id is the previous one plus one, so the order of the declarations
 * alone sets the numbers.
 */
package constants;

public interface MapObjectConstants
{
	// Object type ids, numbered consecutively
	static final byte OBJECT_STATIC = 0;
	
	/**
	 * Each sum is an int constant expression, which Java narrows to byte only while the value fits
	 * in -128..127, so the chain can grow to 127 before it stops compiling.
	 */
	static final byte OBJECT_PLAYER_SIM = OBJECT_STATIC + 1;
	
	static final byte OBJECT_NPC_SIM = OBJECT_PLAYER_SIM + 1;

	/**
	 * Inserting a line anywhere in the chain shifts every later id by one, which changes the
	 * number behind each following name.
	 */
	static final byte OBJECT_TOWN = OBJECT_NPC_SIM + 1;
	static final byte OBJECT_BASIN = OBJECT_TOWN + 1;
	static final byte OBJECT_BATH = OBJECT_BASIN + 1;
	static final byte OBJECT_BED = OBJECT_BATH + 1;
	static final byte OBJECT_CHAIR = OBJECT_BED + 1;
	static final byte OBJECT_FISHINGSPOT_SE = OBJECT_CHAIR + 1;
	static final byte OBJECT_FISHINGSPOT_SW = OBJECT_FISHINGSPOT_SE + 1;
	static final byte OBJECT_FRIDGE = OBJECT_FISHINGSPOT_SW + 1;
	static final byte OBJECT_LAMP = OBJECT_FRIDGE + 1;
	
	static final byte OBJECT_SHOWER = OBJECT_LAMP + 1;
	static final byte OBJECT_STOVE = OBJECT_SHOWER + 1;
	static final byte OBJECT_TABLE_01 = OBJECT_STOVE + 1;
	static final byte OBJECT_TABLE_02 = OBJECT_TABLE_01 + 1;
	static final byte OBJECT_TOILET = OBJECT_TABLE_02 + 1;
	static final byte OBJECT_TREE_01 = OBJECT_TOILET + 1;
	
	static final byte OBJECT_BP_BED = OBJECT_TREE_01 + 1;
	static final byte OBJECT_BP_BATHROOM = OBJECT_BP_BED + 1;
	static final byte OBJECT_BP_LAMP = OBJECT_BP_BATHROOM + 1;
	
	static final byte OBJECT_MM_PLAYER_HOME = OBJECT_BP_LAMP + 1;
	static final byte OBJECT_MM_NPC_HOUSE_01 = OBJECT_MM_PLAYER_HOME + 1;
	static final byte OBJECT_MM_NPC_HOUSE_02 = OBJECT_MM_NPC_HOUSE_01 + 1;
	static final byte OBJECT_MM_NPC_HOUSE_03 = OBJECT_MM_NPC_HOUSE_02 + 1;
	static final byte OBJECT_MM_NPC_HOUSE_04 = OBJECT_MM_NPC_HOUSE_03 + 1;
	/**
	 * House ids are not in suffix order: 07 follows 04 at 26, and 05 comes last at 31, so suffix
	 * and id differ.
	 */
	static final byte OBJECT_MM_NPC_HOUSE_07 = OBJECT_MM_NPC_HOUSE_04 + 1;
	static final byte OBJECT_MM_NPC_HOUSE_08 = OBJECT_MM_NPC_HOUSE_07 + 1;
	static final byte OBJECT_MM_NPC_HOUSE_10 = OBJECT_MM_NPC_HOUSE_08 + 1;
	static final byte OBJECT_MM_NPC_HOUSE_09 = OBJECT_MM_NPC_HOUSE_10 + 1;
	static final byte OBJECT_MM_NPC_HOUSE_06 = OBJECT_MM_NPC_HOUSE_09 + 1;
	static final byte OBJECT_MM_NPC_HOUSE_05 = OBJECT_MM_NPC_HOUSE_06 + 1;
	
	/**
	 * The six store ids take 32 through 37.
	 */
	static final byte OBJECT_MM_STORE_RESTAURANT = OBJECT_MM_NPC_HOUSE_05 + 1; 
	static final byte OBJECT_MM_STORE_QUICKMART = OBJECT_MM_STORE_RESTAURANT + 1;
	static final byte OBJECT_MM_STORE_TOWNHALL = OBJECT_MM_STORE_QUICKMART + 1;
	static final byte OBJECT_MM_STORE_LABORATORY = OBJECT_MM_STORE_TOWNHALL + 1;
	static final byte OBJECT_MM_STORE_PAWNSHOP = OBJECT_MM_STORE_LABORATORY + 1;
	static final byte OBJECT_MM_STORE_HOBBYSHOP = OBJECT_MM_STORE_PAWNSHOP + 1;
	
	static final byte OBJECT_MM_LAKE = OBJECT_MM_STORE_HOBBYSHOP + 1;
	static final byte OBJECT_MM_PARK = OBJECT_MM_LAKE + 1;

	static final byte OBJECT_FENCE_01 = OBJECT_MM_PARK + 1;
	static final byte OBJECT_PARKBENCH = OBJECT_FENCE_01 + 1;
	
	/**
	 * The two start-position ids close the list at 42 and 43.
	 */
	static final byte OBJECT_STARTPOS_VISITOR = OBJECT_PARKBENCH + 1;
	static final byte OBJECT_STARTPOS_ATHOME = OBJECT_STARTPOS_VISITOR + 1;
}
