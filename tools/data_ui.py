"""UI data: the colour table (data/20), the UI panels and image table (data/80), and the plain
images the engine loads directly (data/0-9, 12, 13, 16-18 and QQgamecenter.png), all placeholder
art drawn here from the tables below. write(out_dir) writes them under out_dir.

Layouts (big-endian, as the engine reads them):
  data/20  87 RGB triplets (ColourConstants: NUM_COLORS 87, COLOR_TOTAL_SIZE 261).
  data/80  s8 panel count; per panel s8 element count, then (s8 element, s16 param) pairs;
           then s8 image count and (s16 resource id, s32 load mask) pairs (AppEngine.loadUIPanels);
           the image list is data_art.IMAGE_TABLE.
  images   PNG (8-bit RGBA), written here with zlib and struct. The tilesets paint the tiles
           data_world.TILESET_TILES names.

Fonts the colours must suit (AppEngine.loadTextSDKStrings): 0 white with a black shadow, 1 dark
blue 0x004499, 2 white, 3 black.
"""
import os
import struct
import zlib

# ---------------------------------------------------------------------------------------------
# Colours, data/20: index, ColourConstants name, RGB.
# ---------------------------------------------------------------------------------------------
COLOURS = [
    (0, "DEFAULT_BLACK", (0, 0, 0)),               # popup side lines, CAS name cursor
    (1, "WHITE", (255, 255, 255)),                 # intro clear
    (2, "FRAME_PLAQUE_01", (214, 172, 72)),
    (3, "FRAME_PLAQUE_02", (240, 206, 118)),
    (4, "FRAME_PLAQUE_03", (160, 118, 40)),
    (5, "GREY75", (191, 191, 191)),
    (6, "HUD_PANEL_01", (58, 110, 172)),
    (7, "HUD_PANEL_02", (92, 144, 204)),
    (8, "HUD_PANEL_BORDERS", (18, 42, 84)),
    (9, "TOOLTIP_BORDER", (0, 68, 153)),
    (10, "TOOLTIP_FILL", (255, 252, 222)),
    # 11-15: GRAD_CAS_LIST, the title-bar gradient under font 0 (white) titles: mid to dark blue.
    (11, "CAS_ATTRIB_SLIDER_01", (44, 104, 178)),
    (12, "CAS_ATTRIB_SLIDER_02", (36, 92, 164)),
    (13, "CAS_ATTRIB_SLIDER_03", (28, 80, 148)),
    (14, "CAS_ATTRIB_SLIDER_04", (22, 68, 132)),
    (15, "CAS_ATTRIB_SLIDER_05", (16, 56, 116)),
    # 16-20: CAS sky gradient (and color_grad_wb): light blues that keep font 1 readable.
    (16, "CAS_SKY_01", (150, 198, 240)),
    (17, "CAS_SKY_02", (168, 208, 243)),
    (18, "CAS_SKY_03", (186, 218, 246)),
    (19, "CAS_SKY_04", (204, 228, 249)),
    (20, "CAS_SKY_05", (222, 238, 252)),
    # 21-25: CAS ground gradient: greens.
    (21, "CAS_GROUND_01", (122, 178, 84)),
    (22, "CAS_GROUND_02", (106, 160, 72)),
    (23, "CAS_GROUND_03", (90, 142, 62)),
    (24, "CAS_GROUND_04", (76, 124, 52)),
    (25, "CAS_GROUND_05", (62, 106, 44)),
    (26, "RED", (214, 36, 36)),
    (27, "GREEN", (40, 176, 64)),
    (28, "HUD_PANEL_03", (36, 80, 134)),
    (29, "DELETE_GAME", (196, 44, 44)),
    (30, "SLIDEBAR_RED", (222, 64, 48)),
    (31, "SLIDEBAR_GREEN", (64, 196, 72)),
    (32, "RELATIONSHIP_BAR_GREEN1", (96, 210, 96)),
    (33, "RELATIONSHIP_BAR_GREEN2", (60, 180, 60)),
    (34, "RELATIONSHIP_BAR_GREEN3", (30, 140, 30)),
    (35, "RELATIONSHIP_BAR_RED1", (236, 104, 96)),
    (36, "RELATIONSHIP_BAR_RED2", (208, 56, 48)),
    (37, "RELATIONSHIP_BAR_RED3", (160, 28, 24)),
    (38, "RELATIONSHIP_BAR_YELLOW1", (250, 230, 110)),
    (39, "RELATIONSHIP_BAR_YELLOW2", (236, 204, 50)),
    (40, "RELATIONSHIP_BAR_YELLOW3", (200, 164, 20)),
    (41, "BAR_FILL_BLUE", (40, 120, 220)),
    (42, "RED_APPROACH_GREEN01", (224, 124, 40)),
    (43, "RED_APPROACH_GREEN02", (220, 200, 40)),
    (44, "RED_APPROACH_GREEN03", (128, 200, 40)),
    (45, "UI_BORDER", (0, 52, 112)),
    (46, "BLACK", (0, 0, 0)),
    (47, "MENU_FILL_BLUE", (62, 122, 200)),
    # 48-50: menu selector (drawn at alpha 0xa2 behind font 0 items).
    (48, "MENU_SELECT_HILIGHT", (150, 200, 246)),
    (49, "MENU_SELECT_FILL", (52, 108, 180)),
    (50, "MENU_SELECT_SHADOW", (30, 76, 146)),
    (51, "TITLE_01", (255, 255, 255)),
    (52, "TITLE_02", (214, 234, 252)),
    (53, "TITLE_03_FILL", (34, 86, 156)),
    (54, "TICKERTAPE_01", (90, 138, 181)),
    (55, "GREY_230", (230, 230, 230)),
    (56, "TICKERTAPE_02", (173, 247, 255)),
    (57, "MACROMAP_ROAD02", (120, 120, 124)),
    (58, "MACROMAP_ROAD01", (150, 150, 154)),
    (59, "DESCRIBER_PANEL_01", (196, 228, 248)),
    (60, "DESCRIBER_PANEL_02", (154, 204, 238)),
    (61, "LIST_ROW_DIVIDE", (172, 204, 228)),
    # 62: panel body under labels (font 1 dark blue, font 0 with shadow); 63: panel borders,
    # bars and the full-screen fill behind the language menu and the info screens.
    (62, "MENU_PANEL02", (200, 228, 248)),
    (63, "MENU_PANEL01", (58, 118, 182)),
    (64, "MENU_PANEL01D", (46, 98, 156)),
    (65, "MENU_PANEL01DD", (36, 80, 130)),
    (66, "MENU_PANEL01DDD", (26, 62, 104)),
    (67, "TITLE_PANEL_02", (26, 74, 140)),
    (68, "TITLE_PANEL_01", (48, 108, 184)),
    (69, "BAR_EMPTY_03", (96, 96, 100)),
    (70, "BAR_EMPTY_02", (120, 120, 124)),
    (71, "BAR_EMPTY_01", (148, 148, 152)),
    (72, "BAR_EMPTY_00", (176, 176, 180)),
    (73, "SOFT_BAR03", (30, 70, 130)),
    (74, "SOFT_BAR02", (50, 100, 168)),
    (75, "SOFT_BAR01", (80, 134, 204)),
    (76, "BUTTON_ACTIVE04", (64, 150, 226)),
    (77, "BUTTON_ACTIVE03", (107, 178, 231)),
    (78, "BUTTON_ACTIVE02", (140, 200, 240)),
    (79, "BUTTON_ACTIVE01", (165, 219, 247)),
    (80, "BUTTON04", (90, 160, 220)),
    (81, "BUTTON03", (122, 188, 235)),
    (82, "BUTTON02", (146, 212, 240)),
    (83, "BUTTON01", (163, 236, 239)),
    (84, "TICKERTAPE_03", (20, 60, 120)),
    (85, "BIG_ARROW", (250, 200, 40)),
    (86, "BIG_ARROW_SELECTED", (255, 240, 120)),
]

