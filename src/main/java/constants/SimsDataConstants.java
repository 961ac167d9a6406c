/*
 * Defines the numeric codes the simulation shares, as compile-time constants of type byte, short
 * or int. There are two kinds. Id sets are plain numbers counted up from zero, for relationship
 * states, sims, skills, personas, quests, traits, careers, actions, buffs, motives, time ranges,
 * phases, presets, chance cards, commodities and dreams. Mask sets give each member its own single
 * bit, for relationship conditions, relationship state, needs, dreams, quests, sim state, career
 * perks and days, actions, action effects and buffs, so members combine with OR and are tested
 * with AND. Several sets line up with one another by a fixed offset or shift, noted where they
 * occur, so renumbering one set breaks those correspondences.
 */
package constants;

/**
 * Every field of an interface is implicitly public, static and final, and each one here is a
 * compile-time constant. The compiler therefore copies its value into each class that uses it, so
 * after a value changes every user must be recompiled or it keeps the old number. A class that
 * implements this interface can name the constants without the interface prefix.
 */
public interface SimsDataConstants
{
  // Unit: SimsData
  
  
  public static final int RELSTATECONDITIONFLAG_NOT = 1;
  /**
   * Sixteen masks that take bits 0 to 15 once each, from NOT at 1 up to EX at 32768, so a full set
   * fits in the low 16 bits of an int. These bits do not follow the RELSTATE numbering below. For
   * example, 1 << (RELSTATE_DISLIKED + 1) is 8, which is FRIEND's bit, not DISLIKED's 32.
   * Converting between the two sets therefore needs a name-by-name pairing rather than a shift.
   */
  public static final int RELSTATECONDITIONFLAG_STRANGER = 2;
  public static final int RELSTATECONDITIONFLAG_AQUAINTANCE = 4;
  public static final int RELSTATECONDITIONFLAG_FRIEND = 8;
  public static final int RELSTATECONDITIONFLAG_ROMANCE = 16;
  public static final int RELSTATECONDITIONFLAG_DISLIKED = 32;
  public static final int RELSTATECONDITIONFLAG_GOODFRIEND = 64;
  public static final int RELSTATECONDITIONFLAG_BESTFRIEND = 128;
  /**
   * PARTNER (512) is declared before DATE (256), but the two bits are still distinct.
   */
  public static final int RELSTATECONDITIONFLAG_PARTNER = 512;
  public static final int RELSTATECONDITIONFLAG_DATE = 256;
  public static final int RELSTATECONDITIONFLAG_ENEMY = 1024;
  public static final int RELSTATECONDITIONFLAG_NEMESIS = 2048;
  public static final int RELSTATECONDITIONFLAG_FIANCEE = 4096;
  public static final int RELSTATECONDITIONFLAG_SPOUSE = 8192;
  public static final int RELSTATECONDITIONFLAG_EXSPOUSE = 16384;
  public static final int RELSTATECONDITIONFLAG_EX = 32768;
  
  /**
   * Fifteen states numbered 0 to 14 with no gaps. They are identifiers, not bits, so one value
   * names exactly one state; a value holding several states at once has to use the
   * RELSTATECONDITIONFLAG masks instead.
   */
  public static final byte RELSTATE_STRANGER = 0;
  public static final byte RELSTATE_AQUAINTANCE = 1;
  public static final byte RELSTATE_DISLIKED = 2;
  public static final byte RELSTATE_ENEMY = 3;
  public static final byte RELSTATE_NEMESIS = 4;
  public static final byte RELSTATE_FRIEND = 5;
  public static final byte RELSTATE_GOODFRIEND = 6;
  public static final byte RELSTATE_BESTFRIEND = 7;
  public static final byte RELSTATE_ROMANCE = 8;
  public static final byte RELSTATE_DATE = 9;
  public static final byte RELSTATE_PARTNER = 10;
  public static final byte RELSTATE_FIANCEE = 11;
  public static final byte RELSTATE_SPOUSE = 12;
  public static final byte RELSTATE_EXSPOUSE = 13;
  public static final byte RELSTATE_EX = 14;
  
  /**
   * Only two level kinds exist, 0 and 1, numbered apart from the RELSTATE ids.
   */
  public static final byte RELLEVEL_FRIENDSHIP = 0;
  public static final byte RELLEVEL_ROMANCE = 1;
  
  /**
   * Byte masks on bits 0 to 5, from 1 up to KEYS at 32. A byte holds at most 127, so 64 is the
   * last bit that could be added while staying positive. OR-ing two of these promotes the result
   * to int, so storing it back in a byte needs a cast. For example, (byte) (RELSTATEFLAG_POSITIVE
   * | RELSTATEFLAG_FRIEND) gives 17.
   */
  public static final byte RELSTATEFLAG_POSITIVE = 1;
  public static final byte RELSTATEFLAG_NEGATIVE = 2;
  public static final byte RELSTATEFLAG_ROMANTIC = 4;
  public static final byte RELSTATEFLAG_ENEMY = 8;
  public static final byte RELSTATEFLAG_FRIEND = 16;
  // requires sim to have keys to domitory rooms 
  public static final byte RELSTATEFLAG_KEYS = 32;
  
  
  /**
   * Ten short masks on bits 0 to 9, from 1 to 512, so a value with every need set is 1023. EAT |
   * SLEEP | PEE is 2 + 4 + 8 = 14, and that OR yields an int, which needs a cast to go back into a
   * short.
   */
  public static final short NEEDFLAG_GOTOWORK = 1;
  public static final short NEEDFLAG_EAT = 2;
  public static final short NEEDFLAG_SLEEP = 4;
  public static final short NEEDFLAG_PEE = 8;
  public static final short NEEDFLAG_WASH = 16;
  public static final short NEEDFLAG_CHAT = 32;
  public static final short NEEDFLAG_PLAY = 64;
  public static final short NEEDFLAG_SIT = 128;
  public static final short NEEDFLAG_LEAVEHOUSE = 256;
  public static final short NEEDFLAG_BEGREETED = 512;

