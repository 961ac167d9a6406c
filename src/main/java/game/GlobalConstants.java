/*
 * Shared numeric constants for the game: money amounts, image anchor bit flags, facing codes,
 * draw-order offsets, animation and appearance codes, motive changes scaled by 65536, walk speeds,
 * menu and UI string ids, runtime state bits, durations and event codes. Every field of an
 * interface is implicitly public, static and final, so an implementing class uses these names
 * unqualified. Each is a compile-time constant that gets inlined into the code using it, so
 * changing a value means recompiling its users. Several groups depend on their numeric relations:
 * bits that OR together, negative id ranges that must not overlap, and counts that must match
 * index sets.
 */
package game;

public interface GlobalConstants {

	/**
	 * Shared -1 sentinel, typed short so it can go into short fields without a cast; it has the
	 * same value as CAREER_NONE and SUBAPPEARANCE_NONE.
	 */
	public static final short NONE = -1; 
	
	public static final int CAREER_NONE = -1; //no career
	
	public static final int MONEY_START = 500;
	
	public static final int MONEY_SNACK = 10;

	public static final int MONEY_EATIN_COST = 30;
	
	public static final int MONEY_EATIN_COST_DISCOUNTED = 15;

	/**
	 * Each combined value is one vertical flag ORed with one horizontal flag from the single flags
	 * below: BASELINE_LEFT is 64 | 4 = 68, TOP_RIGHT is 16 | 8 = 24, VCENTER_HCENTER is 2 | 1 = 3.
	 */
	public static final int BASELINE 	    = 64;	//behavior for images is determined by these flags in pairs
	public static final int BASELINE_HCENTER= 65;
	public static final int BASELINE_LEFT	= 68;
	public static final int BASELINE_RIGHT	= 72;
	
	public static final int BOTTOM			= 32;
	public static final int BOTTOM_HCENTER	= 33;
	public static final int BOTTOM_LEFT		= 36;
	public static final int BOTTOM_RIGHT	= 40;
	
	public static final int VCENTER 		= 2;
	public static final int VCENTER_HCENTER	= 3;
	public static final int VCENTER_LEFT	= 6;
	public static final int VCENTER_RIGHT	= 10;

	public static final int TOP 			= 16;
	public static final int TOP_HCENTER 	= 17;
	public static final int TOP_LEFT		= 20;
	public static final int TOP_RIGHT		= 24;
	
	/**
	 * The horizontal bits 1, 4 and 8 and the vertical bits 2, 16, 32 and 64 never share a bit, so
	 * masking with 13 gives the horizontal part and masking with 114 gives the vertical part; a
	 * new flag needs an unused bit, and 128 is the next free one.
	 */
	public static final int HCENTER 		= 1;
	public static final int LEFT			= 4;
	public static final int RIGHT 			= 8;
	
	
	/**
	 * The order SE, SW, NW, NE moves one quarter turn per step, so the opposite facing is (f + 2)
	 * & 3: SE 0 gives NW 2, and SW 1 gives NE 3. These values overlap the axis set below, so a
	 * stored 0 reads as both FACING_SE and FACING_X_POS.
	 */
	public static final int FACING_SE = 0;
	public static final int FACING_SW = 1;
	public static final int FACING_NW = 2;
	public static final int FACING_NE = 3;

	/**
	 * The axis set uses the same 0 to 3 order, +X, +Z, -X, -Z, so adding 2 modulo 4 flips the axis
	 * sign: FACING_Z_POS 1 becomes FACING_Z_NEG 3.
	 */
	public static final int FACING_X_POS = 0;
	public static final int FACING_Z_POS = 1;
	public static final int FACING_X_NEG = 2;
	public static final int FACING_Z_NEG = 3;
	
