/*
 * Defines the game's shared numeric identifiers as compile-time constants in one interface: floor
 * and wall module codes, object class codes, object and item bit flags, appearance codes,
 * tile-array indices and tile values, animation-set IDs, object type IDs, recipe indices and item
 * IDs. Code uses them either by implementing the interface, which makes the names visible
 * unqualified, or by qualifying them with the interface name. There is no state and no required
 * call order. Plain identifiers within a group are small integers, while the flag groups give each
 * constant its own bit so that several can be held in one int. Every field is a constant variable,
 * so javac copies its value into each class that reads it, and changing a number means recompiling
 * those classes as well.
 */
package constants;

/**
 * As interface members, every field here is implicitly public, static and final, so the explicit
 * static final modifiers have no further effect. Each initializer is a literal, which makes every
 * field a compile-time constant that can also be used as a switch case label.
 */
public interface SimsWorldConstants {

	/* Modules */
	static final byte FLOOR_BLUE = 0;
	/**
	 * Floor module codes run without gaps from FLOOR_BLUE at 0 to FLOOR_TEST at 4, so a table
	 * indexed by floor code needs five slots.
	 */
	static final byte FLOOR_KITCHEN = 1;
	static final byte FLOOR_RED = 2;
	static final byte FLOOR_GRASS = 3;
	static final byte FLOOR_TEST = 4;

	/**
	 * Wall module codes restart at 0 instead of continuing after the floor codes, so the same
	 * number means different things in the two groups: a stored 1 is FLOOR_KITCHEN in a floor
	 * field and WALL_WALL2 in a wall field.
	 */
	static final byte WALL_WALL1 = 0;
	static final byte WALL_WALL2 = 1;
	static final byte WALL_WALL3 = 2;
	static final byte WALL_WALL4 = 3;

	/* Main Gameplay */
	static final byte CLASS_SIM = 0;
	/**
	 * Class codes start with CLASS_SIM at 0 and run without gaps to CLASS_TV at 22, so a table
	 * indexed by class code needs 23 entries and a new class appended at 23 leaves every existing
	 * code unchanged.
	 */
	static final byte CLASS_EFFECT_PEE = 1;
	static final byte CLASS_BASIN = 2;
	static final byte CLASS_BATH = 3;
	static final byte CLASS_BED = 4;
	static final byte CLASS_BOOKSHELF = 5;
	static final byte CLASS_CHAIR = 6;
	static final byte CLASS_COFFEEMACHINE = 7;
	static final byte CLASS_COMPUTER = 8;
	static final byte CLASS_COUCH = 9;
	static final byte CLASS_DOOR = 10;
	/**
	 * CLASS_DOOR_OVER is a class code of its own, 11, one above CLASS_DOOR, so checks for door
	 * objects by class have to test both values.
	 */
	static final byte CLASS_DOOR_OVER = 11;
	static final byte CLASS_FENCE = 12;
	static final byte CLASS_FRIDGE = 13;
	static final byte CLASS_GATE = 14;
	static final byte CLASS_LAMP = 15;
	static final byte CLASS_PLANT = 16;
	static final byte CLASS_SHOWER = 17;
	static final byte CLASS_STEREO = 18;
	static final byte CLASS_STOVE = 19;
	static final byte CLASS_TABLE = 20;
	static final byte CLASS_TOILET = 21;
	static final byte CLASS_TV = 22;

	/**
	 * CLASS_NONE is -1, below the 0 to 22 range of the real class codes, so it never equals any of
	 * them; code that uses a class code as an array index has to test for this value before
	 * indexing.
	 */
	static final byte CLASS_NONE = -1;

	/* Main Gameplay */
	static final int OBJECTFLAG_SELECTABLE = 0x00000001;
	/**
	 * Object flags are ints with exactly one bit set each, from OBJECTFLAG_SELECTABLE at bit 0 up
	 * to OBJECTFLAG_STAGE3 at bit 29, so they combine with | and are tested with &. A selectable
	 * object that also shows a tooltip carries 0x01 | 0x10 = 0x11, and (flags &
	 * OBJECTFLAG_TOOLTIP) != 0 then holds while (flags & OBJECTFLAG_QUICKLINK) != 0 does not.
	 */
	static final int OBJECTFLAG_BUILD_SELECTABLE = 0x00000002;
	static final int OBJECTFLAG_BUILD_POINT = 0x00000004;
	static final int OBJECTFLAG_MACROMAP = 0x00000008;
	static final int OBJECTFLAG_TOOLTIP = 0x00000010;
	static final int OBJECTFLAG_QUICKLINK = 0x00000020;
	static final int OBJECTFLAG_HOUSE = 0x00000040;

	/**
	 * The four rotation flags sit on adjacent bits 7 to 10, so (flags & 0x780) isolates an
	 * object's rotation bits from all its other flags. As separate bits, they allow more than one
	 * rotation to be set at once unless the code that assigns them prevents it.
	 */
	static final int OBJECTFLAG_ROT_SE = 0x00000080;
	static final int OBJECTFLAG_ROT_SW = 0x00000100;
	static final int OBJECTFLAG_ROT_NW = 0x00000200;
	static final int OBJECTFLAG_ROT_NE = 0x00000400;

	/**
	 * The NPC destination and walk-to flags take bits 11 and 12, directly after the rotation bits.
	 */
	static final int OBJECTFLAG_NPC_DEST = 0x00000800;
	static final int OBJECTFLAG_WALKTO = 0x00001000;

	/* Defined Classes */
	static final int OBJECTFLAG_OBJECT = 0x00002000;
	/**
	 * OBJECTFLAG_OBJECT is bit 13 and OBJECTFLAG_OBJECTSIM is bit 14. Because they are independent
	 * bits, an object can carry both, one or neither, and a test for one says nothing about the
	 * other.
	 */
	static final int OBJECTFLAG_OBJECTSIM = 0x00004000;