  // add keywords for filtering guests requirements
  // for instance: takes a long time
  // or: require electricity
  // Then the simcanidle event can set a flag to be read when guests are allowed in
  // then set if (!guestsallowed) return
  
  public static final byte SIM_PLAYER = 0;
  /**
   * Sim ids run from 0, the player, to 13 with no gaps, fourteen in all, and no id is repeated.
   */
  public static final byte SIM_RUTH = 1;
  public static final byte SIM_JACK = 2;
  public static final byte SIM_JILL = 3;
  public static final byte SIM_BERNIE = 4;
  public static final byte SIM_MAGGIE = 5;
  public static final byte SIM_JAKE = 6;
  public static final byte SIM_MARCEL = 7;
  public static final byte SIM_THERESA = 8;
  public static final byte SIM_WALTER = 9;
  public static final byte SIM_NINA = 10;
  public static final byte SIM_LUKE = 11;
  public static final byte SIM_JOHNNY = 12;
  public static final byte SIM_ANYA = 13;

  // NOTE: These should go in a .table
  public static final short DREAMFLAG_ONCEONLY = 1;
  /**
   * Short masks on bits 0 to 9. The six persona bits, CRAZY at 16 through JACKOFTRADES at 512, are
   * in the same order as the ACTIONFLAG_PERSONA bits and sit exactly 20 positions lower. For
   * example, ACTIONFLAG_PERSONA_HATEFUL is 268435456 = 1 << 28, and shifting it right by 20 gives
   * 256 = DREAMFLAG_HATEFUL.
   */
  public static final short DREAMFLAG_SHORTTERM = 2;
  public static final short DREAMFLAG_MIDTERM = 4;
  public static final short DREAMFLAG_PERSONA = 8;
  public static final short DREAMFLAG_CRAZY = 16;
  public static final short DREAMFLAG_PROMISCUOUS = 32;
  public static final short DREAMFLAG_MATERIALISTIC = 64;
  public static final short DREAMFLAG_NICEGUY = 128;
  public static final short DREAMFLAG_HATEFUL = 256;
  public static final short DREAMFLAG_JACKOFTRADES = 512;
  
  /**
   * Five skill ids, 0 to 4. The ACTIONEFFECTFLAG_SKILL masks follow this order exactly, so each
   * equals 16 << skill id. For example, SKILL_FISHING is 2, and 16 << 2 = 64 =
   * ACTIONEFFECTFLAG_SKILL_FISHING. Inserting a skill in the middle would break that match.
   */
  public static final byte SKILL_COOKING = 0;
  public static final byte SKILL_CLEANING = 1;
  public static final byte SKILL_FISHING = 2;
  public static final byte SKILL_REPAIRING = 3;
  public static final byte SKILL_GARDENING = 4;
  
  /**
   * Persona ids 0 to 5, with JACKOFTRADES first and CRAZY last. This order differs from the
   * persona bits in both DREAMFLAG and ACTIONFLAG, which start at CRAZY, so no shift turns a
   * persona id into its mask. Translating from one to the other has to go persona by persona.
   */
  public static final byte PERSONA_JACKOFTRADES = 0;
  public static final byte PERSONA_NICEGUY = 1;
  public static final byte PERSONA_HATEFUL = 2;
  public static final byte PERSONA_PROMISCUOUS = 3;
  public static final byte PERSONA_MATERIALISTIC = 4;
  public static final byte PERSONA_CRAZY = 5;
  
  /**
   * Byte masks on bits 0 to 2. They are separate from the QUEST ids below, which are plain numbers
   * rather than bits.
   */
  public static final byte QUESTFLAG_ONCEONLY = 1;
  public static final byte QUESTFLAG_FISHING_TIP = 2;
  public static final byte QUESTFLAG_GARDENING_TIP = 4;

  
  /**
   * Thirty quest ids, 0 to 29 with no gaps. ACTION_QUEST_* repeats this list in the same order
   * starting at 29, so every quest action id equals its quest id plus 29. For example, QUEST_TUNA
   * is 14 and ACTION_QUEST_TUNA is 43. Adding a quest to one list without the other breaks that
   * offset.
   */
  public static final byte QUEST_RUTHBIN = 0;
  public static final byte QUEST_RUTHSLAP = 1;
  public static final byte QUEST_CATFISH = 2;
  public static final byte QUEST_FERTILIZER = 3;
  public static final byte QUEST_JACKLAUGH = 4;
  public static final byte QUEST_BEANS = 5;
  public static final byte QUEST_TOMATO = 6;
  public static final byte QUEST_SNAPPER = 7;
  public static final byte QUEST_CLEANING = 8;
  public static final byte QUEST_ANYABIN = 9;
  public static final byte QUEST_CHEESE = 10;
  public static final byte QUEST_CARROTS = 11;
  public static final byte QUEST_POTATO = 12;
  public static final byte QUEST_FERTILIZER2 = 13;
  public static final byte QUEST_TUNA = 14;
  public static final byte QUEST_SALMON = 15;
  public static final byte QUEST_BERNIEBIN = 16;
  public static final byte QUEST_BERNIEANNOY = 17;
  public static final byte QUEST_BERNIESLAP = 18;
  public static final byte QUEST_JACKBIN = 19;
  public static final byte QUEST_JACKANNOY = 20;
  public static final byte QUEST_JACKSLAP = 21;
  public static final byte QUEST_SALMON2 = 22;
  public static final byte QUEST_EGG = 23;
  public static final byte QUEST_STEAK = 24;
  public static final byte QUEST_FISHINGKIT = 25;
  public static final byte QUEST_BELLPEPPER = 26;
  public static final byte QUEST_TROUT = 27;
  public static final byte QUEST_HAM = 28;
  public static final byte QUEST_MARCELBIN = 29;
  