	/**
	 * Signed offsets. Negative ones (-10, -15) shift the opposite way from positive ones, and sim
	 * fishing, gate and door-over all use 20, so they tie with one another.
	 */
	public static final int ZSORT_OFFSET_SIM_FISHING = 20;
	public static final int ZSORT_OFFSET_DOOR_OPEN = -15;
	public static final int ZSORT_OFFSET_BACK = -10;
	public static final int ZSORT_OFFSET_BENCHTOP_OBJECT = 5;
	public static final int ZSORT_OFFSET_GATE = 20;
	public static final int ZSORT_OFFSET_DOOR_OVER = 20;
	public static final int ZSORT_OFFSET_MONEY = 30;

	public static final int ANIMFLAG_LOOP = 1 << 2;
	public static final int ANIMFLAG_RESTART = 1 << 4;
	/**
	 * Equal to ANIMFLAG_LOOP | ANIMFLAG_RESTART, 4 | 16 = 20. It is written as a literal, so it
	 * matches only while those two stay at 1 << 2 and 1 << 4.
	 */
	public static final int ANIMFLAG_RESTART_LOOP = 20;

	/**
	 * NONE and the other negative codes (CHAT -2, ANNOYED -3, LAUGH -4) lie below the numbered
	 * range 0 to 60, so a sign test separates them from the specific appearances.
	 */
	public static final short SUBAPPEARANCE_NONE = -1;
	
	public static final short SUBAPPEARANCE_CHAT = -2;
	/**
	 * Declaration order is not numeric order (WALK is 1, IDLE_GOOD 2). A new code needs a number
	 * not yet taken, and 61 is the next one above the current highest, SIT_EAT at 60.
	 */
	public static final short SUBAPPEARANCE_IDLE = 0;
	public static final short SUBAPPEARANCE_IDLE_GOOD = 2;
	public static final short SUBAPPEARANCE_IDLE_BAD = 3;
	public static final short SUBAPPEARANCE_WALK = 1;
	public static final short SUBAPPEARANCE_PERFORMTASK = 4;
	public static final short SUBAPPEARANCE_ANNOYED = -3;
	public static final short SUBAPPEARANCE_ANNOYED_01 = 10;
	public static final short SUBAPPEARANCE_ANNOYED_02 = 11;
	public static final short SUBAPPEARANCE_LAUGH = -4;
	/**
	 * SUBAPPEARANCE_JOY and SUBAPPEARANCE_JOY_01 both hold 12. A switch cannot use both as case
	 * labels, because Java rejects duplicate case constants, and a stored 12 cannot tell them
	 * apart.
	 */
	public static final short SUBAPPEARANCE_JOY = 12;
	