	/* Class Flags */
	static final int OBJECTFLAG_EFFECT = 0x00008000;
	/**
	 * Class flags continue from OBJECTFLAG_EFFECT at bit 15 up to bit 29. No flag here uses bit 30
	 * or 31, so every combination stays a positive int and the next free flag would be 0x40000000.
	 */
	static final int OBJECTFLAG_GROUNDPLANT = 0x00010000;
	static final int OBJECTFLAG_BESTFURNITURE = 0x00020000;
	static final int OBJECTFLAG_BUILD_BENCHTOP_CREATE = 0x00040000;
	static final int OBJECTFLAG_BUILD_BENCHTOP = 0x00080000;
	static final int OBJECTFLAG_BUILD_WALL = 0x00100000;
	/**
	 * BUILD_WALL (bit 20) and BUILD_NOTWALL (bit 21) are two separate bits rather than one on/off
	 * bit, so their values alone allow an object to carry both or neither.
	 */
	static final int OBJECTFLAG_BUILD_NOTWALL = 0x00200000;
	static final int OBJECTFLAG_OCCUPIED_NEVER = 0x00400000;
	/**
	 * OCCUPIED_NEVER and OCCUPIED_MULTI are likewise independent bits, 22 and 23, tested
	 * separately.
	 */
	static final int OBJECTFLAG_OCCUPIED_MULTI = 0x00800000;
	static final int OBJECTFLAG_ZSORT_BACK = 0x01000000;
	static final int OBJECTFLAG_POSTRENDER = 0x02000000;
	static final int OBJECTFLAG_GETS_BROKEN = 0x04000000;
	static final int OBJECTFLAG_GETS_DIRTY = 0x08000000;
	/**
	 * The two stage flags are bits 28 and 29, the highest in the object flag set. Their combined
	 * mask is 0x30000000.
	 */
	static final int OBJECTFLAG_STAGE2 = 0x10000000;
	static final int OBJECTFLAG_STAGE3 = 0x20000000;

	/**
	 * Appearance codes 0 to 3 form a plain enumeration, not a bit set: combining them with | gives
	 * a different code, for example APPEARANCE_FEMALE_SIM 1 | APPEARANCE_MM_SIM 2 gives 3, which
	 * is APPEARANCE_MM_CAR.
	 */
	static final byte APPEARANCE_MALE_SIM = 0;
	static final byte APPEARANCE_FEMALE_SIM = 1;
	static final byte APPEARANCE_MM_SIM = 2;
	static final byte APPEARANCE_MM_CAR = 3;

	/* Tile Modules */
	static final byte TILEARRAY_ROAD_SE = 0;
	/**
	 * Tile-array indices run without gaps from TILEARRAY_ROAD_SE at 0 to
	 * TILEARRAY_ZM_LAKESIDE_NONWALKABLES at 36, which makes 37 distinct indices. A new entry
	 * appended at 37 keeps every existing index, while one inserted in the middle would shift
	 * every later value.
	 */
	static final byte TILEARRAY_ROAD_SW = 1;
	static final byte TILEARRAY_ROAD_PATCH_FROM = 2;
	static final byte TILEARRAY_ROAD_PATCH_TO = 3;

	static final byte TILEARRAY_F_GRASSES = 4;
	static final byte TILEARRAY_F_SOLIDS = 5;
	/**
	 * The wall-related indices from W_FLOOR_EDGES_1 at 6 to W_EDGE_RIGHT_TOP_WALLS at 33 form one
	 * consecutive run of 28 values, with left and right variants of each piece as separate
	 * entries.
	 */
	static final byte TILEARRAY_W_FLOOR_EDGES_1 = 6;
	static final byte TILEARRAY_W_FLOOR_EDGES_2 = 7;
	static final byte TILEARRAY_W_TOP_LEFT_1_WALLS = 8;
	static final byte TILEARRAY_W_TOP_LEFT_1_WALLS_ALT = 9;
	static final byte TILEARRAY_W_TOP_LEFT_2_WALLS = 10;
	static final byte TILEARRAY_W_WALL_LEFT_WALLS = 11;
	static final byte TILEARRAY_W_BASES_LEFT_1_WALLS = 12;
	static final byte TILEARRAY_W_BASES_LEFT_2_WALLS = 13;
	static final byte TILEARRAY_W_TOP_RIGHT_1_WALLS = 14;
	static final byte TILEARRAY_W_TOP_RIGHT_1_WALLS_ALT = 15;
	static final byte TILEARRAY_W_TOP_RIGHT_2_WALLS = 16;
	static final byte TILEARRAY_W_WALL_RIGHT_WALLS = 17;
	static final byte TILEARRAY_W_BASES_RIGHT_1_WALLS = 18;
	static final byte TILEARRAY_W_BASES_RIGHT_2_WALLS = 19;
	static final byte TILEARRAY_W_LEFT_CAP_1_WALLS = 20;
	static final byte TILEARRAY_W_RIGHT_CAP_1_WALLS = 21;
	static final byte TILEARRAY_W_CORNER_LEFT_1_WALLS = 22;
	static final byte TILEARRAY_W_CORNER_LEFT_2_WALLS = 23;
	static final byte TILEARRAY_W_CORNER_RIGHT_1_WALLS = 24;
	static final byte TILEARRAY_W_CORNER_RIGHT_2_WALLS = 25;
	static final byte TILEARRAY_W_BOTTOM_WALLJOIN_LEFT_WALLS = 26;
	static final byte TILEARRAY_W_BOTTOM_WALLJOIN_RIGHT_WALLS = 27;
	static final byte TILEARRAY_W_EDGE_LEFT_BASE_WALLS = 28;
	static final byte TILEARRAY_W_EDGE_LEFT_SOLID_WALLS = 29;
	static final byte TILEARRAY_W_EDGE_LEFT_TOP_WALLS = 30;
	static final byte TILEARRAY_W_EDGE_RIGHT_BASE_WALLS = 31;
	static final byte TILEARRAY_W_EDGE_RIGHT_SOLID_WALLS = 32;
	static final byte TILEARRAY_W_EDGE_RIGHT_TOP_WALLS = 33;

	/**
	 * The MM and ZM entries continue the same count at 34, 35 and 36.
	 */
	static final byte TILEARRAY_MM_ROADS = 34;
	static final byte TILEARRAY_ZM_NONWALKABLES = 35;
	static final byte TILEARRAY_ZM_LAKESIDE_NONWALKABLES = 36;

	/* Tile Values */
	static final byte TILE_W_CLEAR = -1;
	/**
	 * TILE_W_CLEAR is -1, while every other tile value here is zero or more, so it never equals a
	 * real tile value. Tile values share numbers with the TILEARRAY group: TILE_F_PATH_TOP_LEFT
	 * and TILEARRAY_F_GRASSES are both 4, so a bare number does not show which group it belongs
	 * to.
	 */
	static final byte TILE_F_PATH_TOP_LEFT = 4;
	static final byte TILE_F_PATH_TOP_RIGHT = 5;
	static final byte TILE_F_DIRT_01 = 6;
	static final byte TILE_F_DIRT_02 = 7;
	/**
	 * The floor tile values are not declared in numeric order: DIRT_TOP_RIGHT 23 comes before
	 * DIRT_TOP_LEFT 22, and BOTTOM_RIGHT 14 before BOTTOM_LEFT 15. Nothing can be inferred from a
	 * constant's position, and a new value has to be checked against the whole list.
	 */
	static final byte TILE_F_DIRT_TOP_RIGHT = 23;
	static final byte TILE_F_DIRT_TOP_LEFT = 22;
	static final byte TILE_F_DIRT_BOTTOM_RIGHT = 14;
	static final byte TILE_F_DIRT_BOTTOM_LEFT = 15;
	static final byte TILE_F_PATH_01 = 12;
	/**
	 * TILE_F_GRASS is written in hex but equals 16. That value falls between PATH_02 at 13 and
	 * PATH_BOTTOM_RIGHT at 20 and matches no other floor tile value, whose full set is 4 to 7, 12
	 * to 16 and 20 to 23.
	 */
	static final byte TILE_F_GRASS = 0x10;
	static final byte TILE_F_PATH_02 = 13;
	static final byte TILE_F_PATH_BOTTOM_LEFT = 21;
	static final byte TILE_F_PATH_BOTTOM_RIGHT = 20;

