/*
 * Defines a flat table of named numeric constants: the ANIM_ ids as shorts, a few totals, and one
 * array of image resource ids. An interface holds them, so each field is implicitly public, static
 * and final, and code reads them as AnimConstants.NAME or unqualified from a class that implements
 * the interface. The ANIM_ ids are declared in name order, not value order, so each numeric family
 * is split across the listing. The values run in blocks: each prefix family takes one or two
 * consecutive ranges, and many families pair their ids by a fixed offset. No methods exist, and
 * the only changeable state is the elements of IMAGE_RES_IDS.
 */
package constants;

/**
 * The public modifiers inside are redundant, because interface fields are always public static
 * final, so no code can reassign any of them. Each short or int here with a literal initializer is
 * a compile-time constant, which javac copies into every class that uses it. A class compiled
 * against an older value keeps that value until it is recompiled. Constants can also serve as
 * switch case labels, but two names with the same value cannot both label cases in one switch.
 */
public interface AnimConstants {
    /**
     * The ANIM_ACTION_ family takes ids 0 through 27 with no holes, 28 names in all. Id 0 is
     * ANIM_ACTION_CLEANUP_PUDDLE, so an unset short field or a fresh short[] element, which Java
     * fills with 0, already names that id and not ANIM_NULL.
     */
    public short ANIM_ACTION_CLEANUP_PUDDLE         = 0x0000;
    public short ANIM_ACTION_COOK_FOOD              = 0x0001;
    public short ANIM_ACTION_GO_FISHING             = 0x0002;
    public short ANIM_ACTION_MOVE_HERE              = 0x0003;
    public short ANIM_ACTION_QUEUE_BORDER_ACTIVE    = 0x0004;
    public short ANIM_ACTION_QUEUE_BORDER_INACTIVE  = 0x0005;
    public short ANIM_ACTION_TALK_TO_SIM            = 0x0006;
    public short ANIM_ACTION_USE_BATH               = 0x0007;
    public short ANIM_ACTION_USE_BBQ                = 0x0008;
    public short ANIM_ACTION_USE_BED                = 0x0009;
    public short ANIM_ACTION_USE_BENCH              = 0x000A;
    public short ANIM_ACTION_USE_BOOK               = 0x000B;
    public short ANIM_ACTION_USE_CHAIR              = 0x000C;
    public short ANIM_ACTION_USE_COFFEE_MACHINE     = 0x000D;
    public short ANIM_ACTION_USE_COMPUTER           = 0x000E;
    public short ANIM_ACTION_USE_COUCH              = 0x000F;
    public short ANIM_ACTION_USE_FRIDGE             = 0x0010;
    public short ANIM_ACTION_USE_KITCHEN_BENCH      = 0x0011;
    public short ANIM_ACTION_USE_LIGHT              = 0x0012;
    public short ANIM_ACTION_USE_PHONE              = 0x0013;
    public short ANIM_ACTION_USE_PLANT              = 0x0014;
    public short ANIM_ACTION_USE_SHOWER             = 0x0015;
    public short ANIM_ACTION_USE_SINK               = 0x0016;
    public short ANIM_ACTION_USE_STEREO             = 0x0017;
    public short ANIM_ACTION_USE_TABLE              = 0x0018;
    public short ANIM_ACTION_USE_TOILET             = 0x0019;
    public short ANIM_ACTION_USE_TRASH_CAN          = 0x001a;
    /**
     * The trailing comments from here on give the decimal form of each hex literal; for example
     * 0x001b is 1*16 + 11 = 27. The compiler ignores them, so they must be kept in step by hand
     * when a value changes. The ids in this family above 0x0009 use hex digits, so 0x000A is 10
     * and 0x001a is 26.
     */
    public short ANIM_ACTION_USE_TV                 = 0x001b;    // 27
    /**
     * The four ANIM_ARROW_ directions are not one block: DOWN and UP sit at 691 to 694, while LEFT
     * and RIGHT sit at 557 to 560 further down. No single base plus offset reaches all four.
     * Within each direction the ACTIVE id is one below IDLE, e.g. 0x02b3 = 2*256 + 11*16 + 3 = 691
     * and IDLE is 692.
     */
    public short ANIM_ARROW_DOWN_ACTIVE             = 0x02b3;    // 691
    public short ANIM_ARROW_DOWN_IDLE               = 0x02b4;    // 692
    public short ANIM_ARROW_LEFT_ACTIVE             = 0x022d;    // 557
    public short ANIM_ARROW_LEFT_IDLE               = 0x022e;    // 558
    public short ANIM_ARROW_RIGHT_ACTIVE            = 0x022f;    // 559
    public short ANIM_ARROW_RIGHT_IDLE              = 0x0230;    // 560
    public short ANIM_ARROW_UP_ACTIVE               = 0x02b5;    // 693
    public short ANIM_ARROW_UP_IDLE                 = 0x02b6;    // 694
    /**
     * These two take 695 and 696, between the arrow ids at 691 to 694 and the
     * ANIM_BUTTON_ATTRIBUTE_ ids that start at 697.
     */
    public short ANIM_ATTRIBUTE_COLORDOT_FRAMING    = 0x02b7;    // 695
    public short ANIM_ATTRIBUTE_COLORDOT_SELECTION  = 0x02b8;    // 696
    /**
     * Value 45 sits between ANIM_VFX_WASHBASIN at 44 and the ANIM_COLOUR_ family that starts at
     * 46.
     */
    public short ANIM_BG_EVENTSCREEN                = 0x002d;    // 45
    /**
     * The ANIM_BIG_ARROW_ ids come in pairs at 561 to 570, and each _SELECTED id is its plain id
     * plus one. For example, LEFT is 565 and LEFT_SELECTED is 566, and FRAME is 563 and
     * FRAME_SELECTED is 564.
     */
    public short ANIM_BIG_ARROW_DOWN                = 0x0231;    // 561
    public short ANIM_BIG_ARROW_DOWN_SELECTED       = 0x0232;    // 562
    public short ANIM_BIG_ARROW_FRAME               = 0x0233;    // 563
    public short ANIM_BIG_ARROW_FRAME_SELECTED      = 0x0234;    // 564
    public short ANIM_BIG_ARROW_LEFT                = 0x0235;    // 565
    public short ANIM_BIG_ARROW_LEFT_SELECTED       = 0x0236;    // 566
    public short ANIM_BIG_ARROW_RIGHT               = 0x0237;    // 567
    public short ANIM_BIG_ARROW_RIGHT_SELECTED      = 0x0238;    // 568
    public short ANIM_BIG_ARROW_UP                  = 0x0239;    // 569
    public short ANIM_BIG_ARROW_UP_SELECTED         = 0x023a;    // 570
    /**
     * The two ANIM_BUILD_POINT ids are 571 and 572. The run continues with ANIM_CHECKBOX at 573
     * and ANIM_CURSOR at 574.
     */
    public short ANIM_BUILD_POINT                   = 0x023b;    // 571
    public short ANIM_BUILD_POINT_BENCHTOP          = 0x023c;    // 572
    /**
     * The name order drops this low value, 28, between 572 and 697. It follows the ANIM_ACTION_
     * ids at 0 to 27 and comes just before ANIM_MINIGAME_COOKING_STEAMSPAWN_25 at 29.
     */
    public short ANIM_BUSTED_SPARKS                 = 0x001c;    // 28
    /**
     * ANIM_BUTTON_ATTRIBUTE_ takes 697 to 701: the three _DISABLED_ names first, then IDLE at 700
     * and SELECTED at 701.
     */
    public short ANIM_BUTTON_ATTRIBUTE_DISABLED_HAIRSECOND = 0x02b9;    // 697
    public short ANIM_BUTTON_ATTRIBUTE_DISABLED_LEG        = 0x02ba;    // 698
    public short ANIM_BUTTON_ATTRIBUTE_DISABLED_SLEEVE     = 0x02bb;    // 699
    public short ANIM_BUTTON_ATTRIBUTE_IDLE                = 0x02bc;    // 700
    public short ANIM_BUTTON_ATTRIBUTE_SELECTED     = 0x02bd;    // 701
    /**
     * ANIM_CAS_ATTRIBUTE_ takes 702 to 714. Each _HI id is directly followed by its _LO id: GENDER
     * is 703 and 704, HAIRSTYLE_F is 705 and 706, and SHIRT_LENGTH is 713 and 714. LIST_BOTTOM at
     * 709 and LIST_TOP at 710 sit between the hairstyle and pant pairs, so the pairs do not share
     * one stride.
     */
    public short ANIM_CAS_ATTRIBUTE_COLOR           = 0x02be;    // 702
    public short ANIM_CAS_ATTRIBUTE_GENDER_HI       = 0x02bf;    // 703
    public short ANIM_CAS_ATTRIBUTE_GENDER_LO       = 0x02c0;    // 704
    public short ANIM_CAS_ATTRIBUTE_HAIRSTYLE_F_HI  = 0x02c1;    // 705
    public short ANIM_CAS_ATTRIBUTE_HAIRSTYLE_F_LO  = 0x02c2;    // 706
    public short ANIM_CAS_ATTRIBUTE_HAIRSTYLE_M_HI  = 0x02c3;    // 707
    public short ANIM_CAS_ATTRIBUTE_HAIRSTYLE_M_LO  = 0x02c4;    // 708
    public short ANIM_CAS_ATTRIBUTE_LIST_BOTTOM     = 0x02c5;    // 709
    public short ANIM_CAS_ATTRIBUTE_LIST_TOP        = 0x02c6;    // 710
    public short ANIM_CAS_ATTRIBUTE_PANT_LENGTH_HI  = 0x02c7;    // 711
    public short ANIM_CAS_ATTRIBUTE_PANT_LENGTH_LO  = 0x02c8;    // 712
    public short ANIM_CAS_ATTRIBUTE_SHIRT_LENGTH_HI = 0x02c9;    // 713
    public short ANIM_CAS_ATTRIBUTE_SHIRT_LENGTH_LO = 0x02ca;    // 714
    /**
     * ANIM_CAS_PREVIEW_ takes 715 to 721, with the three FEMALE names before the three MALE names.
     * ANIM_SIM_PHOTO at 722 is the only value above them.
     */
    public short ANIM_CAS_PREVIEW_BG                = 0x02cb;    // 715
    public short ANIM_CAS_PREVIEW_FEMALE            = 0x02cc;    // 716
    public short ANIM_CAS_PREVIEW_FEMALE_CUFFS      = 0x02cd;    // 717
    public short ANIM_CAS_PREVIEW_FEMALE_HAIR       = 0x02ce;    // 718
    public short ANIM_CAS_PREVIEW_MALE              = 0x02cf;    // 719
    public short ANIM_CAS_PREVIEW_MALE_CUFFS        = 0x02d0;    // 720
    public short ANIM_CAS_PREVIEW_MALE_HAIR         = 0x02d1;    // 721
    public short ANIM_CHECKBOX                      = 0x023d;    // 573
    /**
     * ANIM_COLOUR_ takes 46 to 61 with no holes, 16 names. The numbered variants are consecutive,
     * e.g. COOK1, COOK2 and COOK3 are 49, 50 and 51.
     */
    public short ANIM_COLOUR_BROKENHEART            = 0x002e;    // 46
    public short ANIM_COLOUR_CLEAN1                 = 0x002f;    // 47
    public short ANIM_COLOUR_CLEAN2                 = 0x0030;    // 48
    public short ANIM_COLOUR_COOK1                  = 0x0031;    // 49
    public short ANIM_COLOUR_COOK2                  = 0x0032;    // 50
    public short ANIM_COLOUR_COOK3                  = 0x0033;    // 51
    public short ANIM_COLOUR_FISH1                  = 0x0034;    // 52
    public short ANIM_COLOUR_FISH2                  = 0x0035;    // 53
    public short ANIM_COLOUR_GARDEN1                = 0x0036;    // 54
    public short ANIM_COLOUR_GARDEN2                = 0x0037;    // 55
    public short ANIM_COLOUR_HEARTS                 = 0x0038;    // 56
    public short ANIM_COLOUR_REPAIR1                = 0x0039;    // 57
    public short ANIM_COLOUR_REPAIR2                = 0x003a;    // 58
    public short ANIM_COLOUR_RING                   = 0x003b;    // 59
    public short ANIM_COLOUR_SIMOLEANS              = 0x003c;    // 60
    public short ANIM_COLOUR_WHOOPEE                = 0x003d;    // 61
    /**
     * ANIM_COUNT is one more than the highest ANIM_ id, ANIM_SIM_PHOTO at 722. An array of length
     * ANIM_COUNT therefore takes every id as an index, and a check such as id < ANIM_COUNT accepts
     * 722 and rejects 723. Leaving aside ANIM_DATA_FILE and ANIM_COUNT itself, the ANIM_ values
     * fill 0 to 722 once each, so a new id of 723 lies outside any array sized by this value.
     */
    public short ANIM_COUNT                         = 0x02d3;    // 723
    /**
     * ANIM_CURSOR and ANIM_CURSOR_INTERACT are 574 and 575, and the two ANIM_CURTAIN_ ids that
     * follow are 576 and 577.
     */
    public short ANIM_CURSOR                        = 0x023e;    // 574
    public short ANIM_CURSOR_INTERACT               = 0x023f;    // 575
    public short ANIM_CURTAIN_N                     = 0x0240;    // 576
    public short ANIM_CURTAIN_S                     = 0x0241;    // 577
    /**
     * ANIM_DATA_FILE holds 19, the same value as ANIM_ACTION_USE_PHONE. Comparing a value to one
     * of these names cannot tell the two apart, and a switch cannot list both as case labels. Its
     * value is also below 21, the smallest entry in IMAGE_RES_IDS.
     */
    public short ANIM_DATA_FILE                     = 0x0013;    // 19
    /**
     * ANIM_EVENT_ takes 62 to 81 with no holes, 20 names. It starts right after
     * ANIM_COLOUR_WHOOPEE at 61 and is followed by ANIM_ICON_ at 82.
     */
    public short ANIM_EVENT_DEATH                   = 0x003e;    // 62
    public short ANIM_EVENT_EMPLOYMENT_HIRED        = 0x003f;    // 63
    public short ANIM_EVENT_EMPLOYMENT_PROMOTION    = 0x0040;    // 64
    public short ANIM_EVENT_HOUSE_EXTENDED          = 0x0041;    // 65
    public short ANIM_EVENT_KISS                    = 0x0042;    // 66
    public short ANIM_EVENT_MARRIAGE_BG             = 0x0043;    // 67
    public short ANIM_EVENT_MARRIAGE_PARTNER_F      = 0x0044;    // 68
    public short ANIM_EVENT_MARRIAGE_PARTNER_M_BLACK = 0x0045;    // 69
    public short ANIM_EVENT_MARRIAGE_PARTNER_M_WHITE = 0x0046;    // 70
    public short ANIM_EVENT_MARRIAGE_PLAYER_F_DRESS = 0x0047;    // 71
    public short ANIM_EVENT_MARRIAGE_PLAYER_F_SUIT  = 0x0048;    // 72
    public short ANIM_EVENT_MARRIAGE_PLAYER_M       = 0x0049;    // 73
    public short ANIM_EVENT_MOODPLATINUM            = 0x004a;    // 74
    public short ANIM_EVENT_SKILLMAX_BG_FISHING     = 0x004b;    // 75
    public short ANIM_EVENT_SKILLMAX_BG_GARDENING   = 0x004c;    // 76
    public short ANIM_EVENT_SKILLMAX_BG_HOMELY      = 0x004d;    // 77
    public short ANIM_EVENT_SKILLMAX_BG_REPAIR      = 0x004e;    // 78
    public short ANIM_EVENT_SKILLMAX_F              = 0x004f;    // 79
    public short ANIM_EVENT_SKILLMAX_M              = 0x0050;    // 80
    public short ANIM_EVENT_WHOOPEE                 = 0x0051;    // 81
    /**
     * ANIM_FEEDBACK_ takes 578 to 583: the three MINUS names at 578, 579 and 580, then the three
     * PLUS names at 581, 582 and 583. The PLUS id with the same number of signs is therefore three
     * above the MINUS id, e.g. 578 + 3 = 581.
     */
    public short ANIM_FEEDBACK_MINUS                = 0x0242;    // 578
    public short ANIM_FEEDBACK_MINUSMINUS           = 0x0243;    // 579
    public short ANIM_FEEDBACK_MINUSMINUSMINUS      = 0x0244;    // 580
    public short ANIM_FEEDBACK_PLUS                 = 0x0245;    // 581
    public short ANIM_FEEDBACK_PLUSPLUS             = 0x0246;    // 582
    public short ANIM_FEEDBACK_PLUSPLUSPLUS         = 0x0247;    // 583
    /**
     * The three ANIM_FLOWERS ids are 133 to 135. From here to 145 the ids go to scenery names that
     * the listing spreads apart: ANIM_LAMPPOST_ at 136 and 137, ANIM_LILYPAD at 138 to 140,
     * ANIM_PARKBENCH_SW at 141 and ANIM_REEDS at 142 to 145.
     */
    public short ANIM_FLOWERS                       = 0x0085;    // 133
    public short ANIM_FLOWERS_SE                    = 0x0086;    // 134
    public short ANIM_FLOWERS_SW                    = 0x0087;    // 135
    /**
     * ANIM_FOOD_ takes 99 to 123 with no holes, 25 names. The 0X006c literal below uses an
     * upper-case prefix, which Java reads exactly as 0x006c = 6*16 + 12 = 108.
     */
    public short ANIM_FOOD_BEANS                    = 0x0063;    // 99
    public short ANIM_FOOD_BREAD                    = 0x0064;    // 100
    public short ANIM_FOOD_CAPSICUM                 = 0x0065;    // 101
    public short ANIM_FOOD_CARROT                   = 0x0066;    // 102
    public short ANIM_FOOD_CATFISH                  = 0x0067;    // 103
    public short ANIM_FOOD_CHEESE                   = 0x0068;    // 104
    public short ANIM_FOOD_CHICKEN                  = 0x0069;    // 105
    public short ANIM_FOOD_CORN                     = 0x006a;    // 106
    public short ANIM_FOOD_EGGPLANT                 = 0x006b;    // 107
    public short ANIM_FOOD_EGGS                     = 0X006c;    // 108
    public short ANIM_FOOD_HAM                      = 0x006d;    // 109
    public short ANIM_FOOD_LETTUCE                  = 0x006e;    // 110
    public short ANIM_FOOD_LOBSTER                  = 0x006f;    // 111
    public short ANIM_FOOD_ONION                    = 0x0070;    // 112
    public short ANIM_FOOD_PASTA                    = 0x0071;    // 113
    public short ANIM_FOOD_PORK                     = 0x0072;    // 114
    public short ANIM_FOOD_POTATO                   = 0x0073;    // 115
    public short ANIM_FOOD_SALMON                   = 0x0074;    // 116
    public short ANIM_FOOD_SNAPPER                  = 0x0075;    // 117
    public short ANIM_FOOD_SPINACH                  = 0x0076;    // 118
    public short ANIM_FOOD_STEAK                    = 0x0077;    // 119
    public short ANIM_FOOD_TOMATO                   = 0x0078;    // 120
    public short ANIM_FOOD_TROUT                    = 0x0079;    // 121
    public short ANIM_FOOD_TUNA                     = 0x007a;    // 122
    public short ANIM_FOOD_ZUCCHINI                 = 0x007b;    // 123
    /**
     * ANIM_FRAME_ takes 584 to 590 and ANIM_GEM_GREEN takes 591. The ANIM_HUD_ ids then continue
     * at 592.
     */
    public short ANIM_FRAME_BOX                     = 0x0248;    // 584
    public short ANIM_FRAME_BOX_ROUNDCORNERS        = 0x0249;    // 585
    public short ANIM_FRAME_BUTTON_BOX_ACTIVE       = 0x024a;    // 586
    public short ANIM_FRAME_BUTTON_BOX_INACTIVE     = 0x024b;    // 587
    public short ANIM_FRAME_INSERT_TITLE            = 0x024c;    // 588
    public short ANIM_FRAME_QUICKLINK               = 0x024d;    // 589
    public short ANIM_FRAME_TITLE                   = 0x024e;    // 590
    public short ANIM_GEM_GREEN                     = 0x024f;    // 591
    /**
     * ANIM_HOBBY_ takes 124 to 130, straight after ANIM_FOOD_ZUCCHINI at 123. The ANIM_MISC_ ids
     * follow at 131 and 132.
     */
    public short ANIM_HOBBY_CLEANING_01             = 0x007c;    // 124
    public short ANIM_HOBBY_FISHING_01              = 0x007d;    // 125
    public short ANIM_HOBBY_GARDENING_01            = 0x007e;    // 126
    public short ANIM_HOBBY_REPAIR_01               = 0x007f;    // 127
    public short ANIM_HOBBY_REPAIR_02               = 0x0080;    // 128
    public short ANIM_HOBBY_REPAIR_03               = 0x0081;    // 129
    public short ANIM_HOBBY_WATERCAN                = 0x0082;    // 130
    /**
     * ANIM_HUD_ takes 592 to 603. Each _FLIPPED portrait id is its plain id plus one: F is 599 and
     * F_FLIPPED is 600, and M is 601 and M_FLIPPED is 602.
     */
    public short ANIM_HUD_BOTTOM_MOOD_BAR_FILL_HAPPY = 0x0250;    // 592
    public short ANIM_HUD_BOTTOM_MOOD_BAR_FILL_SAD  = 0x0251;    // 593
    public short ANIM_HUD_BOTTOM_MOOD_PANEL         = 0x0252;    // 594
    public short ANIM_HUD_BOTTOM_PANEL_EMPTY        = 0x0253;    // 595
    public short ANIM_HUD_DREAM                     = 0x0254;    // 596
    public short ANIM_HUD_DREAM_ASSIGNED            = 0x0255;    // 597
    public short ANIM_HUD_DREAM_COMPLETE            = 0x0256;    // 598
    public short ANIM_HUD_PORTRAIT_F                = 0x0257;    // 599
    public short ANIM_HUD_PORTRAIT_F_FLIPPED        = 0x0258;    // 600
    public short ANIM_HUD_PORTRAIT_M                = 0x0259;    // 601
    public short ANIM_HUD_PORTRAIT_M_FLIPPED        = 0x025a;    // 602
    public short ANIM_HUD_TOP                       = 0x025b;    // 603
    /**
     * ANIM_ICON_ takes 82 to 90, straight after the ANIM_EVENT_ ids. The ANIM_PERSONA_ ids then
     * continue at 91.
     */
    public short ANIM_ICON_BIOLOGIST                = 0x0052;    // 82
    public short ANIM_ICON_BUSINESS                 = 0x0053;    // 83
    public short ANIM_ICON_CHEF                     = 0x0054;    // 84
    public short ANIM_ICON_CRIMINAL                 = 0x0055;    // 85
    public short ANIM_ICON_GOALS                    = 0x0056;    // 86
    public short ANIM_ICON_HOUSE                    = 0x0057;    // 87
    public short ANIM_ICON_POLITICS                 = 0x0058;    // 88
    public short ANIM_ICON_SKILLPLUS                = 0x0059;    // 89
    public short ANIM_ICON_UPGRADE                  = 0x005a;    // 90
    /**
     * 0X0088 is 8*16 + 8 = 136, the same as writing 0x0088. LAMPPOST_E and LAMPPOST_W are 136 and
     * 137, and the ANIM_LILYPAD ids run from 138 to 140.
     */
    public short ANIM_LAMPPOST_E                    = 0X0088;    // 136
    public short ANIM_LAMPPOST_W                    = 0x0089;    // 137
    public short ANIM_LILYPAD01                     = 0x008a;    // 138
    public short ANIM_LILYPAD02                     = 0x008b;    // 139
    public short ANIM_LILYPAD03                     = 0x008c;    // 140
    /**
     * ANIM_MARKER_FISHING is 604. ANIM_MENU_ takes 605 to 609, and ANIM_MINIGAME_ continues at
     * 610.
     */
    public short ANIM_MARKER_FISHING                = 0x025c;    // 604
    public short ANIM_MENU_ARROW_DOWN               = 0x025d;    // 605
    public short ANIM_MENU_ARROW_UP                 = 0x025e;    // 606
    public short ANIM_MENU_SCROLLBAR_CAP_BOTTOM     = 0x025f;    // 607
    public short ANIM_MENU_SCROLLBAR_CAP_TOP        = 0x0260;    // 608
    public short ANIM_MENU_SCROLLBAR_MID            = 0x0261;    // 609
    /**
     * Most ANIM_MINIGAME_ names take 610 to 641 in name order. The exceptions are the three
     * COOKING_STEAMSPAWN ids, which sit down at 29 to 31. Code that treats 610 to 641 as the
     * minigame ids would miss those three.
     */
    public short ANIM_MINIGAME_CLEANING_BACKGROUNDCHUNK = 0x0262;    // 610
    public short ANIM_MINIGAME_CLEANING_CURSOR_ACTIVE = 0x0263;    // 611
    public short ANIM_MINIGAME_CLEANING_CURSOR_IDLE = 0x0264;    // 612
    public short ANIM_MINIGAME_CLEANING_DIRT        = 0x0265;    // 613
    public short ANIM_MINIGAME_CLEANING_SPARKLE     = 0x0266;    // 614
    public short ANIM_MINIGAME_COOKING_POTCONTENTS  = 0x0267;    // 615
    public short ANIM_MINIGAME_COOKING_POT_BURNS    = 0x0268;    // 616
    /**
     * These three take 29, 30 and 31, inside the low block of single effect ids at 28 to 44. They
     * are not next to the other ANIM_MINIGAME_COOKING_ values at 615 to 622.
     */
    public short ANIM_MINIGAME_COOKING_STEAMSPAWN_25 = 0x001d;    // 29
    public short ANIM_MINIGAME_COOKING_STEAMSPAWN_50 = 0x001e;    // 30
    public short ANIM_MINIGAME_COOKING_STEAMSPAWN_75 = 0x001f;    // 31
    public short ANIM_MINIGAME_COOKING_THERMOBAR_EMPTY_ACTIVE = 0x0269;    // 617
    public short ANIM_MINIGAME_COOKING_THERMOBAR_EMPTY_INACTIVE = 0x026a;    // 618
    public short ANIM_MINIGAME_COOKING_THERMOBAR_FILL_ACTIVE = 0x026b;    // 619
    public short ANIM_MINIGAME_COOKING_THERMOBAR_FILL_INACTIVE = 0x026c;    // 620
    public short ANIM_MINIGAME_COOKING_THERMOBAR_FILL_WARNING = 0x026d;    // 621
    public short ANIM_MINIGAME_COOKING_THERMOBAR_TICKS = 0x026e;    // 622
    public short ANIM_MINIGAME_FISHING_FISH_CAUGHT  = 0x026f;    // 623
    public short ANIM_MINIGAME_FISHING_FISH_IDLE    = 0x0270;    // 624
    public short ANIM_MINIGAME_FISHING_FISH_THRALLED = 0x0271;    // 625
    public short ANIM_MINIGAME_FISHING_HIGHLIGHT    = 0x0272;    // 626
    public short ANIM_MINIGAME_FISHING_HIGHLIGHT_GOOD = 0x0273;    // 627
    public short ANIM_MINIGAME_FISHING_HOOK         = 0x0274;    // 628
    public short ANIM_MINIGAME_FISHING_SLIDEBAR     = 0x0275;    // 629
    public short ANIM_MINIGAME_REPAIR_BACKGROUNDCHUNK = 0x0276;    // 630
    public short ANIM_MINIGAME_REPAIR_CURSOR_IDLE   = 0x0277;    // 631
    public short ANIM_MINIGAME_REPAIR_CURSOR_TRIGGER = 0x0278;    // 632
    public short ANIM_MINIGAME_REPAIR_FRIENDLYSPARK = 0x0279;    // 633
    public short ANIM_MINIGAME_REPAIR_FUSE          = 0x027a;    // 634
    public short ANIM_MINIGAME_REPAIR_SPARK         = 0x027b;    // 635
    public short ANIM_MINIGAME_REPAIR_SPARKDEATH    = 0x027c;    // 636
    public short ANIM_MINIGAME_REPAIR_WIRE          = 0x027d;    // 637
    public short ANIM_MINIGAME_SLIDER_EMPTY         = 0x027e;    // 638
    public short ANIM_MINIGAME_SLIDER_FILL_ORANGE   = 0x027f;    // 639
    public short ANIM_MINIGAME_TIMEPROGRESSBAR_EMPTY = 0x0280;    // 640
    public short ANIM_MINIGAME_TIMEPROGRESSBAR_FILL = 0x0281;    // 641
    /**
     * ANIM_MINUS_BUTTON_ACTIVE and _IDDLE are 642 and 643. The matching ANIM_PLUS_BUTTON_ names
     * are 662 and 663, twenty above them, with ACTIVE first in both pairs.
     */
    public short ANIM_MINUS_BUTTON_ACTIVE           = 0x0282;    // 642
    public short ANIM_MINUS_BUTTON_IDDLE            = 0x0283;    // 643
    /**
     * The two ANIM_MISC_ ids are 131 and 132, between ANIM_HOBBY_WATERCAN at 130 and ANIM_FLOWERS
     * at 133.
     */
    public short ANIM_MISC_CAR                      = 0x0083;    // 131
    public short ANIM_MISC_RECIPE                   = 0x0084;    // 132
    /**
     * ANIM_MM_ takes 146 to 193 with no holes, 48 names, and sits straight after the ANIM_REEDS
     * ids that end at 145. The direction suffixes here are NE, NW, SE and SW, unlike the SW and NW
     * pairs used by the ANIM_SIM_ and ANIM_OBJECT_ names.
     */
    public short ANIM_MM_EXTRAS_LAMPPOSTBANNER_NE   = 0x0092;    // 146
    public short ANIM_MM_EXTRAS_LAMPPOSTBANNER_NW   = 0x0093;    // 147
    public short ANIM_MM_EXTRAS_LAMPPOST_NE         = 0x0094;    // 148
    public short ANIM_MM_EXTRAS_LAMPPOST_NW         = 0x0095;    // 149
    public short ANIM_MM_FENCE_IRONCLASSIC_E        = 0x0096;    // 150
    public short ANIM_MM_FENCE_IRONCLASSIC_W        = 0x0097;    // 151
    public short ANIM_MM_FENCE_WHITEPICKET_E        = 0x0098;    // 152
    public short ANIM_MM_FENCE_WHITEPICKET_W        = 0x0099;    // 153
    public short ANIM_MM_FOUNTAIN                   = 0x009a;    // 154
    /**
     * Each ANIM_MM_HOUSE0n_FLIPPED id is its plain id plus one, and the plain ids step by two.
     * HOUSE01 is 155 and HOUSE05 is 155 + 2*4 = 163, so HOUSE05_FLIPPED is 164.
     */
    public short ANIM_MM_HOUSE01                    = 0x009b;    // 155
    public short ANIM_MM_HOUSE01_FLIPPED            = 0x009c;    // 156
    public short ANIM_MM_HOUSE02                    = 0x009d;    // 157
    public short ANIM_MM_HOUSE02_FLIPPED            = 0x009e;    // 158
    public short ANIM_MM_HOUSE03                    = 0x009f;    // 159
    public short ANIM_MM_HOUSE03_FLIPPED            = 0x00a0;    // 160
    public short ANIM_MM_HOUSE04                    = 0x00a1;    // 161
    public short ANIM_MM_HOUSE04_FLIPPED            = 0x00a2;    // 162
    public short ANIM_MM_HOUSE05                    = 0x00a3;    // 163
    public short ANIM_MM_HOUSE05_FLIPPED            = 0x00a4;    // 164
    public short ANIM_MM_HOUSE_MOD_01               = 0x00a5;    // 165
    public short ANIM_MM_HOUSE_MOD_02               = 0x00a6;    // 166
    public short ANIM_MM_HOUSE_MOD_03               = 0x00a7;    // 167
    public short ANIM_MM_LABORATORY                 = 0x00a8;    // 168
    public short ANIM_MM_ROADCROSSING               = 0x00a9;    // 169
    public short ANIM_MM_ROADCROSSING_NE            = 0x00aa;    // 170
    public short ANIM_MM_ROADCROSSING_NW            = 0x00ab;    // 171
    public short ANIM_MM_ROADCROSSING_SE            = 0x00ac;    // 172
    public short ANIM_MM_ROADCROSSING_SW            = 0x00ad;    // 173
    public short ANIM_MM_SIMCAR_NE                  = 0x00ae;    // 174
    public short ANIM_MM_SIMCAR_NW                  = 0x00af;    // 175
    public short ANIM_MM_SIMCAR_SE                  = 0x00b0;    // 176
    public short ANIM_MM_SIMCAR_SW                  = 0x00b1;    // 177
    public short ANIM_MM_SIM_IDLE_NE                = 0x00b2;    // 178
    public short ANIM_MM_SIM_IDLE_NW                = 0x00b3;    // 179
    public short ANIM_MM_SIM_IDLE_SE                = 0x00b4;    // 180
    public short ANIM_MM_SIM_IDLE_SW                = 0x00b5;    // 181
    public short ANIM_MM_SIM_WALK_NE                = 0x00b6;    // 182
    public short ANIM_MM_SIM_WALK_NW                = 0x00b7;    // 183
    public short ANIM_MM_SIM_WALK_SE                = 0x00b8;    // 184
    public short ANIM_MM_SIM_WALK_SW                = 0x00b9;    // 185
    public short ANIM_MM_STORE_GROCERY              = 0x00ba;    // 186
    public short ANIM_MM_STORE_HOBBY                = 0x00bb;    // 187
    public short ANIM_MM_STORE_PAWNSHOP             = 0x00bc;    // 188
    public short ANIM_MM_STORE_RESTAURANT           = 0x00bd;    // 189
    public short ANIM_MM_TOWNHALL                   = 0x00be;    // 190
    public short ANIM_MM_TREE01                     = 0X00bf;    // 191
    public short ANIM_MM_TREE02                     = 0x00c0;    // 192
    public short ANIM_MM_TREE_03                    = 0x00c1;    // 193
    /**
     * ANIM_MONEY_BAR is 644 and the two ANIM_MOOD_ ids are 645 and 646. ANIM_MOREGAMES, next in
     * name order, belongs to the low range at 194.
     */
    public short ANIM_MONEY_BAR                     = 0x0284;    // 644
    public short ANIM_MOOD_DROPPING                 = 0x0285;    // 645
    public short ANIM_MOOD_RISING                   = 0x0286;    // 646
    public short ANIM_MOREGAMES                     = 0x00c2;    // 194
    /**
     * The seven ANIM_MOTIVE_GREEN_ ids at 647 to 653 and the seven ANIM_MOTIVE_RED_ ids at 654 to
     * 660 list the same suffixes in the same order. So the RED id for a suffix is its GREEN id
     * plus 7, e.g. BLADDER is 647 and 654, and SOCIAL is 653 and 660.
     */
    public short ANIM_MOTIVE_GREEN_BLADDER          = 0x0287;    // 647
    public short ANIM_MOTIVE_GREEN_ENV              = 0x0288;    // 648
    public short ANIM_MOTIVE_GREEN_FUN              = 0x0289;    // 649
    public short ANIM_MOTIVE_GREEN_HUNGER           = 0x028a;    // 650
    public short ANIM_MOTIVE_GREEN_HYGIENE          = 0x028b;    // 651
    public short ANIM_MOTIVE_GREEN_SLEEP            = 0x028c;    // 652
    public short ANIM_MOTIVE_GREEN_SOCIAL           = 0x028d;    // 653
    public short ANIM_MOTIVE_RED_BLADDER            = 0x028e;    // 654
    public short ANIM_MOTIVE_RED_ENV                = 0x028f;    // 655
    public short ANIM_MOTIVE_RED_FUN                = 0x0290;    // 656
    public short ANIM_MOTIVE_RED_HUNGER             = 0x0291;    // 657
    public short ANIM_MOTIVE_RED_HYGIENE            = 0x0292;    // 658
    public short ANIM_MOTIVE_RED_SLEEP              = 0x0293;    // 659
    public short ANIM_MOTIVE_RED_SOCIAL             = 0x0294;    // 660
    /**
     * ANIM_NULL is 195, not 0. A short that was never set holds 0, which is
     * ANIM_ACTION_CLEANUP_PUDDLE, so it does not match ANIM_NULL.
     */
    public short ANIM_NULL                          = 0x00c3;    // 195
    /**
     * Nearly all ANIM_OBJECT_ names take 196 to 339 with no holes. ANIM_OBJECT_SELECTION is the
     * exception and sits at 661. Each _ACTIVE_SW basin id here is its plain id minus one, e.g. 196
     * and 197.
     */
    public short ANIM_OBJECT_BASIN_01_ACTIVE_SW     = 0x00c4;    // 196
    public short ANIM_OBJECT_BASIN_01_SW            = 0x00c5;    // 197
    public short ANIM_OBJECT_BASIN_02_ACTIVE_SW     = 0x00c6;    // 198
    public short ANIM_OBJECT_BASIN_02_SW            = 0x00c7;    // 199
    public short ANIM_OBJECT_BASIN_03_ACTIVE_SW     = 0x00c8;    // 200
    public short ANIM_OBJECT_BASIN_03_SW            = 0x00c9;    // 201
    public short ANIM_OBJECT_BATHWATER_EMPTYING_SW  = 0x00ca;    // 202
    public short ANIM_OBJECT_BATHWATER_FILLING_SW   = 0x00cb;    // 203
    public short ANIM_OBJECT_BATHWATER_FULL_SW      = 0x00cc;    // 204
    /**
     * Each ANIM_OBJECT_BATH_0n_SW_OVER id is its plain id plus one, and the plain ids step by two
     * from 205. The same plus-one pairing holds for BED_01 to BED_03, but BED_04_SW at 217 has no
     * _OVER partner.
     */
    public short ANIM_OBJECT_BATH_01_SW             = 0x00cd;    // 205
    public short ANIM_OBJECT_BATH_01_SW_OVER        = 0x00ce;    // 206
    public short ANIM_OBJECT_BATH_02_SW             = 0x00cf;    // 207
    public short ANIM_OBJECT_BATH_02_SW_OVER        = 0x00d0;    // 208
    public short ANIM_OBJECT_BATH_03_SW             = 0x00d1;    // 209
    public short ANIM_OBJECT_BATH_03_SW_OVER        = 0x00d2;    // 210
    public short ANIM_OBJECT_BED_01_SW              = 0x00d3;    // 211
    public short ANIM_OBJECT_BED_01_SW_OVER         = 0x00d4;    // 212
    public short ANIM_OBJECT_BED_02_SW              = 0x00d5;    // 213
    public short ANIM_OBJECT_BED_02_SW_OVER         = 0x00d6;    // 214
    public short ANIM_OBJECT_BED_03_SW              = 0x00d7;    // 215
    public short ANIM_OBJECT_BED_03_SW_OVER         = 0x00d8;    // 216
    public short ANIM_OBJECT_BED_04_SW              = 0x00d9;    // 217
    public short ANIM_OBJECT_BOOKSHELF_01_SW        = 0x00da;    // 218
    public short ANIM_OBJECT_BOOKSHELF_02_SW        = 0x00db;    // 219
    /**
     * The ANIM_OBJECT_CHAIR_ ids come in groups of three: _NW, _NW_BACKING, then _SW. CHAIR_0n_NW
     * is 220 + 3*(n-1), so CHAIR_04_NW is 229 and its _SW is 231.
     */
    public short ANIM_OBJECT_CHAIR_01_NW            = 0x00dc;    // 220
    public short ANIM_OBJECT_CHAIR_01_NW_BACKING    = 0x00dd;    // 221
    public short ANIM_OBJECT_CHAIR_01_SW            = 0x00de;    // 222
    public short ANIM_OBJECT_CHAIR_02_NW            = 0x00df;    // 223
    public short ANIM_OBJECT_CHAIR_02_NW_BACKING    = 0x00e0;    // 224
    public short ANIM_OBJECT_CHAIR_02_SW            = 0x00e1;    // 225
    public short ANIM_OBJECT_CHAIR_03_NW            = 0x00e2;    // 226
    public short ANIM_OBJECT_CHAIR_03_NW_BACKING    = 0x00e3;    // 227
    public short ANIM_OBJECT_CHAIR_03_SW            = 0x00e4;    // 228
    public short ANIM_OBJECT_CHAIR_04_NW            = 0x00e5;    // 229
    public short ANIM_OBJECT_CHAIR_04_NW_BACKING    = 0x00e6;    // 230
    public short ANIM_OBJECT_CHAIR_04_SW            = 0x00e7;    // 231
    public short ANIM_OBJECT_COFFEE_MACHINE_SW_ACTIVE = 0x00e8;    // 232
    public short ANIM_OBJECT_COFFEE_MACHINE_SW_IDLE = 0x00e9;    // 233
    public short ANIM_OBJECT_COMPUTERCHAIR_NW       = 0x00ea;    // 234
    public short ANIM_OBJECT_COMPUTERCHAIR_NW_BACKING = 0x00eb;    // 235
    public short ANIM_OBJECT_COMPUTER_OFF_IDLE_SW   = 0x00ec;    // 236
    public short ANIM_OBJECT_COMPUTER_ON_IDLE_SW    = 0x00ed;    // 237
    public short ANIM_OBJECT_COMPUTER_SWITCHOFF_SW  = 0x00ee;    // 238
    public short ANIM_OBJECT_COMPUTER_SWITCHON_SW   = 0x00ef;    // 239
    public short ANIM_OBJECT_COUCH_01_SW            = 0x00f0;    // 240
    public short ANIM_OBJECT_COUCH_02_SW            = 0x00f1;    // 241
    public short ANIM_OBJECT_COUCH_03_SW            = 0x00f2;    // 242
    public short ANIM_OBJECT_COUCH_04_SW            = 0x00f3;    // 243
    /**
     * The ANIM_OBJECT_DOOR_ ids come in groups of three: CLOSED, OPEN, then OVER.
     * DOOR_0n_SW_CLOSED is 244 + 3*(n-1), so DOOR_04 takes 253 to 255, and FENCE_SECTION_SE
     * follows at 256.
     */
    public short ANIM_OBJECT_DOOR_01_SW_CLOSED      = 0x00f4;    // 244
    public short ANIM_OBJECT_DOOR_01_SW_OPEN        = 0x00f5;    // 245
    public short ANIM_OBJECT_DOOR_01_SW_OVER        = 0x00f6;    // 246
    public short ANIM_OBJECT_DOOR_02_SW_CLOSED      = 0x00f7;    // 247
    public short ANIM_OBJECT_DOOR_02_SW_OPEN        = 0x00f8;    // 248
    public short ANIM_OBJECT_DOOR_02_SW_OVER        = 0x00f9;    // 249
    public short ANIM_OBJECT_DOOR_03_SW_CLOSED      = 0x00fa;    // 250
    public short ANIM_OBJECT_DOOR_03_SW_OPEN        = 0x00fb;    // 251
    public short ANIM_OBJECT_DOOR_03_SW_OVER        = 0x00fc;    // 252
    public short ANIM_OBJECT_DOOR_04_SW_CLOSED      = 0x00fd;    // 253
    public short ANIM_OBJECT_DOOR_04_SW_OPEN        = 0x00fe;    // 254
    public short ANIM_OBJECT_DOOR_04_SW_OVER        = 0x00ff;    // 255
    public short ANIM_OBJECT_FENCE_SECTION_SE       = 0x0100;    // 256
    public short ANIM_OBJECT_FRIDGE_01_OPEN_SW      = 0x0101;    // 257
    public short ANIM_OBJECT_FRIDGE_01_SW           = 0x0102;    // 258
    public short ANIM_OBJECT_FRIDGE_02_OPEN_SW      = 0x0103;    // 259
    public short ANIM_OBJECT_FRIDGE_02_SW           = 0x0104;    // 260
    public short ANIM_OBJECT_GARDEN_CARROT01        = 0x0105;    // 261
    public short ANIM_OBJECT_GARDEN_CARROT02        = 0x0106;    // 262
    public short ANIM_OBJECT_GARDEN_FRUIT_BELLPEPPER = 0x0107;    // 263
    public short ANIM_OBJECT_GARDEN_FRUIT_CORN      = 0x0108;    // 264
    public short ANIM_OBJECT_GARDEN_FRUIT_TOMATO    = 0x0109;    // 265
    public short ANIM_OBJECT_GARDEN_GNDPLANT_SPAWNS = 0x010a;    // 266
    public short ANIM_OBJECT_GARDEN_LETTUCE01       = 0x010b;    // 267
    public short ANIM_OBJECT_GARDEN_LETTUCE02       = 0x010c;    // 268
    public short ANIM_OBJECT_GARDEN_STAKE           = 0x010d;    // 269
    public short ANIM_OBJECT_GARDEN_STAKE_SHORT     = 0x010e;    // 270
    public short ANIM_OBJECT_GARDEN_VEGPLANT01      = 0x010f;    // 271
    public short ANIM_OBJECT_GARDEN_VEGPLANT02      = 0x0110;    // 272
    public short ANIM_OBJECT_GARDEN_VEGPLANT03      = 0x0111;    // 273
    public short ANIM_OBJECT_GARDEN_VEGPLANT_SPAWNS = 0x0112;    // 274
    public short ANIM_OBJECT_GATE01_CLOSED_SW       = 0x0113;    // 275
    public short ANIM_OBJECT_GATE01_OPEN_SW         = 0x0114;    // 276
    public short ANIM_OBJECT_GATE02_CLOSED_SW       = 0x0115;    // 277
    public short ANIM_OBJECT_GATE02_OPEN_SW         = 0x0116;    // 278
    public short ANIM_OBJECT_KITCHEN_BENCH_01A_SW   = 0x0117;    // 279
    public short ANIM_OBJECT_KITCHEN_BENCH_01B_SW   = 0x0118;    // 280
    public short ANIM_OBJECT_KITCHEN_BENCH_01CORNER = 0x0119;    // 281
    public short ANIM_OBJECT_KITCHEN_BENCH_02A_SW   = 0x011a;    // 282
    public short ANIM_OBJECT_KITCHEN_BENCH_02B_SW   = 0x011b;    // 283
    public short ANIM_OBJECT_KITCHEN_BENCH_02CORNER = 0x011c;    // 284
    public short ANIM_OBJECT_KITCHEN_BENCH_03A_SW   = 0x011d;    // 285
    public short ANIM_OBJECT_KITCHEN_BENCH_03B_SW   = 0x011e;    // 286
    public short ANIM_OBJECT_KITCHEN_BENCH_03CORNER = 0x011f;    // 287
    /**
     * Each ANIM_OBJECT_LAMP_0n is followed by its _ACTIVE id. LAMP_0n is 288 + 2*(n-1) and
     * LAMP_BEDSIDE_0n is 296 + 2*(n-1); for example, LAMP_BEDSIDE_04 is 302 and its _ACTIVE is
     * 303.
     */
    public short ANIM_OBJECT_LAMP_01                = 0x0120;    // 288
    public short ANIM_OBJECT_LAMP_01_ACTIVE         = 0x0121;    // 289
    public short ANIM_OBJECT_LAMP_02                = 0x0122;    // 290
    public short ANIM_OBJECT_LAMP_02_ACTIVE         = 0x0123;    // 291
    public short ANIM_OBJECT_LAMP_03                = 0x0124;    // 292
    public short ANIM_OBJECT_LAMP_03_ACTIVE         = 0x0125;    // 293
    public short ANIM_OBJECT_LAMP_04                = 0x0126;    // 294
    public short ANIM_OBJECT_LAMP_04_ACTIVE         = 0x0127;    // 295
    public short ANIM_OBJECT_LAMP_BEDSIDE_01        = 0x0128;    // 296
    public short ANIM_OBJECT_LAMP_BEDSIDE_01_ACTIVE = 0x0129;    // 297
    public short ANIM_OBJECT_LAMP_BEDSIDE_02        = 0x012a;    // 298
    public short ANIM_OBJECT_LAMP_BEDSIDE_02_ACTIVE = 0x012b;    // 299
    public short ANIM_OBJECT_LAMP_BEDSIDE_03        = 0x012c;    // 300
    public short ANIM_OBJECT_LAMP_BEDSIDE_03_ACTIVE = 0x012d;    // 301
    public short ANIM_OBJECT_LAMP_BEDSIDE_04        = 0x012e;    // 302
    public short ANIM_OBJECT_LAMP_BEDSIDE_04_ACTIVE = 0x012f;    // 303
    public short ANIM_OBJECT_PHONE_01_ACTIVATED_SW  = 0x0130;    // 304
    public short ANIM_OBJECT_PHONE_01_SW            = 0X0131;    // 305
    /**
     * At 661, this id sits in the high block between the ANIM_MOTIVE_RED_ ids, which end at 660,
     * and ANIM_PLUS_BUTTON_ACTIVE at 662. It is not in the ANIM_OBJECT_ range 196 to 339 around
     * it.
     */
    public short ANIM_OBJECT_SELECTION              = 0x0295;    // 661
    public short ANIM_OBJECT_SHOWER_01_ACTIVE_SW    = 0x0132;    // 306
    public short ANIM_OBJECT_SHOWER_01_SW           = 0x0133;    // 307
    public short ANIM_OBJECT_SHOWER_02_ACTIVE_SW    = 0x0134;    // 308
    public short ANIM_OBJECT_SHOWER_02_SW           = 0x0135;    // 309
    public short ANIM_OBJECT_STEREO_01_ACTIVE_SW    = 0x0136;    // 310
    public short ANIM_OBJECT_STEREO_01_SW           = 0x0137;    // 311
    public short ANIM_OBJECT_STEREO_02_ACTIVE_SW    = 0x0138;    // 312
    public short ANIM_OBJECT_STEREO_02_SW           = 0x0139;    // 313
    public short ANIM_OBJECT_STOVE_01_ACTIVE_SW     = 0x013a;    // 314
    public short ANIM_OBJECT_STOVE_01_SW            = 0x013b;    // 315
    public short ANIM_OBJECT_STOVE_02_ACTIVE_SW     = 0x013c;    // 316
    public short ANIM_OBJECT_STOVE_02_SW            = 0x013d;    // 317
    public short ANIM_OBJECT_TABLE_01_SW            = 0x013e;    // 318
    public short ANIM_OBJECT_TABLE_02_SW            = 0x013f;    // 319
    public short ANIM_OBJECT_TABLE_03_SW            = 0X0140;    // 320
    public short ANIM_OBJECT_TABLE_04_SW            = 0X0141;    // 321
    public short ANIM_OBJECT_TABLE_BEDSIDE_02_SW    = 0x0142;    // 322
    public short ANIM_OBJECT_TABLE_BEDSIDE_03_SW    = 0x0143;    // 323
    public short ANIM_OBJECT_TOILET_01_SW           = 0x0144;    // 324
    public short ANIM_OBJECT_TOILET_02_SW           = 0x0145;    // 325
    public short ANIM_OBJECT_TRASH_CAN_IDLE         = 0x0146;    // 326
    public short ANIM_OBJECT_TRASH_CAN_KICKED_SW    = 0x0147;    // 327
    public short ANIM_OBJECT_TRASH_CAN_OPEN_SW      = 0x0148;    // 328
    public short ANIM_OBJECT_TRASH_CAN_OVER_SW      = 0x0149;    // 329
    public short ANIM_OBJECT_TREE_01                = 0x014a;    // 330
    /**
     * For the TV, shower, stereo and stove ids, the name with _ACTIVE comes first and is one below
     * the plain name. So TV_01_ACTIVE_NW is 331 and TV_01_NW is 332, the reverse of the LAMP
     * pairs.
     */
    public short ANIM_OBJECT_TV_01_ACTIVE_NW        = 0x014b;    // 331
    public short ANIM_OBJECT_TV_01_NW               = 0x014c;    // 332
    public short ANIM_OBJECT_TV_02_ACTIVE_NW        = 0x014d;    // 333
    public short ANIM_OBJECT_TV_02_NW               = 0x014e;    // 334
    public short ANIM_OBJECT_TV_03_ACTIVE_NW        = 0x014f;    // 335
    public short ANIM_OBJECT_TV_03_NW               = 0x0150;    // 336
    public short ANIM_OBJECT_TV_04_ACTIVE_NW        = 0x0151;    // 337
    public short ANIM_OBJECT_TV_04_NW               = 0x0152;    // 338
    public short ANIM_OBJECT_WINDOW_01              = 0x0153;    // 339
    /**
     * ANIM_PARKBENCH_SW is 141, among the scenery ids. ANIM_PERSONA_ takes 91 to 98, between
     * ANIM_ICON_UPGRADE at 90 and ANIM_FOOD_BEANS at 99.
     */
    public short ANIM_PARKBENCH_SW                  = 0x008d;    // 141
    public short ANIM_PERSONA_CRAZY                 = 0x005b;    // 91
    public short ANIM_PERSONA_HATEFUL               = 0x005c;    // 92
    public short ANIM_PERSONA_JACK                  = 0x005d;    // 93
    public short ANIM_PERSONA_MATERIALIST           = 0x005e;    // 94
    public short ANIM_PERSONA_NEATFREAK             = 0x005f;    // 95
    public short ANIM_PERSONA_NICE                  = 0x0060;    // 96
    public short ANIM_PERSONA_PROF                  = 0x0061;    // 97
    public short ANIM_PERSONA_PROMISCUOUS           = 0x0062;    // 98
    /**
     * From here the values interleave: the PLUS_BUTTON ids are 662 and 663, POPUP is 664 and
     * PORTAL_TOWNMAP is 665. ANIM_PUDDLE drops to 32, and ANIM_QUICKLINK_MARKER is back up at 666.
     */
    public short ANIM_PLUS_BUTTON_ACTIVE            = 0x0296;    // 662
    public short ANIM_PLUS_BUTTON_IDDLE             = 0x0297;    // 663
    public short ANIM_POPUP                         = 0x0298;    // 664
    public short ANIM_PORTAL_TOWNMAP                = 0x0299;    // 665
    public short ANIM_PUDDLE                        = 0x0020;    // 32
    public short ANIM_QUICKLINK_MARKER              = 0x029a;    // 666
    /**
     * The ANIM_REEDS ids are 142 to 145, and the ANIM_RELBAR_ ids that follow in name order are
     * 667 to 669. Among the RELBAR ids, CENTER, LEFT and RIGHT come in that order.
     */
    public short ANIM_REEDS01_SE                    = 0x008e;    // 142
    public short ANIM_REEDS01_SW                    = 0x008f;    // 143
    public short ANIM_REEDS02_SE                    = 0x0090;    // 144
    public short ANIM_REEDS02_SW                    = 0x0091;    // 145
    public short ANIM_RELBAR_CENTER                 = 0x029b;    // 667
    public short ANIM_RELBAR_LEFT                   = 0x029c;    // 668
    public short ANIM_RELBAR_RIGHT                  = 0x029d;    // 669
    /**
     * At 33, ANIM_SHADOW_CHAR is between ANIM_PUDDLE at 32 and ANIM_SLAP at 34.
     */
    public short ANIM_SHADOW_CHAR                   = 0x0021;    // 33
    /**
     * ANIM_SIM_FEMALE_ takes 340 to 446 with no holes, 107 names, ordered by name. Most actions
     * have an _NW and an _SW id next to each other, NW first, e.g. IDLE_NW 386 and IDLE_SW 387.
     * Some actions have only one of the two, such as CHAT_04_SW and DOORKNOCK_NW.
     */
    public short ANIM_SIM_FEMALE_ANNOYED_01_NW      = 0x0154;    // 340
    public short ANIM_SIM_FEMALE_ANNOYED_01_SW      = 0x0155;    // 341
    public short ANIM_SIM_FEMALE_ANNOYED_02_NW      = 0x0156;    // 342
    public short ANIM_SIM_FEMALE_ANNOYED_02_SW      = 0x0157;    // 343
    public short ANIM_SIM_FEMALE_BATH_IDLE_SW       = 0x0158;    // 344
    public short ANIM_SIM_FEMALE_BLADDER_BURST_SW   = 0x0159;    // 345
    public short ANIM_SIM_FEMALE_BLADDER_TENSION_S  = 0x015a;    // 346
    public short ANIM_SIM_FEMALE_CHAT_01_NW         = 0x015b;    // 347
    public short ANIM_SIM_FEMALE_CHAT_01_SW         = 0x015c;    // 348
    public short ANIM_SIM_FEMALE_CHAT_02_NW         = 0x015d;    // 349
    public short ANIM_SIM_FEMALE_CHAT_02_SW         = 0x015e;    // 350
    public short ANIM_SIM_FEMALE_CHAT_03_NW         = 0x015f;    // 351
    public short ANIM_SIM_FEMALE_CHAT_03_SW         = 0x0160;    // 352
    public short ANIM_SIM_FEMALE_CHAT_04_SW         = 0x0161;    // 353
    public short ANIM_SIM_FEMALE_CROUCH_TO_STAND_NW = 0X0162;    // 354
    public short ANIM_SIM_FEMALE_CROUCH_TO_STAND_SW = 0x0163;    // 355
    public short ANIM_SIM_FEMALE_CROUCH_WORKING_NW  = 0x0164;    // 356
    public short ANIM_SIM_FEMALE_CROUCH_WORKING_SW  = 0x0165;    // 357
    public short ANIM_SIM_FEMALE_DANCE_SW           = 0x0166;    // 358
    public short ANIM_SIM_FEMALE_DOORKNOCK_NW       = 0x0167;    // 359
    public short ANIM_SIM_FEMALE_EMBRACE_ACCEPT_NW  = 0x0168;    // 360
    public short ANIM_SIM_FEMALE_EMBRACE_ACCEPT_SW  = 0x0169;    // 361
    public short ANIM_SIM_FEMALE_EMBRACE_ACCEPT_SW_ARM = 0x016a;    // 362
    public short ANIM_SIM_FEMALE_EMBRACE_FAIL_NW    = 0X016b;    // 363
    public short ANIM_SIM_FEMALE_EMBRACE_FAIL_SW    = 0x016c;    // 364
    public short ANIM_SIM_FEMALE_EMBRACE_REJECT_NW  = 0x016d;    // 365
    public short ANIM_SIM_FEMALE_EMBRACE_REJECT_SW  = 0x016e;    // 366
    public short ANIM_SIM_FEMALE_EMBRACE_SUCCESS_NW = 0x016f;    // 367
    public short ANIM_SIM_FEMALE_EMBRACE_SUCCESS_SW = 0x0170;    // 368
    public short ANIM_SIM_FEMALE_EMBRACE_SUCCESS_SW_ARM = 0x0171;    // 369
    public short ANIM_SIM_FEMALE_FISHING_CASTLINE_SW = 0x0172;    // 370
    public short ANIM_SIM_FEMALE_FISHING_FAILURE_SW = 0x0173;    // 371
    public short ANIM_SIM_FEMALE_FISHING_IDLE_SW    = 0x0174;    // 372
    public short ANIM_SIM_FEMALE_FISHING_STRUGGLE_SW = 0x0175;    // 373
    public short ANIM_SIM_FEMALE_FISHING_SUCCESS_SW = 0x0176;    // 374
    public short ANIM_SIM_FEMALE_GARDENING_WATERCAN_SW = 0x0177;    // 375
    public short ANIM_SIM_FEMALE_GETSLAPPED_NW      = 0x0178;    // 376
    public short ANIM_SIM_FEMALE_GETSLAPPED_SW      = 0x0179;    // 377
    public short ANIM_SIM_FEMALE_GOALCOMPLETE_SW    = 0x017a;    // 378
    public short ANIM_SIM_FEMALE_GREETING_NW        = 0x017b;    // 379
    public short ANIM_SIM_FEMALE_GREETING_SW        = 0x017c;    // 380
    public short ANIM_SIM_FEMALE_HAIR               = 0x017d;    // 381
    public short ANIM_SIM_FEMALE_IDLE_MOOD_BAD_NW   = 0x017e;    // 382
    public short ANIM_SIM_FEMALE_IDLE_MOOD_BAD_SW   = 0x017f;    // 383
    public short ANIM_SIM_FEMALE_IDLE_MOOD_GREAT_NW = 0x0180;    // 384
    public short ANIM_SIM_FEMALE_IDLE_MOOD_GREAT_SW = 0x0181;    // 385
    public short ANIM_SIM_FEMALE_IDLE_NW            = 0x0182;    // 386
    public short ANIM_SIM_FEMALE_IDLE_SW            = 0x0183;    // 387
    public short ANIM_SIM_FEMALE_JOY_01_NW          = 0x0184;    // 388
    public short ANIM_SIM_FEMALE_JOY_01_SW          = 0x0185;    // 389
    public short ANIM_SIM_FEMALE_KICK_SW            = 0x0186;    // 390
    public short ANIM_SIM_FEMALE_LAUGH_01_NW        = 0x0187;    // 391
    public short ANIM_SIM_FEMALE_LAUGH_01_SW        = 0x0188;    // 392
    public short ANIM_SIM_FEMALE_LAUGH_02_NW        = 0x0189;    // 393
    public short ANIM_SIM_FEMALE_LAUGH_02_SW        = 0x018a;    // 394
    public short ANIM_SIM_FEMALE_LIE_IDLE_NW        = 0x018b;    // 395
    public short ANIM_SIM_FEMALE_LIE_IDLE_NW_OVER   = 0x018c;    // 396
    public short ANIM_SIM_FEMALE_LIE_IDLE_SW        = 0x018d;    // 397
    public short ANIM_SIM_FEMALE_LIE_IDLE_SW_OVER   = 0x018e;    // 398
    public short ANIM_SIM_FEMALE_LIE_TO_SIT_BED_NW  = 0x018f;    // 399
    public short ANIM_SIM_FEMALE_LIE_TO_SIT_BED_NW_OVER = 0x0190;    // 400
    public short ANIM_SIM_FEMALE_LIE_TO_SIT_BED_SW  = 0x0191;    // 401
    public short ANIM_SIM_FEMALE_LIE_TO_SIT_BED_SW_OVER = 0x0192;    // 402
    public short ANIM_SIM_FEMALE_MINIGAME_FAIL_SW   = 0x0193;    // 403
    public short ANIM_SIM_FEMALE_MOPFLOOR_NW        = 0x0194;    // 404
    public short ANIM_SIM_FEMALE_MOPFLOOR_SW        = 0x0195;    // 405
    public short ANIM_SIM_FEMALE_NOTINTERESTED_NW   = 0x0196;    // 406
    public short ANIM_SIM_FEMALE_NOTINTERESTED_SW   = 0x0197;    // 407
    public short ANIM_SIM_FEMALE_PERFORMTASK_NW     = 0x0198;    // 408
    public short ANIM_SIM_FEMALE_PERFORMTASK_SW     = 0x0199;    // 409
    public short ANIM_SIM_FEMALE_PHONE_CHAT_01_SW   = 0x019a;    // 410
    public short ANIM_SIM_FEMALE_PHONE_HANGUP_NW    = 0x019b;    // 411
    public short ANIM_SIM_FEMALE_PHONE_PICKUP_NW    = 0x019c;    // 412
    public short ANIM_SIM_FEMALE_RELAX_COUCH_IDLE_SW = 0x019d;    // 413
    public short ANIM_SIM_FEMALE_RELAX_COUCH_TO_SIT_SW = 0x019e;    // 414
    public short ANIM_SIM_FEMALE_SIT_BED_TO_LIE_NW  = 0x019f;    // 415
    public short ANIM_SIM_FEMALE_SIT_BED_TO_LIE_NW_OVER = 0x01a0;    // 416
    public short ANIM_SIM_FEMALE_SIT_BED_TO_LIE_SW  = 0x01a1;    // 417
    public short ANIM_SIM_FEMALE_SIT_BED_TO_LIE_SW_OVER = 0x01a2;    // 418
    public short ANIM_SIM_FEMALE_SIT_BED_TO_STAND_NW = 0x01a3;    // 419
    public short ANIM_SIM_FEMALE_SIT_BED_TO_STAND_NW_OVER = 0x01a4;    // 420
    public short ANIM_SIM_FEMALE_SIT_BED_TO_STAND_SW = 0x01a5;    // 421
    public short ANIM_SIM_FEMALE_SIT_COUCH_IDLE_NW  = 0x01a6;    // 422
    public short ANIM_SIM_FEMALE_SIT_COUCH_IDLE_NW_OVER = 0x01a7;    // 423
    public short ANIM_SIM_FEMALE_SIT_COUCH_IDLE_SW  = 0x01a8;    // 424
    public short ANIM_SIM_FEMALE_SIT_COUCH_TO_RELAX_SW = 0x01a9;    // 425
    public short ANIM_SIM_FEMALE_SIT_EAT_NW         = 0x01aa;    // 426
    public short ANIM_SIM_FEMALE_SIT_EAT_NW_OVER    = 0x01ab;    // 427
    public short ANIM_SIM_FEMALE_SIT_EAT_SW         = 0x01ac;    // 428
    public short ANIM_SIM_FEMALE_SIT_READ_NW        = 0x01ad;    // 429
    public short ANIM_SIM_FEMALE_SIT_READ_NW_OVER   = 0x01ae;    // 430
    public short ANIM_SIM_FEMALE_SIT_READ_SW        = 0x01af;    // 431
    public short ANIM_SIM_FEMALE_SIT_TOILET_IDLE_SW = 0x01b0;    // 432
    public short ANIM_SIM_FEMALE_SIT_TOILET_TO_STAND_SW = 0x01b1;    // 433
    public short ANIM_SIM_FEMALE_SIT_TVRESPONSE_ACTION_SW = 0x01b2;    // 434
    public short ANIM_SIM_FEMALE_SIT_TVRESPONSE_COMEDY_SW = 0x01b3;    // 435
    public short ANIM_SIM_FEMALE_SLAP_NW            = 0x01b4;    // 436
    public short ANIM_SIM_FEMALE_SLAP_SW            = 0x01b5;    // 437
    public short ANIM_SIM_FEMALE_STAND_TO_CROUCH_NW = 0x01b6;    // 438
    public short ANIM_SIM_FEMALE_STAND_TO_CROUCH_SW = 0x01b7;    // 439
    public short ANIM_SIM_FEMALE_STAND_TO_SIT_BED_NW = 0x01b8;    // 440
    public short ANIM_SIM_FEMALE_STAND_TO_SIT_BED_NW_OVER = 0x01b9;    // 441
    public short ANIM_SIM_FEMALE_STAND_TO_SIT_BED_SW = 0x01ba;    // 442
    public short ANIM_SIM_FEMALE_STAND_TO_SIT_TOILET_SW = 0X01bb;    // 443
    public short ANIM_SIM_FEMALE_USE_TV_SW          = 0x01bc;    // 444
    public short ANIM_SIM_FEMALE_WALK_NW            = 0x01bd;    // 445
    public short ANIM_SIM_FEMALE_WALK_SW            = 0x01be;    // 446
    /**
     * ANIM_SIM_MALE_ takes 447 to 554, 108 names, in the same name order as the female block. For
     * names up to SLAP_SW, the male id is the female id plus 107, e.g. ANNOYED_01_NW is 340 and
     * 447, and HAIR is 381 and 488. After that point the offset becomes 108.
     */
    public short ANIM_SIM_MALE_ANNOYED_01_NW        = 0x01bf;    // 447
    public short ANIM_SIM_MALE_ANNOYED_01_SW        = 0x01c0;    // 448
    public short ANIM_SIM_MALE_ANNOYED_02_NW        = 0x01c1;    // 449
    public short ANIM_SIM_MALE_ANNOYED_02_SW        = 0x01c2;    // 450
    public short ANIM_SIM_MALE_BATH_IDLE_SW         = 0x01c3;    // 451
    public short ANIM_SIM_MALE_BLADDER_BURST_SW     = 0x01c4;    // 452
    public short ANIM_SIM_MALE_BLADDER_TENSION_S    = 0x01c5;    // 453
    public short ANIM_SIM_MALE_CHAT_01_NW           = 0x01c6;    // 454
    public short ANIM_SIM_MALE_CHAT_01_SW           = 0x01c7;    // 455
    public short ANIM_SIM_MALE_CHAT_02_NW           = 0x01c8;    // 456
    public short ANIM_SIM_MALE_CHAT_02_SW           = 0x01c9;    // 457
    public short ANIM_SIM_MALE_CHAT_03_NW           = 0x01ca;    // 458
    public short ANIM_SIM_MALE_CHAT_03_SW           = 0x01cb;    // 459
    public short ANIM_SIM_MALE_CHAT_04_SW           = 0x01cc;    // 460
    public short ANIM_SIM_MALE_CROUCH_TO_STAND_NW   = 0x01cd;    // 461
    public short ANIM_SIM_MALE_CROUCH_TO_STAND_SW   = 0x01ce;    // 462
    public short ANIM_SIM_MALE_CROUCH_WORKING_NW    = 0x01cf;    // 463
    public short ANIM_SIM_MALE_CROUCH_WORKING_SW    = 0x01d0;    // 464
    public short ANIM_SIM_MALE_DANCE_SW             = 0x01d1;    // 465
    public short ANIM_SIM_MALE_DOORKNOCK_NW         = 0x01d2;    // 466
    public short ANIM_SIM_MALE_EMBRACE_ACCEPT_NW    = 0x01d3;    // 467
    public short ANIM_SIM_MALE_EMBRACE_ACCEPT_SW    = 0x01d4;    // 468
    public short ANIM_SIM_MALE_EMBRACE_ACCEPT_SW_ARM = 0x01d5;    // 469
    public short ANIM_SIM_MALE_EMBRACE_FAIL_NW      = 0x01d6;    // 470
    public short ANIM_SIM_MALE_EMBRACE_FAIL_SW      = 0x01d7;    // 471
    public short ANIM_SIM_MALE_EMBRACE_REJECT_NW    = 0x01d8;    // 472
    public short ANIM_SIM_MALE_EMBRACE_REJECT_SW    = 0x01d9;    // 473
    public short ANIM_SIM_MALE_EMBRACE_SUCCESS_NW   = 0x01da;    // 474
    public short ANIM_SIM_MALE_EMBRACE_SUCCESS_SW   = 0x01db;    // 475
    public short ANIM_SIM_MALE_EMBRACE_SUCCESS_SW_ARM = 0x01dc;    // 476
    public short ANIM_SIM_MALE_FISHING_CASTLINE_SW  = 0x01dd;    // 477
    public short ANIM_SIM_MALE_FISHING_FAILURE_SW   = 0x01de;    // 478
    public short ANIM_SIM_MALE_FISHING_IDLE_SW      = 0x01df;    // 479
    public short ANIM_SIM_MALE_FISHING_STRUGGLE_SW  = 0x01e0;    // 480
    public short ANIM_SIM_MALE_FISHING_SUCCESS_SW   = 0x01e1;    // 481
    public short ANIM_SIM_MALE_GARDENING_WATERCAN_SW = 0x01e2;    // 482
    public short ANIM_SIM_MALE_GETSLAPPED_NW        = 0x01e3;    // 483
    public short ANIM_SIM_MALE_GETSLAPPED_SW        = 0x01e4;    // 484
    public short ANIM_SIM_MALE_GOALCOMPLETE_SW      = 0x01e5;    // 485
    public short ANIM_SIM_MALE_GREETING_NW          = 0x01e6;    // 486
    public short ANIM_SIM_MALE_GREETING_SW          = 0x01e7;    // 487
    public short ANIM_SIM_MALE_HAIR                 = 0x01e8;    // 488
    public short ANIM_SIM_MALE_IDLE_MOOD_BAD_NW     = 0x01e9;    // 489
    public short ANIM_SIM_MALE_IDLE_MOOD_BAD_SW     = 0x01ea;    // 490
    public short ANIM_SIM_MALE_IDLE_MOOD_GREAT_NW   = 0x01eb;    // 491
    public short ANIM_SIM_MALE_IDLE_MOOD_GREAT_SW   = 0x01ec;    // 492
    public short ANIM_SIM_MALE_IDLE_NW              = 0x01ed;    // 493
    public short ANIM_SIM_MALE_IDLE_SW              = 0x01ee;    // 494
    public short ANIM_SIM_MALE_JOY_01_NW            = 0x01ef;    // 495
    public short ANIM_SIM_MALE_JOY_01_SW            = 0x01f0;    // 496
    public short ANIM_SIM_MALE_KICK_SW              = 0x01f1;    // 497
    public short ANIM_SIM_MALE_LAUGH_01_NW          = 0x01f2;    // 498
    public short ANIM_SIM_MALE_LAUGH_01_SW          = 0x01f3;    // 499
    public short ANIM_SIM_MALE_LAUGH_02_NW          = 0x01f4;    // 500
    public short ANIM_SIM_MALE_LAUGH_02_SW          = 0x01f5;    // 501
    public short ANIM_SIM_MALE_LIE_IDLE_NW          = 0x01f6;    // 502
    public short ANIM_SIM_MALE_LIE_IDLE_NW_OVER     = 0x01f7;    // 503
    public short ANIM_SIM_MALE_LIE_IDLE_SW          = 0x01f8;    // 504
    public short ANIM_SIM_MALE_LIE_IDLE_SW_OVER     = 0x01f9;    // 505
    public short ANIM_SIM_MALE_LIE_TO_SIT_BED_NW    = 0x01fa;    // 506
    public short ANIM_SIM_MALE_LIE_TO_SIT_BED_NW_OVER = 0x01fb;    // 507
    public short ANIM_SIM_MALE_LIE_TO_SIT_BED_SW    = 0x01fc;    // 508
    public short ANIM_SIM_MALE_LIE_TO_SIT_BED_SW_OVER = 0x01fd;    // 509
    public short ANIM_SIM_MALE_MINIGAME_FAIL_SW     = 0x01fe;    // 510
    public short ANIM_SIM_MALE_MOPFLOOR_NW          = 0x01ff;    // 511
    public short ANIM_SIM_MALE_MOPFLOOR_SW          = 0x0200;    // 512
    public short ANIM_SIM_MALE_NOTINTERESTED_NW     = 0x0201;    // 513
    public short ANIM_SIM_MALE_NOTINTERESTED_SW     = 0x0202;    // 514
    public short ANIM_SIM_MALE_PERFORMTASK_NW       = 0x0203;    // 515
    public short ANIM_SIM_MALE_PERFORMTASK_SW       = 0x0204;    // 516
    public short ANIM_SIM_MALE_PHONE_CHAT_01_SW     = 0x0205;    // 517
    public short ANIM_SIM_MALE_PHONE_HANGUP_NW      = 0x0206;    // 518
    public short ANIM_SIM_MALE_PHONE_PICKUP_NW      = 0x0207;    // 519
    public short ANIM_SIM_MALE_RELAX_COUCH_IDLE_SW  = 0x0208;    // 520
    public short ANIM_SIM_MALE_RELAX_COUCH_TO_SIT_SW = 0x0209;    // 521
    public short ANIM_SIM_MALE_SIT_BED_TO_LIE_NW    = 0x020a;    // 522
    public short ANIM_SIM_MALE_SIT_BED_TO_LIE_NW_OVER = 0x020b;    // 523
    public short ANIM_SIM_MALE_SIT_BED_TO_LIE_SW    = 0x020c;    // 524
    public short ANIM_SIM_MALE_SIT_BED_TO_LIE_SW_OVER = 0x020d;    // 525
    public short ANIM_SIM_MALE_SIT_BED_TO_STAND_NW  = 0x020e;    // 526
    public short ANIM_SIM_MALE_SIT_BED_TO_STAND_NW_OVER = 0x020f;    // 527
    public short ANIM_SIM_MALE_SIT_BED_TO_STAND_SW  = 0x0210;    // 528
    public short ANIM_SIM_MALE_SIT_COUCH_IDLE_NW    = 0x0211;    // 529
    public short ANIM_SIM_MALE_SIT_COUCH_IDLE_NW_OVER = 0x0212;    // 530
    public short ANIM_SIM_MALE_SIT_COUCH_IDLE_SW    = 0x0213;    // 531
    public short ANIM_SIM_MALE_SIT_COUCH_TO_RELAX_SW = 0x0214;    // 532
    public short ANIM_SIM_MALE_SIT_EAT_NW           = 0x0215;    // 533
    public short ANIM_SIM_MALE_SIT_EAT_NW_OVER      = 0x0216;    // 534
    public short ANIM_SIM_MALE_SIT_EAT_SW           = 0x0217;    // 535
    public short ANIM_SIM_MALE_SIT_READ_NW          = 0x0218;    // 536
    public short ANIM_SIM_MALE_SIT_READ_NW_OVER     = 0x0219;    // 537
    public short ANIM_SIM_MALE_SIT_READ_SW          = 0x021a;    // 538
    public short ANIM_SIM_MALE_SIT_TOILET_IDLE_SW   = 0x021b;    // 539
    public short ANIM_SIM_MALE_SIT_TOILET_TO_STAND_SW = 0x021c;    // 540
    public short ANIM_SIM_MALE_SIT_TVRESPONSE_ACTION_SW = 0x021d;    // 541
    public short ANIM_SIM_MALE_SIT_TVRESPONSE_COMEDY_SW = 0x021e;    // 542
    public short ANIM_SIM_MALE_SLAP_NW              = 0x021f;    // 543
    public short ANIM_SIM_MALE_SLAP_SW              = 0x0220;    // 544
    /**
     * This name has no ANIM_SIM_FEMALE_ partner, so it takes one extra id, 545. Every male id
     * after it is one further from its female partner: STAND_TO_CROUCH_NW is 438 and 546, a gap of
     * 108. WALK_SW is 446 and 554.
     */
    public short ANIM_SIM_MALE_STAND_TOILET_NW      = 0x0221;    // 545
    public short ANIM_SIM_MALE_STAND_TO_CROUCH_NW   = 0x0222;    // 546
    public short ANIM_SIM_MALE_STAND_TO_CROUCH_SW   = 0x0223;    // 547
    public short ANIM_SIM_MALE_STAND_TO_SIT_BED_NW  = 0x0224;    // 548
    public short ANIM_SIM_MALE_STAND_TO_SIT_BED_NW_OVER = 0x0225;    // 549
    public short ANIM_SIM_MALE_STAND_TO_SIT_BED_SW  = 0x0226;    // 550
    public short ANIM_SIM_MALE_STAND_TO_SIT_TOILET_SW = 0x0227;    // 551
    public short ANIM_SIM_MALE_USE_TV_SW            = 0x0228;    // 552
    public short ANIM_SIM_MALE_WALK_NW              = 0x0229;    // 553
    public short ANIM_SIM_MALE_WALK_SW              = 0x022a;    // 554
    /**
     * At 722, this is the highest ANIM_ id, which makes ANIM_COUNT exactly 723.
     */
    public short ANIM_SIM_PHOTO                     = 0x02d2;    // 722
    /**
     * The ANIM_SKILLBAR_ ids are 670 and 671. ANIM_SLAP at 34 and the two ANIM_SLEEPING_ZZZ_ ids
     * at 35 and 36 belong to the low range. ANIM_SMALL_ARROW_E and _W return to 672 and 673.
     */
    public short ANIM_SKILLBAR_FILL_BG              = 0x029e;    // 670
    public short ANIM_SKILLBAR_FILL_FG              = 0x029f;    // 671
    public short ANIM_SLAP                          = 0x0022;    // 34
    public short ANIM_SLEEPING_ZZZ_E                = 0x0023;    // 35
    public short ANIM_SLEEPING_ZZZ_W                = 0x0024;    // 36
    public short ANIM_SMALL_ARROW_E                 = 0x02a0;    // 672
    public short ANIM_SMALL_ARROW_W                 = 0x02a1;    // 673
    /**
     * The three ANIM_SOCIAL_ ids are 37 to 39 and ANIM_SPAWNPOINTS_STINKCLOUD is 40. The two
     * ANIM_SPEECHBUBBLE_ ids are high again, at 674 and 675.
     */
    public short ANIM_SOCIAL_FRIENDS                = 0x0025;    // 37
    public short ANIM_SOCIAL_HEARTS                 = 0x0026;    // 38
    public short ANIM_SOCIAL_STORMCLOUD             = 0x0027;    // 39
    public short ANIM_SPAWNPOINTS_STINKCLOUD        = 0x0028;    // 40
    public short ANIM_SPEECHBUBBLE_EAST             = 0x02a2;    // 674
    public short ANIM_SPEECHBUBBLE_WEST             = 0x02a3;    // 675
    /**
     * The two splash ids are 555 and 556. They sit between the last ANIM_SIM_MALE_ id at 554 and
     * ANIM_ARROW_LEFT_ACTIVE at 557.
     */
    public short ANIM_SPLASH_EA                     = 0x022b;    // 555
    public short ANIM_SPLASH_SIMS3                  = 0x022c;    // 556
    /**
     * The ids continue from 676 without holes through 690: STATUS_BAR at 676 to 678, STORE_HEADER
     * at 679 to 682, TICKERTAPE at 683, TIME at 684 to 686, and the UI soft bar and buttons at 687
     * to 690. The next value, 691, is ANIM_ARROW_DOWN_ACTIVE near the top of the listing.
     */
    public short ANIM_STATUS_BAR_CENTER             = 0x02a4;    // 676
    public short ANIM_STATUS_BAR_LEFT               = 0x02a5;    // 677
    public short ANIM_STATUS_BAR_RIGHT              = 0x02a6;    // 678
    public short ANIM_STORE_HEADER_HOBBY            = 0x02a7;    // 679
    public short ANIM_STORE_HEADER_PAWN             = 0x02a8;    // 680
    public short ANIM_STORE_HEADER_QUICKMART        = 0x02a9;    // 681
    public short ANIM_STORE_HEADER_RESTAURANT       = 0x02aa;    // 682
    public short ANIM_TICKERTAPE                    = 0x02ab;    // 683
    public short ANIM_TIME_FAST                     = 0x02ac;    // 684
    public short ANIM_TIME_NORMAL                   = 0x02ad;    // 685
    public short ANIM_TIME_PAUSED                   = 0x02ae;    // 686
    public short ANIM_UI_SOFTBAR                    = 0x02af;    // 687
    public short ANIM_UI_SOFTBUTTON_LEFT            = 0x02b0;    // 688
    public short ANIM_UI_SOFTBUTTON_MID             = 0x02b1;    // 689
    public short ANIM_UI_SOFTBUTTON_RIGHT           = 0x02b2;    // 690
    /**
     * ANIM_VFX_ takes 41 to 44. With ANIM_SPAWNPOINTS_STINKCLOUD at 40 and ANIM_BG_EVENTSCREEN at
     * 45 on either side, there are no holes in that stretch.
     */
    public short ANIM_VFX_PEUWW                     = 0x0029;    // 41
    public short ANIM_VFX_STEAM                     = 0x002a;    // 42
    public short ANIM_VFX_STINKCLOUD                = 0x002b;    // 43
    public short ANIM_VFX_WASHBASIN                 = 0x002c;    // 44
    /**
     * 0x0ba2 is 11*256 + 10*16 + 2 = 2978. This is a total, not an ANIM_ id, and it is far above
     * ANIM_COUNT. It fits in a short, whose maximum is 32767.
     */
    public short FRAME_COUNT                        = 0x0ba2;    // 2978
    /**
     * Plain decimal 47 lies inside the 21 to 104 span of IMAGE_RES_IDS, yet no entry in that array
     * equals it. It shares the value 47 with ANIM_COLOUR_CLEAN1, so it cannot be told apart from
     * that id by value alone.
     */
    public short IMAGE_DATA_FILE                    = 47;
    /**
     * IMAGE_RES_IDS below holds exactly 73 entries, seven rows of ten plus one row of three. That
     * matches this count, so indexes 0 to 72 are valid in that array.
     */
    public short IMAGE_FILE_COUNT                   = 73;
    /**
     * At 1473, this count is far below the short limit of 32767. Nothing in these declarations
     * ties it to the other totals.
     */
    public short IMAGE_SUBIMAGE_COUNT               = 1473;
    /**
     * This value is declared int because 0x0000b66c is 11*4096 + 6*256 + 6*16 + 12 = 46700. That
     * is more than the largest short, 32767, so a short declaration would not compile.
     */
    public int PRIMITIVE_ATTRIB_COUNT               = 0x0000b66c;
    /**
     * 0x00002e7a is 2*4096 + 14*256 + 7*16 + 10 = 11898, which would fit a short, but it is typed
     * int like its neighbour. Arithmetic mixing it with the short constants is done in int in any
     * case, since Java promotes short operands to int.
     */
    public int PRIMITIVE_COUNT                      = 0x00002e7a;

    /**
     * The 73 entries are distinct and range from 21 to 104. The values 47, 55 to 57, 65, 68 and 77
     * to 81 are absent from that span. The field is final, so the array reference cannot change,
     * but its elements can be written through any reference to it, and every user of AnimConstants
     * sees such a write. Unlike the scalar fields, it is not a compile-time constant: its contents
     * are built when the interface is initialised, not copied into calling classes. Position 0
     * holds 21 and position 72 holds 91.
     */
    public short[] IMAGE_RES_IDS =
    {
        21, 71, 45, 82, 70, 38, 37, 30, 44, 66,
        22, 29, 23, 24, 25, 26, 27, 28, 92, 86,
        94, 31, 32, 33, 48, 49, 50, 52, 53, 51,
        54, 64, 63, 60, 62, 59, 61, 35, 36, 43,
        39, 40, 41, 42, 73, 69, 72, 76, 84, 74,
        34, 87, 88, 89, 90, 95, 96, 97, 98, 100,
        101, 99, 102, 46, 104, 85, 93, 67, 75, 103,
        58, 83, 91
    };
}
