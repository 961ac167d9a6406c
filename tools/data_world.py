"""World data: 81 (objects, anim sets, appearances, tile arrays, items, recipes), 79 (houses),
77 (colour patches and palettes), 55/56/57 (tile maps) and 65 (repair board).

Names are resolved against the game's constant interfaces (src/main/java/constants), so the
tables below say OBJECT_/ANIM_/ACTION_/STRING_ names rather than numbers.  Layouts follow the
readers: SimWorld.initWorld/initHouses/initColors, TileMap.load, SceneGame repair board.
"""
import os, re, struct

from data_art import SIM_PATCH_COLOURS            # the colours the sim and map sheets are painted with

SRC = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'java')


def _constants(*names):
    d = {}
    for n in names:
        text = open(os.path.join(SRC, 'constants', n + '.java')).read()
        for m in re.finditer(r'\b([A-Z][A-Z0-9_]*)\s*=\s*(-?0[xX][0-9a-fA-F]+|-?\d+)\s*;', text):
            d.setdefault(m.group(1), int(m.group(2), 0))
    return d


C = _constants('SimsWorldConstants', 'SimsDataConstants', 'AnimConstants', 'IStringConstants')


def k(name):
    """A constant by name; plain ints pass through."""
    return name if isinstance(name, int) else C[name]


# ---------------------------------------------------------------------------------------------
# object flags (OBJECTFLAG_*)
SEL, BSEL, BP, MM, TIP, QL, HOUSE = 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40
R_SE, R_SW, R_NW, R_NE = 0x80, 0x100, 0x200, 0x400
NPCDEST, WALKTO, OBJ, SIM, EFFECT, GPLANT, BEST = 0x800, 0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000
BTC, BT, WALL, NOTWALL, ONEVER, OMULTI = 0x40000, 0x80000, 0x100000, 0x200000, 0x400000, 0x800000
ZBACK, POST, BREAKS, DIRTIES, STAGE2, STAGE3 = 0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000, 0x20000000

FURN = SEL | BSEL | TIP | OBJ             # buyable house furniture
RS = R_SE | R_SW                          # art drawn facing SW (SE is its mirror)
RN = R_NW | R_NE                          # art drawn facing NW (NE is its mirror)
R4 = RS | RN
MAP = SEL | TIP | OBJ | MM | QL           # macro-map building

# need flags (NEEDFLAG_*)
EAT, SLEEP, PEE, WASH, CHAT, PLAY, SIT = 2, 4, 8, 16, 32, 64, 128

# a sim's context menu: greetings, the quests' finishing actions, apologies, talk, romance,
# rudeness, asking, goodbyes, waking, and meeting (the map's encounter).  SimData.createContextMenu
# fills a 50-item menu from it, so the flags in file 78 must keep what passes at once under 50.
SOCIAL = ['ACTION_GREET', 'ACTION_GREET_WARMLY', 'ACTION_GREET_COLDLY'] + \
         list(range(C['ACTION_QUEST_RUTHBIN'], C['ACTION_QUEST_MARCELBIN'] + 1)) + \
         list(range(C['ACTION_APOLOGIZERUDENESS'], C['ACTION_WAKEUP'] + 1)) + ['ACTION_KICKOUT', 'ACTION_MEET']
BIN_QUESTS = [n for n in C if n.startswith('ACTION_QUEST_') and n.endswith('BIN')]

# interest points (facing 0, relative to the object's max-corner tile)
FRONT = [(1, 0)]
AROUND = [(1, 0), (0, 1), (-1, 0), (0, -1)]

