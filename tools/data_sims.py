"""Sims data, asset data/78, in the order SimData.initData reads it: skills, careers, personas,
dreams, motives, time ranges, buffs, traits, relationship states, sims, presets, commodities,
actions, chance cards, quests.

Names are resolved against the game's constant interfaces (src/main/java/constants), so the
tables say SKILL_/ACTION_/PHASE_/STRING_/ANIM_ names rather than numbers.  Fixed-point values
(motive and buff levels) are whole units here and shifted by 16 when written.
"""
import os, struct

from data_world import _constants               # constants of the game's interfaces by name

C = _constants('SimsDataConstants', 'SimsWorldConstants', 'AnimConstants', 'IStringConstants')


def k(name):
    """A constant by its full name; ints pass through and None stands for -1."""
    if name is None:
        return -1
    return name if isinstance(name, int) else C[name]


def bits(*names):
    v = 0
    for n in names:
        v |= k(n)
    return v


FX = 1 << 16                       # 16.16 fixed point

# ---------------------------------------------------------------------------------------------
# skills: (desc, icon1, icon2, event anim); ranks need 2, 3, 4, 5, 6 increases
SKILL_RATES = [0x8000, 0x5556, 0x4000, 0x3334, 0x2AAB]
SKILLS = [
    ('SKILL_COOKING', 'COLOUR_COOK1', 'COLOUR_COOK2', 'EVENT_SKILLMAX_BG_HOMELY'),
    ('SKILL_CLEANING', 'COLOUR_CLEAN1', 'COLOUR_CLEAN2', 'EVENT_SKILLMAX_BG_HOMELY'),
    ('SKILL_FISHING', 'COLOUR_FISH1', 'COLOUR_FISH2', 'EVENT_SKILLMAX_BG_FISHING'),
    ('SKILL_REPAIRING', 'COLOUR_REPAIR1', 'COLOUR_REPAIR2', 'EVENT_SKILLMAX_BG_REPAIR'),
    ('SKILL_GARDENING', 'COLOUR_GARDEN1', 'COLOUR_GARDEN2', 'EVENT_SKILLMAX_BG_GARDENING'),
]

# ---------------------------------------------------------------------------------------------
# careers: requirement kinds of SimData.getRequirementValue
RQ_COOKING, RQ_FISHING, RQ_DAYS, RQ_FRIENDS, RQ_GARDENING, RQ_REPAIRING = range(6)
WEEKDAYS = bits('CAREERFLAG_MON', 'CAREERFLAG_TUE', 'CAREERFLAG_WED', 'CAREERFLAG_THU', 'CAREERFLAG_FRI')
CAR, MEALS = k('CAREERFLAG_COMPANYCAR'), k('CAREERFLAG_DISCOUNTEDMEALS')
# (name, streamer, rabbit hole, boss, hours, perks from level 0, requirement kinds,
#  incomes per level); level n needs rank/count n of kind 1 and 2n of kind 2 (from level 2)
CAREERS = [
    ('CULINARY', 'ICON_CHEF', 'OBJECT_MM_STORE_RESTAURANT', 'SIM_MARCEL', (1000, 1600), MEALS, (RQ_COOKING, RQ_FRIENDS), [60, 90, 140, 200, 300]),
    ('BUSINESS', 'ICON_BUSINESS', 'OBJECT_MM_STORE_QUICKMART', 'SIM_WALTER', (900, 1700), 0, (RQ_FRIENDS, RQ_DAYS), [70, 100, 150, 220, 320]),
    ('POLITICS', 'ICON_POLITICS', 'OBJECT_MM_STORE_TOWNHALL', 'SIM_THERESA', (900, 1500), 0, (RQ_FRIENDS, RQ_DAYS), [50, 80, 130, 210, 340]),
    ('BIOLOGY', 'ICON_BIOLOGIST', 'OBJECT_MM_STORE_LABORATORY', 'SIM_LUKE', (800, 1400), 0, (RQ_GARDENING, RQ_FISHING), [60, 95, 145, 215, 310]),
    ('CRIMINAL', 'ICON_CRIMINAL', 'OBJECT_MM_STORE_PAWNSHOP', 'SIM_NINA', (1800, 2300), 0, (RQ_REPAIRING, RQ_DAYS), [80, 110, 160, 230, 350]),
]

# ---------------------------------------------------------------------------------------------
# personas in PERSONA_ order: (desc, CAS description, icon, dream flag)
PERSONAS = [
    ('PERSONA_JACKOFTRADES', 'CAS_PERSONA_JACKOFTRADES', 'PERSONA_JACK', 'DREAMFLAG_JACKOFTRADES'),
    ('PERSONA_NICEGUY', 'CAS_PERSONA_NICEGUY', 'PERSONA_NICE', 'DREAMFLAG_NICEGUY'),
    ('PERSONA_HATEFUL', 'CAS_PERSONA_HATEFUL', 'PERSONA_HATEFUL', 'DREAMFLAG_HATEFUL'),
    ('PERSONA_PROMISCUOUS', 'CAS_PERSONA_PROMISCUOUS', 'PERSONA_PROMISCUOUS', 'DREAMFLAG_PROMISCUOUS'),
    ('PERSONA_MATERIALISTIC', 'CAS_PERSONA_MATERIALISTIC', 'PERSONA_MATERIALIST', 'DREAMFLAG_MATERIALISTIC'),
    ('PERSONA_CRAZY', 'CAS_PERSONA_CRAZY', 'PERSONA_CRAZY', 'DREAMFLAG_CRAZY'),
]


# dreams: string STRING_DREAM_<name>; flags by rule
def dream_flags(name):
    for persona in ('CRAZY', 'PROMISCUOUS', 'MATERIALISTIC', 'NICEGUY', 'HATEFUL', 'JACKOFTRADES'):
        if name.startswith(persona + '_'):
            return bits('DREAMFLAG_PERSONA', 'DREAMFLAG_' + persona)
    if name.startswith(('TRY', 'BUY')) or name in ('GETAJOB', 'NEWRECIPE', 'MEETEVERYSIM'):
        return k('DREAMFLAG_ONCEONLY')
    if name in ('COOKING', 'FISHING', 'CLEANING', 'REPAIRING', 'CATCHFISH', 'HARVESTCROPS', 'ACCUMULATESIMOLEANS',
                'UPGRADECOUCH', 'UPGRADETV', 'SLEEPINBEDS', 'GETPROMOTED', 'CAREER', 'WOOHOO') or name.startswith('STAY'):
        return k('DREAMFLAG_MIDTERM')
    return k('DREAMFLAG_SHORTTERM')


DREAMS = sorted(((v, n[6:]) for n, v in C.items() if n.startswith('DREAM_')))

# ---------------------------------------------------------------------------------------------
# motives in MOTIVE_ order: (desc, start, hours from full to empty, need, need below, anim high, anim low)
# Decay runs every 500 ms of a 1000 ms game minute as (rate + adjust) / 2, so the rate for a fall
# of 100 over h game hours is 2 * 100 / (120 h).
MOTIVES = [
    ('MOTIVE_HUNGER', 80, 16, 'NEEDFLAG_EAT', 35, 'MOTIVE_GREEN_HUNGER', 'MOTIVE_RED_HUNGER'),
    ('MOTIVE_ENERGY', 85, 20, 'NEEDFLAG_SLEEP', 25, 'MOTIVE_GREEN_SLEEP', 'MOTIVE_RED_SLEEP'),
    ('MOTIVE_BLADDER', 80, 8, 'NEEDFLAG_PEE', 30, 'MOTIVE_GREEN_BLADDER', 'MOTIVE_RED_BLADDER'),
    ('MOTIVE_HYGIENE', 85, 24, 'NEEDFLAG_WASH', 30, 'MOTIVE_GREEN_HYGIENE', 'MOTIVE_RED_HYGIENE'),
    ('MOTIVE_SOCIAL', 70, 12, 'NEEDFLAG_CHAT', 30, 'MOTIVE_GREEN_SOCIAL', 'MOTIVE_RED_SOCIAL'),
    ('MOTIVE_FUN', 70, 14, 'NEEDFLAG_PLAY', 30, 'MOTIVE_GREEN_FUN', 'MOTIVE_RED_FUN'),
]