  /**
   * Byte masks on bits 0 to 3; MARRIED | BOSS, for example, is 2 + 4 = 6.
   */
  public static final byte SIMFLAG_HASCAR = 1;
  public static final byte SIMFLAG_MARRIED = 2;
  public static final byte SIMFLAG_BOSS = 4;
  public static final byte SIMFLAG_CRIMEBOSS = 8;

  /**
   * Traits 0 to 15 form one declared run and 16 to 19 a second, with no gap between them, so there
   * are twenty trait ids in all.
   */
  public static final byte TRAIT_SHY = 0;
  public static final byte TRAIT_OUTGOING = 1;
  public static final byte TRAIT_GSOH = 2;
  public static final byte TRAIT_NSOH = 3;
  public static final byte TRAIT_EASILYIMPRESSED = 4;
  public static final byte TRAIT_QUICKLYBORED = 5;
  public static final byte TRAIT_BIGEGO = 6;
  public static final byte TRAIT_MODEST = 7;
  public static final byte TRAIT_MEAN = 8;
  public static final byte TRAIT_FRIENDLY = 9;
  public static final byte TRAIT_LAZY = 10;
  public static final byte TRAIT_ACTIVE = 11;
  public static final byte TRAIT_SLOPPY = 12;
  public static final byte TRAIT_NEAT = 13;
  public static final byte TRAIT_GENIUS = 14;
  public static final byte TRAIT_AIRHEAD = 15;   
  
  public static final byte TRAIT_ECCENTRIC = 16;
  public static final byte TRAIT_LIKESCOOKING = 17;
  public static final byte TRAIT_LIKESFISHING = 18;
  public static final byte TRAIT_LIKESGARDENING = 19;  
  
  /**
   * Bits 0 and 1 carry the two perks. Bits 2 to 8 carry the days from MON to SUN, so the flag for
   * the day d places after Monday is 4 << d; FRI, for example, is 4 << 4 = 64. A Monday-to-Friday
   * schedule is 4 + 8 + 16 + 32 + 64 = 124, and all seven days give 508.
   */
  public static final short CAREERFLAG_COMPANYCAR = 1;
  public static final short CAREERFLAG_DISCOUNTEDMEALS = 2;

  public static final short CAREERFLAG_MON = 4;
  public static final short CAREERFLAG_TUE = 8;
  public static final short CAREERFLAG_WED = 16;
  public static final short CAREERFLAG_THU = 32;
  public static final short CAREERFLAG_FRI = 64;
  public static final short CAREERFLAG_SAT = 128;
  public static final short CAREERFLAG_SUN = 256;
  
  /**
   * Five career ids, 0 to 4, numbered independently of the CAREERFLAG masks.
   */
  public static final byte CAREER_CULINARY = 0;
  public static final byte CAREER_BUSINESS = 1;
  public static final byte CAREER_POLITICS = 2;
  public static final byte CAREER_BIOLOGY = 3;
  public static final byte CAREER_CRIMINAL = 4;
  
  // generic talk
  public static final int ACTIONFLAG_GENERIC_TALK = 1073741824;
  
  // sim
  public static final short ACTION_IDLE = 0;
  /**
   * Action ids run from ACTION_IDLE at 0 to ACTION_GOHOME at 160 and use every number in that
   * range exactly once. The idle variants take 0, 1 and 5 to 17, with the bladder entries 3 and 4
   * between them.
   */
  public static final short ACTION_IDLE_STAND = 1;
  public static final short ACTION_LISTEN = 2;

  public static final short ACTION_BLADDERTENSION = 3;
  public static final short ACTION_BLADDERFAILURE = 4;

  public static final short ACTION_IDLE_GOOD = 5;
  public static final short ACTION_IDLE_BAD = 6;
  public static final short ACTION_IDLE_DEPRESSED = 7;
  public static final short ACTION_IDLE_MINIGAMEFAIL = 8;
  public static final short ACTION_IDLE_GOALCOMPLETE = 9;
  public static final short ACTION_IDLE_CHAT = 10;
  public static final short ACTION_IDLE_ANNOYED = 11;
  public static final short ACTION_IDLE_JOY = 12;
  public static final short ACTION_IDLE_LAUGH = 13;
  public static final short ACTION_IDLE_NOT_INTERESTED = 14;
  public static final short ACTION_IDLE_TVRESPONSE_ACTION = 15;
  public static final short ACTION_IDLE_TVRESPONSE_COMEDY = 16;
  public static final short ACTION_IDLE_DANCING = 17;
  
  public static final short ACTION_LAUGH = 18;
 
  public static final short ACTION_SCOLD = 19;
  public static final short ACTION_KICKOUT = 20;

  /**
   * Event actions are ids distinct from the plain actions of similar name: ACTION_EVENT_KNOCK is
   * 24 while ACTION_KNOCK is 152, and ACTION_EVENT_BARGEIN is 23 while ACTION_BARGEIN is 153.
   */
  public static final short ACTION_EVENT_KICKED_TRASHCAN = 21;
  
  public static final short ACTION_EVENT_INAPPROPRIATE = 22;
  public static final short ACTION_EVENT_BARGEIN = 23;

  public static final short ACTION_EVENT_KNOCK = 24;
  