	public static final short SUBAPPEARANCE_GREETING = 5;
	public static final short SUBAPPEARANCE_CHAT_01 = 6;
	public static final short SUBAPPEARANCE_CHAT_02 = 7;
	public static final short SUBAPPEARANCE_CHAT_03 = 8;
	public static final short SUBAPPEARANCE_CHAT_04 = 9;
	public static final short SUBAPPEARANCE_JOY_01 = 12;
	public static final short SUBAPPEARANCE_LAUGH_01 = 13;
	public static final short SUBAPPEARANCE_LAUGH_02 = 14;
	public static final short SUBAPPEARANCE_LIE_IDLE = 15;
	public static final short SUBAPPEARANCE_LIE_TO_SIT_BED = 16;
	public static final short SUBAPPEARANCE_SIT_BED_TO_LIE = 17;
	public static final short SUBAPPEARANCE_SIT_BED_TO_STAND = 18;
	public static final short SUBAPPEARANCE_SIT_COUCH_IDLE = 19;
	public static final short SUBAPPEARANCE_STAND_TO_SIT_BED = 20;
	public static final short SUBAPPEARANCE_KICK = 21;
	public static final short SUBAPPEARANCE_FISHING_CASTLINE = 22;
	public static final short SUBAPPEARANCE_FISHING_FAILURE = 23;
	public static final short SUBAPPEARANCE_FISHING_IDLE = 24;
	public static final short SUBAPPEARANCE_FISHING_STRUGGLE = 25;
	public static final short SUBAPPEARANCE_FISHING_SUCCESS = 26;
	public static final short SUBAPPEARANCE_STAND_TO_SIT_TOILET = 27;
	public static final short SUBAPPEARANCE_SIT_TOILET_IDLE = 28;
	public static final short SUBAPPEARANCE_STAND_TOILET_IDLE = 29;
	public static final short SUBAPPEARANCE_SIT_TOILET_TO_STAND = 30;
	public static final short SUBAPPEARANCE_SLAP = 31;
	public static final short SUBAPPEARANCE_GET_SLAPPED = 32;
	public static final short SUBAPPEARANCE_NOT_INTERESTED = 33;
	public static final short SUBAPPEARANCE_PHONE_PICKUP = 34;
	public static final short SUBAPPEARANCE_PHONE_HANGUP = 35;
	public static final short SUBAPPEARANCE_PHONE_CHAT_01 = 36;
	public static final short SUBAPPEARANCE_USE_TV = 37;
	public static final short SUBAPPEARANCE_EMBRACE_ACCEPT = 38;
	public static final short SUBAPPEARANCE_EMBRACE_FAIL = 39;
	public static final short SUBAPPEARANCE_EMBRACE_REJECT = 40;
	public static final short SUBAPPEARANCE_EMBRACE_SUCCESS = 41;
	public static final short SUBAPPEARANCE_CROUCH_TO_STAND = 42;
	public static final short SUBAPPEARANCE_CROUCH_WORKING = 43;
	public static final short SUBAPPEARANCE_STAND_TO_CROUCH = 44;
	public static final short SUBAPPEARANCE_BLADDER_TENSION = 45;
	public static final short SUBAPPEARANCE_BLADDER_FAILURE = 46;
	public static final short SUBAPPEARANCE_MOPFLOOR = 47;
	public static final short SUBAPPEARANCE_DOORKNOCK = 48;
	public static final short SUBAPPEARANCE_GARDENING_WATERCAN = 49;
	public static final short SUBAPPEARANCE_BATH_IDLE = 50;
	public static final short SUBAPPEARANCE_TVRESPONSE_ACTION = 51;
	public static final short SUBAPPEARANCE_TVRESPONSE_COMEDY = 52;
	public static final short SUBAPPEARANCE_SIT_COUCH_TO_RELAX = 53;
	public static final short SUBAPPEARANCE_RELAX_COUCH_IDLE = 54;
	public static final short SUBAPPEARANCE_RELAX_COUCH_TO_SIT = 55;
	public static final short SUBAPPEARANCE_MINIGAMEFAIL = 56;
	public static final short SUBAPPEARANCE_GOALCOMPLETE = 57;
	public static final short SUBAPPEARANCE_SIT_READ = 58;
	public static final short SUBAPPEARANCE_DANCE = 59;
	public static final short SUBAPPEARANCE_SIT_EAT = 60;
	
	public static final int MOOD_TIMEOUT = 3500;

	/**
	 * Motive amounts are whole units times 65536, a 16.16 fixed-point form: -15 * 65536 is
	 * -983040. An int at this scale holds about ±32767 whole units, far beyond the largest size
	 * here, 100 units, and the products are folded at compile time.
	 */
	public static final int MOTIVEHIT_WORK_BLADDER = 0 - 15 * 65536;
	public static final int MOTIVEHIT_WORK_ENERGY = 0 - 15 * 65536;
	public static final int MOTIVEHIT_WORK_FUN = 0 - 25 * 65536;
	public static final int MOTIVEHIT_WORK_HUNGER = 0 - 20 * 65536;
	public static final int MOTIVEHIT_WORK_HYGIENE = 0 - 20 * 65536;
	public static final int MOTIVEHIT_WORK_BLADDER_INCREASE = 50 * 65536;
	public static final int PERCENT_DEATH_WORK = 5;
	