	/* Base Wall Corner Tiles */
	static final byte TILE_W_CORNER_TOP = 52;
	/**
	 * The base wall corner values 48, 52 and 56 are all above the largest floor tile value, 23, so
	 * none of them coincides with a floor tile.
	 */
	static final byte TILE_W_BOTTOM_RIGHT_1 = 48;
	static final byte TILE_W_BOTTOM_LEFT_1 = 56;

	/* Generic Animations */
	static final short ANIMSET_SIM_MALE_IDLE = 1;
	/**
	 * Animation-set IDs are shorts because they run to 261, past the signed byte limit of 127.
	 * Male sim sets take every value from 1 to 71, female sim sets 72 to 141, the MM sets 142 to
	 * 144 and object sets 145 to 261.
	 */
	static final short ANIMSET_SIM_MALE_IDLE_MOOD_GREAT = 2;
	static final short ANIMSET_SIM_MALE_IDLE_MOOD_BAD = 3;
	static final short ANIMSET_SIM_MALE_WALK = 4;
	static final short ANIMSET_SIM_MALE_PERFORMTASK = 5;
	static final short ANIMSET_SIM_MALE_GREETING = 6;
	static final short ANIMSET_SIM_MALE_CHAT_01 = 7;
	static final short ANIMSET_SIM_MALE_CHAT_02 = 8;
	static final short ANIMSET_SIM_MALE_CHAT_03 = 9;
	static final short ANIMSET_SIM_MALE_CHAT_04 = 10;
	static final short ANIMSET_SIM_MALE_ANNOYED_01 = 11;
	static final short ANIMSET_SIM_MALE_ANNOYED_02 = 12;
	static final short ANIMSET_SIM_MALE_JOY_01 = 13;
	static final short ANIMSET_SIM_MALE_LAUGH_01 = 14;
	static final short ANIMSET_SIM_MALE_LAUGH_02 = 15;
	static final short ANIMSET_SIM_MALE_LIE_IDLE = 16;
	static final short ANIMSET_SIM_MALE_LIE_IDLE_OVER = 17;
	static final short ANIMSET_SIM_MALE_LIE_TO_SIT_BED = 18;
	static final short ANIMSET_SIM_MALE_LIE_TO_SIT_BED_OVER = 19;
	static final short ANIMSET_SIM_MALE_SIT_BED_TO_LIE = 20;
	static final short ANIMSET_SIM_MALE_SIT_BED_TO_LIE_OVER = 21;
	static final short ANIMSET_SIM_MALE_SIT_BED_TO_STAND = 22;
	static final short ANIMSET_SIM_MALE_SIT_COUCH_IDLE = 23;
	/**
	 * Male sets are not declared in numeric order: SIT_COUCH_IDLE_OVER is 71, the highest male ID,
	 * though it is listed among values in the twenties. A new male set therefore cannot take the
	 * next number after the line above it, and 72 already belongs to the female idle set.
	 */
	static final short ANIMSET_SIM_MALE_SIT_COUCH_IDLE_OVER = 71;
	static final short ANIMSET_SIM_MALE_STAND_TO_SIT_BED = 24;
	static final short ANIMSET_SIM_MALE_STAND_TO_SIT_BED_OVER = 70;
	static final short ANIMSET_SIM_MALE_SIT_BED_TO_STAND_OVER = 69;
	/**
	 * STAND_TOILET, 68, has no female counterpart in the female range, which is one reason the
	 * male and female IDs do not differ by a fixed amount.
	 */
	static final short ANIMSET_SIM_MALE_STAND_TOILET = 68;
	static final short ANIMSET_SIM_MALE_BATH_IDLE = 67;
	static final short ANIMSET_SIM_MALE_DANCE = 64;
	static final short ANIMSET_SIM_MALE_SIT_EAT = 62;
	static final short ANIMSET_SIM_MALE_SIT_EAT_OVER = 63;
	static final short ANIMSET_SIM_MALE_SIT_READ = 60;
	static final short ANIMSET_SIM_MALE_SIT_READ_OVER = 61;
	/**
	 * RELAX_COUCH_TO_SIT 58, RELAX_COUCH_IDLE 57 and SIT_COUCH_TO_RELAX 59 are listed out of order
	 * but still fill 57 to 59 between them.
	 */
	static final short ANIMSET_SIM_MALE_RELAX_COUCH_TO_SIT = 58;
	static final short ANIMSET_SIM_MALE_RELAX_COUCH_IDLE = 57;
	static final short ANIMSET_SIM_MALE_SIT_COUCH_TO_RELAX = 59;
	static final short ANIMSET_SIM_MALE_GOALCOMPLETE = 54;
	static final short ANIMSET_SIM_MALE_DOORKNOCK = 53;
	static final short ANIMSET_SIM_MALE_BLADDER_BURST = 52;
	static final short ANIMSET_SIM_MALE_BLADDER_TENSION = 51;
	static final short ANIMSET_SIM_MALE_STAND_TO_CROUCH = 50;
	static final short ANIMSET_SIM_MALE_CROUCH_TO_STAND = 48;
	static final short ANIMSET_SIM_MALE_MINIGAME_FAIL = 55;
	static final short ANIMSET_SIM_MALE_MOPFLOOR = 56;
	static final short ANIMSET_SIM_MALE_SLAP = 35;
	static final short ANIMSET_SIM_MALE_CROUCH_WORKING = 49;
	static final short ANIMSET_SIM_MALE_EMBRACE_ACCEPT = 42;
	static final short ANIMSET_SIM_MALE_EMBRACE_ACCEPT_ARM = 43;
	static final short ANIMSET_SIM_MALE_EMBRACE_FAIL = 44;
	static final short ANIMSET_SIM_MALE_EMBRACE_REJECT = 45;
	static final short ANIMSET_SIM_MALE_EMBRACE_SUCCESS = 46;
	static final short ANIMSET_SIM_MALE_EMBRACE_SUCCESS_ARM = 47;
	static final short ANIMSET_SIM_MALE_FISHING_CASTLINE = 29;
	static final short ANIMSET_SIM_MALE_FISHING_FAILURE = 30;
	static final short ANIMSET_SIM_MALE_FISHING_IDLE = 31;
	static final short ANIMSET_SIM_MALE_FISHING_STRUGGLE = 32;
	static final short ANIMSET_SIM_MALE_FISHING_SUCCESS = 33;
	static final short ANIMSET_SIM_MALE_GARDENING_WATERCAN = 34;
	static final short ANIMSET_SIM_MALE_GETSLAPPED = 36;
	static final short ANIMSET_SIM_MALE_NOTINTERESTED = 37;
	static final short ANIMSET_SIM_MALE_PHONE_CHAT_01 = 40;
	/**
	 * The phone sets are declared chat, hang-up, pick-up but numbered 40, 39, 38, so only the
	 * values fix their order.
	 */
	static final short ANIMSET_SIM_MALE_PHONE_HANGUP = 39;
	static final short ANIMSET_SIM_MALE_PHONE_PICKUP = 38;
	static final short ANIMSET_SIM_MALE_SIT_TVRESPONSE_ACTION = 65;
	static final short ANIMSET_SIM_MALE_SIT_TVRESPONSE_COMEDY = 66;
	static final short ANIMSET_SIM_MALE_STAND_TO_SIT_TOILET = 26;
	static final short ANIMSET_SIM_MALE_SIT_TOILET_TO_STAND = 27;
	static final short ANIMSET_SIM_MALE_SIT_TOILET_IDLE = 28;
	static final short ANIMSET_SIM_MALE_KICK = 25;
	static final short ANIMSET_SIM_MALE_USE_TV = 41;
	/**
	 * Female IDs usually equal the male ID plus 71: IDLE 1 gives 72, KICK 25 gives 96 and
	 * BATH_IDLE 67 gives 138. The offset does not hold for the three sets after the male-only
	 * STAND_TOILET. For example, SIT_BED_TO_STAND_OVER is 69 for male sims but 139 for female
	 * sims, an offset of 70, so each female ID must be read from its own constant rather than
	 * computed.
	 */
	static final short ANIMSET_SIM_FEMALE_IDLE = 72;
	static final short ANIMSET_SIM_FEMALE_IDLE_MOOD_GREAT = 73;
	static final short ANIMSET_SIM_FEMALE_IDLE_MOOD_BAD = 74;
	static final short ANIMSET_SIM_FEMALE_WALK = 75;
	static final short ANIMSET_SIM_FEMALE_PERFORMTASK = 76;
	static final short ANIMSET_SIM_FEMALE_GREETING = 77;
	static final short ANIMSET_SIM_FEMALE_CHAT_01 = 78;
	static final short ANIMSET_SIM_FEMALE_CHAT_02 = 79;
	static final short ANIMSET_SIM_FEMALE_CHAT_03 = 80;
	static final short ANIMSET_SIM_FEMALE_CHAT_04 = 81;
	static final short ANIMSET_SIM_FEMALE_ANNOYED_01 = 82;
	static final short ANIMSET_SIM_FEMALE_ANNOYED_02 = 83;
	static final short ANIMSET_SIM_FEMALE_JOY_01 = 84;
	static final short ANIMSET_SIM_FEMALE_LAUGH_01 = 85;
	static final short ANIMSET_SIM_FEMALE_LAUGH_02 = 86;
	static final short ANIMSET_SIM_FEMALE_LIE_IDLE = 87;
	static final short ANIMSET_SIM_FEMALE_LIE_IDLE_OVER = 88;
	static final short ANIMSET_SIM_FEMALE_LIE_TO_SIT_BED = 89;
	static final short ANIMSET_SIM_FEMALE_LIE_TO_SIT_BED_OVER = 90;
	static final short ANIMSET_SIM_FEMALE_SIT_BED_TO_LIE = 91;
	static final short ANIMSET_SIM_FEMALE_SIT_BED_TO_LIE_OVER = 92;
	static final short ANIMSET_SIM_FEMALE_SIT_BED_TO_STAND = 93;
	static final short ANIMSET_SIM_FEMALE_SIT_COUCH_IDLE = 94;
	/**
	 * SIT_COUCH_IDLE_OVER is 141 here against 71 for male sims, an offset of 70, and it is the
	 * highest female ID.
	 */
	static final short ANIMSET_SIM_FEMALE_SIT_COUCH_IDLE_OVER = 141;
	static final short ANIMSET_SIM_FEMALE_STAND_TO_SIT_BED = 95;
	static final short ANIMSET_SIM_FEMALE_STAND_TO_SIT_BED_OVER = 140;
	static final short ANIMSET_SIM_FEMALE_SIT_BED_TO_STAND_OVER = 139;
	static final short ANIMSET_SIM_FEMALE_BATH_IDLE = 138;
	static final short ANIMSET_SIM_FEMALE_DANCE = 135;
	static final short ANIMSET_SIM_FEMALE_SIT_TVRESPONSE_ACTION = 136;
	static final short ANIMSET_SIM_FEMALE_SIT_TVRESPONSE_COMEDY = 137;
	static final short ANIMSET_SIM_FEMALE_SIT_EAT = 133;
	static final short ANIMSET_SIM_FEMALE_SIT_EAT_OVER = 134;
	static final short ANIMSET_SIM_FEMALE_SIT_READ = 131;
	static final short ANIMSET_SIM_FEMALE_SIT_READ_OVER = 132;
	static final short ANIMSET_SIM_FEMALE_SIT_COUCH_TO_RELAX = 130;
	static final short ANIMSET_SIM_FEMALE_RELAX_COUCH_IDLE = 128;
	static final short ANIMSET_SIM_FEMALE_RELAX_COUCH_TO_SIT = 129;
	static final short ANIMSET_SIM_FEMALE_MINIGAME_FAIL = 126;
	static final short ANIMSET_SIM_FEMALE_MOPFLOOR = 127;
	static final short ANIMSET_SIM_FEMALE_GOALCOMPLETE = 125;
	static final short ANIMSET_SIM_FEMALE_DOORKNOCK = 124;
	static final short ANIMSET_SIM_FEMALE_BLADDER_BURST = 123;
	static final short ANIMSET_SIM_FEMALE_BLADDER_TENSION = 122;
	static final short ANIMSET_SIM_FEMALE_STAND_TO_CROUCH = 121;
	static final short ANIMSET_SIM_FEMALE_CROUCH_WORKING = 120;
	static final short ANIMSET_SIM_FEMALE_CROUCH_TO_STAND = 119;
	static final short ANIMSET_SIM_FEMALE_EMBRACE_ACCEPT = 113;
	static final short ANIMSET_SIM_FEMALE_EMBRACE_ACCEPT_ARM = 114;
	static final short ANIMSET_SIM_FEMALE_EMBRACE_FAIL = 115;
	static final short ANIMSET_SIM_FEMALE_EMBRACE_REJECT = 116;
	static final short ANIMSET_SIM_FEMALE_EMBRACE_SUCCESS = 117;
	static final short ANIMSET_SIM_FEMALE_EMBRACE_SUCCESS_ARM = 118;
	static final short ANIMSET_SIM_FEMALE_FISHING_CASTLINE = 100;
	static final short ANIMSET_SIM_FEMALE_FISHING_FAILURE = 101;
	static final short ANIMSET_SIM_FEMALE_FISHING_IDLE = 102;
	static final short ANIMSET_SIM_FEMALE_FISHING_STRUGGLE = 103;
	static final short ANIMSET_SIM_FEMALE_FISHING_SUCCESS = 104;
	static final short ANIMSET_SIM_FEMALE_GARDENING_WATERCAN = 105;
	static final short ANIMSET_SIM_FEMALE_SLAP = 106;
	static final short ANIMSET_SIM_FEMALE_GETSLAPPED = 107;
	static final short ANIMSET_SIM_FEMALE_NOTINTERESTED = 108;
	static final short ANIMSET_SIM_FEMALE_PHONE_PICKUP = 109;
	static final short ANIMSET_SIM_FEMALE_PHONE_HANGUP = 110;
	static final short ANIMSET_SIM_FEMALE_PHONE_CHAT_01 = 111;
	static final short ANIMSET_SIM_FEMALE_USE_TV = 112;
	static final short ANIMSET_SIM_FEMALE_SIT_TOILET_TO_STAND = 98;
	static final short ANIMSET_SIM_FEMALE_SIT_TOILET_IDLE = 99;
	static final short ANIMSET_SIM_FEMALE_STAND_TO_SIT_TOILET = 97;
	static final short ANIMSET_SIM_FEMALE_KICK = 96;