  public static final short ACTION_EVENT_ROMANCING = 25;
  
  public static final short ACTION_GREET = 26;
  public static final short ACTION_GREET_WARMLY = 27;
  public static final short ACTION_GREET_COLDLY = 28;
  
  /**
   * This block is QUEST_* shifted by 29, so ACTION_QUEST_MARCELBIN at 58 is QUEST_MARCELBIN (29)
   * plus 29. ACTION_COMPLAINHUNGER follows directly at 59, so a new quest action placed here would
   * collide with 59 onward unless the later ids move or it takes a number above 160.
   */
  public static final short ACTION_QUEST_RUTHBIN = 29;
  public static final short ACTION_QUEST_RUTHSLAP = 30;
  public static final short ACTION_QUEST_CATFISH = 31;
  public static final short ACTION_QUEST_FERTILIZER = 32;
  public static final short ACTION_QUEST_JACKLAUGH = 33;
  public static final short ACTION_QUEST_BEANS = 34;
  public static final short ACTION_QUEST_TOMATO = 35;
  public static final short ACTION_QUEST_SNAPPER = 36;
  public static final short ACTION_QUEST_CLEANING = 37;
  public static final short ACTION_QUEST_ANYABIN = 38;
  public static final short ACTION_QUEST_CHEESE = 39;
  public static final short ACTION_QUEST_CARROTS = 40;
  public static final short ACTION_QUEST_POTATO = 41;
  public static final short ACTION_QUEST_FERTILIZER2 = 42;
  public static final short ACTION_QUEST_TUNA = 43;
  public static final short ACTION_QUEST_SALMON = 44;
  public static final short ACTION_QUEST_BERNIEBIN = 45;
  public static final short ACTION_QUEST_BERNIEANNOY = 46;
  public static final short ACTION_QUEST_BERNIESLAP = 47;
  public static final short ACTION_QUEST_JACKBIN = 48;
  public static final short ACTION_QUEST_JACKANNOY = 49;
  public static final short ACTION_QUEST_JACKSLAP = 50;
  public static final short ACTION_QUEST_SALMON2 = 51;
  public static final short ACTION_QUEST_EGG = 52;
  public static final short ACTION_QUEST_STEAK = 53;
  public static final short ACTION_QUEST_FISHINGKIT = 54;
  public static final short ACTION_QUEST_BELLPEPPER = 55;
  public static final short ACTION_QUEST_TROUT = 56;
  public static final short ACTION_QUEST_HAM = 57;
  public static final short ACTION_QUEST_MARCELBIN = 58;
  
  public static final short ACTION_COMPLAINHUNGER = 59;
  public static final short ACTION_COMPAINSLEEP = 60;
  public static final short ACTION_APOLOGIZERUDENESS = 61;
  public static final short ACTION_APOLOGIZECREEPY = 62;
  public static final short ACTION_CHAT = 63;
  
  public static final short ACTION_REVEALSECRET = 64;
  public static final short ACTION_REMINISCE = 65;
  public static final short ACTION_TALKABOUTWORK = 66;
  public static final short ACTION_TALKCOOKING = 67;
  public static final short ACTION_TALKFISHING = 68;
  public static final short ACTION_TALKGARDENING = 69;
  public static final short ACTION_TALKREPAIRING = 70;
  public static final short ACTION_BOASTCLEANING = 71;
  public static final short ACTION_BOASTCOOKING = 72;
  public static final short ACTION_BOASTFISHING = 73;
  public static final short ACTION_BOASTGARDENING = 74;
  public static final short ACTION_BOASTREPAIRING = 75;
  public static final short ACTION_TELLJOKE = 76;
  public static final short ACTION_TELLFLIRTYJOKE = 77;
  public static final short ACTION_MAKESILLYFACE = 78;
  public static final short ACTION_GOOFAROUND = 79;
  public static final short ACTION_FLIRT = 80;
  public static final short ACTION_PICKUPLINE = 81;
  public static final short ACTION_EMBRACE = 82;
  public static final short ACTION_KISS = 83;
  public static final short ACTION_WOOHOO = 84;
  public static final short ACTION_PROPOSEMARRIAGE = 85;
  public static final short ACTION_GETMARRIED = 86;
  public static final short ACTION_COMPLIMENTPERSONALITY = 87;
  public static final short ACTION_COMPLIMENTHOUSE = 88;
  public static final short ACTION_EXPRESSFONDNESS = 89;
  public static final short ACTION_INSULT = 90;
  public static final short ACTION_ARGUE = 91;
  public static final short ACTION_HUMILIATE = 92;
  public static final short ACTION_SLAP = 93;
  public static final short ACTION_CALLOVER = 94;
  public static final short ACTION_BREAKUP = 95;
  public static final short ACTION_DIVORCE = 96;
  
  public static final short ACTION_ASKTOMOVEIN = 97;
  public static final short ACTION_ASKTOMOVEOUT = 98;
  public static final short ACTION_ASKFORRAISE = 99;
  public static final short ACTION_QUITJOB_BOSS = 100;
  public static final short ACTION_SAYGOODBYE = 101;
  public static final short ACTION_DISMISSRUDELY = 102;
  public static final short ACTION_ASKTOLEAVE = 103;
  public static final short ACTION_WAKEUP = 104;
  public static final short ACTION_WATCHSLEEP = 105;
  /**
   * GOTOMAP takes 107 and WALKTO 106, the reverse of their declaration order; neither value is
   * used twice.
   */
  public static final short ACTION_GOTOMAP = 107;
  public static final short ACTION_WALKTO = 106;
  public static final short ACTION_ADMIRE = 108;
  public static final short ACTION_CLEAN = 109;
  public static final short ACTION_REPAIR = 110;
  public static final short ACTION_PLANT = 111;
  public static final short ACTION_TALKTO = 112;
  public static final short ACTION_TEND = 113;