# One row per OBJECT_ id, in id order:
# (object, class, string, icon anim, flags, needs, buy, sell, (w, h), anim, anim sets, interest points, actions)
# anim 'ANIM_NULL' with anim sets means "draw from anim set 0".
_N = 'ANIM_NULL'
OBJECTS = [
    ('PLAYER_SIM', 'CLASS_SIM', 'STRING_NULL', 'ANIM_ACTION_TALK_TO_SIM', SEL | TIP | SIM, 0, -1, 0, (0, 0), _N, [], AROUND, []),
    ('NPC_SIM', 'CLASS_SIM', 'STRING_NULL', 'ANIM_ACTION_TALK_TO_SIM', SEL | TIP | SIM, CHAT, -1, 0, (0, 0), _N, [], AROUND, SOCIAL),
    ('STARTPOS_ATHOME', 'CLASS_NONE', 'STRING_NULL', _N, 0, 0, -1, 0, (0, 0), _N, [], [(0, 0)], []),
    ('STARTPOS_VISITOR', 'CLASS_NONE', 'STRING_NULL', _N, 0, 0, -1, 0, (0, 0), _N, [], [(0, 0)], []),
    ('TOWN', 'CLASS_NONE', 'STRING_OBJECT_TOWN', 'ANIM_ACTION_MOVE_HERE', SEL | TIP | OBJ | ONEVER, 0, -1, 0, (0, 0), 'ANIM_PORTAL_TOWNMAP', [], [(0, 0)], ['ACTION_GOTOMAP']),
    ('FISHINGSPOT_SE', 'CLASS_NONE', 'STRING_OBJECT_FISHINGSPOT', 'ANIM_ACTION_GO_FISHING', SEL | TIP | OBJ, 0, -1, 0, (0, 0), 'ANIM_MARKER_FISHING', [], [(0, 0)], ['ACTION_GOFISHING']),
    ('FISHINGSPOT_SW', 'CLASS_NONE', 'STRING_OBJECT_FISHINGSPOT', 'ANIM_ACTION_GO_FISHING', SEL | TIP | OBJ, 0, -1, 0, (0, 0), 'ANIM_MARKER_FISHING', [], [(0, 0)], ['ACTION_GOFISHING']),
    ('EFFECT_ANIM', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | EFFECT | ONEVER, 0, -1, 0, (0, 0), _N, [], [], []),
    ('EFFECT_MONEY', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | EFFECT | ONEVER, 0, -1, 0, (0, 0), _N, [], [], []),
    ('EFFECT_PEEPUDDLE', 'CLASS_EFFECT_PEE', 'STRING_OBJECT_PEEPUDDLE', 'ANIM_ACTION_CLEANUP_PUDDLE', SEL | TIP | OBJ | EFFECT, 0, -1, 0, (0, 0), 'ANIM_PUDDLE', [], AROUND, ['ACTION_MOPUP']),
    ('BP_INSTANCE', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | BP | BSEL, 0, -1, 0, (1, 1), 'ANIM_BUILD_POINT', [], [], []),
    ('BP_BENCHTOP_INSTANCE', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | BP | BSEL, 0, -1, 0, (1, 1), 'ANIM_BUILD_POINT_BENCHTOP', [], [], []),
    ('BP_1_1', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | BP, 0, -1, 0, (1, 1), _N, [], [], []),
    ('BP_1_2', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | BP, 0, -1, 0, (1, 2), _N, [], [], []),
    ('BP_1_3', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | BP, 0, -1, 0, (1, 3), _N, [], [], []),
    ('BP_2_2', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | BP, 0, -1, 0, (2, 2), _N, [], [], []),
    ('BP_3_2', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | BP, 0, -1, 0, (3, 2), _N, [], [], []),
    ('GARDEN_STAKE', 'CLASS_PLANT', 'STRING_OBJECT_GARDEN_STAKE', 'ANIM_ACTION_USE_PLANT', SEL | TIP | OBJ | GPLANT, 0, -1, 0, (1, 1), 'ANIM_OBJECT_GARDEN_STAKE', [], FRONT, ['ACTION_PLANT']),
    ('GARDEN_BELLPEPPER', 'CLASS_PLANT', 'STRING_OBJECT_GARDEN_BELLPEPPER', 'ANIM_ACTION_USE_PLANT', SEL | TIP | OBJ, 0, -1, 0, (1, 1), 'ANIM_OBJECT_GARDEN_VEGPLANT01', [], FRONT, ['ACTION_TEND', 'ACTION_HARVEST', 'ACTION_UPROOT']),
    ('GARDEN_CORN', 'CLASS_PLANT', 'STRING_OBJECT_GARDEN_CORN', 'ANIM_ACTION_USE_PLANT', SEL | TIP | OBJ, 0, -1, 0, (1, 1), 'ANIM_OBJECT_GARDEN_VEGPLANT01', [], FRONT, ['ACTION_TEND', 'ACTION_HARVEST', 'ACTION_UPROOT']),
    ('GARDEN_TOMATO', 'CLASS_PLANT', 'STRING_OBJECT_GARDEN_TOMATO', 'ANIM_ACTION_USE_PLANT', SEL | TIP | OBJ, 0, -1, 0, (1, 1), 'ANIM_OBJECT_GARDEN_VEGPLANT01', [], FRONT, ['ACTION_TEND', 'ACTION_HARVEST', 'ACTION_UPROOT']),
    ('GARDEN_CARROTS', 'CLASS_PLANT', 'STRING_OBJECT_GARDEN_CARROTS', 'ANIM_ACTION_USE_PLANT', SEL | TIP | OBJ | GPLANT, 0, -1, 0, (1, 1), 'ANIM_OBJECT_GARDEN_CARROT01', [], FRONT, ['ACTION_TEND', 'ACTION_HARVEST', 'ACTION_UPROOT']),
    ('GARDEN_LETTUCE', 'CLASS_PLANT', 'STRING_OBJECT_GARDEN_LETTUCE', 'ANIM_ACTION_USE_PLANT', SEL | TIP | OBJ | GPLANT, 0, -1, 0, (1, 1), 'ANIM_OBJECT_GARDEN_LETTUCE01', [], FRONT, ['ACTION_TEND', 'ACTION_HARVEST', 'ACTION_UPROOT']),
    ('BASIN_01', 'CLASS_BASIN', 'STRING_OBJECT_BASIN_01', 'ANIM_ACTION_USE_SINK', FURN | RS | WALL | BREAKS, WASH, 150, 100, (1, 1), _N, ['BASIN_01', 'BASIN_01_ACTIVE'], FRONT, ['ACTION_WASHHANDS', 'ACTION_REPAIR']),
    ('BASIN_02', 'CLASS_BASIN', 'STRING_OBJECT_BASIN_02', 'ANIM_ACTION_USE_SINK', FURN | RS | WALL | BREAKS | STAGE2, WASH, 300, 200, (1, 1), _N, ['BASIN_02', 'BASIN_02_ACTIVE'], FRONT, ['ACTION_WASHHANDS', 'ACTION_REPAIR']),
    ('BASIN_03', 'CLASS_BASIN', 'STRING_OBJECT_BASIN_03', 'ANIM_ACTION_USE_SINK', FURN | RS | WALL | BREAKS | STAGE3 | BEST, WASH, 600, 400, (1, 1), _N, ['BASIN_03', 'BASIN_03_ACTIVE'], FRONT, ['ACTION_WASHHANDS', 'ACTION_REPAIR']),
    ('BATH_01', 'CLASS_BATH', 'STRING_OBJECT_BATH_01', 'ANIM_ACTION_USE_BATH', FURN | RS | POST | DIRTIES, WASH, 400, 250, (1, 2), _N, ['BATH_01', 'BATH_01_OVER'], FRONT, ['ACTION_HAVEBATH', 'ACTION_CLEAN']),
    ('BATH_02', 'CLASS_BATH', 'STRING_OBJECT_BATH_02', 'ANIM_ACTION_USE_BATH', FURN | RS | POST | DIRTIES | STAGE2, WASH, 800, 500, (1, 2), _N, ['BATH_02', 'BATH_02_OVER'], FRONT, ['ACTION_HAVEBATH', 'ACTION_CLEAN']),
    ('BATH_03', 'CLASS_BATH', 'STRING_OBJECT_BATH_03', 'ANIM_ACTION_USE_BATH', FURN | RS | POST | DIRTIES | STAGE3 | BEST, WASH, 1500, 900, (1, 2), _N, ['BATH_03', 'BATH_03_OVER'], FRONT, ['ACTION_HAVEBATH', 'ACTION_CLEAN']),
    ('BED_01', 'CLASS_BED', 'STRING_OBJECT_BED_01', 'ANIM_ACTION_USE_BED', FURN | RS | POST, SLEEP, 300, 200, (2, 2), _N, ['BED_01', 'BED_01_OVER'], [(1, 0), (1, -1)], ['ACTION_SLEEP', 'ACTION_NAP', 'ACTION_RELAX_BED']),
    ('BED_02', 'CLASS_BED', 'STRING_OBJECT_BED_02', 'ANIM_ACTION_USE_BED', FURN | RS | POST | STAGE2, SLEEP, 700, 450, (2, 2), _N, ['BED_02', 'BED_02_OVER'], [(1, 0), (1, -1)], ['ACTION_SLEEP', 'ACTION_NAP', 'ACTION_RELAX_BED']),
    ('BED_03', 'CLASS_BED', 'STRING_OBJECT_BED_03', 'ANIM_ACTION_USE_BED', FURN | RS | POST | STAGE3, SLEEP, 1200, 800, (2, 2), _N, ['BED_03', 'BED_03_OVER'], [(1, 0), (1, -1)], ['ACTION_SLEEP', 'ACTION_NAP', 'ACTION_RELAX_BED']),
    ('BED_04', 'CLASS_BED', 'STRING_OBJECT_BED_04', 'ANIM_ACTION_USE_BED', FURN | RS | STAGE3 | BEST, SLEEP, 2000, 1300, (2, 2), _N, ['BED_04'], [(1, 0), (1, -1)], ['ACTION_SLEEP', 'ACTION_NAP', 'ACTION_RELAX_BED']),
    ('BOOKSHELF_01', 'CLASS_BOOKSHELF', 'STRING_OBJECT_BOOKSHELF_01', 'ANIM_ACTION_USE_BOOK', FURN | RS | WALL, PLAY, 200, 120, (1, 1), _N, ['BOOKSHELF_01'], FRONT, ['ACTION_READBOOK']),
    ('BOOKSHELF_02', 'CLASS_BOOKSHELF', 'STRING_OBJECT_BOOKSHELF_02', 'ANIM_ACTION_USE_BOOK', FURN | RS | WALL | STAGE2 | BEST, PLAY, 500, 300, (1, 1), _N, ['BOOKSHELF_02'], FRONT, ['ACTION_READBOOK']),
    ('CHAIR_01', 'CLASS_CHAIR', 'STRING_OBJECT_CHAIR_01', 'ANIM_ACTION_USE_CHAIR', FURN | R4 | POST, SIT, 80, 50, (1, 1), _N, ['CHAIR_01', 'CHAIR_01_BACKING'], FRONT, ['ACTION_SIT_CHAIR']),
    ('CHAIR_02', 'CLASS_CHAIR', 'STRING_OBJECT_CHAIR_02', 'ANIM_ACTION_USE_CHAIR', FURN | R4 | POST | STAGE2, SIT, 150, 90, (1, 1), _N, ['CHAIR_02', 'CHAIR_02_BACKING'], FRONT, ['ACTION_SIT_CHAIR']),
    ('CHAIR_03', 'CLASS_CHAIR', 'STRING_OBJECT_CHAIR_03', 'ANIM_ACTION_USE_CHAIR', FURN | R4 | POST | STAGE2, SIT, 250, 150, (1, 1), _N, ['CHAIR_03', 'CHAIR_03_BACKING'], FRONT, ['ACTION_SIT_CHAIR']),
    ('CHAIR_04', 'CLASS_CHAIR', 'STRING_OBJECT_CHAIR_04', 'ANIM_ACTION_USE_CHAIR', FURN | R4 | POST | STAGE3 | BEST, SIT, 400, 250, (1, 1), _N, ['CHAIR_04', 'CHAIR_04_BACKING'], FRONT, ['ACTION_SIT_CHAIR']),
    ('COFFEEMACHINE_01', 'CLASS_COFFEEMACHINE', 'STRING_OBJECT_COFFEEMACHINE_01', 'ANIM_ACTION_USE_COFFEE_MACHINE', FURN | RS | BT | BREAKS, 0, 120, 70, (1, 1), _N, ['COFFEEMACHINE_01_IDLE', 'COFFEEMACHINE_01_ACTIVE'], FRONT, ['ACTION_MAKECOFFEE', 'ACTION_REPAIR']),
    ('COMPUTER_01', 'CLASS_COMPUTER', 'STRING_OBJECT_COMPUTER_01', 'ANIM_ACTION_USE_COMPUTER', FURN | RS | BREAKS, PLAY, 800, 500, (1, 2), _N, ['COMPUTER_OFF_IDLE', 'COMPUTER_ON_IDLE', 'COMPUTER_SWITCHON', 'COMPUTER_SWITCHOFF'], [(1, 0), (1, -1)], ['ACTION_PLAYSIMS3', 'ACTION_BUYFURNITURE', 'ACTION_UPGRADEHOUSE', 'ACTION_REPAIR']),
    ('COMPUTER_CHAIR_01', 'CLASS_CHAIR', 'STRING_OBJECT_CHAIR_01', 'ANIM_ACTION_USE_CHAIR', OBJ | TIP | POST | ONEVER, 0, -1, 0, (0, 0), _N, ['COMPUTER_CHAIR', 'COMPUTER_CHAIR_BACKING'], [], []),
    ('COUCH_01', 'CLASS_COUCH', 'STRING_OBJECT_COUCH_01', 'ANIM_ACTION_USE_COUCH', FURN | RS | OMULTI, SIT, 250, 150, (1, 2), _N, ['COUCH_01'], [(1, 0), (1, -1)], ['ACTION_SIT_COUCH', 'ACTION_RELAX_COUCH', 'ACTION_NAP']),
    ('COUCH_02', 'CLASS_COUCH', 'STRING_OBJECT_COUCH_02', 'ANIM_ACTION_USE_COUCH', FURN | RS | OMULTI | STAGE2, SIT, 500, 300, (1, 2), _N, ['COUCH_02'], [(1, 0), (1, -1)], ['ACTION_SIT_COUCH', 'ACTION_RELAX_COUCH', 'ACTION_NAP']),
    ('COUCH_03', 'CLASS_COUCH', 'STRING_OBJECT_COUCH_03', 'ANIM_ACTION_USE_COUCH', FURN | RS | OMULTI | STAGE2, SIT, 800, 500, (1, 2), _N, ['COUCH_03'], [(1, 0), (1, -1)], ['ACTION_SIT_COUCH', 'ACTION_RELAX_COUCH', 'ACTION_NAP']),
    ('COUCH_04', 'CLASS_COUCH', 'STRING_OBJECT_COUCH_04', 'ANIM_ACTION_USE_COUCH', FURN | RS | OMULTI | STAGE3 | BEST, SIT, 1200, 800, (1, 2), _N, ['COUCH_04'], [(1, 0), (1, -1)], ['ACTION_SIT_COUCH', 'ACTION_RELAX_COUCH', 'ACTION_NAP']),
]
for _i in range(1, 5):
    _door = 'DOOR_0%d' % _i
    OBJECTS += [
        (_door, 'CLASS_DOOR', 'STRING_OBJECT_' + _door, 'ANIM_ACTION_MOVE_HERE', SEL | TIP | OBJ | RS | ONEVER, 0, -1, 0, (1, 1), _N, [_door + '_CLOSED', _door + '_OPEN'], [(-1, 0), (1, 0)], ['ACTION_KNOCK', 'ACTION_BARGEIN']),
        (_door + '_OVER', 'CLASS_DOOR_OVER', 'STRING_OBJECT_' + _door, _N, OBJ | ONEVER, 0, -1, 0, (0, 0), _N, [_door + '_OVER'], [], []),
    ]