	/* Map Sims */
	static final short ANIMSET_MM_SIM_IDLE = 142;
	/**
	 * The MM sets follow directly after the last female ID, 141, and come before the first object
	 * set at 145, so no sim or object set shares a value with them.
	 */
	static final short ANIMSET_MM_SIM_WALK = 143;
	static final short ANIMSET_MM_CAR = 144;

	/* Objects */
	static final short ANIMSET_BASIN_01 = 145;
	/**
	 * Object animation sets run without gaps from 145 to 261. Many pieces pair a base ID with an
	 * _ACTIVE, _OPEN or _OVER variant one higher, for example BASIN_01 145 and BASIN_01_ACTIVE
	 * 146, but BED_04, bookshelves, couches and toilets have a single ID each.
	 */
	static final short ANIMSET_BASIN_01_ACTIVE = 146;
	static final short ANIMSET_BASIN_02 = 147;
	static final short ANIMSET_BASIN_02_ACTIVE = 148;
	static final short ANIMSET_BASIN_03 = 149;
	static final short ANIMSET_BASIN_03_ACTIVE = 150;
	static final short ANIMSET_BATH_01 = 151;
	static final short ANIMSET_BATH_01_OVER = 152;
	static final short ANIMSET_BATH_02 = 153;
	static final short ANIMSET_BATH_02_OVER = 154;
	static final short ANIMSET_BATH_03 = 155;
	static final short ANIMSET_BATH_03_OVER = 156;
	/**
	 * The bath water has three consecutive states, FILLING 157, FULL 158 and EMPTYING 159,
	 * separate from the three bath models.
	 */
	static final short ANIMSET_BATHWATER_FILLING = 157;
	static final short ANIMSET_BATHWATER_FULL = 158;
	static final short ANIMSET_BATHWATER_EMPTYING = 159;
	static final short ANIMSET_BED_01 = 160;
	static final short ANIMSET_BED_01_OVER = 161;
	static final short ANIMSET_BED_02 = 162;
	static final short ANIMSET_BED_02_OVER = 163;
	static final short ANIMSET_BED_03 = 164;
	static final short ANIMSET_BED_03_OVER = 165;
	static final short ANIMSET_BED_04 = 166;
	static final short ANIMSET_BOOKSHELF_01 = 167;
	static final short ANIMSET_BOOKSHELF_02 = 168;
	static final short ANIMSET_CHAIR_01 = 169;
	static final short ANIMSET_CHAIR_01_BACKING = 170;
	static final short ANIMSET_CHAIR_02 = 171;
	static final short ANIMSET_CHAIR_02_BACKING = 172;
	static final short ANIMSET_CHAIR_03 = 173;
	static final short ANIMSET_CHAIR_03_BACKING = 174;
	static final short ANIMSET_CHAIR_04 = 175;
	static final short ANIMSET_CHAIR_04_BACKING = 176;
	static final short ANIMSET_COFFEEMACHINE_01_IDLE = 177;
	static final short ANIMSET_COFFEEMACHINE_01_ACTIVE = 178;
	/**
	 * The computer has four consecutive IDs, 179 to 182, for its two idle states and two switch
	 * transitions, followed by its chair and chair backing at 183 and 184.
	 */
	static final short ANIMSET_COMPUTER_ON_IDLE = 179;
	static final short ANIMSET_COMPUTER_OFF_IDLE = 180;
	static final short ANIMSET_COMPUTER_SWITCHON = 181;
	static final short ANIMSET_COMPUTER_SWITCHOFF = 182;
	static final short ANIMSET_COMPUTER_CHAIR = 183;
	static final short ANIMSET_COMPUTER_CHAIR_BACKING = 184;
	static final short ANIMSET_COUCH_01 = 185;
	static final short ANIMSET_COUCH_02 = 186;
	static final short ANIMSET_COUCH_03 = 187;
	static final short ANIMSET_COUCH_04 = 188;
	/**
	 * Each door style takes three consecutive IDs in the order CLOSED, OPEN, OVER, so style n from
	 * 1 to 4 starts at 189 + 3 × (n − 1): door 03 starts at 195 and its OVER set is 197.
	 */
	static final short ANIMSET_DOOR_01_CLOSED = 189;
	static final short ANIMSET_DOOR_01_OPEN = 190;
	static final short ANIMSET_DOOR_01_OVER = 191;
	static final short ANIMSET_DOOR_02_CLOSED = 192;
	static final short ANIMSET_DOOR_02_OPEN = 193;
	static final short ANIMSET_DOOR_02_OVER = 194;
	static final short ANIMSET_DOOR_03_CLOSED = 195;
	static final short ANIMSET_DOOR_03_OPEN = 196;
	static final short ANIMSET_DOOR_03_OVER = 197;
	static final short ANIMSET_DOOR_04_CLOSED = 198;
	static final short ANIMSET_DOOR_04_OPEN = 199;
	static final short ANIMSET_DOOR_04_OVER = 200;
	static final short ANIMSET_FENCE_01 = 201;
	static final short ANIMSET_FRIDGE_01 = 202;
	static final short ANIMSET_FRIDGE_01_OPEN = 203;
	static final short ANIMSET_FRIDGE_02 = 204;
	static final short ANIMSET_FRIDGE_02_OPEN = 205;
	static final short ANIMSET_GATE_01_CLOSED = 206;
	static final short ANIMSET_GATE_01_OPEN = 207;
	static final short ANIMSET_GATE_02_CLOSED = 208;
	static final short ANIMSET_GATE_02_OPEN = 209;
	static final short ANIMSET_KITCHEN_BENCH_01A = 210;
	static final short ANIMSET_KITCHEN_BENCH_01B = 211;
	static final short ANIMSET_KITCHEN_BENCH_02A = 212;
	static final short ANIMSET_KITCHEN_BENCH_02B = 213;
	static final short ANIMSET_KITCHEN_BENCH_03A = 214;
	static final short ANIMSET_KITCHEN_BENCH_03B = 215;
	static final short ANIMSET_LAMP_01 = 216;
	static final short ANIMSET_LAMP_01_ACTIVE = 217;
	static final short ANIMSET_LAMP_02 = 218;
	static final short ANIMSET_LAMP_02_ACTIVE = 219;
	static final short ANIMSET_LAMP_03 = 220;
	static final short ANIMSET_LAMP_03_ACTIVE = 221;
	static final short ANIMSET_LAMP_04 = 222;
	static final short ANIMSET_LAMP_04_ACTIVE = 223;
	static final short ANIMSET_LAMP_BEDSIDE_01 = 224;
	static final short ANIMSET_LAMP_BEDSIDE_01_ACTIVE = 225;
	static final short ANIMSET_LAMP_BEDSIDE_02 = 226;
	static final short ANIMSET_LAMP_BEDSIDE_02_ACTIVE = 227;
	static final short ANIMSET_LAMP_BEDSIDE_03 = 228;
	static final short ANIMSET_LAMP_BEDSIDE_03_ACTIVE = 229;
	static final short ANIMSET_LAMP_BEDSIDE_04 = 230;
	static final short ANIMSET_LAMP_BEDSIDE_04_ACTIVE = 231;
	static final short ANIMSET_PHONE_01 = 232;
	static final short ANIMSET_PHONE_01_ACTIVE = 233;
	static final short ANIMSET_SHOWER_01 = 234;
	static final short ANIMSET_SHOWER_01_ACTIVE = 235;
	static final short ANIMSET_SHOWER_02 = 236;
	static final short ANIMSET_SHOWER_02_ACTIVE = 237;
	static final short ANIMSET_STEREO_01 = 238;
	static final short ANIMSET_STEREO_01_ACTIVE = 239;
	static final short ANIMSET_STEREO_02 = 240;
	static final short ANIMSET_STEREO_02_ACTIVE = 241;
	static final short ANIMSET_STOVE_01 = 242;
	static final short ANIMSET_STOVE_01_ACTIVE = 243;
	static final short ANIMSET_STOVE_02 = 244;
	static final short ANIMSET_STOVE_02_ACTIVE = 245;
	static final short ANIMSET_TABLE_BEDSIDE_02 = 246;
	static final short ANIMSET_TABLE_BEDSIDE_03 = 247;
	static final short ANIMSET_TOILET_01 = 248;
	static final short ANIMSET_TOILET_02 = 249;
	/**
	 * The trash can has four states, IDLE, TIPPING, TIPPED and OPEN, at 250 to 253, and no other
	 * object set lies between them.
	 */
	static final short ANIMSET_TRASHCAN_01_IDLE = 250;
	static final short ANIMSET_TRASHCAN_01_TIPPING = 251;
	static final short ANIMSET_TRASHCAN_01_TIPPED = 252;
	static final short ANIMSET_TRASHCAN_01_OPEN = 253;
	static final short ANIMSET_TV_01 = 254;
	static final short ANIMSET_TV_01_ACTIVE = 255;
	static final short ANIMSET_TV_02 = 256;
	static final short ANIMSET_TV_02_ACTIVE = 257;
	static final short ANIMSET_TV_03 = 258;
	static final short ANIMSET_TV_03_ACTIVE = 259;
	static final short ANIMSET_TV_04 = 260;
	static final short ANIMSET_TV_04_ACTIVE = 261;
	/**
	 * ANIMSET_NULL is 0, a value that no sim, MM or object set uses because those start at 1, so
	 * it never collides with a real set ID.
	 */
	static final short ANIMSET_NULL = 0;