# time ranges in TIMERANGE_ order: the dream each one completes
TIME_RANGES = ['DREAM_STAYENTERTAINED', 'DREAM_STAYFED', 'DREAM_STAYRESTED', 'DREAM_STAYCLEAN']

# buffs in BUFF_ order: (flags, timeout s, chain, time range, triggers (motive, level: >0 above,
# <0 below), happiness, motive decay factors taken off (motive, fraction of 1))
BUFFS = [
    ('WELLFED', 'POSITIVE', 0, None, None, [('HUNGER', 80)], 10, []),
    ('HUNGRY', '', 0, None, 'FED', [('HUNGER', -35)], -10, []),
    ('STARVING', '', 360, None, 'FED', [('HUNGER', -10)], -30, []),
    ('WELLRESTED', 'POSITIVE', 0, None, None, [('ENERGY', 80)], 10, []),
    ('SLEEPY', '', 0, None, 'RESTED', [('ENERGY', -30)], -10, []),
    ('EXHAUSTED', '', 240, None, 'RESTED', [('ENERGY', -10)], -25, []),
    ('BUZZED', 'POSITIVE MUSTTIMEOUT CHAINTARGET', 120, 'CRASHED', None, [], 20, [('ENERGY', 0.5)]),
    ('CRASHED', 'MUSTTIMEOUT CHAINTARGET', 120, None, None, [('ENERGY', -80)], -15, [('ENERGY', -0.5)]),
    ('SQUEAKYCLEAN', 'POSITIVE', 0, None, None, [('HYGIENE', 85)], 10, []),
    ('SMELLY', '', 0, None, 'CLEAN', [('HYGIENE', -30)], -15, []),
    ('NEEDSTOPEE', '', 120, None, None, [('BLADDER', -20)], -15, []),
    ('BORED', '', 0, None, 'ENTERTAINED', [('FUN', -25)], -10, []),
    ('LONELY', '', 0, None, None, [('SOCIAL', -25)], -10, []),
]

# traits: STRING_TRAIT_ in TRAIT_ order (the last one's string is GREENTHUMB); 0..15 pair with t ^ 1
TRAIT_STRINGS = ['SHY', 'OUTGOING', 'GSOH', 'NSOH', 'EASILYIMPRESSED', 'QUICKLYBORED', 'BIGEGO', 'MODEST',
                 'MEAN', 'FRIENDLY', 'LAZY', 'ACTIVE', 'SLOPPY', 'NEAT', 'GENIUS', 'AIRHEAD',
                 'ECCENTRIC', 'LIKESCOOKING', 'LIKESFISHING', 'GREENTHUMB']

# ---------------------------------------------------------------------------------------------
# relationships: levels friendship (F) and romance (R); triggers (to state, level, value:
# >0 at or above, <0 at or below)
F, R = 0, 1
RELSTATES = [
    # state, flags, effect anim, triggers
    ('STRANGER', '', None, []),
    ('AQUAINTANCE', '', None, [('FRIEND', F, 10), ('DISLIKED', F, -10), ('ROMANCE', R, 10)]),
    ('DISLIKED', 'NEGATIVE', 'SOCIAL_STORMCLOUD', [('ENEMY', F, -15), ('AQUAINTANCE', F, 10)]),
    ('ENEMY', 'NEGATIVE ENEMY', 'SOCIAL_STORMCLOUD', [('NEMESIS', F, -20), ('DISLIKED', F, 10)]),
    ('NEMESIS', 'NEGATIVE ENEMY', 'SOCIAL_STORMCLOUD', [('ENEMY', F, 15)]),
    ('FRIEND', 'POSITIVE FRIEND', 'SOCIAL_FRIENDS', [('GOODFRIEND', F, 15), ('AQUAINTANCE', F, -10), ('ROMANCE', R, 10)]),
    ('GOODFRIEND', 'POSITIVE FRIEND KEYS', 'SOCIAL_FRIENDS', [('BESTFRIEND', F, 20), ('FRIEND', F, -10), ('ROMANCE', R, 10)]),
    ('BESTFRIEND', 'POSITIVE FRIEND KEYS', 'SOCIAL_FRIENDS', [('GOODFRIEND', F, -15), ('ROMANCE', R, 10)]),
    ('ROMANCE', 'POSITIVE ROMANTIC', 'SOCIAL_HEARTS', [('DATE', R, 10), ('DISLIKED', F, -10), ('FRIEND', R, -5)]),
    ('DATE', 'POSITIVE ROMANTIC', 'SOCIAL_HEARTS', [('PARTNER', R, 15), ('EX', R, -5)]),
    ('PARTNER', 'POSITIVE ROMANTIC FRIEND KEYS', 'SOCIAL_HEARTS', [('EX', R, -5)]),
    ('FIANCEE', 'POSITIVE ROMANTIC FRIEND KEYS', 'COLOUR_RING', [('EX', R, -5)]),
    ('SPOUSE', 'POSITIVE ROMANTIC FRIEND KEYS', 'COLOUR_RING', [('EXSPOUSE', R, -5)]),
    ('EXSPOUSE', 'NEGATIVE', 'COLOUR_BROKENHEART', [('AQUAINTANCE', F, 10)]),
    ('EX', 'NEGATIVE', 'COLOUR_BROKENHEART', [('AQUAINTANCE', F, 10), ('ROMANCE', R, 10)]),
]