FONT_COLOURS = {0: (255, 255, 255), 1: (0, 68, 153), 2: (255, 255, 255), 3: (0, 0, 0)}

# (font, background colour index) pairs the code draws text on; check_colours() wants a contrast
# ratio of 4.5 or more for each (font 0 also has its shadow).
TEXT_ON = [(0, i) for i in range(11, 16)] + [(1, i) for i in range(16, 21)] + \
    [(1, 62), (0, 63), (0, 49), (1, 10), (1, 59), (1, 60)]

# ---------------------------------------------------------------------------------------------
# UI panels, data/80. Element codes are those Scene.drawUIElement reads.
# ---------------------------------------------------------------------------------------------
POPUP, POPUP_ARROWS, POPUP_MSG = 1, 3, 6      # popup backgrounds: param = title string
LABEL, LABEL_R, LABEL_C = 12, 17, 18          # font 1 labels: left, right, centred (no height)
SPACER = 22                                   # one text line
WRAPPED = 23                                  # last wrapped text; param = minimum lines
DIVIDER = 25
FULL_FILL = 26                                # full-width body (colour 63 strip, colour 62 fill)
FILL_GAP = 29                                 # stretch; param = weight
HPAD = 31                                     # narrows what follows by param on each side
VSPACE = 33                                   # param px
LIST = 34                                     # param = list id (Scene.drawUIList)
TEXT_POPUP = 36                               # text screen inside a popup
PERSONA_DESC = 38                             # SceneMenu
TRAITS_CAS, TRAITS_PLAYER, TRAITS_NPC = 39, 41, 44
DREAM, SKILL, RELATIONSHIP, FURNITURE, GET_ITEM = 40, 42, 43, 45, 46   # SceneGame
BUTTONS, BUTTONS_POPUP = 47, 48               # prompt buttons (soft keys)