	/* Objects */
	static final short OBJECT_PLAYER_SIM = 0;
	/**
	 * Object type IDs run without gaps from OBJECT_PLAYER_SIM at 0 to OBJECT_MM_LAKE at 116, which
	 * makes 117 values. They are a numbering separate from the ANIMSET group: OBJECT_DOOR_01_OVER
	 * is 47 while ANIMSET_DOOR_01_OVER is 191.
	 */
	static final short OBJECT_NPC_SIM = 1;
	static final short OBJECT_STARTPOS_ATHOME = 2;
	static final short OBJECT_STARTPOS_VISITOR = 3;
	static final short OBJECT_TOWN = 4;
	static final short OBJECT_FISHINGSPOT_SE = 5;
	static final short OBJECT_FISHINGSPOT_SW = 6;
	static final short OBJECT_EFFECT_ANIM = 7;
	static final short OBJECT_EFFECT_MONEY = 8;
	static final short OBJECT_EFFECT_PEEPUDDLE = 9;
	static final short OBJECT_BP_INSTANCE = 10;
	static final short OBJECT_BP_BENCHTOP_INSTANCE = 11;
	/**
	 * The OBJECT_BP_ entries, including the two instance entries, take the consecutive values 10
	 * to 16.
	 */
	static final short OBJECT_BP_1_1 = 12;
	static final short OBJECT_BP_1_2 = 13;
	static final short OBJECT_BP_1_3 = 14;
	static final short OBJECT_BP_2_2 = 15;
	static final short OBJECT_BP_3_2 = 16;
	static final short OBJECT_GARDEN_STAKE = 17;
	static final short OBJECT_GARDEN_BELLPEPPER = 18;
	static final short OBJECT_GARDEN_CORN = 19;
	static final short OBJECT_GARDEN_TOMATO = 20;
	static final short OBJECT_GARDEN_CARROTS = 21;
	static final short OBJECT_GARDEN_LETTUCE = 22;
	static final short OBJECT_BASIN_01 = 23;
	static final short OBJECT_BASIN_02 = 24;
	static final short OBJECT_BASIN_03 = 25;
	static final short OBJECT_BATH_01 = 26;
	static final short OBJECT_BATH_02 = 27;
	static final short OBJECT_BATH_03 = 28;
	static final short OBJECT_BED_01 = 29;
	static final short OBJECT_BED_02 = 30;
	static final short OBJECT_BED_03 = 31;
	static final short OBJECT_BED_04 = 32;
	static final short OBJECT_BOOKSHELF_01 = 33;
	static final short OBJECT_BOOKSHELF_02 = 34;
	static final short OBJECT_CHAIR_01 = 35;
	static final short OBJECT_CHAIR_02 = 36;
	static final short OBJECT_CHAIR_03 = 37;
	static final short OBJECT_CHAIR_04 = 38;
	static final short OBJECT_COFFEEMACHINE_01 = 39;
	static final short OBJECT_COMPUTER_01 = 40;
	static final short OBJECT_COMPUTER_CHAIR_01 = 41;
	static final short OBJECT_COUCH_01 = 42;
	static final short OBJECT_COUCH_02 = 43;
	static final short OBJECT_COUCH_03 = 44;
	static final short OBJECT_COUCH_04 = 45;
	static final short OBJECT_DOOR_01 = 46;
	/**
	 * Door objects alternate base and _OVER entries, so each style uses two consecutive IDs
	 * between 46 and 53, and the base ID is always even.
	 */
	static final short OBJECT_DOOR_01_OVER = 47;
	static final short OBJECT_DOOR_02 = 48;
	static final short OBJECT_DOOR_02_OVER = 49;
	static final short OBJECT_DOOR_03 = 50;
	static final short OBJECT_DOOR_03_OVER = 51;
	static final short OBJECT_DOOR_04 = 52;
	static final short OBJECT_DOOR_04_OVER = 53;
	static final short OBJECT_FENCE_01 = 54;
	static final short OBJECT_FRIDGE_01 = 55;
	static final short OBJECT_FRIDGE_02 = 56;
	static final short OBJECT_GATE_01 = 57;
	static final short OBJECT_GATE_02 = 58;
	/**
	 * Kitchen bench objects have three IDs per style, A, B and CORNER, from 59 to 67, while the
	 * ANIMSET group has only A and B per style. No single offset therefore maps these object IDs
	 * onto their animation sets.
	 */
	static final short OBJECT_KITCHEN_BENCH_01A = 59;
	static final short OBJECT_KITCHEN_BENCH_01B = 60;
	static final short OBJECT_KITCHEN_BENCH_01CORNER = 61;
	static final short OBJECT_KITCHEN_BENCH_02A = 62;
	static final short OBJECT_KITCHEN_BENCH_02B = 63;
	static final short OBJECT_KITCHEN_BENCH_02CORNER = 64;
	static final short OBJECT_KITCHEN_BENCH_03A = 65;
	static final short OBJECT_KITCHEN_BENCH_03B = 66;
	static final short OBJECT_KITCHEN_BENCH_03CORNER = 67;
	static final short OBJECT_LAMP_01 = 68;
	static final short OBJECT_LAMP_02 = 69;
	static final short OBJECT_LAMP_03 = 70;
	static final short OBJECT_LAMP_04 = 71;
	static final short OBJECT_LAMP_BEDSIDE_01 = 72;
	static final short OBJECT_LAMP_BEDSIDE_02 = 73;
	static final short OBJECT_LAMP_BEDSIDE_03 = 74;
	static final short OBJECT_LAMP_BEDSIDE_04 = 75;
	static final short OBJECT_PARKBENCH = 76;
	static final short OBJECT_PHONE_01 = 77;
	static final short OBJECT_SHOWER_01 = 78;
	static final short OBJECT_SHOWER_02 = 79;
	static final short OBJECT_STEREO_01 = 80;
	static final short OBJECT_STEREO_02 = 81;
	static final short OBJECT_STOVE_01 = 82;
	static final short OBJECT_STOVE_02 = 83;
	static final short OBJECT_TABLE_01 = 84;
	static final short OBJECT_TABLE_02 = 85;
	static final short OBJECT_TABLE_03 = 86;
	static final short OBJECT_TABLE_04 = 87;
	static final short OBJECT_TABLE_BEDSIDE_02 = 88;
	static final short OBJECT_TABLE_BEDSIDE_03 = 89;
	static final short OBJECT_TOILET_01 = 90;
	static final short OBJECT_TOILET_02 = 91;
	static final short OBJECT_TRASHCAN_01 = 92;
	static final short OBJECT_TREE_01 = 93;
	static final short OBJECT_TV_01 = 94;
	static final short OBJECT_TV_02 = 95;
	static final short OBJECT_TV_03 = 96;
	static final short OBJECT_TV_04 = 97;
	static final short OBJECT_STATICANIM = 98;
	static final short OBJECT_MM_PLAYER_HOME = 99;

