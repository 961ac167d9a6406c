"""Placeholder art: the anims (data/19), the sub-images (data/47), the 73 sprite sheets of
AnimConstants.IMAGE_RES_IDS (data/<resId>, PNG) and IMAGE_TABLE, the (resId, load mask) pairs
that data_ui.py appends to file 80.

Every sub-image is one solid shape (sims are a few shapes in the palette patch colours, so that
palette substitution recolours them). Anims are made from their AnimConstants names by the rules
in anim_frames(), plus the fixed layouts the code relies on (popup 664, HUD, CAS, minigames...).
"""
import os, re, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ANIM_CONSTANTS = os.path.join(HERE, '..', 'src', 'main', 'java', 'constants', 'AnimConstants.java')

ANIM_COUNT = 723
SUBIMAGE_COUNT = 1473
# the sheets' resource ids, in bank-slot order, as AnimConstants lists them
IMAGE_RES_IDS = [int(v) for v in re.findall(r'\d+', re.search(r'IMAGE_RES_IDS\s*=\s*\{([^}]*)\}', open(ANIM_CONSTANTS).read()).group(1))]

# Source colours of the palette patches (file 77, data_world.py) painted on the sim sheets.
# Patch 0 is the macro-map sim/car colour, mapped onto patches 1-4 for banks 0-3.
SIM_PATCH_COLOURS = {
    0: 0xC03060,   # map sims and cars
    5: 0xF0C8A0,   # skin
    11: 0x6B3A1E,  # hair
    34: 0xE8D040,  # hair accent
    20: 0x3070D0,  # shirt
    30: 0x2860B8,  # arms (sleeves)
    31: 0x404858,  # pants
    32: 0x384058,  # legs
    33: 0x201810,  # shoes
}

# ------------------------------------------------------------------ sheets and load masks
MALE_CAS, FEMALE_CAS = 2048, 1024
HOUSE = 0x10 | 0x20000 | 0x40000  # house mode and the two zoom maps, which may place furniture
SHEETS = {  # name: (resId, load mask; 0 = loaded only by a direct AnimationManager.loadImage call)
    'ui':       (21, 1),                       # popups, frames, arrows, softkeys, buttons
    'icons':    (44, 1),                       # items, personas, actions, motives, dreams
    'intro':    (71, 2),                       # splash 555
    'menu':     (45, 4),                       # logo 556, CAS controls
    'hud':      (66, 8),                       # game HUD, bars, store headers
    'minigame': (22, 8),
    'fx':       (25, 8),                       # effects, shadow, puddle
    'cursor':   (75, 8),                       # loaded directly at SceneGame start too
    'house1':   (26, HOUSE), 'house2': (92, HOUSE), 'house3': (86, HOUSE),
    'door1':    (94, 0x10 | 0x8000000), 'door2': (31, 0x10 | 0x10000000),
    'door3':    (33, 0x10 | 0x20000000), 'door4': (48, 0x10 | 0x40000000),
    'macro':    (49, 0x20),
    'mmhouse':  (50, 0x20 | 16777216),         # player house map anims, also event 5
    'zoom':     (52, 0x20 | 0x20000 | 0x40000),
    # sims: NPC (512/256) into banks 0-3, player (4096/8192) into bank 0, CAS (2048/1024)
    'male':     (82, 512 | 4096 | MALE_CAS),
    'female':   (70, 256 | 8192 | FEMALE_CAS),
    'portm':    (38, 4096 | 32768),            # HUD portraits, player bank 0 / info bank 1
    'portf':    (37, 8192 | 65536),
    # macro-map sims and cars, loaded directly with patch 0 mapped per bank; 0x40 only unloads
    'mmsim':    (54, 0x40), 'mmcar': (51, 0x40),
    # events: 29/30 plain, the others loaded directly with a sim's palette
    'event1':   (29, 0x07F80000), 'event2': (30, 0x07F80000),
    'evboss1':  (23, 33554432), 'evboss2': (24, 33554432),
    'evwed1':   (27, 1048576), 'evwed2': (28, 1048576), 'evskill': (32, 8388608),
}
# hair images by style 0..3 (3 = every higher style): loaded directly into a sim's bank with its
# palette; CAS loads them by mask; 0x4000 unloads them with the sim
for _s in range(4):
    SHEETS['hairf%d' % _s] = (87 + _s, FEMALE_CAS | 0x4000)
    SHEETS['hairm%d' % _s] = (95 + _s, MALE_CAS | 0x4000)

IMAGE_TABLE = [(res, mask) for res, mask in sorted(SHEETS.values()) if mask]

# ------------------------------------------------------------------ colours and font
C_PANEL, C_EDGE, C_TITLE = 0x2A4A7A, 0x9FC6F0, 0x3D6AA8
C_BUTTON, C_BUTTON_HI, C_DISABLED = 0x3C8C3C, 0xF0A020, 0x707070
C_GOOD, C_BAD, C_ICON = 0x40C040, 0xD03030, 0x8050C0
C_SHADOW, C_WHITE, C_BLACK = 0x202020, 0xF8F8F8, 0x101010
# labels of the 13 CAS buttons (SceneMenu.BUTTON_STRINGS order)
CAS_BUTTONS = ['PRE', 'SEX', 'SKIN', 'HAIR', 'HCOL', 'ACC', 'TOP', 'SLV', 'ARMS', 'PANT', 'LEN', 'LEGS', 'SHOE']
FURNITURE = {  # furniture type: colour
    'BASIN': 0x80D0E0, 'BATHWATER': 0x60A0FF, 'BATH': 0xE0F0FF, 'BED': 0xC04070,
    'BOOKSHELF': 0x805020, 'CHAIR': 0xB07030, 'COFFEE': 0x503020, 'COMPUTERCHAIR': 0x505060,
    'COMPUTER': 0x909AA8, 'COUCH': 0x7040A0, 'DOOR': 0x8B5A2B, 'FENCE': 0xE8E8D0,
    'FRIDGE': 0xD8E0E8, 'GARDEN': 0x30A040, 'GATE': 0xC8C8A0, 'KITCHEN': 0xA0A070,
    'LAMP': 0xF0E070, 'PHONE': 0x303030, 'SHOWER': 0x70B0D0, 'STEREO': 0x404080,
    'STOVE': 0x606060, 'TABLE': 0xA06838, 'TOILET': 0xF0F0F0, 'TRASH': 0x607060,
    'TREE': 0x207020, 'TV': 0x202840, 'WINDOW': 0xA8D8F8,
}
FONT = {  # 3x5 glyphs, rows top to bottom
    'A': '010101111101101', 'B': '110101110101110', 'C': '011100100100011', 'D': '110101101101110',
    'E': '111100110100111', 'F': '111100110100100', 'G': '011100101101011', 'H': '101101111101101',
    'I': '111010010010111', 'J': '001001001101010', 'K': '101101110101101', 'L': '100100100100111',
    'M': '101111111101101', 'N': '110101101101101', 'O': '010101101101010', 'P': '110101110100100',
    'Q': '010101101110011', 'R': '110101110101101', 'S': '011100010001110', 'T': '111010010010010',
    'U': '101101101101111', 'V': '101101101101010', 'W': '101101111111101', 'X': '101101010101101',
    'Y': '101101010010010', 'Z': '111001010100111', '0': '111101101101111', '1': '010110010010111',
    '2': '110001010100111', '3': '110001010001110', '4': '101101111001001', '5': '111100110001110',
    '6': '011100111101111', '7': '111001010010010', '8': '111101111101111', '9': '111101111001110',
    '+': '000010111010000', '-': '000000111000000', '!': '010010010000010', '?': '110001010000010',
    ' ': '000000000000000',
}