OBJECTS += [
    ('FENCE_01', 'CLASS_FENCE', 'STRING_NULL', _N, OBJ | ONEVER, 0, -1, 0, (1, 1), _N, ['FENCE_01'], [], []),
    ('FRIDGE_01', 'CLASS_FRIDGE', 'STRING_OBJECT_FRIDGE_01', 'ANIM_ACTION_USE_FRIDGE', FURN | RS | WALL | BREAKS, EAT, 400, 250, (1, 1), _N, ['FRIDGE_01', 'FRIDGE_01_OPEN'], FRONT, ['ACTION_SNACK', 'ACTION_REPAIR']),
    ('FRIDGE_02', 'CLASS_FRIDGE', 'STRING_OBJECT_FRIDGE_02', 'ANIM_ACTION_USE_FRIDGE', FURN | RS | WALL | BREAKS | STAGE2 | BEST, EAT, 900, 600, (1, 1), _N, ['FRIDGE_02', 'FRIDGE_02_OPEN'], FRONT, ['ACTION_SNACK', 'ACTION_REPAIR']),
    ('GATE_01', 'CLASS_GATE', 'STRING_NULL', _N, OBJ | ONEVER, 0, -1, 0, (0, 0), _N, ['GATE_01_CLOSED', 'GATE_01_OPEN'], [], []),
    ('GATE_02', 'CLASS_GATE', 'STRING_NULL', _N, OBJ | ONEVER, 0, -1, 0, (0, 0), _N, ['GATE_02_CLOSED', 'GATE_02_OPEN'], [], []),
]
for _i, _fl in ((1, 0), (2, STAGE2), (3, STAGE3 | BEST)):
    for _part in ('A', 'B', 'CORNER'):
        _b = 'KITCHEN_BENCH_0%d%s' % (_i, _part)
        _sets = [] if _part == 'CORNER' else [_b]
        _anim = 'ANIM_OBJECT_' + _b if _part == 'CORNER' else _N
        OBJECTS.append((_b, 'CLASS_TABLE', 'STRING_OBJECT_' + _b, 'ANIM_ACTION_USE_KITCHEN_BENCH', FURN | RS | BTC | WALL | _fl, 0, 100 * _i + 50, 60 * _i + 30, (1, 1), _anim, _sets, [], []))
for _i, _fl in ((1, 0), (2, STAGE2), (3, STAGE2), (4, STAGE3 | BEST)):
    OBJECTS.append(('LAMP_0%d' % _i, 'CLASS_LAMP', 'STRING_OBJECT_LAMP_0%d' % _i, 'ANIM_ACTION_USE_LIGHT', FURN | R4 | _fl, 0, 60 * _i, 35 * _i, (1, 1), _N, ['LAMP_0%d' % _i, 'LAMP_0%d_ACTIVE' % _i], FRONT, ['ACTION_TURNON', 'ACTION_TURNOFF']))
for _i, _fl in ((1, 0), (2, STAGE2), (3, STAGE2), (4, STAGE3 | BEST)):
    OBJECTS.append(('LAMP_BEDSIDE_0%d' % _i, 'CLASS_LAMP', 'STRING_OBJECT_LAMP_BEDSIDE_0%d' % _i, 'ANIM_ACTION_USE_LIGHT', FURN | R4 | BT | _fl, 0, 40 * _i, 25 * _i, (1, 1), _N, ['LAMP_BEDSIDE_0%d' % _i, 'LAMP_BEDSIDE_0%d_ACTIVE' % _i], FRONT, ['ACTION_TURNON', 'ACTION_TURNOFF']))