  public static final short ACTION_HARVEST = 114;
  public static final short ACTION_UPROOT = 115;
  public static final short ACTION_HAVEBATH = 116;
  public static final short ACTION_HAVESHOWER = 117;
  public static final short ACTION_WASHHANDS = 118;
  public static final short ACTION_USETOILET = 119;
  public static final short ACTION_USETOILET_STANDING = 120;
  public static final short ACTION_SLEEP = 121;
  public static final short ACTION_NAP = 122;
  public static final short ACTION_RELAX_BED = 123;
  public static final short ACTION_RELAX_COUCH = 124;
  public static final short ACTION_SNACK = 125;
  public static final short ACTION_MAKEMEAL = 126;
  public static final short ACTION_MAKECOFFEE = 127; 
  public static final short ACTION_WATCHTV_OFF = 128;
  public static final short ACTION_WATCHTV_ON = 129;
  public static final short ACTION_SWITCHTOCOMEDY = 130;
  public static final short ACTION_SWITCHTOACTION = 131;
  public static final short ACTION_TURNON_TV = 132;
  public static final short ACTION_TURNOFF_TV = 133;
  public static final short ACTION_TURNON = 134;
  public static final short ACTION_TURNOFF = 135;
  public static final short ACTION_CALLCHAT = 136;
  public static final short ACTION_CALLINVITE = 137;
  public static final short ACTION_BUYFURNITURE = 138;
  public static final short ACTION_UPGRADEHOUSE = 139;
  public static final short ACTION_JOBSEARCH = 140;
  public static final short ACTION_PLAYSIMS3 = 141;
  public static final short ACTION_GETJOB = 142;
  public static final short ACTION_QUITJOB = 143;
  public static final short ACTION_SIT_COUCH = 144;
  public static final short ACTION_SIT_CHAIR = 145;
  public static final short ACTION_READBOOK = 146;
  public static final short ACTION_KICKOVER = 147;
  public static final short ACTION_CLEANUP = 148;
  public static final short ACTION_MOPUP = 149;
  public static final short ACTION_OPEN = 150;
  public static final short ACTION_CLOSE = 151;
  
  public static final short ACTION_KNOCK = 152;
  public static final short ACTION_BARGEIN = 153;
  public static final short ACTION_GOFISHING = 154;
  
  public static final short ACTION_MEET = 155;
  public static final short ACTION_VISIT = 156; 
  public static final short ACTION_SHOP = 157;
  public static final short ACTION_BUYEATINMEAL = 158;
  
  public static final short ACTION_GOTOWORK = 159;
  public static final short ACTION_GOHOME = 160;
    

  /* sim animhints
   * 0 = angry
   * 1 = happy
   * 2 = ???
   * 3 = flirt
   * 4 = sad
   * 5 = surprised
   * 6 = faint
   * 7 = loneliness
   * 8 = ???
   * 9 = bored
   */
  
  
  public static final int ACTIONFLAG_SIM = 1;
  /**
   * Together with ACTIONFLAG_GENERIC_TALK at 1 << 30, these int masks use each of bits 0 to 30
   * exactly once. Bits 0 to 23 are the general flags, 24 to 29 are the persona flags and 30 is
   * generic talk. Only bit 31, the sign bit, is left, so one more flag would be a negative int or
   * would need a long.
   */
  public static final int ACTIONFLAG_ISIDLE = 2;
  public static final int ACTIONFLAG_SLEEPER = 4;
  
  public static final int ACTIONFLAG_GREETING = 8;
  public static final int ACTIONFLAG_GOODBYE = 16;
  public static final int ACTIONFLAG_ON = 32;
  public static final int ACTIONFLAG_OFF = 64;
  public static final int ACTIONFLAG_ACTIVE = 256;
  /**
   * IDLE (128) is declared after ACTIVE (256), but the two bits are still distinct.
   */
  public static final int ACTIONFLAG_IDLE = 128;
  
  public static final int ACTIONFLAG_NOT_BROKEN = 512;
  public static final int ACTIONFLAG_NOT_DIRTY = 1024;
  
  public static final int ACTIONFLAG_JOBAVAILABLE = 2048;
  public static final int ACTIONFLAG_WORKPLACE = 4096;
  public static final int ACTIONFLAG_WORKTIME = 8192;
  
  public static final int ACTIONFLAG_BOSS = 16384;
  public static final int ACTIONFLAG_COWORKER = 32768;
  
  public static final int ACTIONFLAG_VISITOR = 65536;
  public static final int ACTIONFLAG_ATHOME = 131072;
  
  public static final int ACTIONFLAG_NOQUEUE = 262144;
  public static final int ACTIONFLAG_NORESPONSE = 524288;
  public static final int ACTIONFLAG_INAPPROPRIATE = 1048576;
  
  public static final int ACTIONFLAG_ACTIONEVENT = 2097152;
  public static final int ACTIONFLAG_ACTIONEVENT_ONCE = 4194304;
  public static final int ACTIONFLAG_QUEST = 8388608;
  