def hue(n, light=0.6):
    """A colour that differs for neighbouring n (golden-angle hues)."""
    h = (n * 0.381966) % 1.0
    i, f = int(h * 6), h * 6 - int(h * 6)
    v, s = 230, 0.65
    p, q, t = v * (1 - s), v * (1 - s * f), v * (1 - s * (1 - f))
    r, g, b = [(v, t, p), (q, v, p), (p, v, t), (p, q, v), (t, p, v), (v, p, q)][i]
    return (int(r) << 16) | (int(g) << 8) | int(b)


def brighter(c):
    return (min(255, ((c >> 16) & 255) + 70) << 16) | (min(255, ((c >> 8) & 255) + 70) << 8) | min(255, (c & 255) + 70)

# ------------------------------------------------------------------ sub-images


class Sheet:
    def __init__(self, slot):
        self.slot, self.items, self.w, self.h = slot, [], 8, 8

    def layout(self):
        width = max([16] + [it[0][3] + 2 for it in self.items])
        width = max(width, min(256, sum(it[0][3] + 1 for it in self.items)))
        x = y = row = 0
        for it in sorted(self.items, key=lambda it: -it[0][4]):
            rec = it[0]
            if x + rec[3] > width:
                x, y, row = 0, y + row + 1, 0
            rec[1], rec[2] = x, y
            x, row = x + rec[3] + 1, max(row, rec[4])
        self.w, self.h = width, max(8, y + row + 1)

    def png(self):
        px = bytearray(self.w * self.h * 4)

        def fill(x0, y0, w, h, c, ellipse=False):
            for yy in range(max(0, y0), min(self.h, y0 + h)):
                for xx in range(max(0, x0), min(self.w, x0 + w)):
                    if ellipse:
                        dx, dy = (xx - x0 + 0.5) / w - 0.5, (yy - y0 + 0.5) / h - 0.5
                        if dx * dx + dy * dy > 0.25:
                            continue
                    px[(yy * self.w + xx) * 4:(yy * self.w + xx) * 4 + 4] = bytes(
                        ((c >> 16) & 255, (c >> 8) & 255, c & 255, 255))

        for rec, parts, label in self.items:
            for shape, c, x, y, w, h in parts:
                fill(rec[1] + x, rec[2] + y, w, h, c, shape == 'ellipse')
            if label:
                c = parts[0][1]
                lum = ((c >> 16) & 255) * 3 + ((c >> 8) & 255) * 6 + (c & 255)
                ink = C_BLACK if lum > 1400 else C_WHITE
                sc = 2 if len(label) * 8 <= rec[3] - 2 and rec[4] >= 12 else 1
                tx = rec[1] + (rec[3] - (len(label) * 4 - 1) * sc) // 2
                ty = rec[2] + (rec[4] - 5 * sc) // 2
                for ch in label:
                    g = FONT.get(ch, FONT['?'])
                    for k, bit in enumerate(g):
                        if bit == '1':
                            fill(tx + (k % 3) * sc, ty + (k // 3) * sc, sc, sc, ink)
                    tx += 4 * sc
        raw = b''.join(b'\0' + bytes(px[r * self.w * 4:(r + 1) * self.w * 4]) for r in range(self.h))

        def chunk(t, d):
            return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xFFFFFFFF)
        return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


class Art:
    def __init__(self):
        self.sheets = {name: Sheet(IMAGE_RES_IDS.index(res)) for name, (res, m) in SHEETS.items()}
        for res in IMAGE_RES_IDS:  # sheets no anim draws from still ship as tiny images
            if res not in [r for r, m in SHEETS.values()]:
                self.sheets['spare%d' % res] = Sheet(IMAGE_RES_IDS.index(res))
        self.subs, self.cache = [], {}

    def sub(self, sheet, w, h, colour, shape='rect', label=None, parts=None):
        """Returns the sub-image index of a w x h image: one shape, or the given parts."""
        parts = tuple(parts or [(shape, colour, 0, 0, w, h)])
        key = (sheet, w, h, parts, label)
        if key not in self.cache:
            rec = [self.sheets[sheet].slot, 0, 0, w, h]
            self.sheets[sheet].items.append((rec, parts, label))
            self.cache[key] = len(self.subs)
            self.subs.append(rec)
        return self.cache[key]

# ------------------------------------------------------------------ primitives
# ('spr', sub, x, y) sprite, ('box', x, y, w, h) collision box, ('fp', x, y) fire point


def place(sub_w_h, anchor, dx=0, dy=0):
    sub, w, h = sub_w_h
    x, y = {'tl': (0, 0), 'c': (-(w // 2), -(h // 2)), 'b': (-(w // 2), -h), 'tr': (-w, 0),
            'bl': (0, -h), 'br': (-w, -h)}[anchor]
    return ('spr', sub, x + dx, y + dy)


def still(*prims, n=1, dur=150):
    return [(dur, list(prims)) for _ in range(n)]


# ------------------------------------------------------------------ sims
SKIN, HAIR, ACCENT, SHIRT, ARMS, PANTS, LEGS, SHOES = [SIM_PATCH_COLOURS[p] for p in (5, 11, 34, 20, 30, 31, 32, 33)]
POSES = {  # pose: (w, h, parts), parts at scale 1
    'stand': (16, 32, [('ellipse', SKIN, 4, 0, 8, 9), ('rect', SHIRT, 3, 9, 10, 10), ('rect', ARMS, 1, 9, 2, 8),
                       ('rect', ARMS, 13, 9, 2, 8), ('rect', SKIN, 1, 17, 2, 2), ('rect', SKIN, 13, 17, 2, 2),
                       ('rect', PANTS, 4, 19, 8, 4), ('rect', LEGS, 4, 23, 3, 6), ('rect', LEGS, 9, 23, 3, 6),
                       ('rect', SHOES, 4, 29, 3, 3), ('rect', SHOES, 9, 29, 3, 3)]),
    'walk': (16, 32, [('ellipse', SKIN, 4, 0, 8, 9), ('rect', SHIRT, 3, 9, 10, 10), ('rect', ARMS, 1, 10, 2, 8),
                      ('rect', ARMS, 13, 8, 2, 8), ('rect', PANTS, 4, 19, 8, 4), ('rect', LEGS, 2, 23, 3, 6),
                      ('rect', LEGS, 11, 23, 3, 6), ('rect', SHOES, 2, 29, 3, 3), ('rect', SHOES, 11, 29, 3, 3)]),
    'arms': (16, 32, [('ellipse', SKIN, 4, 0, 8, 9), ('rect', SHIRT, 3, 9, 10, 10), ('rect', ARMS, 0, 2, 2, 9),
                      ('rect', ARMS, 14, 2, 2, 9), ('rect', PANTS, 4, 19, 8, 4), ('rect', LEGS, 4, 23, 3, 6),
                      ('rect', LEGS, 9, 23, 3, 6), ('rect', SHOES, 4, 29, 3, 3), ('rect', SHOES, 9, 29, 3, 3)]),
    'sit': (16, 24, [('ellipse', SKIN, 4, 0, 8, 9), ('rect', SHIRT, 3, 9, 10, 8), ('rect', ARMS, 1, 9, 2, 7),
                     ('rect', ARMS, 13, 9, 2, 7), ('rect', PANTS, 3, 17, 12, 3), ('rect', LEGS, 11, 20, 3, 2),
                     ('rect', SHOES, 11, 22, 4, 2)]),
    'crouch': (16, 24, [('ellipse', SKIN, 4, 0, 8, 9), ('rect', SHIRT, 3, 9, 10, 7), ('rect', ARMS, 1, 10, 2, 6),
                        ('rect', ARMS, 13, 10, 2, 6), ('rect', PANTS, 3, 16, 10, 3), ('rect', LEGS, 3, 19, 4, 3),
                        ('rect', LEGS, 9, 19, 4, 3), ('rect', SHOES, 3, 22, 4, 2), ('rect', SHOES, 9, 22, 4, 2)]),
    'lie': (32, 12, [('ellipse', SKIN, 0, 2, 9, 8), ('rect', SHIRT, 9, 2, 10, 8), ('rect', ARMS, 10, 0, 8, 2),
                     ('rect', PANTS, 19, 3, 5, 6), ('rect', LEGS, 24, 3, 5, 6), ('rect', SHOES, 29, 3, 3, 6)]),
}
HAIR_STYLES = [  # (w, h, parts) at scale 1 for styles 0..3 (short, long, band, bun); accents on 2 and 3
    (10, 4, [('rect', HAIR, 0, 0, 10, 4)]),
    (10, 12, [('rect', HAIR, 0, 0, 10, 4), ('rect', HAIR, 0, 4, 2, 8), ('rect', HAIR, 8, 4, 2, 8)]),
    (10, 5, [('rect', HAIR, 0, 0, 10, 5), ('rect', ACCENT, 0, 3, 10, 2)]),
    (10, 7, [('ellipse', HAIR, 2, 0, 6, 5), ('rect', HAIR, 0, 3, 10, 4), ('ellipse', ACCENT, 3, 1, 4, 3)]),
]


def scaled(parts, s):
    return [(shape, c, x * s, y * s, w * s, h * s) for shape, c, x, y, w, h in parts]


class Sims:
    """Sim bodies on the gender sheets; hair is drawn over them through the extension anims."""

    def __init__(self, art):
        self.art, self.keys = art, {'male': [], 'female': []}

    def body(self, gender, pose):
        w, h, parts = POSES[pose]
        if gender == 'female':  # a skirt: the pants part one pixel wider each side
            parts = [(s, c, x - 1, y, ww + 2, hh) if c == PANTS and ww < hh * 3 else (s, c, x, y, ww, hh)
                     for s, c, x, y, ww, hh in parts]
        sub = self.art.sub(gender, w, h, None, parts=parts)
        if sub not in [k[0] for k in self.keys[gender]]:
            self.keys[gender].append((sub, pose))
        return sub, w, h

    def hair(self, gender, style, s=1, lying=False):
        w, h, parts = HAIR_STYLES[style]
        sheet = ('hairm%d' if gender == 'male' else 'hairf%d') % style
        if lying:
            w, h, parts = h, w, [(sh, c, y, x, hh, ww) for sh, c, x, y, ww, hh in parts]
        return self.art.sub(sheet, w * s, h * s, None, parts=scaled(parts, s)), w * s, h * s

    def ext_anim(self, gender):
        """One frame per body sub-image: the key sprite, hair for styles 0..3, the gem point."""
        frames = []
        for sub, pose in self.keys[gender]:
            w, h, _ = POSES[pose]
            prims = [('spr', sub, 0, 0)]
            for style in range(4):
                hs, hw, hh = self.hair(gender, style, lying=(pose == 'lie'))
                prims.append(('spr', hs, -2, 1 + (8 - hh) // 2) if pose == 'lie' else ('spr', hs, 8 - hw // 2, -2))
            prims.append(('fp', w // 2, -12))
            frames.append((150, prims))
        return frames

# ------------------------------------------------------------------ anims by name


def anim_names():
    src = open(ANIM_CONSTANTS).read()
    names = {}
    for n, v in re.findall(r'(ANIM_[A-Z0-9_]+)\s*=\s*(0[xX][0-9a-fA-F]+|\d+)', src):
        if n not in ('ANIM_COUNT', 'ANIM_DATA_FILE'):
            names[int(v, 0)] = n[5:]
    return names


class Builder:
    def __init__(self):
        self.art = Art()
        self.sims = Sims(self.art)

    def icon(self, sheet, w, h, colour, shape='rect', label=None):
        return (self.art.sub(sheet, w, h, colour, shape, label), w, h)

    def box9(self, sheet, corner, edge_w, edge_h, colour, edge_colour, n=8):
        """Frames 0..7 clockwise from the top-left corner; edges edge_w wide / edge_h high."""
        c = self.icon(sheet, corner, corner, edge_colour)
        hz = self.icon(sheet, edge_w, corner, colour)
        vt = self.icon(sheet, corner, edge_h, colour)
        return [still(place(p, 'tl'))[0] for p in (c, hz, c, vt, c, hz, c, vt)][:n]

    def anim(self, aid, name):
        A, I = self.art, self.icon
        m = re.match(r'SIM_(MALE|FEMALE)_(.*)', name)
        if name in ('SIM_MALE_HAIR', 'SIM_FEMALE_HAIR'):
            return None  # built last, once every body sprite is known
        if m:
            gender, what = m.group(1).lower(), m.group(2)
            if what.endswith('_OVER') or what.endswith('_ARM'):
                over = I(gender, 20 if 'LIE' in what else 10, 8 if 'LIE' in what else 6, 0xA0B8E0)
                return still(place(over, 'b', 0, -4), n=4)  # drawn with the frame of the body anim: as many frames as the longest
            pose = ('lie' if 'LIE' in what and 'TO_SIT' not in what and 'TO_STAND' not in what else
                    'sit' if re.search(r'SIT|RELAX|BATH|TOILET_IDLE|STAND_TO_SIT|USE_TV', what) else
                    'crouch' if re.search(r'CROUCH|MOP|GARDEN|DOORKNOCK|FISHING', what) else
                    'walk' if 'WALK' in what else
                    'arms' if re.search(r'JOY|GREET|DANCE|GOAL|LAUGH|EMBRACE|SLAP|KICK|CHAT', what) else 'stand')
            if pose == 'walk':
                a, b = self.sims.body(gender, 'walk'), self.sims.body(gender, 'stand')
                return [(120, [place(p, 'b')]) for p in (a, b, a, b)]
            if pose == 'lie':
                return still(place(self.sims.body(gender, 'lie'), 'b'), n=2, dur=200)
            a, b = self.sims.body(gender, pose), self.sims.body(gender, 'stand')
            if re.search(r'_TO_', what):  # transitions end on the new pose
                return [(150, [place(b, 'b')]), (150, [place(a, 'b')]), (150, [place(a, 'b')])]
            if pose in ('arms', 'crouch'):
                return [(180, [place(a, 'b')]), (180, [place(b, 'b')])] * 2
            return [(200, [place(a, 'b')]), (200, [place(a, 'b', 0, -1)])]
        if name.startswith('MM_SIM_IDLE') or name.startswith('MM_SIM_WALK'):
            s1 = (A.sub('mmsim', 6, 11, None, parts=[('ellipse', SKIN, 1, 0, 4, 4), ('rect', SIM_PATCH_COLOURS[0], 0, 4, 6, 7)]), 6, 11)
            s2 = (A.sub('mmsim', 6, 11, None, parts=[('ellipse', SKIN, 1, 0, 4, 4), ('rect', SIM_PATCH_COLOURS[0], 0, 4, 6, 5),
                                                     ('rect', SIM_PATCH_COLOURS[0], 0, 9, 2, 2), ('rect', SIM_PATCH_COLOURS[0], 4, 9, 2, 2)]), 6, 11)
            return [(150, [place(s1, 'b')]), (150, [place(s2 if 'WALK' in name else s1, 'b')])]
        if name.startswith('MM_SIMCAR'):
            car = (A.sub('mmcar', 20, 11, None, parts=[('rect', SIM_PATCH_COLOURS[0], 0, 3, 20, 6), ('rect', 0x90C0E0, 5, 0, 10, 4),
                                                        ('ellipse', C_BLACK, 2, 7, 4, 4), ('ellipse', C_BLACK, 14, 7, 4, 4)]), 20, 11)
            return [(150, [place(car, 'b')]), (150, [place(car, 'b', 0, -1)])]
        return self.anim_ui(aid, name)

    def anim_ui(self, aid, name):
        I = self.icon
        fixed = self.fixed(aid, name)
        if fixed:
            return fixed
        if name.startswith('ACTION_QUEUE_BORDER'):
            s = 26 if name.endswith('_ACTIVE') else 22
            return still(place(I('icons', s, s, C_BUTTON_HI if s == 26 else C_PANEL, 'ellipse'), 'c'))
        if name.startswith('ACTION_'):
            word = name[7:].replace('USE_', '').split('_')[0][:2]
            return still(place(I('icons', 18, 18, hue(aid), 'ellipse', word), 'c'))
        if re.match(r'MINIGAME_COOKING_STEAMSPAWN', name):
            # not drawn; each frame's fire point (from the bar bottom) spawns a puff over the pot
            # (fp0 of 618); the hotter the pot, the shorter the frames
            puff = I('minigame', 8, 8, 0xE0E0E0, 'ellipse')
            dur = {29: 400, 30: 250, 31: 120}[aid]
            return [(dur, [place(puff, 'c', dx, -140), ('fp', dx, -140)]) for dx in (-8, 4, -2, 8)]
        if name == 'VFX_STEAM':  # a puff rising and growing, played once
            return [(120, [place(I('fx', 6 + 3 * f, 6 + 3 * f, 0xE8E8F0 - 0x101010 * f, 'ellipse'), 'c', 0, -6 * f)])
                    for f in range(5)]
        if name in ('SHADOW_CHAR',):
            return still(place(I('fx', 14, 6, C_SHADOW, 'ellipse'), 'c'))
        if name == 'PUDDLE':
            return still(place(I('fx', 24, 10, 0x5090E0, 'ellipse'), 'c'))
        if re.match(r'BUSTED|SLAP|SLEEPING|SOCIAL|SPAWNPOINTS|VFX', name):
            c = hue(aid, 0.8)
            return [(120, [place(I('fx', 8 + 2 * f, 8 + 2 * f, c, 'ellipse'), 'c', 0, -3 * f)]) for f in range(4)]
        if name == 'BG_EVENTSCREEN':
            return still(place(I('event1', 320, 480, 0x182848), 'c'))
        if name.startswith('COLOUR_'):
            return still(place(I('event1', 14, 20, hue(aid), 'ellipse'), 'c'))
        if name.startswith('EVENT_'):
            return self.event(aid, name)
        if re.match(r'ICON_|PERSONA_', name):
            return still(place(I('icons', 24, 24, hue(aid), 'rect', name.split('_')[1][:2]), 'c'))
        if re.match(r'FOOD_|HOBBY_|MISC_', name):
            return still(place(I('icons', 20, 20, hue(aid), 'ellipse', name.split('_')[1][:1]), 'c'))
        if re.match(r'FLOWERS|LAMPPOST|LILYPAD|PARKBENCH|REEDS', name):
            w, h = {'F': (12, 8), 'L': (6, 26) if 'POST' in name else (12, 6), 'P': (24, 12), 'R': (10, 14)}[name[0]]
            p = place(I('zoom', w, h, hue(aid), 'ellipse' if name[0] in 'FLR' else 'rect'), 'b')
            return still(p, ('fp', 0, -h))
        if name.startswith('MM_'):
            return self.macro(aid, name)
        if name.startswith('OBJECT_'):
            return self.furniture(aid, name)
        if name == 'NULL':
            return still(place(I('ui', 1, 1, C_BLACK), 'tl'))
        # generic UI piece
        hi = re.search(r'ACTIVE|SELECTED|_HI$|GREEN|HAPPY|PLUS|RISING|FILL_FG', name)
        lo = re.search(r'DISABLED|INACTIVE|RED|SAD|MINUS|DROPPING|EMPTY|_BG', name)
        c = C_BUTTON_HI if hi else C_DISABLED if lo else hue(aid)
        sheet = 'minigame' if name.startswith('MINIGAME') else 'menu' if aid >= 691 else 'hud' if aid >= 576 else 'ui'
        return still(place(I(sheet, 16, 16, c, 'ellipse'), 'tl'), ('box', 0, 0, 16, 16))

    def furniture(self, aid, name):
        I = self.icon
        kind = next((k for k in sorted(FURNITURE, key=len, reverse=True) if name[7:].startswith(k)), 'TABLE')
        size = {'BASIN': (12, 14), 'BATHWATER': (26, 8), 'BATH': (32, 16), 'BED': (32, 22), 'BOOKSHELF': (16, 28),
                'CHAIR': (12, 16), 'COFFEE': (8, 10), 'COMPUTERCHAIR': (12, 16), 'COMPUTER': (14, 14),
                'COUCH': (32, 18), 'DOOR': (14, 30), 'FENCE': (16, 12), 'FRIDGE': (14, 28), 'GARDEN': (12, 12),
                'GATE': (16, 14), 'KITCHEN': (16, 16), 'LAMP': (8, 24), 'PHONE': (6, 6), 'SHOWER': (16, 32),
                'STEREO': (14, 12), 'STOVE': (16, 16), 'TABLE': (24, 14), 'TOILET': (12, 14), 'TRASH': (10, 12),
                'TREE': (32, 48), 'TV': (16, 16), 'WINDOW': (12, 14)}[kind]
        c = FURNITURE[kind]
        if re.search(r'ACTIVE|_OPEN|_ON_|SWITCHON|FILLING|KICKED|FRUIT', name):
            c = brighter(c)
        w, h = size
        if name.endswith('_OVER') or name.endswith('_BACKING'):
            w, h = w, max(4, h // 3)
        if 'BEDSIDE' in name:
            w, h = w - 2, h - 8 if kind == 'TABLE' else h - 10
        sheet = ('door%s' % name[13] if kind == 'DOOR' else
                 'house1' if kind in ('BASIN', 'BATHWATER', 'BATH', 'BED', 'BOOKSHELF', 'CHAIR', 'COFFEE') else
                 'house2' if kind in ('COMPUTERCHAIR', 'COMPUTER', 'COUCH', 'FENCE', 'FRIDGE', 'GATE', 'KITCHEN', 'LAMP') else 'house3')
        shape = 'ellipse' if kind in ('TREE', 'GARDEN', 'BATHWATER', 'LAMP') else 'rect'
        spr = I(sheet, w, h, c, shape, kind[:2] if w >= 8 and h >= 7 and shape == 'rect' else None)
        if name.endswith('_SPAWNS'):  # a fire point per fruit frame 0..8
            return [(120, [place(spr, 'b'), ('fp', -w // 2 + (f * 5) % w, -h + (f * 7) % h)]) for f in range(9)]
        n = 2 if re.search(r'ACTIVE|SWITCH|FILLING|EMPTYING|KICKED', name) else 1
        frames = still(place(spr, 'b'), ('fp', 0, -h), n=n)
        if n == 2:
            frames[1] = (150, [place(spr, 'b', 0, -1), ('fp', 0, -h - 1)])
        return frames

    def macro(self, aid, name):
        I = self.icon
        if 'HOUSE' in name or name[3:] in ('LABORATORY', 'TOWNHALL') or name.startswith('MM_STORE'):
            sheet = 'mmhouse' if 'HOUSE_MOD' in name else 'macro'
            w, h = (56, 44) if 'HOUSE' in name else (64, 48)
            spr = I(sheet, w, h, hue(aid), 'rect', name.split('_')[-1][:4] if 'STORE' in name else None)
            return still(place(spr, 'b'), ('fp', 0, -h), ('fp', 0, -h // 2))
        if 'FENCE' in name:
            return still(place(I('macro', 16, 8, 0xE0E0D0), 'b'), ('fp', 0, -8))
        if 'ROADCROSSING' in name:
            return still(place(I('macro', 16, 8, 0xF0F0F0, 'ellipse'), 'c'))
        w, h = (24, 36) if 'TREE' in name or 'FOUNTAIN' in name else (6, 22)
        return still(place(I('macro', w, h, hue(aid), 'ellipse'), 'b'), ('fp', 0, -h))

    def event(self, aid, name):
        I = self.icon
        if re.match(r'EVENT_(MARRIAGE_P|SKILLMAX_[FM]$)', name):
            female = name.endswith('_F') or '_F_' in name
            sheet = ('evskill' if 'SKILLMAX' in name else 'evwed1' if 'PLAYER' in name else 'evwed2')
            w, h, parts = POSES['arms' if 'SKILLMAX' in name else 'stand']
            parts = parts + [('rect', HAIR, 4, 0, 8, 3)] + ([('rect', HAIR, 3, 2, 2, 8), ('rect', HAIR, 11, 2, 2, 8)] if female else [])
            spr = (self.art.sub(sheet, w * 2, h * 2, None, parts=scaled(parts, 2)), w * 2, h * 2)
            dx = -40 if 'PLAYER' in name else 40 if 'PARTNER' in name else 0
            return still(place(spr, 'b', dx, 70))
        # 160 high, so the event's top text (drawn above the frame) stays clear of it
        frame = I('event1', 200, 160, hue(aid), 'rect', name[6:].split('_')[0][:8])
        # fp0: the top name, and the bottom of the persona event's portrait; fp2 (read on the
        # kiss frame): half the drop that puts the kissing sims' feet in the frame's lower half
        prims = [place(frame, 'c'), ('fp', 0, -46), ('fp', 0, 60), ('fp', 0, 16)]
        if name.startswith('EVENT_EMPLOYMENT'):  # the player (sheet 23) and the boss (24)
            w, h, parts = POSES['stand']
            parts = parts + [('rect', HAIR, 4, 0, 8, 3)]
            for sheet, dx in (('evboss1', -40), ('evboss2', 40)):
                spr = (self.art.sub(sheet, w * 2, h * 2, None, parts=scaled(parts, 2)), w * 2, h * 2)
                prims.append(place(spr, 'b', dx, 70))
        return still(*prims)

    def fixed(self, aid, name):
        """Anims whose frame counts, sizes, boxes or fire points the code relies on."""
        I, B = self.icon, self.box9
        if aid == 664:  # popup: corners/edges 0-7, prompt buttons 8-11, title separator 12-14
            c, e = I('ui', 10, 10, C_EDGE), I('ui', 10, 10, C_PANEL)
            frames = [still(place(p, 'tl'))[0] for p in (c, e, c, e, e, c, e, c)]
            for word, col in (('OK', C_BUTTON), ('OK', C_BUTTON_HI), ('BACK', C_BAD), ('BACK', C_BUTTON_HI)):
                frames += still(place(I('ui', 80, 28, col, 'rect', word), 'tl'))
            frames += still(place(I('ui', 10, 12, C_EDGE), 'tl'))
            frames += still(place(I('ui', 10, 4, C_EDGE), 'tl'))
            frames += still(place(I('ui', 10, 12, C_EDGE), 'tl'))
            return frames
        if aid == 589 or name.startswith('FRAME_'):
            if aid == 589:  # quick-link frame: 20 px title and label banners, thin sides
                c, hz, vt = I('hud', 20, 20, C_TITLE), I('hud', 320, 20, C_TITLE), I('hud', 4, 480, C_TITLE)
                return [(150, [p]) for p in (place(c, 'tl'), place(hz, 'tl'), place(c, 'tl'), place(vt, 'tl', 16),
                                             place(c, 'tl'), place(hz, 'tl'), place(c, 'tl'), place(vt, 'tl'))]
            col = C_BUTTON_HI if name.endswith('_ACTIVE') else C_DISABLED if name.endswith('_INACTIVE') else C_EDGE
            return B('ui', 8, 320, 480, col, col)
        if aid == 555:
            return still(place(I('intro', 120, 40, 0xE03030, 'rect', 'LOGO'), 'bl'), n=3, dur=300)
        if aid == 556:  # intro logo pieces 0-9; 3 and 9 carry fire point 0 (the small word)
            frames = []
            for f in range(10):
                w, h = (200, 60) if f == 9 else (60 + 10 * f % 50, 24)
                p = [place(I('menu', w, h, hue(f) if f != 9 else 0x30A0E0, 'rect', 'LOGO' if f in (0, 9) else None), 'c')]
                if f in (3, 9):
                    p.append(('fp', -w // 2 + 6, -h // 2 - 4))
                frames.append((150, p))
            return frames
        if aid == 194:
            return still(place(I('menu', 60, 24, C_BUTTON, 'rect', 'MORE'), 'tl'))
        if 557 <= aid <= 560 or 691 <= aid <= 694:
            return still(place(I('ui', 14, 14, C_BUTTON_HI if 'ACTIVE' in name else C_EDGE, 'ellipse'), 'tl'))
        if 561 <= aid <= 570:
            word = {'DOWN': 'V', 'FRAME': '', 'LEFT': '-', 'RIGHT': '+', 'UP': 'A'}[name.split('_')[2]]
            col = C_BUTTON_HI if name.endswith('SELECTED') else C_BUTTON
            return still(place(I('ui', 24, 24, col, 'ellipse', word or None), 'tl'), n=2)
        if aid in (571, 572):
            return still(place(I('fx', 16, 8, 0x40F0F0, 'ellipse'), 'c'))
        if aid == 573:  # checkbox: off, on, failed, persona mark
            return [still(place(I('ui', 18, 18, col, 'rect', w), 'tl'))[0]
                    for col, w in ((C_WHITE, None), (C_GOOD, '+'), (C_BAD, 'X'), (C_BUTTON_HI, '+'))]
        if aid in (574, 575, 661):
            ring = I('cursor', 24, 12, 0xF0F040 if aid != 661 else 0x40F0F0, 'ellipse')
            return [(200, [place(ring, 'c')]), (200, [place(ring, 'c', 0, -1)])]
        if aid in (576, 577):  # curtains just outside the minigame area (top edge / bottom edge)
            return still(place(I('minigame', 320, 10, 0x802020), 'bl' if aid == 576 else 'tl'))
        if 578 <= aid <= 583:
            word = name.split('_')[1].replace('PLUS', '+').replace('MINUS', '-')
            spr = I('hud', 24, 12, C_GOOD if '+' in word else C_BAD, 'rect', word)
            return [(150, [place(spr, 'c', 0, -2 * f), ('fp', 8, -10 - 2 * f)]) for f in range(4)]
        if aid == 591:
            gem = I('cursor', 8, 10, C_GOOD, 'ellipse')
            return [(200, [place(gem, 'b')]), (200, [place(gem, 'b', 0, -2)])]
        if aid in (592, 593):  # mood bar fill, right of centre (sad: left), inside the panel 594
            return still(('spr', self.art.sub('hud', 100, 6, C_GOOD if aid == 592 else C_BAD), -100 if aid == 593 else 0, -29))
        if aid == 594:
            return still(place(I('hud', 210, 8, C_PANEL), 'br', 105, -22))
        if aid == 595:  # box 0: the 4 dream icons, box 1: the motive icons
            return still(place(I('hud', 320, 2, C_EDGE), 'c', 0, -31), ('box', -150, -24, 64, 16), ('box', 60, -24, 96, 16))
        if aid in (596, 597, 598):
            s = 16 if aid == 596 else 14  # 596: a HUD dream slot (box 0 of 595) and left of dream text
            return still(place(I('icons', s, s, (C_PANEL, C_BUTTON_HI, C_GOOD)[aid - 596], 'ellipse', 'D'), 'tl'), n=2)
        if 599 <= aid <= 602:  # HUD portraits, frame = hair style; 599/601 (mood bar) sit below the bar
            sheet = 'portf' if aid < 601 else 'portm'
            bg = C_BUTTON_HI if aid in (600, 602) else C_PANEL
            frames = []
            for style in range(4):
                hw, hh, hp = HAIR_STYLES[style]
                parts = [('rect', bg, 0, 0, 28, 28)] + [(sh, c, x + 14 - hw, y + 1, w, h) for sh, c, x, y, w, h in scaled(hp, 2)]
                parts += [('ellipse', SKIN, 7, 7, 14, 15), ('rect', SHIRT, 4, 21, 20, 7)]
                frames.append((150, [place((self.art.sub(sheet, 28, 28, None, parts=parts), 28, 28), 'b', 0, -2 if aid in (600, 602) else 6)]))
            return frames
        if aid == 603:  # HUD top right: fp0 time, fp1 day, fp2-4 time icons
            # light, as the clock and money text is drawn dark
            return still(place(I('hud', 120, 40, 0xD8E8F8), 'tr'), ('fp', -6, 3), ('fp', -116, 3),
                         ('fp', -100, 28), ('fp', -100, 28), ('fp', -100, 28))
        if 605 <= aid <= 609:
            return still(place(I('ui', 10, 8 if 'CAP' in name else 10, C_EDGE, 'ellipse' if 'ARROW' in name else 'rect'), 'tl'))
        if aid in (610, 630):  # tiled backdrops: a clean floor tile with grout, a circuit board
            face, line = (0xE8E0D0, 0xA8A090) if aid == 610 else (0x1E5A3A, 0x2E7A52)
            parts = [('rect', line, 0, 0, 32, 32), ('rect', face, 1, 1, 31, 31)]
            if aid == 630:
                parts += [('rect', line, 15, 15, 3, 3)]
            return still(place((self.art.sub('minigame', 32, 32, None, parts=parts), 32, 32), 'tl'))
        if aid in (611, 612):  # the sponge, centred on the cleaning point; 611 scrubs (played once)
            sponge = [I('minigame', 20, 14, 0xF0D040), I('minigame', 22, 12, 0xF0D040)]
            if aid == 612:
                return still(place(sponge[0], 'c'), ('fp', 0, 0))
            return [(110, [place(sponge[f % 2], 'c', (-2, 2)[f % 2], 0)]) for f in range(4)]
        if aid == 613:  # dirt stages, dirtiest first; cleaning steps through them
            return [(150, [place(I('minigame', w, h, c, 'ellipse'), 'c')])
                    for w, h, c in ((28, 22, 0x4A3010), (20, 15, 0x6A4A28), (12, 9, 0x8A7050))]
        if aid == 614:
            return [(100, [place(I('minigame', 4 + 4 * f, 4 + 4 * f, 0xFFFFFF if f % 2 else 0xFFF080, 'ellipse'), 'c')])
                    for f in range(4)]
        if aid == 616:  # a pot boiling over or burnt dry, played once
            return [(120, [place(I('minigame', 10 + 6 * f, 10 + 6 * f, (C_BAD, 0xF08020)[f % 2], 'ellipse'), 'c')])
                    for f in range(6)]
        if aid == 615:  # pot contents 0..3
            return [(150, [place(I('minigame', 40, 16, hue(f + 40), 'ellipse'), 'c')]) for f in range(4)]
        if 617 <= aid <= 622:  # thermometer bars drawn at their bottom centre; 618 fp0 = the pot
            col = {617: C_WHITE, 618: C_DISABLED, 619: C_BAD, 620: 0xB05050, 621: C_BUTTON_HI, 622: C_BLACK}[aid]
            bar = place(I('minigame', 16 if aid != 622 else 4, 120, col), 'b')
            return still(bar, ('fp', 0, -130)) if aid == 618 else still(bar)
        if aid in (623, 624, 625):  # the fish: idle, hooked (thralled), caught
            col = {623: 0xF0C020, 624: 0x6088B0, 625: 0xE07030}[aid]
            fish = (self.art.sub('minigame', 24, 10, None, parts=[('ellipse', col, 0, 0, 18, 10), ('rect', col, 18, 2, 6, 6),
                                                                 ('rect', C_BLACK, 4, 3, 2, 2)]), 24, 10)
            return [(150, [place(fish, 'c', f, -2 * f if aid == 623 else 0)]) for f in range(2 if aid != 623 else 4)]
        if aid in (626, 627):
            return [(120, [place(I('minigame', 40, 14, C_GOOD if aid == 627 else C_BUTTON_HI), 'c', 0, 0)])] * 3
        if aid == 628:
            return still(place(I('minigame', 6, 12, C_WHITE), 'c'))
        if aid == 629:
            return still(place(I('minigame', 200, 20, C_PANEL), 'b'), ('box', -90, -18, 180, 16))
        if aid == 637:  # wire pieces 0..7 (SceneGame.REPAIR_WIRE_DX/DY) in 12 px cells; 24 wide
            def seg(x, y, w, h):
                return ('spr', self.art.sub('minigame', w, h, 0xD08030), x, y)
            frames = []
            for dx, dy in ((2, 0), (2, 1), (2, -1), (0, -2), (0, 2), (2, -1), (2, 1), (1, 0)):
                if dy == 0:
                    prims = [seg(0, -2, 12 * dx, 4)]
                elif dx == 0:
                    prims = [seg(-2, min(0, 12 * dy), 4, 24)]
                else:
                    prims = [seg(0, -2, 12, 4), seg(10, min(0, 12 * dy) - 2, 4, 16), seg(12, 12 * dy - 2, 12, 4)]
                frames.append((150, prims))
            return frames
        if aid in (631, 632):  # the clippers at the wire ends: idle, cutting (played once)
            col = 0xB0B8C0 if aid == 631 else C_BAD
            jaws = [(self.art.sub('minigame', 20, 16, None, parts=[('rect', col, 8, 0, 12, 4), ('rect', col, 8, 12, 12, 4),
                                                                  ('rect', col, 16 - 4 * f, 4, 4, 8)]), 20, 16) for f in range(3)]
            if aid == 631:
                return still(place(jaws[0], 'c', 8, 0))
            return [(100, [place(j, 'c', 8, 0)]) for j in jaws]
        if aid in (633, 635):  # sparks: from the fuse (633, the danger) and from the clippers (635)
            col = (0xFFD020, 0xF06020) if aid == 633 else (0x80E0FF, 0x3080F0)
            return [(80, [place(I('minigame', 10 - 2 * f, 10 - 2 * f, col[f], 'ellipse'), 'c')]) for f in range(2)]
        if aid == 634:
            return still(place(I('minigame', 12, 12, 0xF0E040, 'rect', None), 'c'))
        if aid == 636:
            return [(100, [place(I('minigame', 8 + 5 * f, 8 + 5 * f, (0xFFFFFF, 0xFFD020)[f % 2], 'ellipse'), 'c')]) for f in range(4)]
        if aid in (638, 639, 640, 641):  # 640/641: the timer bar, 40 px narrower than the screen
            return still(place(I('minigame', 280 if aid >= 640 else 100, 12, C_DISABLED if aid in (638, 640) else C_BUTTON_HI), 'tl'))
        if aid in (642, 643, 662, 663):
            word = '-' if aid < 650 else '+'
            return still(place(I('hud', 24, 24, C_BUTTON_HI if 'ACTIVE' in name else C_BUTTON, 'ellipse', word), 'tl'), n=2)
        if aid == 644:
            return still(place(I('hud', 100, 16, C_PANEL), 'tl'), ('fp', 50, 8))
        if aid in (645, 646):
            return [(150, [place(I('hud', 10, 12, C_BAD if aid == 645 else C_GOOD, 'ellipse'), 'c', 0, d)]) for d in (0, 2)]
        if 647 <= aid <= 660:
            c = C_GOOD if 'GREEN' in name else C_BAD
            return still(place(I('icons', 14, 14, c, 'rect', name.split('_')[-1][:1]), 'c'))
        if aid in (665, 666):
            return still(place(I('hud', 16, 16, C_BUTTON_HI, 'ellipse'), 'b'), ('fp', 0, -20))
        if 667 <= aid <= 669:  # relationship bar, frames 0-6: back, fill 1-3, then 4-6
            w = 200 if aid == 667 else 4
            return [(150, [place(I('hud', w, 10, (C_DISABLED, C_GOOD, C_BAD, C_BUTTON_HI)[f % 3 + (f > 0)]), 'tl')]) for f in range(7)]
        if aid in (670, 671):
            return still(place(I('hud', 240, 8, C_DISABLED if aid == 670 else C_GOOD), 'tl'))
        if aid in (672, 673):
            return still(place(I('ui', 8, 8, C_EDGE, 'ellipse'), 'tl'))
        if aid in (674, 675):
            return still(place(I('hud', 18, 14, C_WHITE, 'ellipse'), 'c'))
        if 676 <= aid <= 678:  # status bar, frames 0 back, 1 fill, 2 low
            w = 200 if aid == 676 else 4
            return [(150, [place(I('hud', w, 10, c), 'tl')]) for c in (C_DISABLED, C_GOOD, C_BAD)]
        if 679 <= aid <= 682:  # store emblems, clipped to their collision box
            return still(place(I('hud', 40, 24, hue(aid), 'rect', name.split('_')[2][:4]), 'tl'), ('box', 0, 0, 40, 24))
        if aid == 683:
            return still(place(I('hud', 320, 20, C_PANEL), 'tl'), ('fp', 4, 2))
        if 684 <= aid <= 686:
            return [(250, [place(I('hud', 14, 14, c, 'ellipse', name[5]), 'c')]) for c in (C_EDGE, C_BUTTON_HI)]
        if aid == 687:
            return still(place(I('ui', 320, 24, C_PANEL), 'bl'))
        if aid in (688, 690):  # softkey caps either side of the label; a press starts on frame 1
            return still(('spr', self.art.sub('ui', 11, 24, C_BUTTON), -11 if aid == 688 else 0, -24), n=2)
        if aid == 689:
            return [(150, [('spr', self.art.sub('ui', 320, 24, c), 0, -24)]) for c in (C_BUTTON, C_BUTTON_HI)]
        if aid in (695, 696):
            return still(place(I('menu', 38, 38, C_WHITE if aid == 695 else C_BUTTON_HI, 'ellipse'), 'c'))
        if 697 <= aid <= 701:  # CAS attribute buttons (40 px leading): 700/701 a frame per button
            col = {697: C_DISABLED, 698: C_DISABLED, 699: C_DISABLED, 700: C_BUTTON, 701: C_BUTTON_HI}[aid]
            words = CAS_BUTTONS if aid in (700, 701) else [name.split('_')[-1][:3]]
            return [(150, [place(I('menu', 40, 40, col, 'rect', w), 'tl')]) for w in words]
        if aid == 702:
            return still(place(I('menu', 36, 36, C_EDGE, 'ellipse'), 'tl'), ('box', 2, 2, 32, 32))
        if 703 <= aid <= 714:  # CAS option icons: 2 genders, 4 hair styles, 2 lengths
            n = 2 if aid in (703, 704) or aid >= 711 else 4
            col = C_BUTTON_HI if name.endswith('_HI') else C_BUTTON
            words = (['M', 'F'] if aid < 705 else ['LONG', 'OFF'] if aid >= 711 else ['1', '2', '3', '4'])
            return [(150, [place(I('menu', 38, 38, col, 'rect', words[f]), 'tl')]) for f in range(n)]
        if aid in (709, 710):
            return still(place(I('menu', 320, 16, C_TITLE), 'tl'))
        if aid == 715:
            return still(place(I('menu', 80, 16, C_EDGE, 'ellipse'), 'c'))
        if 716 <= aid <= 721:
            return self.cas(aid)
        if aid == 722:
            return still(place(I('icons', 40, 40, C_EDGE, 'rect', 'SIM'), 'tl'))
        return None

    def cas(self, aid):
        """CAS preview (scale 3): body with fp0 = hair point (719 also fp1), cuffs, hair by style."""
        gender = 'female' if aid < 719 else 'male'
        part = (aid - 716) % 3
        w, h, parts = POSES['stand']
        if part == 0:
            spr = (self.art.sub(gender, w * 3, h * 3, None, parts=scaled(parts, 3)), w * 3, h * 3)
            return [(300, [place(spr, 'b', 0, d), ('fp', 0, -h * 3 - 4 + d), ('fp', 24, 65)]) for d in (0, -1)]
        if part == 1:  # trouser cuffs over the legs
            legs = [p for p in parts if p[1] in (LEGS,)]
            spr = (self.art.sub(gender, w * 3, 18, None, parts=[(s, c, x * 3, y * 3 - 69, ww * 3, hh * 3) for s, c, x, y, ww, hh in legs]), w * 3, 18)
            return still(place(spr, 'b', 0, -9))
        frames = []
        for style in range(4):
            hs, hw, hh = self.sims.hair(gender, style, 3)
            frames.append((150, [('spr', hs, -(hw // 2), 0)]))
        return frames

    def build(self):
        names = anim_names()
        assert sorted(names) == list(range(ANIM_COUNT)), 'AnimConstants ids are not 0..722'
        anims = {}
        for aid in range(ANIM_COUNT):
            anims[aid] = self.anim(aid, names[aid])
        anims[488] = self.sims.ext_anim('male')
        anims[381] = self.sims.ext_anim('female')
        return anims

# ------------------------------------------------------------------ files


def encode_anims(anims):
    out = bytearray()
    for aid in range(ANIM_COUNT):
        frames = anims[aid]
        out += struct.pack('>B', len(frames))
        for dur, prims in frames:
            out += struct.pack('>hB', dur, len(prims))
            for p in prims:
                if p[0] == 'spr':
                    out += struct.pack('>Bhhh', 0, p[1], p[2], p[3])
                elif p[0] == 'box':
                    out += struct.pack('>Bhhhh', 2, *p[1:])
                else:
                    out += struct.pack('>Bhh', 7, p[1], p[2])
    return bytes(out)


def write(out_dir):
    b = Builder()
    anims = b.build()
    art = b.art
    assert len(art.subs) <= SUBIMAGE_COUNT, len(art.subs)
    for sheet in art.sheets.values():
        sheet.layout()
    spare = art.subs[0]
    subs = art.subs + [list(spare)] * (SUBIMAGE_COUNT - len(art.subs))
    d = os.path.join(out_dir, 'data')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, '47'), 'wb') as f:
        f.write(b''.join(struct.pack('>Bhhhh', *rec) for rec in subs))
    with open(os.path.join(d, '19'), 'wb') as f:
        f.write(encode_anims(anims))
    for sheet in art.sheets.values():
        with open(os.path.join(d, str(IMAGE_RES_IDS[sheet.slot])), 'wb') as f:
            f.write(sheet.png())