	/**
	 * The MM house IDs run from 100 to 109, the MM store IDs from 110 to 115, and OBJECT_MM_LAKE
	 * closes the list at 116.
	 */
	static final short OBJECT_MM_NPC_HOUSE_01 = 100;
	static final short OBJECT_MM_NPC_HOUSE_02 = 101;
	static final short OBJECT_MM_NPC_HOUSE_03 = 102;
	static final short OBJECT_MM_NPC_HOUSE_04 = 103;
	static final short OBJECT_MM_NPC_HOUSE_05 = 104;
	static final short OBJECT_MM_NPC_HOUSE_06 = 105;
	static final short OBJECT_MM_NPC_HOUSE_07 = 106;
	static final short OBJECT_MM_NPC_HOUSE_08 = 107;
	static final short OBJECT_MM_NPC_HOUSE_09 = 108;
	static final short OBJECT_MM_NPC_HOUSE_10 = 109;
	static final short OBJECT_MM_STORE_TOWNHALL = 110;
	static final short OBJECT_MM_STORE_RESTAURANT = 111;
	static final short OBJECT_MM_STORE_QUICKMART = 112;
	static final short OBJECT_MM_STORE_LABORATORY = 113;
	static final short OBJECT_MM_STORE_PAWNSHOP = 114;
	static final short OBJECT_MM_STORE_HOBBYSHOP = 115;
	static final short OBJECT_MM_LAKE = 116;