  /**
   * Persona bits 24 to 29 run in the order CRAZY, PROMISCUOUS, MATERIALISTIC, NICEGUY, HATEFUL,
   * JACKOFTRADES, though PROMISCUOUS is declared before CRAZY. Each one is the DREAMFLAG of the
   * same name shifted left by 20; for CRAZY, 16 << 20 = 16777216. All six together are 1073741824
   * - 16777216 = 1056964608.
   */
  public static final int ACTIONFLAG_PERSONA_PROMISCUOUS = 33554432;
  public static final int ACTIONFLAG_PERSONA_CRAZY = 16777216;
  public static final int ACTIONFLAG_PERSONA_MATERIALISTIC = 67108864;
  public static final int ACTIONFLAG_PERSONA_NICEGUY = 134217728;
  public static final int ACTIONFLAG_PERSONA_HATEFUL = 268435456;
  public static final int ACTIONFLAG_PERSONA_JACKOFTRADES = 536870912;
  
  // action effect flags
  public static final short ACTIONEFFECTFLAG_REPEAT_2_4 = 1;
  /**
   * Short masks on bits 0 to 14, from 1 up to RESPOND_TARGET at 16384. The next bit, 32768, is
   * above a short's largest value of 32767, so this set has no free positive bit left.
   */
  public static final short ACTIONEFFECTFLAG_REPEAT_3_6 = 2;
  public static final short ACTIONEFFECTFLAG_REPEAT_6_10 = 4;
  public static final short ACTIONEFFECTFLAG_EVENT = 8;
  /**
   * Each skill effect is 16 shifted left by the matching SKILL id. For example, SKILL_REPAIRING is
   * 3, and 16 << 3 = 128.
   */
  public static final short ACTIONEFFECTFLAG_SKILL_COOKING = 16;
  public static final short ACTIONEFFECTFLAG_SKILL_CLEANING = 32;
  public static final short ACTIONEFFECTFLAG_SKILL_FISHING = 64;
  public static final short ACTIONEFFECTFLAG_SKILL_REPAIRING = 128;
  public static final short ACTIONEFFECTFLAG_SKILL_GARDENING = 256;
  public static final short ACTIONEFFECTFLAG_HIGH = 512;
  /**
   * The motive effects match MOTIVE ids as 1024 << id: HUNGER (0) gives 1024 and ENERGY (1) gives
   * 2048. The other four motives have no effect mask here.
   */
  public static final short ACTIONEFFECTFLAG_MOTIVE_HUNGER = 1024;
  public static final short ACTIONEFFECTFLAG_MOTIVE_ENERGY = 2048;
  public static final short ACTIONEFFECTFLAG_REJECT = 4096;
  public static final short ACTIONEFFECTFLAG_QUEST = 8192;
  public static final short ACTIONEFFECTFLAG_RESPOND_TARGET = 16384;
  
  // GLUE

  public static final byte BUFFFLAG_POSITIVE = 1;
  // extra current time (buffexpire); if it times-out (1900 start time), do a callback to terminate the buff
  public static final byte BUFFFLAG_MUSTTIMEOUT = 2;
  /**
   * Byte masks on bits 0 to 3; POSITIVE | EVENT, for example, is 1 + 4 = 5.
   */
  public static final byte BUFFFLAG_EVENT = 4;
  // can one buff be the next unit for another buff?
  public static final byte BUFFFLAG_CHAINTARGET = 8;