	public static final int MOTIVEADJUST_CLEANUP_HYGIENE = 0 - 20 * 65536; 
	public static final int MOTIVEADJUST_COMPUTER_FUN = 6 * 65536;
	public static final int MOTIVEADJUST_DANCE_FUN = 3 * 65536;
	public static final int MOTIVEADJUST_DRINK_BLADDER = 0 - 5 * 65536; 
	public static final int MOTIVEADJUST_DRINK_ENERY = 10 * 65536;
	public static final int MOTIVEADJUST_EAT_HUNGER = 7 * 65536;
	public static final int MOTIVEADJUST_READ_FUN = 3 * 65536;
	/**
	 * The only motive value that is not a whole multiple of 65536. 22937 / 65536 is about 0.35 of
	 * a unit, a fraction that a plain unit count could not express.
	 */
	public static final int MOTIVEADJUST_RECIPE_HUNGER = 22937;
	public static final int MOTIVEADJUST_TV_FUN = 3 * 65536;
	public static final int MOTIVEADJUST_USELOO_BLADDER = 50 * 65536;
	public static final int MOTIVEADJUST_WASH_HYGIENE = 10 * 65536;

	public static final int MOTIVEHIT_SLEEP_BLADDER = 0 - 10 * 65536; 
	public static final int MOTIVEHIT_SLEEP_ENERGY = 100 * 65536;
	public static final int MOTIVEHIT_SLEEP_HUNGER = 0 - 20 * 65536;
	public static final int MOTIVEHIT_SLEEP_HYGIENE = 0 - 15 * 65536;
		
	public static final int MOTIVEINCREASE_CONTACT_SOCIAL = 20 * 65536;
	public static final int MOTIVEINCREASE_CALLCHAT_SOCIAL = 15 * 65536;
	public static final int MOTIVEINCREASE_EATIN_HUNGER = 40 * 65536;
	
	/**
	 * 0x4000 is 16384, one quarter of 65536, so these come to 49152 and 81920: three and five
	 * quarters on the 65536 scale.
	 */
	public static final int ANIMFACTOR_CRASHED = 3 * 0x4000;
	public static final int ANIMFACTOR_BUZZED = 5 * 0x4000;

	/**
	 * Walk speeds start from 2 * 1024 = 2048. The casts from float still form constant expressions
	 * and are folded at compile time. 2048 / 1.25f is 1638.4, truncated to 1638. 2048 * 1.28f is
	 * about 2621.44, truncated to 2621.
	 */
	public static final int SIMWALK_NORMAL_SPEED = 2 * 1024;
	public static final int SIMWALK_CRASHED_SPEED = (int)(SIMWALK_NORMAL_SPEED  / 1.25f);
	public static final int SIMWALK_BUZZED_SPEED = (int)(SIMWALK_NORMAL_SPEED  * 1.28f);
	/**
	 * Sidewalk speeds halve the walking speeds with integer division: 2048 / 2 = 1024 and 2621 / 2
	 * = 1310. The crashed sidewalk speed is set directly to 786 and is not derived.
	 */
	public static final int SIMWALK_SIDEWALK_NORMAL_SPEED = SIMWALK_NORMAL_SPEED / 2;
	public static final int SIMWALK_SIDEWALK_CRASHED_SPEED = 786;
	public static final int SIMWALK_SIDEWALK_BUZZED_SPEED = SIMWALK_BUZZED_SPEED / 2;
	public static final int SIMCAR_ROAD_SPEED = 2 * 1024;

	/**
	 * All three are negative and differ from NONE (-1), so -1 through -4 remain four separate
	 * values.
	 */
	public static final int ACTION_SUBMENU = -2;
	public static final int ACTION_CANCEL = -3;
	public static final int ACTION_EMPTY = -4;

	/**
	 * The named positions 0 to 4 are followed by MI_ITEM0 at 5, so none of them overlap. Another
	 * named position would need a value that does not collide with MI_ITEM0.
	 */
	public static final int MI_LENGTH = 0;
	public static final int MI_TITLE = 1;
	public static final int MI_CURSOR = 2;
	public static final int MI_TOPOFFSET = 3;
	public static final int MI_VISIBLEITEMS = 4;
	public static final int MI_ITEM0 = 5;