OBJECTS += [
    ('PARKBENCH', 'CLASS_COUCH', 'STRING_OBJECT_PARKBENCH', 'ANIM_ACTION_USE_BENCH', SEL | TIP | OBJ | RS | OMULTI, SIT, -1, 0, (1, 2), 'ANIM_PARKBENCH_SW', [], [(1, 0), (1, -1)], ['ACTION_SIT_COUCH', 'ACTION_RELAX_COUCH']),
    ('PHONE_01', 'CLASS_NONE', 'STRING_OBJECT_PHONE_01', 'ANIM_ACTION_USE_PHONE', FURN | RS | WALL | BREAKS, 0, 100, 60, (1, 1), _N, ['PHONE_01', 'PHONE_01_ACTIVE'], FRONT, ['ACTION_CALLCHAT', 'ACTION_CALLINVITE', 'ACTION_JOBSEARCH', 'ACTION_REPAIR']),
    ('SHOWER_01', 'CLASS_SHOWER', 'STRING_OBJECT_SHOWER_01', 'ANIM_ACTION_USE_SHOWER', FURN | RS | WALL | DIRTIES, WASH, 350, 200, (1, 1), _N, ['SHOWER_01', 'SHOWER_01_ACTIVE'], FRONT, ['ACTION_HAVESHOWER', 'ACTION_CLEAN']),
    ('SHOWER_02', 'CLASS_SHOWER', 'STRING_OBJECT_SHOWER_02', 'ANIM_ACTION_USE_SHOWER', FURN | RS | WALL | DIRTIES | STAGE2 | BEST, WASH, 800, 500, (1, 1), _N, ['SHOWER_02', 'SHOWER_02_ACTIVE'], FRONT, ['ACTION_HAVESHOWER', 'ACTION_CLEAN']),
    ('STEREO_01', 'CLASS_STEREO', 'STRING_OBJECT_STEREO_01', 'ANIM_ACTION_USE_STEREO', FURN | RS | BREAKS, PLAY, 200, 120, (1, 1), _N, ['STEREO_01', 'STEREO_01_ACTIVE'], FRONT, ['ACTION_TURNON', 'ACTION_TURNOFF', 'ACTION_REPAIR']),
    ('STEREO_02', 'CLASS_STEREO', 'STRING_OBJECT_STEREO_02', 'ANIM_ACTION_USE_STEREO', FURN | RS | BREAKS | STAGE2 | BEST, PLAY, 600, 400, (1, 1), _N, ['STEREO_02', 'STEREO_02_ACTIVE'], FRONT, ['ACTION_TURNON', 'ACTION_TURNOFF', 'ACTION_REPAIR']),
    ('STOVE_01', 'CLASS_STOVE', 'STRING_OBJECT_STOVE_01', 'ANIM_ACTION_COOK_FOOD', FURN | RS | WALL | DIRTIES, 0, 400, 250, (1, 1), _N, ['STOVE_01', 'STOVE_01_ACTIVE'], FRONT, ['ACTION_MAKEMEAL', 'ACTION_CLEAN']),
    ('STOVE_02', 'CLASS_STOVE', 'STRING_OBJECT_STOVE_02', 'ANIM_ACTION_COOK_FOOD', FURN | RS | WALL | DIRTIES | STAGE2 | BEST, 0, 900, 600, (1, 1), _N, ['STOVE_02', 'STOVE_02_ACTIVE'], FRONT, ['ACTION_MAKEMEAL', 'ACTION_CLEAN']),
]
for _i, _fl in ((1, 0), (2, STAGE2), (3, STAGE2), (4, STAGE3 | BEST)):
    OBJECTS.append(('TABLE_0%d' % _i, 'CLASS_TABLE', 'STRING_OBJECT_TABLE_0%d' % _i, 'ANIM_ACTION_USE_TABLE', FURN | RS | BTC | _fl, 0, 100 * _i, 60 * _i, (1, 1), 'ANIM_OBJECT_TABLE_0%d_SW' % _i, [], [], []))
OBJECTS += [
    ('TABLE_BEDSIDE_02', 'CLASS_TABLE', 'STRING_OBJECT_TABLE_BEDSIDE_02', 'ANIM_ACTION_USE_TABLE', FURN | RS | BTC, 0, 60, 35, (1, 1), _N, ['TABLE_BEDSIDE_02'], [], []),
    ('TABLE_BEDSIDE_03', 'CLASS_TABLE', 'STRING_OBJECT_TABLE_BEDSIDE_03', 'ANIM_ACTION_USE_TABLE', FURN | RS | BTC | STAGE2 | BEST, 0, 150, 90, (1, 1), _N, ['TABLE_BEDSIDE_03'], [], []),
    ('TOILET_01', 'CLASS_TOILET', 'STRING_OBJECT_TOILET_01', 'ANIM_ACTION_USE_TOILET', FURN | RS | WALL | DIRTIES, PEE, 200, 120, (1, 1), _N, ['TOILET_01'], FRONT, ['ACTION_USETOILET', 'ACTION_CLEAN']),
    ('TOILET_02', 'CLASS_TOILET', 'STRING_OBJECT_TOILET_02', 'ANIM_ACTION_USE_TOILET', FURN | RS | WALL | DIRTIES | STAGE2 | BEST, PEE, 600, 400, (1, 1), _N, ['TOILET_02'], FRONT, ['ACTION_USETOILET', 'ACTION_CLEAN']),
    ('TRASHCAN_01', 'CLASS_NONE', 'STRING_OBJECT_TRASHCAN_01', 'ANIM_ACTION_USE_TRASH_CAN', FURN | RS | DIRTIES, 0, 50, 30, (1, 1), _N, ['TRASHCAN_01_IDLE', 'TRASHCAN_01_TIPPING', 'TRASHCAN_01_TIPPED', 'TRASHCAN_01_OPEN'], FRONT, ['ACTION_KICKOVER', 'ACTION_CLEANUP'] + BIN_QUESTS),
    ('TREE_01', 'CLASS_NONE', 'STRING_OBJECT_TREE_01', _N, OBJ | TIP, 0, -1, 0, (1, 1), 'ANIM_OBJECT_TREE_01', [], [], []),
]
for _i, _fl in ((1, 0), (2, STAGE2), (3, STAGE2), (4, STAGE3 | BEST)):
    OBJECTS.append(('TV_0%d' % _i, 'CLASS_TV', 'STRING_OBJECT_TV_0%d' % _i, 'ANIM_ACTION_USE_TV', FURN | RN | BREAKS | _fl, PLAY, 300 * _i, 180 * _i, (1, 1), _N, ['TV_0%d' % _i, 'TV_0%d_ACTIVE' % _i],
                    [(1, 0)], ['ACTION_WATCHTV_OFF', 'ACTION_WATCHTV_ON', 'ACTION_TURNON_TV', 'ACTION_TURNOFF_TV', 'ACTION_SWITCHTOCOMEDY', 'ACTION_SWITCHTOACTION', 'ACTION_REPAIR']))