# Placeholder string ids: slot n of Scene.setUIPlaceholderString is read as -13 - n.
def P(slot):
    return -13 - slot

def row(left, right):
    """A label pair on one line: string left-aligned and string right-aligned."""
    return [(LABEL, left), (LABEL_R, right), (SPACER, 0)]

MESSAGE_BOX = [(POPUP_MSG, P(0)), (VSPACE, 4), (WRAPPED, 1), (VSPACE, 4), (BUTTONS_POPUP, 0)]

# Career details (slots 2-8), shared by the career page and the job offer.
CAREER = [(HPAD, 6), (VSPACE, 4), (LABEL_C, P(2)), (SPACER, 0), (LABEL_C, P(3)), (SPACER, 0),
          (DIVIDER, 0), (VSPACE, 4)] + row(648, P(4)) + row(650, P(5)) + row(651, P(6)) + \
    row(652, P(7)) + row(661, P(8))

# Info screens (SceneGame.renderInfoScreen pages) use the arrow popup, since left/right pages.
# Element 37 (sub panel) is not used: drawn with the height left below it, it reports that height
# plus its own, which pushes whatever follows it off the screen. Panels no code draws (0, 3, 6, 9,
# 11) hold a plain message box.
PANELS = {
    0: MESSAGE_BOX,
    # 1: generic message box: title slot 0, text from prepareGenericMessageBox (Scene, SceneMenu,
    # SceneGame quit job, raise failure with no requirement).
    1: MESSAGE_BOX,
    # 2: load / delete prompt (Scene.drawGenericMessageBoxLoadDelete): title slot 0 and the
    # buttons; prepared with no text, so a text field would show the last wrapped one.
    2: [(POPUP_MSG, P(0)), (VSPACE, 4), (BUTTONS, 0)],
    3: MESSAGE_BOX,
    # 4: text screen (help, about, tutorials): title slot 0, scrolling text.
    4: [(POPUP_MSG, P(0)), (TEXT_POPUP, 0), (BUTTONS_POPUP, 0)],
    # 5: goals checklist in the menu: completed / discovered counts, goals list.
    5: [(POPUP, 59), (HPAD, 6), (VSPACE, 4)] + row(P(1), P(2)) + [(LIST, 2), (BUTTONS_POPUP, 0)],
    6: MESSAGE_BOX,
    # 7: career page without a career: title slot 1.
    7: [(POPUP_ARROWS, P(1)), (HPAD, 6), (VSPACE, 8), (LABEL_C, 667), (SPACER, 0),
        (FILL_GAP, 1), (BUTTONS_POPUP, 0)],
    # 8: career page: title slot 1, details, perks (slot 9).
    8: [(POPUP_ARROWS, P(1))] + CAREER + row(663, P(9)) + [(FILL_GAP, 1), (BUTTONS_POPUP, 0)],
    9: MESSAGE_BOX,
    # 10: job offer: title slot 1, details, offer text, accept / decline.
    10: [(POPUP, P(1))] + CAREER + [(VSPACE, 4), (WRAPPED, 1), (FILL_GAP, 1), (BUTTONS_POPUP, 0)],
    11: MESSAGE_BOX,
    # 12: status page: mood (slot 1), total days (2), money spent (3), motives list.
    12: [(POPUP_ARROWS, 119), (HPAD, 6), (VSPACE, 4)] + row(521, P(1)) + row(522, P(2)) +
        row(523, P(3)) + [(VSPACE, 4), (LIST, 3), (BUTTONS_POPUP, 0)],
    # 13: dreams page: current dream, dream info text, promises list.
    13: [(POPUP_ARROWS, 118), (HPAD, 6), (VSPACE, 4), (DREAM, 0), (SPACER, 0), (VSPACE, 8),
         (WRAPPED, 1), (VSPACE, 4), (LIST, 8), (BUTTONS_POPUP, 0)],
    # 14: inventory page.
    14: [(POPUP_ARROWS, 122), (HPAD, 6), (VSPACE, 4), (LIST, 5), (BUTTONS_POPUP, 0)],
    # 15: recipe, under a drop-down title: item (slot 1), ingredients list.
    15: [(FULL_FILL, 0), (HPAD, 6), (VSPACE, 4), (LABEL_C, P(1)), (SPACER, 0), (LABEL, 247),
         (SPACER, 0), (LIST, 6), (BUTTONS, 0)],
    # 16: relationships page.
    16: [(POPUP_ARROWS, 116), (HPAD, 6), (VSPACE, 4), (LIST, 7), (BUTTONS_POPUP, 0)],
    # 17: one sim, under a drop-down title: name (slot 1), partner (2, 3; 24 hides them),
    # career (4), relationship bars, traits.
    17: [(FULL_FILL, 0), (HPAD, 6), (VSPACE, 4), (LABEL_C, P(1)), (SPACER, 0)] +
        row(P(2), P(3)) + row(646, P(4)) +
        [(VSPACE, 4), (RELATIONSHIP, 0), (TRAITS_NPC, 0), (FILL_GAP, 1), (BUTTONS, 0)],
    # 18: persona page: title the persona (slot 2; slot 1, the sim's name, does not fit too),
    # traits with the portrait, persona goals.
    18: [(POPUP_ARROWS, P(2)), (HPAD, 6), (TRAITS_PLAYER, 0), (LIST, 4), (BUTTONS_POPUP, 0)],
    # 19: skills page: the five skills.
    19: [(POPUP_ARROWS, 117), (HPAD, 6), (VSPACE, 6), (SKILL, 0), (VSPACE, 4), (SKILL, 1),
         (VSPACE, 4), (SKILL, 2), (VSPACE, 4), (SKILL, 3), (VSPACE, 4), (SKILL, 4),
         (FILL_GAP, 1), (BUTTONS_POPUP, 0)],
    # 20: create a sim, persona: persona list and the cursor persona's description.
    20: [(POPUP, 719), (HPAD, 6), (LABEL_C, 736), (SPACER, 0), (LIST, 0), (VSPACE, 4),
         (PERSONA_DESC, 0), (BUTTONS_POPUP, 0)],
    # 21: create a sim, traits: the prompt as title, traits list and the chosen traits.
    21: [(POPUP, 744), (HPAD, 6), (LIST, 1), (VSPACE, 4), (TRAITS_CAS, 0), (BUTTONS_POPUP, 0)],
    # 22: title slot 1 and one label / value row, slots 2 and 3 (buy or sell confirm, payday,
    # raise failure with one requirement), then the last wrapped text.
    22: [(POPUP_MSG, P(1)), (HPAD, 6), (VSPACE, 6)] + row(P(2), P(3)) +
        [(VSPACE, 4), (WRAPPED, 0), (VSPACE, 4), (BUTTONS_POPUP, 0)],
    # 23: raise failure with two requirements (slots 2, 3 and 4, 5).
    23: [(POPUP_MSG, P(1)), (HPAD, 6), (VSPACE, 6)] + row(P(2), P(3)) + row(P(4), P(5)) +
        [(VSPACE, 4), (WRAPPED, 0), (VSPACE, 4), (BUTTONS_POPUP, 0)],
    # 24: shop: title slot 1, items, prices (2, 3), held (4), amount (5) and trade total (6) on
    # one line, balance (7).
    24: [(POPUP, P(1)), (HPAD, 6), (LIST, 9), (VSPACE, 4)] +
        row(709, P(2)) + row(710, P(3)) + row(713, P(4)) +
        [(LABEL, 714), (LABEL_C, P(5)), (LABEL_R, P(6)), (SPACER, 0)] + row(712, P(7)) +
        [(BUTTONS_POPUP, 0)],
    # 25: buy mode: price of the cursor item (slot 1), preview box on the right, list on its
    # left. Element 45 narrows the width for what follows and leaves y where it was, so the
    # buttons come before it (they are drawn at the bottom of the space left, at full width).
    25: [(POPUP, 788), (HPAD, 6), (VSPACE, 4), (LABEL_R, P(1)), (SPACER, 0), (BUTTONS_POPUP, 0),
         (FURNITURE, 0), (LIST, 10)],
    # 26: new dream: the dream and the info text (wrapped to the info box width, so full width).
    26: [(POPUP, 539), (HPAD, 6), (VSPACE, 4), (DREAM, 0), (SPACER, 0), (VSPACE, 8),
         (WRAPPED, 1), (VSPACE, 4), (BUTTONS_POPUP, 0)],
    # 27: got an item: title slot 0, message, the item row.
    27: [(POPUP_MSG, P(0)), (VSPACE, 4), (WRAPPED, 1), (VSPACE, 4), (GET_ITEM, 0), (VSPACE, 4),
         (BUTTONS_POPUP, 0)],
}