	public static final int NUM_SAVE_SLOTS = 3;
	/**
	 * The second upgrade costs and takes more than the first: 2500 and 5 days against 1000 and 3.
	 */
	public static final int MONEY_HOUSE_UPGRADE1 = 1000;
	public static final int MONEY_HOUSE_UPGRADE2 = 2500;
	public static final int HOUSEUPGRADE_DAYS_1 = 3;
	public static final int HOUSEUPGRADE_DAYS_2 = 5;
	public static final int MAX_SIM_NAME_LENGTH = 8;

	/**
	 * ATTRIBUTE_COUNT equals the number of indices 0 to 9 below, so a table sized by it has one
	 * slot per attribute. Adding an attribute needs both a new index and a higher count.
	 */
	public static final int ATTRIBUTE_COUNT = 10;
	public static final int ATTRIBUTE_SEX = 0;
	public static final int ATTRIBUTE_SKIN = 1;
	public static final int ATTRIBUTE_HAIR_TYPE = 2;
	public static final int ATTRIBUTE_HAIR = 3;
	public static final int ATTRIBUTE_HAIR_ACC = 4;
	public static final int ATTRIBUTE_SHIRT = 5;
	public static final int ATTRIBUTE_ARMS = 6;
	public static final int ATTRIBUTE_PANTS = 7;
	public static final int ATTRIBUTE_LEGS = 8;
	public static final int ATTRIBUTE_SHOES = 9;
	
	public static final int SEX_MALE = 0;
	public static final int SEX_FEMALE = 1;

	/**
	 * Each runtime flag is its own bit, from 1 (bit 0) up to 1 << 18, so any set of them fits in
	 * one int. Combine flags with |, test with & and clear with & ~. For example, RUNTIMEFLAG_ON |
	 * RUNTIMEFLAG_IS_DIRTY is 64 + 512 = 576, and bits 19 to 31 are still free.
	 */
	public static final int RUNTIMEFLAG_UPDATE_NORMAL = 1;
	public static final int RUNTIMEFLAG_INTERRUPT = 1 << 1;
	public static final int RUNTIMEFLAG_ACTIONFAILED = 1 << 2;
	public static final int RUNTIMEFLAG_RESPONDING = 1 << 3;
	public static final int RUNTIMEFLAG_BARGING = 1 << 4;
	public static final int RUNTIMEFLAG_BARGING_ATDOOR = 1 << 5;
	public static final int RUNTIMEFLAG_ON = 1 << 6;
	public static final int RUNTIMEFLAG_ANIM_LOOP = 1 << 7;
	public static final int RUNTIMEFLAG_IS_BROKEN = 1 << 8;
	public static final int RUNTIMEFLAG_IS_DIRTY = 1 << 9;
	public static final int RUNTIMEFLAG_BUFF_SMELLY = 1 << 10;
	public static final int RUNTIMEFLAG_BUFF_BUZZED = 1 << 11;
	public static final int RUNTIMEFLAG_BUFF_CRASHED = 1 << 12;
	public static final int RUNTIMEFLAG_INVISIBLE = 1 << 13;
	public static final int RUNTIMEFLAG_TV_COMEDY = 1 << 14;
	public static final int RUNTIMEFLAG_TV_ACTION = 1 << 15;
	public static final int RUNTIMEFLAG_PLANT_TALKEDTO = 1 << 16;
	public static final int RUNTIMEFLAG_CHAIR_SNAPPED = 1 << 17;
	public static final int RUNTIMEFLAG_TRAIT_REGISTERED = 1 << 18;
	
	public static final int SCROLLER_TITLE = 0;
	public static final int SCROLLER_ITEM = 1;
	