# ---------------------------------------------------------------------------------------------
# sims in SIM_ order: (name, map colour bank, attributes gender, skin, hair, hair colour, accent,
# shirt, arms, pants, legs, shoes), home house, flags, partner, career, level, traits, quests).
# Colour attributes stay 0..3 (palettes are longer); NPC homes are houses 3..12.
SIMS = [
    ('NULL', 0, (0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 0, '', None, None, 0, [], []),
    ('NPC_RUTH', 1, (1, 1, 2, 3, 0, 1, 1, 2, 0, 1), 3, '', None, None, 0, ['NEAT', 'MEAN', 'LIKESGARDENING'],
     ['RUTHBIN', 'RUTHSLAP', 'CATFISH', 'FERTILIZER']),
    ('NPC_JACK', 2, (0, 0, 1, 1, 0, 2, 1, 1, 1, 0), 4, 'HASCAR MARRIED', 'JILL', 'BUSINESS', 1, ['GSOH', 'OUTGOING', 'LIKESFISHING'],
     ['JACKLAUGH', 'JACKBIN', 'JACKANNOY', 'JACKSLAP']),
    ('NPC_JILL', 3, (1, 0, 0, 2, 1, 3, 0, 1, 0, 2), 4, 'MARRIED', 'JACK', 'CULINARY', 1, ['FRIENDLY', 'LIKESCOOKING'],
     ['BEANS', 'TOMATO']),
    ('NPC_BERNIE', 0, (0, 2, 2, 0, 0, 1, 1, 3, 1, 1), 5, 'MARRIED', 'MAGGIE', 'POLITICS', 0, ['NSOH', 'LAZY', 'BIGEGO'],
     ['BERNIEBIN', 'BERNIEANNOY', 'BERNIESLAP']),
    ('NPC_MAGGIE', 1, (1, 2, 1, 1, 2, 2, 1, 0, 1, 3), 5, 'MARRIED', 'BERNIE', None, 0, ['MODEST', 'NEAT'],
     ['SNAPPER', 'CLEANING']),
    ('NPC_JAKE', 2, (0, 1, 3, 2, 0, 3, 0, 2, 1, 2), 6, '', None, 'BIOLOGY', 1, ['ACTIVE', 'GENIUS', 'LIKESGARDENING'],
     ['CARROTS', 'POTATO']),
    ('NPC_MARCEL', 3, (0, 3, 0, 3, 0, 0, 1, 0, 1, 0), 7, 'HASCAR BOSS', None, 'CULINARY', 4, ['BIGEGO', 'LIKESCOOKING'],
     ['MARCELBIN', 'CHEESE', 'STEAK']),
    ('NPC_THERESA', 0, (1, 1, 3, 0, 3, 0, 1, 3, 0, 0), 8, 'HASCAR BOSS', None, 'POLITICS', 4, ['OUTGOING', 'EASILYIMPRESSED'],
     ['FERTILIZER2', 'TUNA']),
    ('NPC_WALTER', 1, (0, 0, 2, 2, 0, 1, 1, 1, 1, 3), 9, 'HASCAR BOSS', None, 'BUSINESS', 4, ['QUICKLYBORED', 'SLOPPY', 'LIKESFISHING'],
     ['SALMON', 'SALMON2']),
    ('NPC_NINA', 2, (1, 3, 2, 1, 1, 2, 0, 2, 0, 1), 10, 'HASCAR CRIMEBOSS', None, 'CRIMINAL', 4, ['MEAN', 'ECCENTRIC'],
     ['EGG', 'HAM']),
    ('NPC_LUKE', 3, (0, 2, 1, 0, 0, 2, 1, 3, 1, 2), 11, 'HASCAR BOSS', None, 'BIOLOGY', 4, ['GENIUS', 'SHY'],
     ['FISHINGKIT', 'BELLPEPPER']),
    ('NPC_JOHNNY', 0, (0, 1, 0, 1, 0, 3, 1, 0, 1, 1), 12, 'MARRIED', 'ANYA', 'CRIMINAL', 1, ['AIRHEAD', 'GSOH'],
     ['TROUT']),
    ('NPC_ANYA', 1, (1, 0, 3, 3, 2, 1, 1, 2, 0, 0), 12, 'MARRIED', 'JOHNNY', 'BUSINESS', 2, ['SLOPPY', 'FRIENDLY'],
     ['ANYABIN']),
]

# CAS presets, 4 male then 4 female: 10 attributes; arms/legs flags follow from attributes 6/8
PRESETS = [
    (0, 0, 0, 0, 0, 0, 1, 0, 1, 0), (0, 1, 1, 1, 0, 1, 0, 1, 1, 1),
    (0, 2, 2, 2, 0, 2, 1, 2, 0, 2), (0, 3, 3, 3, 0, 3, 1, 3, 1, 3),
    (1, 0, 0, 1, 1, 0, 1, 0, 0, 0), (1, 1, 1, 2, 2, 1, 0, 1, 1, 1),
    (1, 2, 2, 3, 3, 2, 1, 2, 0, 2), (1, 3, 3, 0, 0, 3, 0, 3, 1, 3),
]

COMMODITIES = ['BORING', 'CREEPY', 'INSULTING', 'NEUTRAL', 'FRIENDLY', 'FUNNY', 'IMPRESSIVE', 'AWKWARD', 'STEAMED', 'ROMANTIC']

# ---------------------------------------------------------------------------------------------
# actions
# An effect: E(friendship, romance, response action, commodity, amount, condition commodity,
# condition trait, condition relationship states (names; a leading 'NOT' inverts), effect flags).
# SimData.calcActionEffect scans from the last effect backwards: later rows are the special cases.
def E(f=0, r=0, resp=None, com=None, amt=0, ccom=None, trait=None, rel=(), flags=''):
    cond = 0
    for n in rel:
        cond |= k('RELSTATECONDITIONFLAG_' + n)
    return (k('COMMODITY_' + ccom) if ccom else -1, k('TRAIT_' + trait) if trait else -1, cond,
            bits(*['ACTIONEFFECTFLAG_' + f_ for f_ in flags.split()]), f, r,
            k('COMMODITY_' + com) if com else -1, amt, k('ACTION_' + resp) if resp else -1)


FRIENDS = ('FRIEND', 'GOODFRIEND', 'BESTFRIEND')
LOVERS = ('ROMANCE', 'DATE', 'PARTNER', 'FIANCEE', 'SPOUSE')
HATERS = ('DISLIKED', 'ENEMY', 'NEMESIS')
CLOSE = ('GOODFRIEND', 'BESTFRIEND', 'PARTNER', 'FIANCEE', 'SPOUSE')
NOT_STRANGER = ('NOT', 'STRANGER')

# phase sequences
P = lambda *names: [k('PHASE_' + n) for n in names]
TALK = P('WALK', 'GETATTENTION', 'FACE', 'TALK')            # action 26; generic talk reuses it
TOUCH = P('WALK', 'GETATTENTION', 'FACE', 'FEEDBACK')
REACT = P('FEEDBACK')
USE = P('WALK', 'FACE', 'FEEDBACK')
GENERIC = None                                              # phases of action 26 (generic talk)

GROUP = {None: 'NULL', 'greet': 'GROUP_GREET', 'bye': 'GROUP_GOODBYE', 'talk': 'GROUP_TALKABOUT', 'funny': 'GROUP_BEFUNNY',
         'rude': 'GROUP_BERUDE', 'nice': 'GROUP_BENICE', 'romance': 'GROUP_BEROMANTIC', 'ask': 'GROUP_ACTIONS'}

# (action, string, group, ACTIONFLAG_ names, feedback sub-appearance, phases, effects)
SOCIAL = 'SIM GENERIC_TALK'
NPC = 'NOQUEUE'
ACTIONS = [
    ('IDLE', 'NULL', None, 'ISIDLE NOQUEUE', 0, P('IDLE'), []),
    ('IDLE_STAND', 'NULL', None, 'ISIDLE NOQUEUE', 0, P('POSTURE_STANDING', 'IDLE'), []),
    ('LISTEN', 'ACTION_LISTEN', None, NPC, 7, P('LISTEN'), []),
    ('BLADDERTENSION', 'NULL', None, NPC, 45, REACT, []),
    ('BLADDERFAILURE', 'NULL', None, NPC, 46, REACT, []),
    ('IDLE_GOOD', 'NULL', None, NPC, 2, P('CHECKHAPPY', 'FEEDBACK'), []),
    ('IDLE_BAD', 'NULL', None, NPC, 3, REACT, []),
    ('IDLE_DEPRESSED', 'NULL', None, NPC, 3, REACT, []),
    ('IDLE_MINIGAMEFAIL', 'NULL', None, NPC, 56, REACT, []),
    ('IDLE_GOALCOMPLETE', 'NULL', None, NPC, 57, REACT, []),
    ('IDLE_CHAT', 'NULL', None, NPC, -2, REACT, []),
    ('IDLE_ANNOYED', 'NULL', None, NPC, -3, REACT, []),
    ('IDLE_JOY', 'NULL', None, NPC, 12, REACT, []),
    ('IDLE_LAUGH', 'NULL', None, NPC, -4, REACT, []),
    ('IDLE_NOT_INTERESTED', 'NULL', None, NPC, 33, REACT, []),
    ('IDLE_TVRESPONSE_ACTION', 'NULL', None, NPC, 51, REACT, []),
    ('IDLE_TVRESPONSE_COMEDY', 'NULL', None, NPC, 52, REACT, []),
    ('IDLE_DANCING', 'NULL', None, NPC, 59, REACT, []),
    ('LAUGH', 'NULL', None, NPC, -4, REACT, []),
    # done by NPCs to the player; without effects a sim's menu never offers them
    ('SCOLD', 'NULL', None, 'SIM NOQUEUE', -3, TALK, []),
    ('KICKOUT', 'ACTION_ASKTOLEAVE', None, 'SIM NOQUEUE', -3, P('WALK', 'GETATTENTION', 'FACE', 'TALK', 'MESSAGE'), []),
    # events advertised to the sims around (SceneGame.advertiseEvent)
    ('EVENT_KICKED_TRASHCAN', 'NULL', None, 'ACTIONEVENT ATHOME ACTIONEVENT_ONCE', 0, P('IDLE'),
     [E(-2, resp='SCOLD', com='STEAMED', amt=20)]),
    ('EVENT_INAPPROPRIATE', 'NULL', None, 'ACTIONEVENT ACTIONEVENT_ONCE', 0, P('IDLE'),
     [E(-1, resp='IDLE_ANNOYED', com='AWKWARD', amt=20)]),
    ('EVENT_BARGEIN', 'NULL', None, 'ACTIONEVENT ATHOME ACTIONEVENT_ONCE', 0, P('IDLE'),
     [E(-2, resp='GREET_COLDLY', com='STEAMED', amt=10), E(1, resp='GREET_WARMLY', rel=FRIENDS + LOVERS)]),
    ('EVENT_KNOCK', 'NULL', None, 'ACTIONEVENT ATHOME ACTIONEVENT_ONCE', 0, P('IDLE'),
     [E(0, resp='OPEN', flags='RESPOND_TARGET')]),
    ('EVENT_ROMANCING', 'NULL', None, 'ACTIONEVENT', 0, P('IDLE'),
     [E(-5, -5, resp='ARGUE', com='STEAMED', amt=40)]),
    # greetings
    ('GREET', 'ACTION_GREET', 'greet', 'SIM GREETING', -2, TALK, [E(1, resp='IDLE_CHAT', com='NEUTRAL', amt=10)]),
    ('GREET_WARMLY', 'ACTION_GREET_WARMLY', 'greet', SOCIAL + ' GREETING', 5, GENERIC,
     [E(2, resp='IDLE_JOY', com='FRIENDLY', amt=10), E(-1, resp='IDLE_ANNOYED', rel=HATERS)]),
    ('GREET_COLDLY', 'ACTION_GREET_COLDLY', 'greet', SOCIAL + ' GREETING', -3, GENERIC,
     [E(-2, resp='IDLE_ANNOYED', com='INSULTING', amt=10)]),
]

# quest hand-ins, ACTION_QUEST_<Q> in QUEST_ order
QUEST_NAMES = [n[6:] for v, n in sorted((v, n) for n, v in C.items() if n.startswith('QUEST_'))]
for q in QUEST_NAMES:
    ACTIONS.append(('QUEST_' + q, 'QUEST_%s_ACTION' % q, None, SOCIAL + ' QUEST', -2, GENERIC,
                    [E(3, resp='IDLE_JOY', com='FRIENDLY', amt=20)]))

TALK_TOPIC = lambda trait: [E(1, resp='IDLE_CHAT', com='NEUTRAL', amt=10, flags='QUEST'),
                            E(-1, resp='IDLE_NOT_INTERESTED', com='BORING', amt=20, flags='REPEAT_3_6'),
                            E(3, resp='IDLE_JOY', com='FRIENDLY', amt=20, trait=trait, flags='QUEST')]
BOAST = lambda skill: [E(1, resp='IDLE_CHAT', com='IMPRESSIVE', amt=20, flags='SKILL_' + skill),
                       E(-1, resp='IDLE_NOT_INTERESTED', com='BORING', amt=20, flags='SKILL_' + skill + ' REPEAT_2_4'),
                       E(3, resp='IDLE_JOY', com='IMPRESSIVE', amt=30, flags='SKILL_' + skill + ' HIGH'),
                       E(4, resp='IDLE_JOY', com='IMPRESSIVE', amt=30, trait='EASILYIMPRESSED', flags='SKILL_' + skill),
                       E(-1, resp='IDLE_ANNOYED', com='INSULTING', amt=10, trait='BIGEGO', flags='SKILL_' + skill)]
ACTIONS += [
    ('COMPLAINHUNGER', 'ACTION_COMPLAINHUNGER', 'talk', SOCIAL, -2, GENERIC, [E(1, resp='IDLE_CHAT', com='NEUTRAL', amt=10, flags='MOTIVE_HUNGER')]),
    ('COMPAINSLEEP', 'ACTION_COMPLAINSLEEP', 'talk', SOCIAL, -2, GENERIC, [E(1, resp='IDLE_CHAT', com='NEUTRAL', amt=10, flags='MOTIVE_ENERGY')]),
    ('APOLOGIZERUDENESS', 'ACTION_APOLOGIZERUDENESS', 'nice', SOCIAL, 5, GENERIC,
     [E(2, resp='IDLE_CHAT', com='NEUTRAL', amt=30, rel=HATERS), E(4, resp='IDLE_JOY', com='FRIENDLY', amt=30, ccom='INSULTING')]),
    ('APOLOGIZECREEPY', 'ACTION_APOLOGIZECREEPY', 'nice', SOCIAL, 5, GENERIC, [E(4, resp='IDLE_JOY', com='NEUTRAL', amt=40, ccom='CREEPY')]),
    ('CHAT', 'ACTION_CHAT', 'talk', SOCIAL, -2, GENERIC, TALK_TOPIC('OUTGOING') + [E(0, resp='IDLE_NOT_INTERESTED', com='AWKWARD', amt=10, trait='SHY')]),
    ('REVEALSECRET', 'ACTION_REVEALSECRET', 'talk', SOCIAL, -2, GENERIC, [E(3, resp='IDLE_JOY', com='FRIENDLY', amt=20, rel=FRIENDS + LOVERS)]),
    ('REMINISCE', 'ACTION_REMINISCE', 'talk', SOCIAL, -2, GENERIC, [E(2, resp='IDLE_CHAT', com='FRIENDLY', amt=20, rel=FRIENDS + LOVERS, flags='QUEST')]),
    ('TALKABOUTWORK', 'ACTION_TALKABOUTWORK', 'talk', SOCIAL + ' COWORKER', -2, GENERIC, [E(2, resp='IDLE_CHAT', com='NEUTRAL', amt=10)]),
    ('TALKCOOKING', 'ACTION_TALKCOOKING', 'talk', SOCIAL, -2, GENERIC, TALK_TOPIC('LIKESCOOKING')),
    ('TALKFISHING', 'ACTION_TALKFISHING', 'talk', SOCIAL, -2, GENERIC, TALK_TOPIC('LIKESFISHING')),
    ('TALKGARDENING', 'ACTION_TALKGARDENING', 'talk', SOCIAL, -2, GENERIC, TALK_TOPIC('LIKESGARDENING')),
    ('TALKREPAIRING', 'ACTION_TALKREPAIRING', 'talk', SOCIAL, -2, GENERIC, TALK_TOPIC('GENIUS')),
    ('BOASTCLEANING', 'ACTION_BOASTCLEANING', 'talk', SOCIAL, -2, GENERIC, BOAST('CLEANING')),
    ('BOASTCOOKING', 'ACTION_BOASTKITCHEN', 'talk', SOCIAL, -2, GENERIC, BOAST('COOKING')),
    ('BOASTFISHING', 'ACTION_BOASTFISHING', 'talk', SOCIAL, -2, GENERIC, BOAST('FISHING')),
    ('BOASTGARDENING', 'ACTION_BOASTGARDENING', 'talk', SOCIAL, -2, GENERIC, BOAST('GARDENING')),
    ('BOASTREPAIRING', 'ACTION_BOASTREPAIRING', 'talk', SOCIAL, -2, GENERIC, BOAST('REPAIRING')),
    ('TELLJOKE', 'ACTION_TELLJOKE', 'funny', SOCIAL, -4, GENERIC,
     [E(2, resp='IDLE_LAUGH', com='FUNNY', amt=20, flags='QUEST'), E(-1, resp='IDLE_NOT_INTERESTED', com='BORING', amt=20, flags='REPEAT_2_4'),
      E(4, resp='IDLE_LAUGH', com='FUNNY', amt=30, trait='GSOH', flags='QUEST'), E(-2, resp='IDLE_ANNOYED', com='AWKWARD', amt=20, trait='NSOH')]),
    ('TELLFLIRTYJOKE', 'ACTION_TELLFLIRTYJOKE', 'funny', SOCIAL + ' INAPPROPRIATE', -4, GENERIC,
     [E(1, 1, resp='IDLE_LAUGH', com='ROMANTIC', amt=10), E(-2, resp='IDLE_ANNOYED', com='AWKWARD', amt=20, rel=HATERS)]),
    ('MAKESILLYFACE', 'ACTION_MAKESILLYFACE', 'funny', SOCIAL, -4, GENERIC,
     [E(1, resp='IDLE_LAUGH', com='FUNNY', amt=10), E(-1, resp='IDLE_NOT_INTERESTED', com='BORING', amt=20, flags='REPEAT_2_4')]),
    ('GOOFAROUND', 'ACTION_GOOFAROUND', 'funny', 'SIM', 59, TOUCH,
     [E(2, resp='IDLE_JOY', com='FUNNY', amt=20), E(-1, resp='IDLE_NOT_INTERESTED', com='BORING', amt=20, flags='REPEAT_3_6')]),
    ('FLIRT', 'ACTION_FLIRT', 'romance', SOCIAL, -2, GENERIC,
     [E(0, 2, resp='IDLE_JOY', com='ROMANTIC', amt=20, rel=NOT_STRANGER), E(-2, resp='IDLE_ANNOYED', com='CREEPY', amt=10, rel=HATERS, flags='REJECT')]),
    ('PICKUPLINE', 'ACTION_PICKUPLINE', 'romance', SOCIAL + ' PERSONA_PROMISCUOUS', -2, GENERIC,
     [E(-1, 2, resp='IDLE_LAUGH', com='ROMANTIC', amt=10), E(-2, resp='IDLE_ANNOYED', com='CREEPY', amt=20, trait='MODEST', flags='REJECT')]),
    ('EMBRACE', 'ACTION_EMBRACE', 'romance', 'SIM', 41, TOUCH,
     [E(-2, resp='IDLE_ANNOYED', com='CREEPY', amt=20, flags='REJECT'), E(2, 1, resp='IDLE_JOY', com='FRIENDLY', amt=20, rel=FRIENDS + LOVERS)]),
    ('KISS', 'ACTION_KISS', 'romance', 'SIM', 41, TOUCH,
     [E(-3, -2, resp='IDLE_ANNOYED', com='CREEPY', amt=30, rel=FRIENDS, flags='REJECT'), E(1, 4, resp='IDLE_JOY', com='ROMANTIC', amt=30, rel=LOVERS)]),
    ('WOOHOO', 'ACTION_WOOHOO', 'romance', 'SIM', 41, TOUCH, [E(2, 5, resp='IDLE_JOY', com='ROMANTIC', amt=40, rel=('DATE', 'PARTNER', 'FIANCEE', 'SPOUSE'))]),
    ('PROPOSEMARRIAGE', 'ACTION_PROPOSEMARRIAGE', 'romance', SOCIAL, 5, GENERIC, [E(3, 3, resp='IDLE_JOY', com='ROMANTIC', amt=40, rel=('PARTNER',), flags='EVENT')]),
    ('GETMARRIED', 'ACTION_GETMARRIED', 'romance', SOCIAL, 5, GENERIC, [E(3, 3, resp='IDLE_JOY', com='ROMANTIC', amt=40, rel=('FIANCEE',), flags='EVENT')]),
    ('COMPLIMENTPERSONALITY', 'ACTION_COMPLIMENTPERSONALITY', 'nice', SOCIAL, 5, GENERIC,
     [E(2, resp='IDLE_JOY', com='FRIENDLY', amt=20, flags='QUEST'), E(1, resp='IDLE_CHAT', com='AWKWARD', amt=10, trait='MODEST'),
      E(4, resp='IDLE_JOY', com='IMPRESSIVE', amt=20, trait='BIGEGO')]),
    ('COMPLIMENTHOUSE', 'ACTION_COMPLIMENTHOUSE', 'nice', SOCIAL + ' ATHOME PERSONA_MATERIALISTIC', 5, GENERIC, [E(2, resp='IDLE_JOY', com='FRIENDLY', amt=20)]),
    ('EXPRESSFONDNESS', 'ACTION_EXPRESSFONDNESS', 'nice', SOCIAL + ' PERSONA_NICEGUY', 5, GENERIC,
     [E(3, 1, resp='IDLE_JOY', com='FRIENDLY', amt=30, rel=FRIENDS + LOVERS)]),
    ('INSULT', 'ACTION_INSULT', 'rude', SOCIAL + ' INAPPROPRIATE', -3, GENERIC,
     [E(-3, resp='IDLE_ANNOYED', com='INSULTING', amt=30), E(-1, resp='IDLE_LAUGH', com='FUNNY', amt=10, trait='MEAN')]),
    ('ARGUE', 'ACTION_ARGUE', 'rude', SOCIAL, -3, GENERIC, [E(-4, resp='IDLE_ANNOYED', com='STEAMED', amt=30)]),
    ('HUMILIATE', 'ACTION_HUMILIATE', 'rude', SOCIAL + ' INAPPROPRIATE PERSONA_HATEFUL', -3, GENERIC, [E(-5, resp='IDLE_ANNOYED', com='INSULTING', amt=40)]),
    ('SLAP', 'ACTION_SLAP', 'rude', 'SIM INAPPROPRIATE', 31, TOUCH, [E(-6, -2, resp='IDLE_ANNOYED', com='STEAMED', amt=40)]),
    ('CALLOVER', 'ACTION_CALLOVER', 'ask', 'SIM NORESPONSE', -2, P('GETATTENTION', 'FACE', 'TALK'), [E(0, resp='WALKTO')]),
    ('BREAKUP', 'ACTION_BREAKUP', 'romance', SOCIAL, -3, GENERIC, [E(-5, -5, resp='IDLE_ANNOYED', com='STEAMED', amt=40, rel=('DATE', 'PARTNER', 'FIANCEE'), flags='EVENT')]),
    ('DIVORCE', 'ACTION_DIVORCE', 'romance', SOCIAL, -3, GENERIC, [E(-5, -5, resp='IDLE_ANNOYED', com='STEAMED', amt=40, rel=('SPOUSE',), flags='EVENT')]),
    ('ASKTOMOVEIN', 'ACTION_ASKTOMOVEIN', 'ask', SOCIAL, 5, GENERIC, [E(2, resp='IDLE_JOY', com='FRIENDLY', amt=20, rel=CLOSE, flags='EVENT')]),
    ('ASKTOMOVEOUT', 'ACTION_ASKTOMOVEOUT', 'ask', SOCIAL + ' ATHOME', -3, GENERIC, [E(-2, resp='IDLE_ANNOYED', rel=CLOSE, flags='EVENT')]),
    ('ASKFORRAISE', 'ACTION_ASKFORRAISE', 'ask', SOCIAL + ' BOSS', 5, GENERIC,
     [E(-1, resp='IDLE_NOT_INTERESTED', flags='EVENT REJECT'), E(1, resp='IDLE_CHAT', flags='EVENT')]),
    ('QUITJOB_BOSS', 'ACTION_QUITJOB', 'ask', SOCIAL + ' BOSS', -3, GENERIC, [E(-2, resp='IDLE_ANNOYED', flags='EVENT')]),
    ('SAYGOODBYE', 'ACTION_SAYGOODBYE', 'bye', SOCIAL + ' GOODBYE', 5, GENERIC, [E(1, resp='IDLE_CHAT')]),
    ('DISMISSRUDELY', 'ACTION_DISMISSRUDELY', 'bye', SOCIAL + ' GOODBYE', -3, GENERIC, [E(-3, resp='IDLE_ANNOYED', com='INSULTING', amt=20)]),
    ('ASKTOLEAVE', 'ACTION_ASKTOLEAVE', 'bye', SOCIAL + ' VISITOR', -2, GENERIC, [E(-1)]),
    ('WAKEUP', 'ACTION_WAKEUP', None, 'SIM SLEEPER NORESPONSE', -2, P('WALK', 'FACE', 'TALK'), [E(-2, resp='IDLE_ANNOYED', com='STEAMED', amt=20)]),
    ('WATCHSLEEP', 'ACTION_WATCHSLEEP', None, 'SIM SLEEPER NORESPONSE INAPPROPRIATE PERSONA_CRAZY', 0, P('WALK', 'FACE', 'FEEDBACK'),
     [E(0, com='CREEPY', amt=30)]),
    # the player's own and object actions
    ('WALKTO', 'ACTION_WALKTO', None, '', 0, P('WALK'), []),
    ('GOTOMAP', 'ACTION_GOTOMAP', None, '', 0, P('WALK'), []),
    ('ADMIRE', 'ACTION_ADMIRE', None, '', 2, USE, [E(1)]),
    ('CLEAN', 'ACTION_CLEAN', None, '', 43, P('WALK', 'FACE', 'POSTURE_CROUCHING', 'CLEANING_MINIGAME'), []),
    ('REPAIR', 'ACTION_FIX', None, '', 43, P('WALK', 'FACE', 'POSTURE_CROUCHING', 'REPAIRING_MINIGAME'), []),
    ('PLANT', 'ACTION_PLANT', None, 'IDLE', 43, P('WALK', 'FACE', 'POSTURE_CROUCHING', 'GARDENING_PLANT'), []),
    ('TALKTO', 'ACTION_TALKTO', None, '', -2, P('WALK', 'FACE', 'TALK'), []),
    ('TEND', 'ACTION_TEND', None, 'IDLE', 49, P('WALK', 'FACE', 'GARDENING_TEND'), []),
    ('HARVEST', 'ACTION_HARVEST', None, 'ACTIVE', 43, P('WALK', 'FACE', 'POSTURE_CROUCHING', 'GARDENING_HARVEST'), []),
    ('UPROOT', 'ACTION_UPROOT', None, '', 43, P('WALK', 'FACE', 'POSTURE_CROUCHING', 'GARDENING_UPROOT'), []),
    ('HAVEBATH', 'ACTION_HAVEBATH', None, 'NOT_DIRTY', 50, P('WALK', 'WASH'), []),
    ('HAVESHOWER', 'ACTION_HAVESHOWER', None, 'NOT_BROKEN NOT_DIRTY', 4, P('WALK', 'FACE', 'WASH'), []),
    ('WASHHANDS', 'ACTION_WASHHANDS', None, 'NOT_BROKEN', 4, P('WALK', 'FACE', 'WASH'), []),
    ('USETOILET', 'ACTION_USETOILET', None, 'NOT_BROKEN NOT_DIRTY', 28,
     P('WALK', 'FACE_AWAY', 'POSTURE_SITTING_TOILET', 'USELOO', 'POSTURE_STANDING'), []),
    ('USETOILET_STANDING', 'ACTION_USETOILET', None, 'NOT_BROKEN NOT_DIRTY', 29, P('WALK', 'FACE', 'USELOO'), []),
    ('SLEEP', 'ACTION_SLEEP', None, '', 15, P('WALK', 'POSTURE_LYING', 'SLEEP', 'POSTURE_STANDING'), []),
    ('NAP', 'ACTION_NAP', None, '', 15, P('WALK', 'POSTURE_LYING', 'NAP', 'POSTURE_STANDING'), []),
    ('RELAX_BED', 'ACTION_RELAX', None, '', 15, P('WALK', 'POSTURE_LYING', 'FEEDBACK'), []),
    ('RELAX_COUCH', 'ACTION_RELAX', None, '', 54, P('WALK', 'POSTURE_SITTING', 'POSTURE_RELAX', 'FEEDBACK'), []),
    ('SNACK', 'ACTION_SNACK', None, 'NOT_BROKEN', 4, P('WALK', 'FACE', 'CHECKMONEY', 'EAT'), []),
    ('MAKEMEAL', 'ACTION_MAKEMEAL', None, 'NOT_BROKEN NOT_DIRTY', 4,
     P('WALK', 'FACE', 'COOKING_MINIGAME', 'FINDSEAT', 'WALK', 'POSTURE_SITTING', 'EAT'), []),
    ('MAKECOFFEE', 'ACTION_MAKECOFFEE', None, 'NOT_BROKEN IDLE', 4, P('WALK', 'FACE', 'COFFEEMACHINE_ACTIVATE', 'COFFEEMACHINE_DRINK'), []),
    ('WATCHTV_OFF', 'ACTION_WATCHTV', None, 'OFF NOT_BROKEN', 37, P('WALK', 'FACE', 'TURNON', 'WATCH'), []),
    ('WATCHTV_ON', 'ACTION_WATCHTV', None, 'ON NOT_BROKEN', 37, P('WATCH'), []),
    ('SWITCHTOCOMEDY', 'ACTION_SWITCHTOCOMEDY', None, 'ON NOT_BROKEN', 37, USE, []),
    ('SWITCHTOACTION', 'ACTION_SWITCHTOACTION', None, 'ON NOT_BROKEN', 37, USE, []),
    ('TURNON_TV', 'ACTION_TURNON', None, 'OFF NOT_BROKEN', 37, P('WALK', 'FACE', 'TURNON'), []),
    ('TURNOFF_TV', 'ACTION_TURNOFF', None, 'ON', 37, P('WALK', 'FACE', 'TURNOFF'), []),
    ('TURNON', 'ACTION_TURNON', None, 'OFF NOT_BROKEN', 4, P('WALK', 'FACE', 'TURNON'), []),
    ('TURNOFF', 'ACTION_TURNOFF', None, 'ON', 4, P('WALK', 'FACE', 'TURNOFF'), []),
    ('CALLCHAT', 'ACTION_CALLCHAT', None, 'NOT_BROKEN', 36, P('WALK', 'FACE', 'POSTURE_PHONE', 'FEEDBACK', 'CALL'), []),
    ('CALLINVITE', 'ACTION_CALLINVITEOVER', None, 'NOT_BROKEN', 36, P('WALK', 'FACE', 'POSTURE_PHONE', 'FEEDBACK', 'CALL'), []),
    ('BUYFURNITURE', 'ACTION_CALLBUYFURNITURE', None, 'NOT_BROKEN ATHOME', 4, P('WALK', 'COMPUTER_CHAIR', 'BUYFURNITURE'), []),
    ('UPGRADEHOUSE', 'ACTION_CALLUPGRADEHOUSE', None, 'NOT_BROKEN ATHOME', 4, P('WALK', 'COMPUTER_CHAIR', 'UPGRADEHOUSE'), []),
    ('JOBSEARCH', 'ACTION_JOBSEARCH', None, 'NOT_BROKEN JOBAVAILABLE', 4, P('WALK', 'JOBSEARCH'), []),
    ('PLAYSIMS3', 'ACTION_PLAYSIMS3', None, 'NOT_BROKEN', 60, P('WALK', 'COMPUTER_CHAIR', 'COMPUTER_PLAY'), []),
    ('GETJOB', 'ACTION_GETJOB', None, 'JOBAVAILABLE', 4, P('WALK', 'JOBSEARCH'), []),
    ('QUITJOB', 'ACTION_QUITJOB', None, 'WORKPLACE', 4, P('WALK'), []),
    ('SIT_COUCH', 'ACTION_SIT', None, '', 19, P('WALK', 'POSTURE_SITTING'), []),
    ('SIT_CHAIR', 'ACTION_SIT', None, '', 0, P('WALK', 'POSTURE_SITTING'), []),
    ('READBOOK', 'ACTION_READBOOK', None, '', 58, P('WALK', 'FACE', 'FINDSEAT', 'WALK', 'POSTURE_SITTING', 'READ'), []),
    ('KICKOVER', 'ACTION_KICKOVER', None, 'IDLE INAPPROPRIATE', 21, USE, []),
    ('CLEANUP', 'ACTION_CLEANUP', None, 'ACTIVE', 43, P('WALK', 'FACE', 'POSTURE_CROUCHING', 'FEEDBACK'), []),
    ('MOPUP', 'ACTION_CLEANUP', None, '', 47, USE, []),
    ('OPEN', 'ACTION_OPEN', None, 'IDLE', 0, P('WALK', 'FACE'), []),
    ('CLOSE', 'ACTION_CLOSE', None, 'ACTIVE', 0, P('WALK', 'FACE'), []),
    ('KNOCK', 'ACTION_KNOCK', None, 'GREETING VISITOR', 48, USE, []),
    ('BARGEIN', 'ACTION_BARGEIN', None, 'GREETING VISITOR', 0, P('WALK', 'CHECKLOCK'), []),
    ('GOFISHING', 'ACTION_GOFISHING', None, '', 24, P('WALK', 'FISHING_MINIGAME'), []),
    ('MEET', 'ACTION_MEET', None, '', 0, P('WALK'), [E()]),
    ('VISIT', 'ACTION_VISIT', None, '', 0, P('WALK'), []),
    ('SHOP', 'ACTION_SHOP', None, '', 0, P('WALK', 'SHOP'), []),
    ('BUYEATINMEAL', 'ACTION_BUYEATINMEAL', None, '', 0, P('WALK', 'CHECKMONEY'), []),
    ('GOTOWORK', 'ACTION_GOTOWORK', None, 'WORKPLACE WORKTIME', 0, P('WALK', 'WORK'), []),
    ('GOHOME', 'ACTION_GOHOME', None, '', 0, P('WALK'), []),
]

# ---------------------------------------------------------------------------------------------
# chance cards in CHANCECARD_ order: (prompt, yes %, no %, yes1, yes2, no1, no2) as (result, string)
CHANCE_CARDS = [
    ('CHANCE_STEALER', 50, 100, ('PROMOTION', 'CHANCE_STEALER_PROMOTION'), ('FIRED', 'CHANCE_STEALER_FIRED'),
     ('NOTHING', 'CHANCE_STEALER_NOTHING'), ('NOTHING', 'CHANCE_STEALER_NOTHING')),
    ('CHANCE_STEAL', 60, 100, ('ITEMS', 'CHANCE_STEAL_WIDGETS'), ('FIRED', 'CHANCE_STEAL_FIRED'),
     ('NOTHING', 'CHANCE_STEAL_NOTHING'), ('NOTHING', 'CHANCE_STEAL_NOTHING')),
    ('CHANCE_PAYROLL', 50, 50, ('PROMOTION', 'CHANCE_PAYROLL_PROMOTION'), ('MONEY', 'CHANCE_PAYROLL_THANKS'),
     ('DEMOTION', 'CHANCE_PAYROLL_DEMOTED'), ('MONEY', 'CHANCE_PAYROLL_KEEPMONEY')),
]

# quests in QUEST_ order: (flags, item handed in or None (relationship-flag quests), reward, trigger actions)
CHATTY = ['CHAT', 'COMPLIMENTPERSONALITY', 'REMINISCE']
QUESTS = {
    'RUTHBIN': ('', None, 50, CHATTY), 'RUTHSLAP': ('ONCEONLY', None, 100, CHATTY),
    'CATFISH': ('FISHING_TIP', 'FISH_CATFISH', 60, CHATTY + ['TALKFISHING']),
    'FERTILIZER': ('GARDENING_TIP', 'GARDENING_FERTILIZER', 40, CHATTY + ['TALKGARDENING']),
    'JACKLAUGH': ('', None, 50, CHATTY + ['TELLJOKE']), 'BEANS': ('GARDENING_TIP', 'BEANS', 40, CHATTY + ['TALKCOOKING']),
    'TOMATO': ('GARDENING_TIP', 'TOMATO', 40, CHATTY + ['TALKGARDENING']),
    'SNAPPER': ('FISHING_TIP', 'FISH_SNAPPER', 60, CHATTY + ['TALKFISHING']),
    'CLEANING': ('', 'CLEANING_KIT', 80, CHATTY), 'ANYABIN': ('', None, 50, CHATTY),
    'CHEESE': ('', 'CHEESE', 40, CHATTY + ['TALKCOOKING']), 'CARROTS': ('GARDENING_TIP', 'CARROT', 40, CHATTY + ['TALKGARDENING']),
    'POTATO': ('GARDENING_TIP', 'POTATO', 40, CHATTY + ['TALKGARDENING']),
    'FERTILIZER2': ('GARDENING_TIP', 'GARDENING_FERTILIZER', 50, CHATTY + ['TALKGARDENING']),
    'TUNA': ('FISHING_TIP', 'FISH_TUNA', 80, CHATTY + ['TALKFISHING']),
    'SALMON': ('FISHING_TIP', 'FISH_SALMON', 80, CHATTY + ['TALKFISHING']),
    'BERNIEBIN': ('', None, 50, CHATTY), 'BERNIEANNOY': ('', None, 60, CHATTY), 'BERNIESLAP': ('ONCEONLY', None, 100, CHATTY),
    'JACKBIN': ('', None, 50, CHATTY), 'JACKANNOY': ('', None, 60, CHATTY), 'JACKSLAP': ('ONCEONLY', None, 100, CHATTY),
    'SALMON2': ('FISHING_TIP ONCEONLY', 'FISH_SALMON', 0, CHATTY + ['TALKFISHING']),
    'EGG': ('', 'EGGS', 40, CHATTY + ['TALKCOOKING']), 'STEAK': ('', 'STEAK', 60, CHATTY + ['TALKCOOKING']),
    'FISHINGKIT': ('ONCEONLY', 'FISHING_KIT', 120, CHATTY + ['TALKFISHING']),
    'BELLPEPPER': ('GARDENING_TIP', 'CAPSICUM', 40, CHATTY + ['TALKGARDENING']),
    'TROUT': ('FISHING_TIP', 'FISH_TROUT', 60, CHATTY + ['TALKFISHING']),
    'HAM': ('', 'HAM', 50, CHATTY + ['TALKCOOKING']), 'MARCELBIN': ('', None, 50, CHATTY),
}


# ---------------------------------------------------------------------------------------------
def _b(*v): return struct.pack('>%db' % len(v), *v)
def _h(*v): return struct.pack('>%dh' % len(v), *v)
def _i(*v): return struct.pack('>%di' % len(v), *v)


def _fixed(x): return int(round(x * FX))


def build():
    out = bytearray()
    # skills
    out += _b(len(SKILLS))
    for name, icon1, icon2, event in SKILLS:
        out += _h(k('STRING_' + name), k('ANIM_' + icon1), k('ANIM_' + icon2), k('ANIM_' + event)) + _i(*SKILL_RATES)
        out += _h(*[k('STRING_%s_LV%d' % (name, n)) for n in range(5)] + [k('STRING_%s_MASTER' % name)])
    # careers
    out += _b(len(CAREERS))
    for name, streamer, hole, boss, (start, end), perks, (rq1, rq2), incomes in CAREERS:
        out += _h(k('STRING_CAREER_' + name), k('ANIM_' + streamer), k(hole)) + _b(k(boss))
        out += _h(k('STRING_SIMDEATH_%s_01' % name), k('STRING_SIMDEATH_%s_02' % name), k('STRING_CAREER_%s_FAIL' % name))
        out += _b(len(incomes))
        for level, income in enumerate(incomes):
            flags = WEEKDAYS | perks | (CAR if level >= 3 else 0)
            req1, min1 = (rq1, level) if level else (-1, 0)
            req2, min2 = (rq2, 2 * level) if level >= 2 else (-1, 0)
            out += _h(k('STRING_CAREER_%s_LEVEL%d' % (name, level + 1)), income, flags, start, end, req1) + _b(min1)
            out += _h(req2) + _b(min2)
    # personas
    out += _b(len(PERSONAS))
    for desc, long_desc, icon, flag in PERSONAS:
        out += _h(k('STRING_' + desc), k('STRING_' + long_desc), k('ANIM_' + icon), k(flag))
    # dreams
    out += _b(len(DREAMS))
    for value, name in DREAMS:
        out += _h(k('STRING_DREAM_' + name), dream_flags(name))
    # motives
    out += _b(len(MOTIVES))
    for name, start, hours, need, below, high, low in MOTIVES:
        out += _h(k('STRING_' + name)) + _i(start * FX, -int(round(2 * 100 * FX / (120 * hours))))
        out += _h(k(need)) + _i(below * FX) + _h(k('ANIM_' + high), k('ANIM_' + low))
    # time ranges
    out += _b(len(TIME_RANGES), *[k(d) for d in TIME_RANGES])
    # buffs
    out += _b(len(BUFFS))
    for name, flags, timeout, chain, time, triggers, mood, factors in BUFFS:
        out += _h(k('STRING_BUFF_' + name)) + _i(timeout)
        out += _b(k('BUFF_' + chain) if chain else -1, k('TIMERANGE_' + time) if time else -1,
                  bits(*['BUFFFLAG_' + f for f in flags.split()]))
        out += _b(len(triggers))
        for motive, level in triggers:
            out += _b(k('MOTIVE_' + motive)) + _i(level * FX)
        out += _b(1) + _h(0) + _b(mood)             # happiness (MOOD_HAPPINESS 0)
        out += _b(len(factors))
        for motive, factor in factors:
            out += _b(k('MOTIVE_' + motive)) + _i(_fixed(factor))
    # traits
    out += _b(len(TRAIT_STRINGS))
    for t, name in enumerate(TRAIT_STRINGS):
        out += _h(k('STRING_TRAIT_' + name)) + _b(t ^ 1 if t < 16 else -1)
    # relationship states
    out += _b(2, len(RELSTATES))
    for name, flags, anim, triggers in RELSTATES:
        out += _h(k('STRING_REL_' + name)) + _b(bits(*['RELSTATEFLAG_' + f for f in flags.split()]))
        out += _h(k('ANIM_' + anim) if anim else -1, k('STRING_TOREL_' + name)) + struct.pack('>B', len(triggers))
        for to, level, value in triggers:
            out += _b(k('RELSTATE_' + to), level) + _h(value)
    # sims
    out += _b(len(SIMS))
    for name, colour, attrs, home, flags, partner, career, level, traits, quests in SIMS:
        out += _h(k('STRING_' + name)) + _b(colour, *attrs) + _h(home)
        out += _b(bits(*['SIMFLAG_' + f for f in flags.split()]), k('SIM_' + partner) if partner else -1,
                  k('CAREER_' + career) if career else -1, level)
        out += _b(len(traits), *[k('TRAIT_' + t) for t in traits])
        out += _b(len(quests), *[k('QUEST_' + q) for q in quests])
    # presets: 10 attributes, then arms and legs flags (0 shown)
    out += _b(len(PRESETS))
    for attrs in PRESETS:
        out += _b(*attrs) + _b(0 if attrs[6] else 1, 0 if attrs[8] else 1)
    # commodities
    out += _b(len(COMMODITIES)) + _h(*[k('STRING_COMMODITY_' + c) for c in COMMODITIES])
    # actions
    rows = sorted(ACTIONS, key=lambda a: k('ACTION_' + a[0]))
    assert [k('ACTION_' + a[0]) for a in rows] == list(range(len(rows))), 'actions must run 0..n-1'
    out += _h(len(rows))
    for name, string, group, flags, world_arg, phases, effects in rows:
        flag_bits = bits(*['ACTIONFLAG_' + f for f in flags.split()])
        out += _h(k('STRING_' + string), k('STRING_' + GROUP[group])) + _i(flag_bits) + _h(world_arg)
        out += _b(len(effects))
        for ccom, trait, rel, eflags, f, r, com, amt, resp in effects:
            out += _b(ccom, trait) + _i(rel) + _h(eflags) + _b(f, r, com, amt) + _h(resp)
        if phases is GENERIC:
            assert flag_bits & k('ACTIONFLAG_GENERIC_TALK') and k('ACTION_' + name) > k('ACTION_GREET')
            out += _b(0)
        else:
            assert not flag_bits & k('ACTIONFLAG_GENERIC_TALK')
            out += _b(len(phases), *phases)
    # chance cards
    out += _b(len(CHANCE_CARDS))
    for prompt, yes, no, y1, y2, n1, n2 in CHANCE_CARDS:
        out += _h(k('STRING_' + prompt)) + _b(yes, no)
        for result, string in (y1, y2, n1, n2):
            out += _b(k('CHANCECARDRESULT_' + result)) + _h(k('STRING_' + string))
    # quests
    out += _b(len(QUEST_NAMES))
    for q in QUEST_NAMES:
        flags, item, reward, triggers = QUESTS[q]
        out += _b(bits(*['QUESTFLAG_' + f for f in flags.split()]))
        out += _h(k('STRING_QUEST_%s_PROMPT' % q), k('STRING_QUEST_%s_SUCCESS' % q), k('ACTION_QUEST_' + q),
                  k('ITEM_' + item) if item else -1, reward)
        out += _b(len(triggers)) + _h(*[k('ACTION_' + t) for t in triggers])
    return bytes(out)


def write(out_dir):
    path = os.path.join(out_dir, 'data')
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, '78'), 'wb') as f:
        f.write(build())