# Panel ids the code draws, and in which scene (elements 38 need SceneMenu, 40-46 SceneGame).
MENU_PANELS = (1, 2, 4, 5, 20, 21)
GAME_PANELS = (1, 2, 4, 7, 8, 10, 12, 13, 14, 15, 16, 17, 18, 19, 22, 23, 24, 25, 26, 27)

# ---------------------------------------------------------------------------------------------
# Plain images.
# ---------------------------------------------------------------------------------------------
SCREEN_W, SCREEN_H = 320, 480
SPINNER_SIZE = 46           # data/0-7, at AppEngine LOADING_STEP_XY ((63..210, 144..290)),
                            # a ring inside the 196 px background
LOADING_BG = (196, 196)     # data/8, drawn at (62, 142)
LOADING_INNER = (138, 138)  # data/9, drawn at (91, 172)
LOGO = (120, 48)            # data/12, centred, top at about y 180 (inside the spinner ring)
QQ_BUTTON = (96, 32)        # QQgamecenter.png, bottom-left corner of the main menu

# Tilesets 16 (house floors and zoom maps), 17 (macro map) and 18 (walls): 16x8 tiles, 8 to a
# row, 128 px wide, 256 tiles each (255 is the clear tile). What each tile is comes from
# data_world.TILESET_TILES ({image id: {tile: kind}}); the colour of a kind is below. Tiles no
# table names get a plain grey-pink so a stray tile shows.
KIND_COLOURS = {
    "road": (88, 88, 92), "damaged road": (104, 98, 92), "grass": (86, 164, 62),
    "path": (214, 194, 146), "dirt": (150, 108, 66), "water": (52, 112, 204),
    "hedge": (30, 96, 40), "floor 0": (96, 140, 220), "floor 1": (236, 236, 228),
    "floor 2": (196, 80, 70), "floor 3": (86, 164, 62), "floor 4": (168, 96, 200),
    "unknown": (200, 150, 170),
}
PATH_TILES = (4, 5, 12, 13, 20, 21)        # SimsWorldConstants TILE_F_PATH_*; 6, 7, 14, 15, 22,
                                            # 23 are TILE_F_DIRT_*