  /**
   * Buff ids 0 to 12 with no gaps. WELLFED, HUNGRY and STARVING take 0 to 2, and WELLRESTED,
   * SLEEPY and EXHAUSTED take 3 to 5.
   */
  public static final byte BUFF_WELLFED = 0;
  public static final byte BUFF_HUNGRY = 1;
  public static final byte BUFF_STARVING = 2;
  public static final byte BUFF_WELLRESTED = 3;
  public static final byte BUFF_SLEEPY = 4;
  public static final byte BUFF_EXHAUSTED = 5;
  public static final byte BUFF_BUZZED = 6;
  public static final byte BUFF_CRASHED = 7;
  public static final byte BUFF_SQUEAKYCLEAN = 8;
  public static final byte BUFF_SMELLY = 9;
  public static final byte BUFF_NEEDSTOPEE = 10;
  public static final byte BUFF_BORED = 11;
  public static final byte BUFF_LONELY = 12;  
  
  
  /**
   * Six motive ids, 0 to 5. Only HUNGER and ENERGY have matching ACTIONEFFECTFLAG masks.
   */
  public static final byte MOTIVE_HUNGER = 0;
  public static final byte MOTIVE_ENERGY = 1;
  public static final byte MOTIVE_BLADDER = 2;
  public static final byte MOTIVE_HYGIENE = 3;
  public static final byte MOTIVE_SOCIAL = 4;
  public static final byte MOTIVE_FUN = 5;
  
  
  /**
   * Four ids, 0 to 3, in the same order as DREAM_STAYENTERTAINED through DREAM_STAYCLEAN. Each of
   * those dreams equals 46 plus its TIMERANGE id; for example, TIMERANGE_RESTED is 2, giving
   * DREAM_STAYRESTED at 48.
   */
  public static final byte TIMERANGE_ENTERTAINED = 0;
  public static final byte TIMERANGE_FED = 1;
  public static final byte TIMERANGE_RESTED = 2;
  public static final byte TIMERANGE_CLEAN = 3;

  
  /**
   * Phase ids 0 to 52 with no gaps. Related phases sit in contiguous runs, so one range test picks
   * out a whole group: minigames are 12 to 15, postures 30 to 38, gardening 45 to 48, and the
   * coffee machine 49 to 50.
   */
  public static final byte PHASE_IDLE = 0;
  public static final byte PHASE_WALK = 1;
  public static final byte PHASE_FACE = 2;
  public static final byte PHASE_FACE_AWAY = 3;
  public static final byte PHASE_FACE_OBJECT = 4;
  public static final byte PHASE_TALK = 5;
  public static final byte PHASE_FEEDBACK = 6;
  public static final byte PHASE_SINGLEANIM = 7;
  public static final byte PHASE_GETATTENTION = 8;
  public static final byte PHASE_GETOCCUPIED = 9;
  public static final byte PHASE_INTERUPT = 10;
  public static final byte PHASE_LISTEN = 11;
  public static final byte PHASE_COOKING_MINIGAME = 12;
  public static final byte PHASE_FISHING_MINIGAME = 13;
  public static final byte PHASE_REPAIRING_MINIGAME = 14;
  public static final byte PHASE_CLEANING_MINIGAME = 15;
  public static final byte PHASE_EAT = 16;
  public static final byte PHASE_WASH = 17;
  public static final byte PHASE_USELOO = 18;
  public static final byte PHASE_NAP = 19;
  public static final byte PHASE_SLEEP = 20;
  public static final byte PHASE_TURNON = 21;
  public static final byte PHASE_TURNOFF = 22;
  public static final byte PHASE_WATCH = 23;
  public static final byte PHASE_FINDSEAT = 24;
  public static final byte PHASE_READ = 25;
  public static final byte PHASE_WORK = 26;
  public static final byte PHASE_CALL = 27;
  public static final byte PHASE_JOBSEARCH = 28;
  public static final byte PHASE_MESSAGE = 29;
  /**
   * A phase p is one of the POSTURE entries exactly when 30 <= p <= 38, so a new posture added
   * outside this run would escape such a range test.
   */
  public static final byte PHASE_POSTURE_STANDING = 30;
  public static final byte PHASE_POSTURE_SITTING = 31;
  public static final byte PHASE_POSTURE_SITTING_COUCH = 32;
  public static final byte PHASE_POSTURE_SITTING_CHAIR = 33;
  public static final byte PHASE_POSTURE_SITTING_TOILET = 34;
  public static final byte PHASE_POSTURE_LYING = 35;
  public static final byte PHASE_POSTURE_RELAX = 36;
  public static final byte PHASE_POSTURE_CROUCHING = 37;
  public static final byte PHASE_POSTURE_PHONE = 38;
  public static final byte PHASE_CHECKMONEY = 39;
  public static final byte PHASE_CHECKLOCK = 40;
  public static final byte PHASE_CHECKHAPPY = 41;
  public static final byte PHASE_SHOP = 42;
  public static final byte PHASE_BUYFURNITURE = 43;
  public static final byte PHASE_UPGRADEHOUSE = 44;
  public static final byte PHASE_GARDENING_PLANT = 45;
  public static final byte PHASE_GARDENING_TEND = 46;
  public static final byte PHASE_GARDENING_HARVEST = 47;
  public static final byte PHASE_GARDENING_UPROOT = 48;
  public static final byte PHASE_COFFEEMACHINE_ACTIVATE = 49;
  public static final byte PHASE_COFFEEMACHINE_DRINK = 50;
  public static final byte PHASE_COMPUTER_CHAIR = 51;
  public static final byte PHASE_COMPUTER_PLAY = 52;
 
  /*
   * PHASE_LISTEN should not be used by Sim controller but by outside objects (calls or conversations)
   * to put Sim to listen or allow them to listen / chime in
   * Sim controller should return back to PHASE_IDLE to allow external event objects to simulate Sim listening
   */
  
  // TODO:  state requires current action (animhint)
  
  public static final byte CASPRESET_MALE_0 = 0;
  /**
   * Male presets are 0 to 3 and female presets 4 to 7. So preset / 4 is 0 for male and 1 for
   * female, and preset % 4 is the slot within the group; for FEMALE_2, which is 6, these give 1
   * and 2.
   */
  public static final byte CASPRESET_MALE_1 = 1;
  public static final byte CASPRESET_MALE_2 = 2;
  public static final byte CASPRESET_MALE_3 = 3;  
  public static final byte CASPRESET_FEMALE_0 = 4;
  public static final byte CASPRESET_FEMALE_1 = 5;
  public static final byte CASPRESET_FEMALE_2 = 6;
  public static final byte CASPRESET_FEMALE_3 = 7;
  
  /**
   * Three card kinds, 0 to 2. The CHANCECARDRESULT ids below reuse the numbers 0 to 5, so a bare
   * number only has meaning together with the set it was taken from.
   */
  public static final byte CHANCECARD_STEALER = 0;
  public static final byte CHANCECARD_STEAL = 1;
  public static final byte CHANCECARD_PAYROLL = 2;
  