# macro map: player home (its anim is chosen by code), NPC houses, stores and the lake
OBJECTS += [
    ('STATICANIM', 'CLASS_NONE', 'STRING_NULL', _N, OBJ | ONEVER, 0, -1, 0, (0, 0), _N, [], [], []),
    ('MM_PLAYER_HOME', 'CLASS_NONE', 'STRING_OBJECT_MM_HOUSE_0SIM', 'ANIM_ICON_HOUSE', MAP | HOUSE | ONEVER, 0, -1, 0, (0, 0), _N, [], [(2, 0), (0, 2)], ['ACTION_GOHOME']),
]
for _i in range(10):
    OBJECTS.append(('MM_NPC_HOUSE_%02d' % (_i + 1), 'CLASS_NONE', 'STRING_OBJECT_MM_HOUSE_0SIM', 'ANIM_ICON_HOUSE', MAP | HOUSE | ONEVER, 0, -1, 0, (0, 0),
                    'ANIM_MM_HOUSE0%d%s' % (_i // 2 + 1, '_FLIPPED' if _i % 2 else ''), [], [(2, 0), (0, 2)], ['ACTION_VISIT', 'ACTION_MEET']))
OBJECTS += [
    ('MM_STORE_TOWNHALL', 'CLASS_NONE', 'STRING_OBJECT_MM_STORE_TOWNHALL', 'ANIM_ICON_POLITICS', MAP | NPCDEST | ONEVER, 0, -1, 0, (0, 0), 'ANIM_MM_TOWNHALL', [], [(2, 0), (0, 2)], ['ACTION_GOTOWORK', 'ACTION_QUITJOB', 'ACTION_JOBSEARCH']),
    ('MM_STORE_RESTAURANT', 'CLASS_NONE', 'STRING_OBJECT_MM_STORE_CULDEL', 'ANIM_ICON_CHEF', MAP | NPCDEST | ONEVER, EAT, -1, 0, (0, 0), 'ANIM_MM_STORE_RESTAURANT', [], [(2, 0), (0, 2)], ['ACTION_BUYEATINMEAL', 'ACTION_SHOP', 'ACTION_GOTOWORK', 'ACTION_QUITJOB', 'ACTION_JOBSEARCH']),
    ('MM_STORE_QUICKMART', 'CLASS_NONE', 'STRING_OBJECT_MM_STORE_QUICKMART', 'ANIM_ICON_BUSINESS', MAP | NPCDEST | ONEVER, 0, -1, 0, (0, 0), 'ANIM_MM_STORE_GROCERY', [], [(2, 0), (0, 2)], ['ACTION_SHOP', 'ACTION_GOTOWORK', 'ACTION_QUITJOB', 'ACTION_JOBSEARCH']),
    ('MM_STORE_LABORATORY', 'CLASS_NONE', 'STRING_OBJECT_MM_STORE_LABORATORY', 'ANIM_ICON_BIOLOGIST', MAP | NPCDEST | ONEVER, 0, -1, 0, (0, 0), 'ANIM_MM_LABORATORY', [], [(2, 0), (0, 2)], ['ACTION_GOTOWORK', 'ACTION_QUITJOB', 'ACTION_JOBSEARCH']),
    ('MM_STORE_PAWNSHOP', 'CLASS_NONE', 'STRING_OBJECT_MM_STORE_PAWNSHOP', 'ANIM_ICON_CRIMINAL', MAP | NPCDEST | ONEVER, 0, -1, 0, (0, 0), 'ANIM_MM_STORE_PAWNSHOP', [], [(2, 0), (0, 2)], ['ACTION_SHOP', 'ACTION_GOTOWORK', 'ACTION_QUITJOB', 'ACTION_JOBSEARCH']),
    ('MM_STORE_HOBBYSHOP', 'CLASS_NONE', 'STRING_OBJECT_MM_STORE_HOBBYSHOP', 'ANIM_HOBBY_FISHING_01', MAP | NPCDEST | ONEVER, 0, -1, 0, (0, 0), 'ANIM_MM_STORE_HOBBY', [], [(2, 0), (0, 2)], ['ACTION_SHOP', 'ACTION_GOTOWORK', 'ACTION_QUITJOB', 'ACTION_JOBSEARCH']),
    ('MM_LAKE', 'CLASS_NONE', 'STRING_OBJECT_MM_LAKE', 'ANIM_ACTION_GO_FISHING', MAP | NPCDEST | ONEVER, 0, -1, 0, (0, 0), 'ANIM_MM_FOUNTAIN', [], [(2, 0), (0, 2)], ['ACTION_VISIT', 'ACTION_GOFISHING']),
]

# ---------------------------------------------------------------------------------------------
# anim sets: ANIMSET_X gets the ANIM_[OBJECT_]X_<dir> anims; facings 0..3 are SE, SW, NW, NE and
# a missing facing is the mirror (0x4000) of its partner, else the nearest drawn one.
ANIMSET_ALIASES = {
    'MM_CAR': 'MM_SIMCAR', 'COFFEEMACHINE_01_IDLE': 'COFFEE_MACHINE_IDLE', 'COFFEEMACHINE_01_ACTIVE': 'COFFEE_MACHINE_ACTIVE',
    'COMPUTER_CHAIR': 'COMPUTERCHAIR', 'COMPUTER_CHAIR_BACKING': 'COMPUTERCHAIR_BACKING', 'FENCE_01': 'FENCE_SECTION',
    'GATE_01_CLOSED': 'GATE01_CLOSED', 'GATE_01_OPEN': 'GATE01_OPEN', 'GATE_02_CLOSED': 'GATE02_CLOSED', 'GATE_02_OPEN': 'GATE02_OPEN',
    'PHONE_01_ACTIVE': 'PHONE_01_ACTIVATED', 'TRASHCAN_01_IDLE': 'TRASH_CAN_IDLE', 'TRASHCAN_01_TIPPING': 'TRASH_CAN_KICKED',
    'TRASHCAN_01_TIPPED': 'TRASH_CAN_OVER', 'TRASHCAN_01_OPEN': 'TRASH_CAN_OPEN',
}
MIRROR = 0x4000


def _anim_directions():
    """{anim name without direction and OBJECT_: {direction: anim id}}"""
    found = {}
    for name, value in C.items():
        if not name.startswith('ANIM_') or name in ('ANIM_COUNT', 'ANIM_DATA_FILE'):
            continue
        base, d = name[5:], None
        m = re.search(r'_(SW|NW|SE|NE|S)(?=_|$)', base)
        if m:
            d, base = {'S': 'SW'}.get(m.group(1), m.group(1)), base[:m.start()] + base[m.end():]
        found.setdefault(base.replace('OBJECT_', '', 1), {})[d] = value
    return found


def anim_sets():
    dirs = _anim_directions()
    sets = {v: n[8:] for n, v in C.items() if n.startswith('ANIMSET_')}
    table = [[C['ANIM_NULL']] * 4]                       # set 0 = none
    for s in range(1, max(sets) + 1):
        d = dirs[ANIMSET_ALIASES.get(sets[s], sets[s])]
        if None in d:
            table.append([d[None]] * 4)
            continue
        se = d.get('SE', d['SW'] | MIRROR if 'SW' in d else None)
        sw = d.get('SW', d['SE'] | MIRROR if 'SE' in d else None)
        nw = d.get('NW', d['NE'] | MIRROR if 'NE' in d else None)
        ne = d.get('NE', d['NW'] | MIRROR if 'NW' in d else None)
        south, north = (se, sw), (nw, ne)
        if se is None:
            south = north
        if nw is None:
            north = south
        table.append([south[0], south[1], north[0], north[1]])
    return table


# appearances: sub-appearance n (GlobalConstants SUBAPPEARANCE_*) -> (set, overlay set)
SUBAPPEARANCES = ['IDLE', 'WALK', 'IDLE_MOOD_GREAT', 'IDLE_MOOD_BAD', 'PERFORMTASK', 'GREETING', 'CHAT_01', 'CHAT_02', 'CHAT_03', 'CHAT_04',
                  'ANNOYED_01', 'ANNOYED_02', 'JOY_01', 'LAUGH_01', 'LAUGH_02', 'LIE_IDLE', 'LIE_TO_SIT_BED', 'SIT_BED_TO_LIE', 'SIT_BED_TO_STAND',
                  'SIT_COUCH_IDLE', 'STAND_TO_SIT_BED', 'KICK', 'FISHING_CASTLINE', 'FISHING_FAILURE', 'FISHING_IDLE', 'FISHING_STRUGGLE',
                  'FISHING_SUCCESS', 'STAND_TO_SIT_TOILET', 'SIT_TOILET_IDLE', 'STAND_TOILET', 'SIT_TOILET_TO_STAND', 'SLAP', 'GETSLAPPED',
                  'NOTINTERESTED', 'PHONE_PICKUP', 'PHONE_HANGUP', 'PHONE_CHAT_01', 'USE_TV', 'EMBRACE_ACCEPT', 'EMBRACE_FAIL', 'EMBRACE_REJECT',
                  'EMBRACE_SUCCESS', 'CROUCH_TO_STAND', 'CROUCH_WORKING', 'STAND_TO_CROUCH', 'BLADDER_TENSION', 'BLADDER_BURST', 'MOPFLOOR',
                  'DOORKNOCK', 'GARDENING_WATERCAN', 'BATH_IDLE', 'SIT_TVRESPONSE_ACTION', 'SIT_TVRESPONSE_COMEDY', 'SIT_COUCH_TO_RELAX',
                  'RELAX_COUCH_IDLE', 'RELAX_COUCH_TO_SIT', 'MINIGAME_FAIL', 'GOALCOMPLETE', 'SIT_READ', 'DANCE', 'SIT_EAT']
SUB_FALLBACK = {'STAND_TOILET': 'SIT_TOILET_IDLE'}    # the female sims have no standing toilet set
OVERLAYS = ('_OVER', '_ARM')


def appearances():
    result = []
    for sex in ('MALE', 'FEMALE'):
        pairs = []
        for sub in SUBAPPEARANCES:
            name = 'ANIMSET_SIM_%s_%s' % (sex, sub)
            if name not in C:
                name = 'ANIMSET_SIM_%s_%s' % (sex, SUB_FALLBACK[sub])
            over = [C[name + o] for o in OVERLAYS if name + o in C]
            pairs.append((C[name], over[0] if over else 0))
        result.append(pairs)
    result.append([(C['ANIMSET_MM_SIM_IDLE'], 0), (C['ANIMSET_MM_SIM_WALK'], 0)])
    result.append([(C['ANIMSET_MM_CAR'], 0), (C['ANIMSET_MM_CAR'], 0)])
    return result


# ---------------------------------------------------------------------------------------------
# tile arrays.  Floor tileset (16): roads 0-3 / 8-11, garden tiles 4-7, 12-15, 20-23 (literal in
# code), grasses 16-19, floors 24-27 (floor 3 = grass 16), damaged road 28-29.  Wall tileset (18):
# arrays 8..19 take tiles 0..47, arrays 20..33 tiles 60..115 (4 walls each), floor edges 116..125;
# 48, 52 and 56 are the code's literal corner tiles.  Macro map tileset (17): roads 8..23.
# Zoom map tileset (16): water 32..39 (map 55) and hedges 40..43 (both maps) are not walkable.
def _wall_tiles(array):
    base = (array - 8) * 4 if array < 20 else 60 + (array - 20) * 4
    return [base + w for w in range(4)]


TILE_ARRAYS = [[0, 1, 2, 3], [8, 9, 10, 11], [1, 9], [28, 29], [16, 17, 18, 19], [24, 25, 26, 16, 27],
               list(range(116, 121)), list(range(121, 126))] + [_wall_tiles(a) for a in range(8, 34)] + \
              [list(range(8, 24)), list(range(40, 44)), list(range(32, 44))]
MM_ROAD = 8          # plain macro-map road tile (tile array 34)
MM_GRASS = 0
ZM_GRASS, ZM_WATER, ZM_HEDGE = 16, 32, 40

# what each tile of the three tilesets is, for whoever paints them: {image id: {tile: kind}}
TILESET_TILES = {
    16: dict([(t, 'road SE') for t in TILE_ARRAYS[0]] + [(t, 'road SW') for t in TILE_ARRAYS[1]] +
             [(t, 'damaged road') for t in TILE_ARRAYS[3]] + [(t, 'garden path/dirt') for t in (4, 5, 6, 7, 12, 13, 14, 15, 20, 21, 22, 23)] +
             [(t, 'grass') for t in TILE_ARRAYS[4]] + [(t, 'floor %d' % i) for i, t in enumerate(TILE_ARRAYS[5]) if t != 16] +
             [(t, 'water') for t in range(32, 40)] + [(t, 'hedge') for t in range(40, 44)]),
    17: dict([(MM_GRASS, 'grass')] + [(t, 'road') for t in TILE_ARRAYS[34]]),
    18: dict([(t, 'wall piece: tile array %d, wall %d' % (a, w)) for a in range(8, 34) for w, t in enumerate(TILE_ARRAYS[a])] +
             [(t, 'floor edge %d, floor %d' % (a - 5, f)) for a in (6, 7) for f, t in enumerate(TILE_ARRAYS[a])] +
             [(48, 'wall base right'), (52, 'wall corner top'), (56, 'wall base left')]),
}

# items: (item, description string, icon anim, ITEMFLAG_* mask, buy, sell, max inventory)
KIT, COOK, CLEAN, FISH_, GARDEN, REPAIR, SEEDS, FISH = 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80
VEG, PRODUCE, OTHER, RECIPE = 0x100, 0x200, 0x400, 0x800
QUIKMART, PAWN, HOBBY, RESTAURANT = 0x1000, 0x2000, 0x4000, 0x8000
ITEMS = [
    ('CLEANING_KIT', 'STRING_ITEM_CLEANING_KIT', 'ANIM_HOBBY_CLEANING_01', KIT | CLEAN | HOBBY, 100, 50, 1),
    ('REPAIRING_KIT', 'STRING_ITEM_REPAIRING_KIT', 'ANIM_HOBBY_REPAIR_01', KIT | REPAIR | HOBBY, 150, 75, 1),
    ('FISHING_KIT', 'STRING_ITEM_FISHING_KIT', 'ANIM_HOBBY_FISHING_01', KIT | FISH_ | HOBBY, 120, 60, 1),
    ('GARDENING_WATERINGCAN', 'STRING_ITEM_GARDENING_WATERINGCAN', 'ANIM_HOBBY_WATERCAN', KIT | GARDEN | HOBBY, 80, 40, 1),
    ('GARDENING_FERTILIZER', 'STRING_ITEM_GARDENING_FERTILIZER', 'ANIM_HOBBY_GARDENING_01', GARDEN | HOBBY, 30, 10, 9),
    ('SEED_BELLPEPPER', 'STRING_ITEM_SEED_CAPSICUM', 'ANIM_FOOD_CAPSICUM', SEEDS | HOBBY, 10, 4, 9),
    ('SEED_CARROT', 'STRING_ITEM_SEED_CARROTS', 'ANIM_FOOD_CARROT', SEEDS | HOBBY, 10, 4, 9),
    ('SEED_CORN', 'STRING_ITEM_SEED_CORN', 'ANIM_FOOD_CORN', SEEDS | HOBBY, 10, 4, 9),
    ('SEED_LETTUCE', 'STRING_ITEM_SEED_LETTUCE', 'ANIM_FOOD_LETTUCE', SEEDS | HOBBY, 10, 4, 9),
    ('SEED_TOMATO', 'STRING_ITEM_SEED_TOMATO', 'ANIM_FOOD_TOMATO', SEEDS | HOBBY, 10, 4, 9),
]
for _name, _veg in (('BEANS', VEG), ('CAPSICUM', VEG | PRODUCE), ('CARROT', VEG | PRODUCE), ('CORN', VEG | PRODUCE), ('EGGPLANT', VEG),
                    ('LETTUCE', VEG | PRODUCE), ('ONION', VEG), ('POTATO', VEG), ('SPINACH', VEG), ('TOMATO', VEG | PRODUCE), ('ZUCCHINI', VEG)):
    ITEMS.append((_name, 'STRING_ITEM_' + _name, 'ANIM_FOOD_' + _name, _veg | QUIKMART | PAWN, 8, 5, 9))
for _name, _string, _price in (('CHEESE', 'CHEESE', 10), ('BREAD', 'BREAD', 6), ('PASTA', 'PASTA', 8), ('EGGS', 'EGG', 6), ('STEAK', 'STEAK', 25),
                               ('PORK', 'PORK', 18), ('HAM', 'HAM', 15), ('CHICKEN', 'CHICKEN', 15), ('LOBSTER', 'LOBSTER', 40)):
    ITEMS.append((_name, 'STRING_ITEM_' + _string, 'ANIM_FOOD_' + _string.replace('EGG', 'EGGS'), OTHER | QUIKMART, _price, _price // 2, 9))
for _name, _price in (('CATFISH', 20), ('SNAPPER', 30), ('TROUT', 25), ('SALMON', 35), ('TUNA', 45)):
    ITEMS.append(('FISH_' + _name, 'STRING_ITEM_FISH_' + _name, 'ANIM_FOOD_' + _name, FISH | PAWN, _price, _price // 2, 9))
ITEMS.append(('CAR', 'STRING_ITEM_CAR', 'ANIM_MISC_CAR', OTHER | PAWN, 5000, 2500, 1))

# recipes (RECIPE_n makes ITEM_RECIPE_n): (recipe, replenish, ingredients)
RECIPES = [
    ('CHEESETOAST', 30, ['CHEESE', 'BREAD']),
    ('BACONEGGS', 40, ['HAM', 'EGGS']),
    ('CHEESEBURGERS', 50, ['STEAK', 'CHEESE', 'BREAD', 'LETTUCE']),
    ('SPAGHETTI', 50, ['PASTA', 'TOMATO', 'ONION']),
    ('RATATOUILLE', 55, ['EGGPLANT', 'ZUCCHINI', 'TOMATO', 'CAPSICUM']),
    ('QUICHE', 55, ['EGGS', 'CHEESE', 'SPINACH']),
    ('STEAK', 60, ['STEAK', 'POTATO']),
    ('CHICKENSALAD', 55, ['CHICKEN', 'LETTUCE', 'TOMATO']),
    ('PORKCHOPS', 60, ['PORK', 'POTATO', 'BEANS']),
    ('MINISTRONE', 50, ['BEANS', 'CARROT', 'PASTA', 'ONION']),
    ('PIZZA', 60, ['BREAD', 'CHEESE', 'TOMATO', 'HAM']),
    ('SURFNTURF', 80, ['STEAK', 'LOBSTER', 'POTATO']),
    ('SALMON', 65, ['FISH_SALMON', 'SPINACH']),
    ('SNAPPER', 60, ['FISH_SNAPPER', 'CORN']),
    ('TUNA', 70, ['FISH_TUNA', 'LETTUCE']),
    ('TROUT', 60, ['FISH_TROUT', 'POTATO']),
    ('GUMBO', 70, ['FISH_CATFISH', 'CAPSICUM', 'ONION', 'CORN']),
]
for _r, _rep, _ in RECIPES:
    ITEMS.append(('RECIPE_' + _r, 'STRING_RECIPE_' + _r, 'ANIM_MISC_RECIPE', RECIPE | RESTAURANT, 40 + _rep, 20, 5))

# ---------------------------------------------------------------------------------------------
# houses (file 79).  Coordinates are world tiles; a room is (x, z, w, h, FLOOR_, WALL_), its walls
# are the ring around it; a door is (x, z, width) in a wall; objects are (x, z, OBJECT_, facing).
# The yard runs to the gate the code puts at x = 23, and the town object stands beyond it.
def _with_build_points(furniture):
    """Furniture stands on build points (OBJECT_BP_<w>_<h>) that build mode offers for new pieces."""
    sizes = {o[0]: o[8] for o in OBJECTS}
    flags = {o[0]: o[4] for o in OBJECTS}
    return furniture + [(x, z, 'BP_%d_%d' % sizes[t], f) for x, z, t, f in furniture if flags[t] & BSEL and not flags[t] & BT]


def _house_objects(door, starts, furniture, start_type):
    objs = [(door[0], door[1], 'DOOR_01', 0), (25, door[1], 'TOWN', 0)]
    objs += [(x, z, start_type if i == 0 else 'STARTPOS_ATHOME', 1) for i, (x, z) in enumerate(starts)]
    return objs + _with_build_points(furniture)


_ROOM_A = (3, -4, 8, 8, 'FLOOR_KITCHEN', 'WALL_WALL1')      # living room and kitchen, x 3..10, z -4..3
_ROOM_B = (3, 5, 4, 4, 'FLOOR_BLUE', 'WALL_WALL2')          # bathroom, x 3..6, z 5..8
_ROOM_C = (3, -10, 8, 5, 'FLOOR_RED', 'WALL_WALL3')         # bedroom (level 1), z -10..-6
_ROOM_D = (8, 5, 3, 4, 'FLOOR_TEST', 'WALL_WALL4')          # study (level 2), x 8..10, z 5..8
_FRONT_DOOR = (11, -1, 1)
_PLAYER_STARTS = [(8, -1), (8, 2), (9, 3), (8, 3)]
_PLAYER_FURNITURE = [
    (3, -4, 'FRIDGE_01', 1), (4, -4, 'KITCHEN_BENCH_01A', 1), (5, -4, 'STOVE_01', 1), (6, -4, 'KITCHEN_BENCH_01B', 1),
    (6, -4, 'COFFEEMACHINE_01', 1), (9, -3, 'BED_01', 0), (10, 1, 'TV_01', 2), (7, 1, 'COUCH_01', 0),
    (5, 1, 'TABLE_01', 0), (4, 1, 'CHAIR_01', 1), (3, -1, 'PHONE_01', 0), (3, 3, 'TRASHCAN_01', 0), (10, 2, 'LAMP_01', 2),
    (3, 6, 'TOILET_01', 0), (3, 8, 'SHOWER_01', 0), (6, 5, 'BASIN_01', 1), (6, 3, 'COMPUTER_01', 0),
    (16, 3, 'GARDEN_STAKE', 0), (16, 4, 'GARDEN_STAKE', 0), (16, 5, 'GARDEN_STAKE', 0),
]
_BEDROOM = [(4, -9, 'BED_02', 0), (3, -7, 'TABLE_BEDSIDE_02', 0), (3, -7, 'LAMP_BEDSIDE_01', 0), (10, -10, 'BOOKSHELF_01', 1)]
_STUDY = [(10, 5, 'STEREO_01', 1)]
HOUSES = [
    ('MM_PLAYER_HOME', [_ROOM_A, _ROOM_B], [_FRONT_DOOR, (4, 4, 1)],
     _house_objects(_FRONT_DOOR, _PLAYER_STARTS, _PLAYER_FURNITURE, 'STARTPOS_ATHOME')),
    ('MM_PLAYER_HOME', [_ROOM_A, _ROOM_B, _ROOM_C], [_FRONT_DOOR, (4, 4, 1), (7, -5, 1)],
     _house_objects(_FRONT_DOOR, _PLAYER_STARTS, _PLAYER_FURNITURE, 'STARTPOS_ATHOME') + _with_build_points(_BEDROOM)),
    ('MM_PLAYER_HOME', [_ROOM_A, _ROOM_B, _ROOM_C, _ROOM_D], [_FRONT_DOOR, (4, 4, 1), (7, -5, 1), (9, 4, 1)],
     _house_objects(_FRONT_DOOR, _PLAYER_STARTS, _PLAYER_FURNITURE, 'STARTPOS_ATHOME') + _with_build_points(_BEDROOM) + _with_build_points(_STUDY)),
]
# NPC houses: the same shell with their own door style and furniture; the visitor (player) starts
# outside the front door, then come home starts for the sims who live there
_NPC_FURNITURE = [
    (3, -4, 'FRIDGE_02', 1), (4, -4, 'KITCHEN_BENCH_02A', 1), (5, -4, 'STOVE_02', 1), (6, -4, 'KITCHEN_BENCH_02B', 1),
    (9, -3, 'BED_03', 0), (10, 1, 'TV_02', 2), (7, 1, 'COUCH_02', 0), (5, 1, 'TABLE_02', 0), (4, 1, 'CHAIR_02', 1),
    (3, 3, 'TRASHCAN_01', 0), (10, 2, 'LAMP_02', 2), (3, -1, 'BOOKSHELF_02', 0),
    (3, 6, 'TOILET_02', 0), (3, 8, 'SHOWER_02', 0), (6, 5, 'BASIN_02', 1),
]
for _i in range(10):
    _objs = _house_objects(_FRONT_DOOR, [(13, -1)] + _PLAYER_STARTS, _NPC_FURNITURE, 'STARTPOS_VISITOR')
    _objs[0] = (_FRONT_DOOR[0], _FRONT_DOOR[1], 'DOOR_0%d' % (2 + _i % 3), 0)
    HOUSES.append(('MM_NPC_HOUSE_%02d' % (_i + 1), [_ROOM_A, _ROOM_B], [_FRONT_DOOR, (4, 4, 1)], _objs))

# ---------------------------------------------------------------------------------------------
# colour patches and palettes (file 77).  Each sim source patch is one colour the sprite sheets
# are drawn with; palettes list destination patches.  Patch 0 is the macro-map marker colour that
# banks 0-3 turn into patches 1-4.
MAP_PATCH_COLOURS = [SIM_PATCH_COLOURS[0], 0xD03030, 0x3060D0, 0x30A040, 0xE0C020]
SKINS = [0xF5D0B0, 0xE8B890, 0xC89070, 0x9A6A48, 0x6A4430]
HAIRS = [0x2A1A10, 0x5A3A20, 0x8A5A30, 0xC89048, 0xE8D080, 0xA03020, 0x606060, 0xE0E0E0]
CLOTHES = [0xC03030, 0xE08030, 0xE0D040, 0x40A040, 0x3060C0, 0x6040A0, 0xE070A0, 0x202020, 0xF0F0F0, 0x806040]
PATCH_SKIN, PATCH_HAIR, PATCH_CLOTHES = 6, 12, 35                 # first destination patch of each group
PALETTES = [
    [PATCH_SKIN + i for i in range(len(SKINS))],                 # 0 skin (attribute 1)
    [PATCH_HAIR + i for i in range(len(HAIRS))],                 # 1 hair (attribute 3)
    [PATCH_HAIR + i for i in range(len(HAIRS))],                 # 2 hair accent (attribute 4)
    [PATCH_CLOTHES + i for i in range(len(CLOTHES))],            # 3 shirt (attribute 5)
    [PATCH_CLOTHES + i for i in range(len(CLOTHES))],            # 4 sleeves (attribute 6)
    [PATCH_CLOTHES + i for i in range(len(CLOTHES))],            # 5 pants (attribute 7)
    [PATCH_CLOTHES + i for i in range(len(CLOTHES))],            # 6 legs (attribute 8)
    [PATCH_CLOTHES + i for i in range(len(CLOTHES))],            # 7 shoes (attribute 9)
]


def shades(c):
    """A patch: the colour, then a darker shade (the CAS swatches draw a gradient of each patch)."""
    return [c, (c >> 1) & 0x7F7F7F]


def patches():
    p = [shades(c) for c in MAP_PATCH_COLOURS]                     # 0..4
    p.append(shades(SIM_PATCH_COLOURS[5]))                        # 5 skin source
    p += [shades(c) for c in SKINS]                               # 6..10
    p.append(shades(SIM_PATCH_COLOURS[11]))                       # 11 hair source
    p += [shades(c) for c in HAIRS]                               # 12..19
    p.append(shades(SIM_PATCH_COLOURS[20]))                       # 20 shirt source
    p += [shades(c) for c in CLOTHES[:9]]                         # 21..29 spare clothes colours
    p += [shades(SIM_PATCH_COLOURS[i]) for i in (30, 31, 32, 33, 34)]  # 30..34 sleeves, pants, legs, shoes, hair accent
    p += [shades(c) for c in CLOTHES]                             # 35..44
    return p


# ---------------------------------------------------------------------------------------------
# tile maps: 64 x 68 tiles of 16 x 8 px; world tile (x, z) is tile column 32 + x - z, row 32 + x + z
# and screen point (512 + 16 * (x - z), 272 + 8 * (x + z)).
def screen(x, z):
    return 512 + 16 * (x - z), 272 + 8 * (x + z)


MAP_W, MAP_H = 64, 68


def _grid(fill):
    return [[fill] * MAP_W for _ in range(MAP_H)]


def _paint_world(grid, x0, z0, x1, z1, tile):
    """Paints the tiles whose top-left corner (the point SimWorld maps back) lies in world tiles x0..x1, z0..z1."""
    for row in range(MAP_H):
        for col in range(MAP_W):
            sx, sy = col * 16 - 512, row * 8 - 264
            x, z = (sx // 2 + sy) // 2 // 8, (-sx // 2 + sy) // 2 // 8
            if x0 <= x <= x1 and z0 <= z <= z1:
                grid[row][col] = tile


# macro map: a ring road with a cross street; buildings sit beside it (x, z = their tile)
MACRO_OBJECTS = [('TOWN', -12, -12), ('MM_PLAYER_HOME', -6, -9)] + \
                [('MM_NPC_HOUSE_%02d' % (i + 1), x, z) for i, (x, z) in enumerate(
                    [(0, -9), (6, -9), (-9, -4), (-9, 2), (-9, 8), (9, -4), (9, 2), (9, 8), (-4, 9), (4, 9)])] + \
                [('MM_STORE_TOWNHALL', -3, -3), ('MM_STORE_RESTAURANT', 3, -3), ('MM_STORE_QUICKMART', -3, 3),
                 ('MM_STORE_LABORATORY', 6, -2), ('MM_STORE_PAWNSHOP', -3, 8), ('MM_STORE_HOBBYSHOP', 3, 8), ('MM_LAKE', 12, -12)]
MACRO_ROADS = [(-10, -10, 10, -10), (-10, 10, 10, 10), (-10, -10, -10, 10), (10, -10, 10, 10),
               (-10, 0, 10, 0), (0, -10, 0, 10), (-12, -12, -10, -10), (10, -12, 12, -10)]
MACRO_ANIMS = [('ANIM_MM_TREE01', -14, 4), ('ANIM_MM_TREE02', 14, 4), ('ANIM_MM_TREE_03', 6, 14), ('ANIM_MM_EXTRAS_LAMPPOST_NE', -1, -1)]

ZOOM_MAPS = {
    55: dict(water=(-12, -12, 12, -7), objects=[('STARTPOS_VISITOR', 0, 4), ('TOWN', 0, 10), ('FISHINGSPOT_SE', -4, -6),
                                                 ('FISHINGSPOT_SW', 4, -6), ('PARKBENCH', 6, 2)],
             anims=[('ANIM_REEDS01_SW', -8, -6), ('ANIM_LILYPAD01', 2, -9), ('ANIM_FLOWERS', -6, 2)]),
    57: dict(water=None, objects=[('STARTPOS_VISITOR', 0, 0), ('TOWN', 0, 10), ('PARKBENCH', 4, -2), ('TREE_01', -5, -5), ('TREE_01', 6, 6)],
             anims=[('ANIM_FLOWERS_SE', -4, 4), ('ANIM_LAMPPOST_W', 3, 3)]),
}


def tilemap(tiles, objects, anims):
    out = struct.pack('>5B', 1, MAP_W, MAP_H, 0, 0) + bytes(t & 0xFF for row in tiles for t in row)
    out += struct.pack('>B', len(objects)) + b''.join(struct.pack('>3h', k('OBJECT_' + n), *screen(x, z)) for n, x, z in objects)
    return out + struct.pack('>B', len(anims)) + b''.join(struct.pack('>3h', k(n), *screen(x, z)) for n, x, z in anims)


def macro_map():
    g = _grid(MM_GRASS)
    for x0, z0, x1, z1 in MACRO_ROADS:
        _paint_world(g, x0, z0, x1, z1, MM_ROAD)
    return tilemap(g, MACRO_OBJECTS, MACRO_ANIMS)


def zoom_map(mid):
    m = ZOOM_MAPS[mid]
    g = _grid(ZM_GRASS)
    for row in range(MAP_H):                   # hedge round the edge
        for col in range(MAP_W):
            if row < 2 or row >= MAP_H - 2 or col < 2 or col >= MAP_W - 2:
                g[row][col] = ZM_HEDGE
    if m['water']:
        _paint_world(g, *m['water'], ZM_WATER)
    return tilemap(g, m['objects'], m['anims'])


# repair board (file 65): per wire its pieces (REPAIR_WIRE_DX/DY index), then the region each
# wire ends in.  Every wire steps up by two grid cells through pieces 2, so the sparks turn.
REPAIR_WIRES = [[0, 0, 2, 2, 0, 7]] * 4
REPAIR_ENDS = [0, 1, 2, 3]


# ---------------------------------------------------------------------------------------------
def world():
    out = struct.pack('>h', len(OBJECTS))
    for i, (name, cls, string, icon, flags, need, buy, sell, (w, h), anim, sets, points, actions) in enumerate(OBJECTS):
        assert C['OBJECT_' + name] == i, name
        out += struct.pack('>bhhihhhbbh', k(cls), k(string), k(icon), flags, need, buy, sell, w, h, k(anim))
        out += struct.pack('>b', len(sets)) + b''.join(struct.pack('>h', C['ANIMSET_' + s]) for s in sets)
        out += struct.pack('>b', len(points)) + b''.join(struct.pack('>bb', *p) for p in points)
        out += struct.pack('>b', len(actions)) + b''.join(struct.pack('>h', k(a)) for a in actions)
    sets = anim_sets()
    out += struct.pack('>h', len(sets)) + b''.join(struct.pack('>4h', *s) for s in sets)
    apps = appearances()
    out += struct.pack('>b', len(apps))
    for pairs in apps:
        out += struct.pack('>b', len(pairs)) + b''.join(struct.pack('>hh', *p) for p in pairs)
    out += struct.pack('>bb', 0, 0)
    out += struct.pack('>b', len(TILE_ARRAYS)) + b''.join(struct.pack('>b', len(t)) + bytes(t) for t in TILE_ARRAYS)
    out += struct.pack('>b', len(ITEMS))
    for i, (name, string, icon, flags, buy, sell, most) in enumerate(ITEMS):
        assert C['ITEM_' + name] == i, name
        out += struct.pack('>hhihhb', k(string), k(icon), flags, buy, sell, most)
    out += struct.pack('>b', len(RECIPES))
    for i, (name, replenish, ingredients) in enumerate(RECIPES):
        assert C['RECIPE_' + name] == i, name
        out += struct.pack('>bbb', C['ITEM_RECIPE_' + name], replenish, len(ingredients)) + bytes(C['ITEM_' + n] for n in ingredients)
    return out


def houses():
    out = struct.pack('>b', len(HOUSES))
    for macro, rooms, doors, objects in HOUSES:
        out += struct.pack('>hb', C['OBJECT_' + macro], len(rooms))
        out += b''.join(struct.pack('>bbbbhh', x, z, w, h, C[f], C[wl]) for x, z, w, h, f, wl in rooms)
        out += struct.pack('>b', len(doors)) + b''.join(struct.pack('>bbb', *d) for d in doors)
        out += struct.pack('>b', len(objects)) + b''.join(struct.pack('>bbhh', x, z, C['OBJECT_' + t], f) for x, z, t, f in objects)
    return out


def colours():
    p = patches()
    out = struct.pack('>b', len(p)) + b''.join(struct.pack('>b', len(c)) + b''.join(struct.pack('>i', v) for v in c) for c in p)
    return out + struct.pack('>b', len(PALETTES)) + b''.join(struct.pack('>b', len(pal)) + bytes(pal) for pal in PALETTES)


def repair_board():
    return b''.join(struct.pack('>b', len(w)) + bytes(w) for w in REPAIR_WIRES) + bytes(REPAIR_ENDS)


def write(out_dir):
    d = os.path.join(out_dir, 'data')
    os.makedirs(d, exist_ok=True)
    for n, data in ((81, world()), (79, houses()), (77, colours()), (55, zoom_map(55)), (56, macro_map()),
                    (57, zoom_map(57)), (65, repair_board())):
        with open(os.path.join(d, str(n)), 'wb') as f:
            f.write(data)