WALL_STYLES = [(226, 206, 170), (170, 200, 230), (230, 180, 190), (180, 214, 160)]   # wall 0..3
WALL_CORNERS = (48, 52, 56)                 # written by the house code

# ---------------------------------------------------------------------------------------------
# Writers
# ---------------------------------------------------------------------------------------------
def colour_bytes():
    assert [c[0] for c in COLOURS] == list(range(87))
    return b"".join(bytes(rgb) for _, _, rgb in COLOURS)


def panel_bytes(image_table):
    n = max(PANELS) + 1
    out = [struct.pack(">b", n)]
    for pid in range(n):
        elements = PANELS.get(pid, [])
        out.append(struct.pack(">b", len(elements)))
        for element, param in elements:
            out.append(struct.pack(">bh", element, param))
    out.append(struct.pack(">b", len(image_table)))
    for res_id, mask in image_table:
        out.append(struct.pack(">hi", res_id, mask - (1 << 32) if mask >= 1 << 31 else mask))
    return b"".join(out)


def png_bytes(w, h, rgba):
    raw = b"".join(b"\x00" + bytes(rgba[y * w * 4:(y + 1) * w * 4]) for y in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + \
            struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)) + \
        chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")


# 3x5 glyphs, rows top to bottom, 3 bits each.
GLYPHS = {
    "A": "010101111101101", "B": "110101110101110", "C": "011100100100011",
    "D": "110101101101110", "E": "111100110100111", "F": "111100110100100",
    "G": "011100101101011", "H": "101101111101101", "I": "111010010010111",
    "J": "001001001101010", "K": "101101110101101", "L": "100100100100111",
    "M": "101111111101101", "N": "110101101101101", "O": "010101101101010",
    "P": "110101110100100", "Q": "010101101110011", "R": "110101110101101",
    "S": "011100010001110", "T": "111010010010010", "U": "101101101101111",
    "V": "101101101101010", "W": "101101111111101", "X": "101101010101101",
    "Y": "101101010010010", "Z": "111001010100111", " ": "000000000000000",
    "0": "111101101101111", "1": "010110010010111", "2": "110001010100111",
    "3": "110001010001110", "4": "101101111001001", "5": "111100110001110",
    "6": "011100111101111", "7": "111001010010010", "8": "111101111101111",
    "9": "111101111001110",
}