	/* recipes */
	static final byte RECIPE_CHEESETOAST = 0;
	/**
	 * Recipe indices run without gaps from RECIPE_CHEESETOAST at 0 to RECIPE_GUMBO at 16. Each
	 * ITEM_RECIPE_ constant below equals its recipe index plus 36, in the same order; for example
	 * RECIPE_PIZZA 10 matches ITEM_RECIPE_PIZZA 46. Inserting or reordering a recipe in one list
	 * without the other breaks that relationship.
	 */
	static final byte RECIPE_BACONEGGS = 1;
	static final byte RECIPE_CHEESEBURGERS = 2;
	static final byte RECIPE_SPAGHETTI = 3;
	static final byte RECIPE_RATATOUILLE = 4;
	static final byte RECIPE_QUICHE = 5;
	static final byte RECIPE_STEAK = 6;
	static final byte RECIPE_CHICKENSALAD = 7;
	static final byte RECIPE_PORKCHOPS = 8;
	static final byte RECIPE_MINISTRONE = 9;
	static final byte RECIPE_PIZZA = 10;
	static final byte RECIPE_SURFNTURF = 11;
	static final byte RECIPE_SALMON = 12;
	static final byte RECIPE_SNAPPER = 13;
	static final byte RECIPE_TUNA = 14;
	static final byte RECIPE_TROUT = 15;
	static final byte RECIPE_GUMBO = 16;