	/**
	 * All durations share one unit. The four minigame times are each 1000, and COFFEE_WAIT_TIME at
	 * 60000 is the longest.
	 */
	public static final int USE_LOO_TIME = 2000;
	public static final int WASH_BATH_TIME = 8000;
	public static final int WASH_BASIN_TIME = 1500;
	public static final int WASH_SHOWER_TIME = 5000;
	public static final int READ_TIME = 10000;
	public static final int STEREORESPONSE_TIMEOUT = 5000;
	public static final int PLAYSIMS3_TIME = 15000;
	public static final int EAT_FRIDGE_TIME = 3500;
	public static final int DRINK_TIME = 2000;
	public static final int COFFEE_WAIT_TIME = 60000;
	public static final int COOKING_MINIGAME_TIME = 1000;
	public static final int REPAIRING_MINIGAME_TIME = 1000;
	public static final int CLEANING_MINIGAME_TIME = 1000;
	public static final int FISHING_MINIGAME_TIME = 1000;
	public static final int DANCE_TIME = 5000;
	public static final int EAT_MEAL_TIME = 5000;
	public static final int TVRESPONSE_TIMEOUT = 1000;

	public static final int STEREORESPONSE_TILES = 8;

	
	/**
	 * The eleven placeholder ids run downward from -13 to -23. UISTRING_BASEVALUE - id gives the
	 * matching PLACEHOLDER_ index: -13 - (-16) = 3 for UISTRING_PLACEHOLDER_03. Their count, 11,
	 * matches PLACEHOLDER_STRING_COUNT.
	 */
	public static final int UISTRING_PLACEHOLDER_FIRST = -13;
	public static final int UISTRING_BASEVALUE = -13;
	public static final int UISTRING_PLACEHOLDER_00 = -13;
	public static final int UISTRING_PLACEHOLDER_01 = -14;
	public static final int UISTRING_PLACEHOLDER_02 = -15;
	public static final int UISTRING_PLACEHOLDER_03 = -16;
	public static final int UISTRING_PLACEHOLDER_04 = -17;
	public static final int UISTRING_PLACEHOLDER_05 = -18;
	public static final int UISTRING_PLACEHOLDER_06 = -19;
	public static final int UISTRING_PLACEHOLDER_07 = -20;
	public static final int UISTRING_PLACEHOLDER_08 = -21;
	public static final int UISTRING_PLACEHOLDER_09 = -22;
	public static final int UISTRING_PLACEHOLDER_10 = -23;
	public static final int UISTRING_PLACEHOLDER_LAST = -23;

	/**
	 * Dynamic string ids start at -12, directly above the placeholder block that ends at -13, and
	 * go up to DYNAMIC_STRING_LAST at -2. The two negative ranges therefore touch without
	 * overlapping, and both stay below NONE (-1).
	 */
	public static final int DYNAMIC_STRING_FIRST = -12;
	public static final int DSTRING_TICKER = -12;
	public static final int DSTRING_MESSAGE = -11;
	public static final int DSTRING_TOOLTIP = -10;
	public static final int DSTRING_UI_01 = -9;
	public static final int DSTRING_UI_02 = -8;
	public static final int DSTRING_UI_03 = -7;
	public static final int DSTRING_UI_04 = -6;
	public static final int DSTRING_UI_05 = -5;
	public static final int DSTRING_UI_06 = -4;
	public static final int DYNAMIC_STRING_LAST = -2;
	public static final int DYNAMIC_STRING_COUNT = 10;

	public static final int PLACEHOLDER_STRING_COUNT = 11;
	
	public static final int PLACEHOLDER_00 = 0;
	public static final int PLACEHOLDER_01 = 1;
	public static final int PLACEHOLDER_02 = 2;
	public static final int PLACEHOLDER_03 = 3;
	public static final int PLACEHOLDER_04 = 4;
	public static final int PLACEHOLDER_05 = 5;
	public static final int PLACEHOLDER_06 = 6;
	public static final int PLACEHOLDER_07 = 7;
	public static final int PLACEHOLDER_08 = 8;
	public static final int PLACEHOLDER_09 = 9;
	public static final int PLACEHOLDER_10 = 10;
	