class Canvas:
    def __init__(self, w, h, rgba=(0, 0, 0, 0)):
        self.w, self.h = w, h
        self.px = bytearray(bytes(rgba) * (w * h))

    def put(self, x, y, rgba):
        if 0 <= x < self.w and 0 <= y < self.h:
            i = (y * self.w + x) * 4
            self.px[i:i + 4] = bytes(rgba)

    def rect(self, x, y, w, h, rgb, a=255):
        c = bytes(tuple(rgb) + (a,))
        for yy in range(max(0, y), min(self.h, y + h)):
            x0, x1 = max(0, x), min(self.w, x + w)
            if x1 > x0:
                i = (yy * self.w + x0) * 4
                self.px[i:i + (x1 - x0) * 4] = c * (x1 - x0)

    def frame(self, x, y, w, h, rgb, t=1):
        self.rect(x, y, w, t, rgb)
        self.rect(x, y + h - t, w, t, rgb)
        self.rect(x, y, t, h, rgb)
        self.rect(x + w - t, y, t, h, rgb)

    def ellipse(self, x, y, w, h, rgb, a=255):
        cx, cy, rx, ry = x + w / 2.0, y + h / 2.0, w / 2.0, h / 2.0
        for yy in range(y, y + h):
            for xx in range(x, x + w):
                if ((xx + 0.5 - cx) / rx) ** 2 + ((yy + 0.5 - cy) / ry) ** 2 <= 1.0:
                    self.put(xx, yy, tuple(rgb) + (a,))

    def gradient(self, x, y, w, h, top, bottom):
        for i in range(h):
            t = i / float(max(1, h - 1))
            self.rect(x, y + i, w, 1, tuple(int(a + (b - a) * t) for a, b in zip(top, bottom)))

    def text(self, s, x, y, rgb, scale=1):
        for ch in s.upper():
            g = GLYPHS.get(ch, GLYPHS[" "])
            for r in range(5):
                for c in range(3):
                    if g[r * 3 + c] == "1":
                        self.rect(x + c * scale, y + r * scale, scale, scale, rgb)
            x += 4 * scale

    def text_centred(self, s, rgb, scale=1, cy=None):
        tw, th = len(s) * 4 * scale - scale, 5 * scale
        y = (self.h - th) // 2 if cy is None else cy - th // 2
        self.text(s, (self.w - tw) // 2, y, rgb, scale)

    def png(self):
        return png_bytes(self.w, self.h, self.px)


def spinner_step(i):
    c = Canvas(SPINNER_SIZE, SPINNER_SIZE)
    shade = 255 - i * 12
    c.ellipse(3, 3, SPINNER_SIZE - 6, SPINNER_SIZE - 6, (20, 90, 40))
    c.ellipse(6, 6, SPINNER_SIZE - 12, SPINNER_SIZE - 12, (60, shade, 90))
    return c


def loading_bg():
    w, h = LOADING_BG
    c = Canvas(w, h)
    c.ellipse(0, 0, w, h, (30, 70, 130))
    c.ellipse(4, 4, w - 8, h - 8, (120, 170, 225))
    return c


def loading_inner():
    w, h = LOADING_INNER
    c = Canvas(w, h)
    c.ellipse(0, 0, w, h, (30, 70, 130))
    c.ellipse(3, 3, w - 6, h - 6, (225, 240, 252))
    return c


def logo():
    w, h = LOGO
    c = Canvas(w, h)
    c.rect(0, 0, w, h, (30, 70, 130))
    c.rect(2, 2, w - 4, h - 4, (64, 130, 206))
    for i in range(16):                     # a green diamond on the left
        c.rect(24 - i, 8 + i, 2 * i + 1, 1, (80, 210, 70))
        c.rect(24 - i, 39 - i, 2 * i + 1, 1, (80, 210, 70))
    c.text("LIFE", 48, 17, (255, 255, 255), 3)
    return c


def splash():
    c = Canvas(SCREEN_W, SCREEN_H)
    c.gradient(0, 0, SCREEN_W, 330, (110, 170, 235), (205, 230, 250))
    c.gradient(0, 330, SCREEN_W, 150, (110, 180, 80), (60, 120, 50))
    c.rect(30, 250, 120, 90, (230, 214, 180))      # a house
    for i in range(45):
        c.rect(90 - i - 15, 205 + i, 2 * i + 30, 1, (170, 60, 50))
    c.rect(80, 300, 22, 40, (120, 80, 50))
    c.rect(45, 270, 24, 20, (150, 200, 240))
    c.rect(115, 270, 24, 20, (150, 200, 240))
    c.ellipse(220, 230, 60, 80, (40, 120, 50))     # a tree
    c.rect(245, 300, 10, 40, (110, 76, 44))
    c.ellipse(240, 40, 50, 50, (255, 236, 120))     # the sun
    return c


def qq_button():
    w, h = QQ_BUTTON
    c = Canvas(w, h)
    c.rect(1, 1, w - 2, h - 2, (20, 60, 120))
    c.rect(3, 3, w - 6, h - 6, (250, 196, 40))
    c.text_centred("GAME CENTER", (20, 40, 90), 2)
    return c


def shade(rgb, num, den):
    return tuple(max(0, min(255, k * num // den)) for k in rgb)


def floor_tile(c, x, y, t, kind):
    """Paints floor / map tile t at (x, y) by its data_world kind."""
    if kind.startswith("road"):
        c.rect(x, y, 16, 8, KIND_COLOURS["road"])
        c.rect(x + 6, y + 3, 4, 2, (230, 220, 120))
    elif kind == "damaged road":
        c.rect(x, y, 16, 8, KIND_COLOURS[kind])
        c.rect(x + 3, y + 2, 5, 1, (50, 46, 44))
        c.rect(x + 8, y + 5, 5, 1, (50, 46, 44))
    elif kind == "garden path/dirt":
        c.rect(x, y, 16, 8, KIND_COLOURS["path" if t in PATH_TILES else "dirt"])
    elif kind == "floor 1":
        c.rect(x, y, 16, 8, KIND_COLOURS[kind])
        c.rect(x, y, 8, 4, (190, 190, 184))
        c.rect(x + 8, y + 4, 8, 4, (190, 190, 184))
    elif kind == "water":
        c.rect(x, y, 16, 8, KIND_COLOURS[kind])
        c.rect(x + 2 + (t % 3) * 3, y + 3, 6, 1, (150, 200, 245))
    elif kind == "hedge":
        c.rect(x, y, 16, 8, KIND_COLOURS[kind])
        c.ellipse(x + 3, y, 10, 8, (50, 130, 56))
    else:
        rgb = KIND_COLOURS.get(kind, KIND_COLOURS["unknown"])
        c.rect(x, y, 16, 8, shade(rgb, 100 - (t % 4) * 4, 100))


def wall_tile(c, x, y, t, kind):
    """Paints wall-set tile t: wall pieces in their wall's colour, floor edges in the floor's."""
    if kind.startswith("wall piece"):
        array = int(kind.split("tile array ")[1].split(",")[0])
        face = WALL_STYLES[int(kind.rsplit(" ", 1)[1]) & 3]
        c.rect(x, y, 16, 8, shade(face, 100 - (array % 4) * 6, 100))
        c.rect(x, y, 16, 1, shade(face, 3, 5))
        c.rect(x + 15, y, 1, 8, shade(face, 4, 5))
    elif kind.startswith("floor edge"):
        floor = kind.rsplit(" ", 1)[1]
        c.rect(x, y, 16, 8, shade(KIND_COLOURS.get("floor " + floor, KIND_COLOURS["unknown"]), 3, 4))
        c.rect(x, y + 7, 16, 1, (60, 50, 40))
    elif t in WALL_CORNERS:
        c.rect(x, y, 16, 8, WALL_STYLES[0])
        c.rect(x + 6, y, 4, 8, shade(WALL_STYLES[0], 1, 2))
    else:
        c.rect(x, y, 16, 8, KIND_COLOURS["unknown"])


def tileset(tiles, paint):
    c = Canvas(128, 256)
    for t in range(256):
        paint(c, (t & 7) * 16, (t >> 3) * 8, t, tiles.get(t, "unknown"))
    return c


def luminance(rgb):
    def lin(v):
        v /= 255.0
        return v / 12.92 if v <= 0.03928 else ((v + 0.055) / 1.055) ** 2.4
    r, g, b = (lin(v) for v in rgb)
    return 0.2126 * r + 0.7152 * g + 0.0722 * b


def contrast(a, b):
    la, lb = sorted((luminance(a), luminance(b)), reverse=True)
    return (la + 0.05) / (lb + 0.05)


def check_colours():
    """The (font, colour) pairs of TEXT_ON whose contrast is under 4.5."""
    table = dict((i, rgb) for i, _, rgb in COLOURS)
    return [(f, i, round(contrast(FONT_COLOURS[f], table[i]), 2)) for f, i in TEXT_ON
            if contrast(FONT_COLOURS[f], table[i]) < 4.5]


def write(out_dir):
    import data_art
    import data_world
    data = os.path.join(out_dir, "data")
    os.makedirs(data, exist_ok=True)

    def put(name, blob):
        with open(os.path.join(out_dir, name), "wb") as f:
            f.write(blob)

    assert not check_colours(), check_colours()
    put("data/20", colour_bytes())
    put("data/80", panel_bytes(data_art.IMAGE_TABLE))
    for i in range(8):
        put("data/%d" % i, spinner_step(i).png())
    put("data/8", loading_bg().png())
    put("data/9", loading_inner().png())
    put("data/12", logo().png())
    put("data/13", splash().png())
    tiles = data_world.TILESET_TILES
    put("data/16", tileset(tiles[16], floor_tile).png())
    put("data/17", tileset(tiles[17], floor_tile).png())
    put("data/18", tileset(tiles[18], wall_tile).png())
    put("QQgamecenter.png", qq_button().png())