  public static final byte CHANCECARDRESULT_NOTHING = 0;
  public static final byte CHANCECARDRESULT_PROMOTION = 1;
  public static final byte CHANCECARDRESULT_DEMOTION = 2;
  public static final byte CHANCECARDRESULT_FIRED = 3;
  public static final byte CHANCECARDRESULT_ITEMS = 4;
  public static final byte CHANCECARDRESULT_MONEY = 5;

  
  // glue item
  public static final byte COMMODITY_BORING = 0;
  /**
   * Ten ids, 0 to 9 with no gaps. They are plain ids rather than masks, so one value carries one
   * commodity.
   */
  public static final byte COMMODITY_CREEPY = 1;
  public static final byte COMMODITY_INSULTING = 2;
  public static final byte COMMODITY_NEUTRAL = 3;
  public static final byte COMMODITY_FRIENDLY = 4;
  public static final byte COMMODITY_FUNNY = 5;
  public static final byte COMMODITY_IMPRESSIVE = 6;
  public static final byte COMMODITY_AWKWARD = 7;
  public static final byte COMMODITY_STEAMED = 8;
  public static final byte COMMODITY_ROMANTIC = 9;

  
  /**
   * Dream ids use every number from 0 to 74 exactly once, but not in declaration order. INSULTSIM
   * (17) is listed before ANNOYSIM (16), CATCHFISH (44) and HARVESTCROPS (45) come before WATCHTV
   * (36), and GETPROMOTED (54) comes before WOOHOO (53). A new dream that keeps the range unbroken
   * must take 75.
   */
  public static final byte DREAM_TRYFISHING = 0;
  public static final byte DREAM_TRYCOOKING = 1;
  public static final byte DREAM_BUYFISHING = 2;
  public static final byte DREAM_BUYGARDENING = 3;
  public static final byte DREAM_BUYTOOLKIT = 4;
  public static final byte DREAM_BUYSTOVE = 5;
  public static final byte DREAM_BUYBATH = 6;
  public static final byte DREAM_COOKING = 7;
  public static final byte DREAM_FISHING = 8;
  public static final byte DREAM_CLEANING = 9;
  public static final byte DREAM_REPAIRING = 10;
  public static final byte DREAM_MEETSIM = 11;
  public static final byte DREAM_BEFRIENDSIM = 12;
  public static final byte DREAM_HAVEROMANTIC = 13;
  public static final byte DREAM_MAKEENEMY = 14;
  public static final byte DREAM_LAUGHSIM = 15;
  public static final byte DREAM_INSULTSIM = 17;
  public static final byte DREAM_ANNOYSIM = 16;
  public static final byte DREAM_CREEPSIMOUT = 18;
  public static final byte DREAM_SLAPASIM = 19;
  public static final byte DREAM_GETAJOB = 20;
  public static final byte DREAM_BUYSOMETHING = 21;
  public static final byte DREAM_CATCHAFISH = 22;
  public static final byte DREAM_CATCHATROUT = 23;
  public static final byte DREAM_CATCHASALMON = 24;
  public static final byte DREAM_CATCHACATFISH = 25;
  public static final byte DREAM_REPAIRSOMETHING = 26;
  public static final byte DREAM_NEWRECIPE = 27;
  public static final byte DREAM_COOKSOMETHING = 28;
  public static final byte DREAM_COOKCHEESETOAST = 29;
  public static final byte DREAM_COOKSTEAK = 30;
  public static final byte DREAM_COOKMINISTRONE = 31;
  public static final byte DREAM_GROWSOMETHING = 32;
  public static final byte DREAM_GROWCARROTS = 33;
  public static final byte DREAM_GROWCORN = 34;
  public static final byte DREAM_GROWTOMATO = 35;
  public static final byte DREAM_CATCHFISH = 44;
  public static final byte DREAM_HARVESTCROPS = 45;
  public static final byte DREAM_WATCHTV = 36;
  public static final byte DREAM_KICKTRASHCAN = 37;
  public static final byte DREAM_SLEEPOTHERBED = 38;
  public static final byte DREAM_USEOTHERSHOWER = 39;
  public static final byte DREAM_USEOTHERTOILET = 40;
  public static final byte DREAM_UPGRADECOUCH = 41;
  public static final byte DREAM_UPGRADETV = 42;
  public static final byte DREAM_ACCUMULATESIMOLEANS = 43;
  public static final byte DREAM_STAYENTERTAINED = 46;
  public static final byte DREAM_STAYFED = 47;
  public static final byte DREAM_STAYRESTED = 48;
  public static final byte DREAM_STAYCLEAN = 49;
  public static final byte DREAM_MEETEVERYSIM = 50;
  public static final byte DREAM_MAKESIMJEALOUS = 51;
  public static final byte DREAM_SLEEPINBEDS = 52;
  public static final byte DREAM_GETPROMOTED = 54;
  public static final byte DREAM_WOOHOO = 53;
  public static final byte DREAM_CAREER = 55;
  /**
   * From 56 to 74 the dreams are grouped by persona in the order CRAZY, PROMISCUOUS,
   * MATERIALISTIC, NICEGUY, HATEFUL, JACKOFTRADES, the same order as the DREAMFLAG persona bits.
   * The groups hold four, two, three, two, four and four entries.
   */
  public static final byte DREAM_CRAZY_USETOILETS = 56;
  public static final byte DREAM_CRAZY_USESHOWERS = 57;
  public static final byte DREAM_CRAZY_CREEPOUT = 58;
  public static final byte DREAM_CRAZY_WATCHSLEEP = 59;
  public static final byte DREAM_PROMISCUOUS_ROMANTIC = 60;
  public static final byte DREAM_PROMISCUOUS_WOOHOO = 61;
  public static final byte DREAM_MATERIALISTIC_SIMOLEANS = 62;
  public static final byte DREAM_MATERIALISTIC_HOUSE = 63;
  public static final byte DREAM_MATERIALISTIC_FURNITURE = 64;
  public static final byte DREAM_NICEGUY_MARRIED = 65;
  public static final byte DREAM_NICEGUY_LIKEME = 66;
  public static final byte DREAM_HATEFUL_HATEME = 67;
  public static final byte DREAM_HATEFUL_SLAPPEOPLE = 68;
  public static final byte DREAM_HATEFUL_INSULTPEOPLE = 69;
  public static final byte DREAM_HATEFUL_KICKTRASHCANS = 70;  
  /**
   * These four run fishing, repairing, cooking, cleaning, unlike the SKILL ids (cooking 0,
   * cleaning 1, fishing 2, repairing 3). So no fixed offset maps a skill id to its dream, and
   * gardening has no entry here.
   */
  public static final byte DREAM_JACKOFTRADES_TOPFISHING = 71;
  public static final byte DREAM_JACKOFTRADES_TOPREPAIRING = 72;
  public static final byte DREAM_JACKOFTRADES_TOPCOOKING = 73;
  public static final byte DREAM_JACKOFTRADES_TOPCLEANING = 74;
  
}