	/**
	 * -100 * 65536 is -6553600, the same size as MOTIVEHIT_SLEEP_ENERGY but negative, which makes
	 * the two the largest motive changes here.
	 */
	public static final int MOTIVEHIT_BLADDERFAILER_HYGIENE = 0 - 100 * 65536; 

	public static final int STRING_BUFFER_SIZE = 100;	
	public static final int BLADDER_TENSION_TIMEOUT = 3000;	
	/**
	 * The thresholds rise from 5 to 15, and STAGE2 must stay below STAGE3 to keep that order.
	 */
	public static final int FURNITUREPOINTS_STAGE2 = 5;
	public static final int FURNITUREPOINTS_STAGE3 = 15;

	public static final int PERCENTCHANCE_ZOOM_VISIT_LOW = 5;
	public static final int PERCENTCHANCE_ZOOM_VISIT_HIGH = 50;
	public static final int PERCENTCHANCE_QUEST = 30;
	public static final int PERCENTCHANCE_NPC_INBED = 30;
	public static final int TRACKBALL_SCALE_GAMEPLAY = 30;
	public static final int TRACKBALL_SENSIBILITY_GAMEPLAY = 4;
	public static final int TRACKBALL_SCALE_MENU = 1;
	public static final int TRACKBALL_SENSIBILITY_MENU = 2;
	
	/**
	 * These chance values, like the PERCENTCHANCE ones above, all lie between 5 and 50.
	 */
	public static final int PERCENT_BLADDER_DEATH = 5;
	public static final int PERCENT_CHANCE_WORK = 15;
	public static final int PERCENT_DEATH_ZAP = 5;
	
	public static final int TIMEHIT_CLEANING = 20;
	public static final int TIMEHIT_COOKING = 20;
	public static final int TIMEHIT_FISHING = 20;
	public static final int TIMEHIT_REPAIRING = 20;
	public static final int TIMEHIT_PASSOUT = 120;
	public static final int TIMEHIT_GOHOME = 30;
	
	/**
	 * The event codes are declared out of numeric order, but each is distinct and together they
	 * fill 0 to 8 with no gap, so nine slots cover them all.
	 */
	public static final int EVENT_HIRED = 6;
	public static final int EVENT_PROMOTION = 7;
	public static final int EVENT_PERSONA = 8;
	public static final int EVENT_KISS = 2;
	public static final int EVENT_MARRIAGE = 1;
	public static final int EVENT_WOOHOO = 3;
	public static final int EVENT_DEATH = 0;
	public static final int EVENT_SKILLMAX = 4;
	public static final int EVENT_HOUSEUPGRADE = 5;

	/**
	 * Requirement codes are unique and contiguous from 0 to 5.
	 */
	public static final int REQ_COOKING = 0;
	public static final int REQ_FISHING = 1;
	public static final int REQ_WORKDAYS = 2;
	public static final int REQ_FRIENDS = 3;
	public static final int REQ_GARDENING = 4;
	public static final int REQ_REPAIRING = 5;
	
	/**
	 * UI list ids run from 0 to 10 without gaps. That is the same span as the PLACEHOLDER indices,
	 * but the two are separate sets of codes.
	 */
	public static final int UILIST_CAS_PERSONAS = 0;
	public static final int UILIST_CAS_TRAITS = 1;
	public static final int UILIST_GOALS = 2;
	public static final int UILIST_INFO_STATUS = 3;
	public static final int UILIST_INFO_PERSONA = 4;
	public static final int UILIST_INFO_INVENTORY = 5;
	public static final int UILIST_RECIPE = 6;
	public static final int UILIST_INFO_RELATIONSHIPS = 7;
	public static final int UILIST_INFO_DREAMS = 8;
	public static final int UILIST_SHOPPING = 9;
	public static final int UILIST_FURNITURE = 10;
}