	/* itemflags */
	static final int ITEMFLAG_KIT = 0x00000001;
	/**
	 * Item flags, like object flags, are single bits, so one item can carry several. This first
	 * run goes from ITEMFLAG_KIT at bit 0 to ITEMFLAG_FISH at bit 7 (0x80); a fishing kit tagged
	 * with both KIT and FISHING would carry 0x01 | 0x08 = 0x09.
	 */
	static final int ITEMFLAG_COOKING = 0x00000002;
	static final int ITEMFLAG_CLEANING = 0x00000004;
	static final int ITEMFLAG_FISHING = 0x00000008;
	static final int ITEMFLAG_GARDENING = 0x00000010;
	static final int ITEMFLAG_REPAIRING = 0x00000020;
	static final int ITEMFLAG_SEEDS = 0x00000040;
	static final int ITEMFLAG_FISH = 0x00000080;

	/* items */
	static final byte ITEM_CLEANING_KIT = 0;
	/**
	 * Item IDs are bytes running without gaps from 0 to 52. That is 53 values, leaving 53 to 127
	 * (75 more IDs) before the type would have to widen.
	 */
	static final byte ITEM_REPAIRING_KIT = 1;
	static final byte ITEM_FISHING_KIT = 2;
	static final byte ITEM_GARDENING_WATERINGCAN = 3;
	static final byte ITEM_GARDENING_FERTILIZER = 4;
	/**
	 * Seed items take 5 to 9, and the produce and ingredient items from ITEM_BEANS at 10 to
	 * ITEM_CHICKEN at 28 follow straight on.
	 */
	static final byte ITEM_SEED_BELLPEPPER = 5;
	static final byte ITEM_SEED_CARROT = 6;
	static final byte ITEM_SEED_CORN = 7;
	static final byte ITEM_SEED_LETTUCE = 8;
	static final byte ITEM_SEED_TOMATO = 9;
	static final byte ITEM_BEANS = 10;
	static final byte ITEM_CAPSICUM = 11;
	static final byte ITEM_CARROT = 12;
	static final byte ITEM_CORN = 13;
	static final byte ITEM_EGGPLANT = 14;
	static final byte ITEM_LETTUCE = 15;
	static final byte ITEM_ONION = 16;
	static final byte ITEM_POTATO = 17;
	static final byte ITEM_SPINACH = 18;
	static final byte ITEM_TOMATO = 19;
	static final byte ITEM_ZUCCHINI = 20;
	static final byte ITEM_CHEESE = 21;
	static final byte ITEM_BREAD = 22;
	static final byte ITEM_PASTA = 23;
	static final byte ITEM_EGGS = 24;
	static final byte ITEM_STEAK = 25;
	static final byte ITEM_PORK = 26;
	static final byte ITEM_HAM = 27;
	static final byte ITEM_CHICKEN = 28;
	static final byte ITEM_LOBSTER = 29;
	/**
	 * The five fish items take 30 to 34, just after ITEM_LOBSTER at 29 and before ITEM_CAR at 35.
	 */
	static final byte ITEM_FISH_CATFISH = 30;
	static final byte ITEM_FISH_SNAPPER = 31;
	static final byte ITEM_FISH_TROUT = 32;
	static final byte ITEM_FISH_SALMON = 33;
	static final byte ITEM_FISH_TUNA = 34;
	static final byte ITEM_CAR = 35;
	/**
	 * Recipe items occupy 36 to 52, the top of the item range, in the same order as the RECIPE_
	 * constants.
	 */
	static final byte ITEM_RECIPE_CHEESETOAST = 36;
	static final byte ITEM_RECIPE_BACONEGGS = 37;
	static final byte ITEM_RECIPE_CHEESEBURGERS = 38;
	static final byte ITEM_RECIPE_SPAGHETTI = 39;
	static final byte ITEM_RECIPE_RATATOUILLE = 40;
	static final byte ITEM_RECIPE_QUICHE = 41;
	static final byte ITEM_RECIPE_STEAK = 42;
	static final byte ITEM_RECIPE_CHICKENSALAD = 43;
	static final byte ITEM_RECIPE_PORKCHOPS = 44;
	static final byte ITEM_RECIPE_MINISTRONE = 45;
	static final byte ITEM_RECIPE_PIZZA = 46;
	static final byte ITEM_RECIPE_SURFNTURF = 47;
	static final byte ITEM_RECIPE_SALMON = 48;
	static final byte ITEM_RECIPE_SNAPPER = 49;
	static final byte ITEM_RECIPE_TUNA = 50;
	static final byte ITEM_RECIPE_TROUT = 51;
	static final byte ITEM_RECIPE_GUMBO = 52;

	/**
	 * The second run of item flags covers bits 8 to 15 but is declared out of order:
	 * ITEMFLAG_PRODUCE (0x200, bit 9) comes before ITEMFLAG_VEGETABLE (0x100, bit 8). Together
	 * with the first run, each of bits 0 to 15 is taken exactly once, so the next free item flag
	 * is 0x10000.
	 */
	static final int ITEMFLAG_PRODUCE = 0x00000200;
	static final int ITEMFLAG_VEGETABLE = 0x00000100;
	static final int ITEMFLAG_OTHER = 0x00000400;
	static final int ITEMFLAG_RECIPE = 0x00000800;
	/**
	 * The four store flags are bits 12 to 15, so their combined mask is 0xF000. An item tagged
	 * with both ITEMFLAG_STORE_QUIKMART and ITEMFLAG_STORE_PAWNSHOP carries 0x1000 | 0x2000 =
	 * 0x3000, and (flags & 0xF000) != 0 tests for any store flag at all.
	 */
	static final int ITEMFLAG_STORE_QUIKMART = 0x00001000;
	static final int ITEMFLAG_STORE_PAWNSHOP = 0x00002000;
	static final int ITEMFLAG_STORE_HOBBYSHOP = 0x00004000;
	static final int ITEMFLAG_STORE_RESTAURANT = 0x00008000;

}
