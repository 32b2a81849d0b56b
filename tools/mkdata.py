#!/usr/bin/env python3
"""Builds the game's binary resources into src/main/resources/ from data/.

Usage: python3 tools/mkdata.py      (Python 3, standard library only)

Every file is named as the game opens it: "/" + lower-case hex of the entry id
(id & 0x7fff).  Formats: data/FORMATS.md.
One function per resource family; each returns {file name: bytes}.
"""
import os
import struct
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DATA = os.path.join(ROOT, 'data')
OUT = os.path.join(ROOT, 'src', 'main', 'resources')

STRING_BASE = 0x21FF0000      # 570359808: string id = STRING_BASE + entry
LANG_BANK = 1                 # language bank "en" -> file /1

# Hooks for later helpers (levels /20c.., tilesets /1e8.. /1fa.., scripts /22e).
LEVELS = []                   # [bytes of level stream L] -> /20c + L
TILESETS = []                 # [(metrics bytes, png bytes)] -> /1e8 + i, /1fa + i
SCRIPT_TABLES = bytes(10)     # /22e: counts A..E all 0 (resources.md 4(a))


def name(entry):
    return '%x' % (entry & 0x7fff)


# ---------------------------------------------------------------- banks
def bank(entries):
    """entries: list of (entry id, bytes). Bank file per resources.md 1.4."""
    entries = sorted(entries)
    ids = [e for e, _ in entries]
    n = len(ids)
    seq = n > 0 and ids == list(range(ids[0], ids[0] + n))
    for wide in (False, True):
        head = 4 + (2 if seq else 2 * n) + (4 if wide else 2) * n + 4
        offs, pos = [], head
        for _, data in entries:
            offs.append(pos)
            pos += len(data)
        if wide or all(o < 0x10000 for o in offs):
            break
    out = struct.pack('>HH', (0x8000 if seq else 0) | (0x4000 if wide else 0), n)
    if seq:
        out += struct.pack('>H', ids[0])
    for i, off in zip(ids, offs):
        if not seq:
            out += struct.pack('>H', i)
        out += struct.pack('>i' if wide else '>H', off)
    out += struct.pack('>i', pos)
    return out + b''.join(d for _, d in entries)


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def bank16():
    """/10: #542 preload list (i16 count ; count x i32 id), #543 language table."""
    preload = struct.pack('>h', 0)
    langs = [('en', 'English', LANG_BANK)]
    table = struct.pack('>ii', 1, LANG_BANK) + struct.pack('>B', len(langs))
    for code, label, ref in langs:
        table += utf(code) + utf(label) + struct.pack('>i', ref)
    return {'10': bank([(542, preload), (543, table)])}


# ---------------------------------------------------------------- strings
def read_strings(path):
    """Lines 'ID text'; '#' comments; escapes \\n and \\\\."""
    out = {}
    for no, line in enumerate(open(path, encoding='utf-8'), 1):
        line = line.rstrip('\n')
        if not line.strip() or line.startswith('#'):
            continue
        sid, _, text = line.partition(' ')
        sid = int(sid)
        entry = sid - STRING_BASE
        if not 0 < entry < 0x7fff or entry in out:
            raise SystemExit('%s:%d: bad or duplicate id %d' % (path, no, sid))
        out[entry] = text.replace('\\\\', '\0').replace('\\n', '\n').replace('\0', '\\')
    return out


def strings():
    s = read_strings(os.path.join(DATA, 'strings_en.txt'))
    return {name(LANG_BANK): bank([(e, t.encode('utf-8')) for e, t in s.items()])}


# ---------------------------------------------------------------- PNG
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(rows, palette, transparent=(0,)):
    """rows: list of lists of palette indices (8-bit indexed PNG, PLTE right
    after IHDR so a palette chunk swap at offset 41 works)."""
    w, h = len(rows[0]), len(rows)
    raw = b''.join(b'\0' + bytes(r) for r in rows)
    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', b''.join(struct.pack('>I', c)[1:] for c in palette))
            + chunk(b'tRNS', bytes(0 if i in transparent else 255 for i in range(len(palette))))
            + chunk(b'IDAT', zlib.compress(raw, 9))
            + chunk(b'IEND', b''))


def art(lines, on=1):
    return [[on if c == '#' else 0 for c in l] for l in lines]


def box(w, h, fill, border):
    return [[border if x in (0, w - 1) or y in (0, h - 1) else fill for x in range(w)] for y in range(h)]


def loose_images():
    """/220 scroll arrow (frame 0 = up, frame 1 = drawn mirrored = down);
    /22d intro logo (>= 39 px wide): a framed box with the title in the font."""
    arrow = art(['...##...', '..####..', '.######.', '########', '........'])
    logo = box(64, 24, 2, 1)
    blit_text(logo, 'COD 7', 3)
    return {'220': png(arrow, [0, 0xffffff]),
            '22d': png(logo, [0, 0xc0c0c0, 0x384020, 0xffffff])}


# ---------------------------------------------------------------- font
# /109 = glyph sheet PNG (white on transparent), /108 = metrics, big-endian:
#   i16 lineHeight ; i16 charGap ; i16 count ;
#   count x { u16 char ; i16 x ; i16 y ; i8 w ; i8 h }
# (x, y, w, h) is the glyph's cell in /109; every cell has h = lineHeight - 1,
# its top row is the top of the line (caps are rows 0-6, baseline below row 6,
# descenders rows 7-8).  A string is drawn by copying each glyph's cell and
# advancing w + charGap.  Characters not listed are drawn as '?'.
# Glyphs: rows top to bottom separated by '/', '#' = pixel; missing rows blank.
# '{' is the OK/select soft-key icon, so it is a tick mark.
GLYPHS = r'''
  ...
! #/#/#/#/#/./#
" #.#/#.#
# .#.#./.#.#./#####/.#.#./#####/.#.#./.#.#.
$ ..#../.####/#.#../.###./..#.#/####./..#..
% ##..#/##..#/...#./..#../.#.../#..##/#..##
& .##../#..#./#.#../.#.../#.#.#/#..#./.##.#
' #/#
( .#/#./#./#./#./#./.#
) #./.#/.#/.#/.#/.#/#.
* ...../#.#.#/.###./#####/.###./#.#.#
+ ...../..#../..#../#####/..#../..#..
, ../../../../../.#/.#/#.
- ..../..../..../####
. ././././././#
/ ....#/....#/...#./..#../.#.../#..../#....
0 .###./#...#/#..##/#.#.#/##..#/#...#/.###.
1 .#./##./.#./.#./.#./.#./###
2 .###./#...#/....#/...#./..#../.#.../#####
3 ####./....#/....#/.###./....#/....#/####.
4 ...#./..##./.#.#./#..#./#####/...#./...#.
5 #####/#..../####./....#/....#/#...#/.###.
6 ..##./.#.../#..../####./#...#/#...#/.###.
7 #####/....#/...#./..#../.#.../.#.../.#...
8 .###./#...#/#...#/.###./#...#/#...#/.###.
9 .###./#...#/#...#/.####/....#/...#./.##..
: ./././#/././#
; ../../.#/../../.#/.#/#.
< ...#/..#./.#../#.../.#../..#./...#
= ..../..../####/..../####
> #.../.#../..#./...#/..#./.#../#...
? .###./#...#/....#/...#./..#../...../..#..
@ .###./#...#/#.###/#.#.#/#.###/#..../.####
A .###./#...#/#...#/#####/#...#/#...#/#...#
B ####./#...#/#...#/####./#...#/#...#/####.
C .###./#...#/#..../#..../#..../#...#/.###.
D ####./#...#/#...#/#...#/#...#/#...#/####.
E #####/#..../#..../####./#..../#..../#####
F #####/#..../#..../####./#..../#..../#....
G .###./#...#/#..../#.###/#...#/#...#/.####
H #...#/#...#/#...#/#####/#...#/#...#/#...#
I ###/.#./.#./.#./.#./.#./###
J ..###/...#./...#./...#./...#./#..#./.##..
K #...#/#..#./#.#../##.../#.#../#..#./#...#
L #..../#..../#..../#..../#..../#..../#####
M #...#/##.##/#.#.#/#.#.#/#...#/#...#/#...#
N #...#/#...#/##..#/#.#.#/#..##/#...#/#...#
O .###./#...#/#...#/#...#/#...#/#...#/.###.
P ####./#...#/#...#/####./#..../#..../#....
Q .###./#...#/#...#/#...#/#.#.#/#..#./.##.#
R ####./#...#/#...#/####./#.#../#..#./#...#
S .####/#..../#..../.###./....#/....#/####.
T #####/..#../..#../..#../..#../..#../..#..
U #...#/#...#/#...#/#...#/#...#/#...#/.###.
V #...#/#...#/#...#/#...#/#...#/.#.#./..#..
W #...#/#...#/#...#/#.#.#/#.#.#/#.#.#/.#.#.
X #...#/#...#/.#.#./..#../.#.#./#...#/#...#
Y #...#/#...#/.#.#./..#../..#../..#../..#..
Z #####/....#/...#./..#../.#.../#..../#####
[ ##/#./#./#./#./#./##
\ #..../#..../.#.../..#../...#./....#/....#
] ##/.#/.#/.#/.#/.#/##
^ ..#../.#.#./#...#
_ ...../...../...../...../...../...../...../#####
` #./.#
a ...../...../.###./....#/.####/#...#/.####
b #..../#..../####./#...#/#...#/#...#/####.
c ..../..../.###/#.../#.../#.../.###
d ....#/....#/.####/#...#/#...#/#...#/.####
e ...../...../.###./#...#/#####/#..../.###.
f .##/#../###/#../#../#../#..
g ...../...../.####/#...#/#...#/#...#/.####/....#/.###.
h #..../#..../####./#...#/#...#/#...#/#...#
i #/./#/#/#/#/#
j ..#/.../.##/..#/..#/..#/..#/..#/##.
k #.../#.../#..#/#.#./##../#.#./#..#
l #./#./#./#./#./#./.#
m ...../...../##.#./#.#.#/#.#.#/#.#.#/#.#.#
n ...../...../####./#...#/#...#/#...#/#...#
o ...../...../.###./#...#/#...#/#...#/.###.
p ...../...../####./#...#/#...#/#...#/####./#..../#....
q ...../...../.####/#...#/#...#/#...#/.####/....#/....#
r ..../..../#.##/##../#.../#.../#...
s ...../...../.####/#..../.###./....#/####.
t .#../.#../###./.#../.#../.#../..##
u ...../...../#...#/#...#/#...#/#...#/.####
v ...../...../#...#/#...#/#...#/.#.#./..#..
w ...../...../#...#/#...#/#.#.#/#.#.#/.#.#.
x ...../...../#...#/.#.#./..#../.#.#./#...#
y ...../...../#...#/#...#/#...#/#...#/.####/....#/.###.
z ...../...../#####/...#./..#../.#.../#####
{ ...../....#/...##/#.##./###../.#...
| #/#/#/#/#/#/#/#/#
} #../.#./.#./..#/.#./.#./#..
~ ...../...../.#.../#.#.#/...#.
'''
CELL_W, CELL_H, LINE_H, CHAR_GAP = 6, 9, 10, 1


def glyphs():
    out = {}
    for line in GLYPHS.strip('\n').split('\n'):
        ch, rows = line[0], line[2:].split('/')
        rows = (rows + ['.' * len(rows[0])] * CELL_H)[:CELL_H]
        out[ch] = rows
    return out


def blit_text(img, text, colour):
    g = glyphs()
    w = sum(len(g[c][0]) + CHAR_GAP for c in text) - CHAR_GAP
    x0, y0 = (len(img[0]) - w) // 2, (len(img) - 7) // 2
    for c in text:
        for y, row in enumerate(g[c]):
            for x, p in enumerate(row):
                if p == '#':
                    img[y0 + y][x0 + x] = colour
        x0 += len(g[c][0]) + CHAR_GAP


def font():
    """/108 metrics: i16 lineHeight ; i16 charGap ; i16 count ;
    count x { u16 char ; i16 x ; i16 y ; i8 w ; i8 h }  (big-endian; see the
    comment above GLYPHS and data/FORMATS.md).  /109: glyph sheet PNG."""
    g = glyphs()
    chars = sorted(g)
    cols = 16
    sheet = [[0] * (cols * CELL_W) for _ in range(CELL_H * ((len(chars) + cols - 1) // cols))]
    metrics = struct.pack('>hhh', LINE_H, CHAR_GAP, len(chars))
    for i, ch in enumerate(chars):
        x, y = (i % cols) * CELL_W, (i // cols) * CELL_H
        for dy, row in enumerate(g[ch]):
            for dx, p in enumerate(row):
                if p == '#':
                    sheet[y + dy][x + dx] = 1
        metrics += struct.pack('>Hhhbb', ord(ch), x, y, len(g[ch][0]), CELL_H)
    return {'108': metrics, '109': png(sheet, [0, 0xffffff])}


# ---------------------------------------------------------------- sprites
# /237 sprite tables (resources.md 2.4).  Fill these to add real sprites.
PALETTE_CHUNK = b''                      # PLTE data + CRC swapped in at offset 41
LEVEL_SIZES = [421, 0, 0, 0, 0, 0, 0]    # images per image bank 9..15
SPRITE_OBJECTS = {}                      # s (0..530) -> (image number k, palette -1/0)
SPRITES = {}                             # sprite id (0..858) -> (object s, frame, byte)
RECTS = {}                               # i (0..48) -> (i32 id, x, y, count); absent = -1
GROUP_KEYS = []                          # [(keyA, keyB)]


def sprite_tables():
    out = struct.pack('>h', len(PALETTE_CHUNK)) + PALETTE_CHUNK
    out += struct.pack('>7h', *LEVEL_SIZES)
    for s in range(531):
        out += struct.pack('>hb', *SPRITE_OBJECTS.get(s, (0, -1)))
    for i in range(859):
        out += struct.pack('>hbb', *SPRITES.get(i, (0, 0, 0)))
    for i in range(49):
        out += struct.pack('>ihhb', *RECTS.get(i, (-1, 0, 0, 0)))
    out += struct.pack('>h', len(GROUP_KEYS))
    for a, b in GROUP_KEYS:
        out += struct.pack('>hh', a, b)
    return {'237': out}


# /238+g animation groups (resources.md 2.5).  GROUPS[g] = dict(
#   frames=[[(box, x, y)...]...], layers=[same], anims=[[(index, ms)...]...],
#   masks=[([sprite ids], flag)...]).  Groups not listed: empty, one empty mask.
GROUPS = {}
MASK_BITS = 859


def anim_groups():
    out = {}
    for g in range(10):
        d = GROUPS.get(g, {})
        b = b''
        for key in ('frames', 'layers'):
            lst = d.get(key, [])
            b += struct.pack('>h', len(lst))
            for parts in lst:
                b += struct.pack('>b', len(parts))
                for box_, x, y in parts:
                    b += struct.pack('>hhh', box_, x, y)
        anims = d.get('anims', [])
        b += struct.pack('>h', len(anims))
        for steps in anims:
            b += struct.pack('>b', len(steps))
            for idx, ms in steps:
                b += struct.pack('>hh', idx, ms // 10)
        masks = d.get('masks', [([], 0)])
        b += struct.pack('>b', len(masks))
        for ids, flag in masks:
            bits = bytearray((MASK_BITS + 7) // 8)
            for i in ids:
                bits[i // 8] |= 1 << (i % 8)
            b += struct.pack('>HH', MASK_BITS, len(set(ids))) + bytes(bits) + struct.pack('>b', flag)
        out[name(0x238 + g)] = b
    return out


# Sprite images k (PNG) -> image bank 9+n entry 578+k (resources.md 2.6).
IMAGES = [png(box(8, 8, 0, 1), [0, 0xffffff])]    # k = 0: placeholder


def image_banks():
    out, k = {}, 0
    for n, size in enumerate(LEVEL_SIZES):
        imgs = IMAGES[k:k + size]
        if imgs or n == 0:
            out[name(9 + n)] = bank([(578 + k + i, d) for i, d in enumerate(imgs)])
        k += size
    return out


# ---------------------------------------------------------------- entities (/22e)
# Entity types, their component templates and their scripts (entities helper).
# Layout of /22e: the comment at GameScreen.loadResources and data/FORMATS.md
# ("Entity types and scripts").  Component parameters (runCommand phase 1): classes.md 4.2.
NPARAMS = [0, 4, 3, 0, 2, 0, 1, 1, 4, 0, 4, 4, 4, 5, 4, 3, 6, 6, 6, 5, 2, 7, 7, 2, 4, 3,
           2, 4, 4, 5, 0, 9, 5, 11, 3, 2, 3, 2, 1, 4, 1, 2, 2, 0, 1]   # = flagBytes[45 + k] - 1
KEEP = -32767                  # a parameter left to the component (0 on a new record)
NTYPES = 300                   # type ids 0..299
ENTER = 125                    # event: the slot entered the state (GameScreen.ENTER_EVENT)
FIRE, FIRE_UP = 144, 165       # key events (update(): 144 + bit on press, 165 + bit on release)
RIGHT, LEFT, DOWN, UP = 145, 146, 147, 148
KILLED, HURT, TARGET, NO_TARGET, BRIEFED = 134, 136, 210, 211, 269
TICK, ALIVE, COVER_END, PLAY = 126, 186, 135, 187   # user events 125 + n: n = 1, 61, 10, 62
TIME_UP, PLAY_NO_BAR = 188, 189   # n = 63: the mission countdown (component 32) reached 0; n = 64: PLAY, no health bar
ZONE_IN, ZONE_OUT = 289, 290   # component 34: a unit of its type came into / left the object's box
WORLD_GROUP = 1                    # sprite group of the world sprites (animations in WORLD_ANIMS)
WORLD_ANIMS = {'player': 0, 'rifleman': 4, 'bullet': 8, 'cover': 9, 'explosion': 10,
               'hit': 11, 'scout': 12, 'charge': 16, 'zone': 17}   # first animation; units have 4 (up, right, down, left)
SPEED = 3500                   # soldier speed: x scale x dt >> 10 = 22.10 units, ~80 px/s at 24 px tiles

# Script commands used (runCommand 45..124)
PLACE_ACTOR, DIALOG, TARGET_FLAG, SET_MOTION, BEGIN_FIRE, END_FIRE = 45, 52, 53, 54, 60, 61
REMOVE_UNIT, LOSE, WIN, GOTO, PRELOAD, AIM_LOCK, SEND_TO_TYPE = 63, 67, 68, 72, 95, 97, 83
COUNT_ALIVE, SET_ENABLED, HUD_MODE, CAMERA = 109, 113, 120, 46
MOVE_TO_CELL, SET_COUNT, HUD_ICON = 94, 99, 108   # 108 [HUD group-5 animation, number]: the context icon
CONTACT_LEVEL, CONTACT_ICON, CONTACT_HOLD = 2, 2, 3   # mission 3: the contact's spot 'Z' (type 200)
# Mission 4 (level 3): charges (type 160) to place by touch; PLACED = user event n 107 "a charge is set"
CHARGE_LEVEL, CHARGE, CHARGES, CHARGE_CELL, PLACED = 3, 160, 3, (9, 9), 232
COUNTDOWN = {CHARGE_LEVEL: 90}  # level: mission countdown in seconds (component 32); at 0 the mission is lost


def text(sid):
    """A string id as a template value: negative = entry of the language bank (openStream)."""
    return sid - STRING_BASE - 0x8000


def c(kind, *params):
    """One template component: kind and all its parameters (KEEP for runtime fields)."""
    assert len(params) == NPARAMS[kind], (kind, params)
    return (kind, list(params))


def unit(anim, health, regen, aim, weapon, extra=()):
    """Components of a soldier: visual, animation, motion, facing, collision box, health,
    targeting (comp 8: aim = (primary type, line of sight, max distance cells*1024 or -1))
    and weapon (comp 21: interval ms, reload ms, shots, damage, bullet type, bullet shown,
    cover stops shots)."""
    return [c(39, WORLD_GROUP, 0, 0, 0), c(13, anim, 1, 0, 0, 1), c(14, 0, 0, 1, KEEP),
            c(15, 90, anim, 0), c(10, 21, 0, 1, 0), c(19, health, health, regen, -1, 1),
            c(8, aim[0], -1, aim[1], aim[2]), c(21, *weapon)] + list(extra)


def player_states():
    """Soldier: 8-way movement (a state per held direction pair), burst fire, lose on death."""
    states = {'player': [(ENTER, [(CAMERA, [0, 0, 0, 0, 1]), (AIM_LOCK, [1]), (GOTO, ['p0,0'])])]}
    angle = {(0, -1): 0, (1, -1): 45, (1, 0): 90, (1, 1): 135, (0, 1): 180, (-1, 1): 225,
             (-1, 0): 270, (-1, -1): 315}
    for h in (-1, 0, 1):
        for v in (-1, 0, 1):
            moves = []
            for ev, nh, nv in ((RIGHT, 1, v), (LEFT, -1, v), (DOWN, h, 1), (UP, h, -1),
                               (RIGHT + 21, 0 if h == 1 else h, v), (LEFT + 21, 0 if h == -1 else h, v),
                               (DOWN + 21, h, 0 if v == 1 else v), (UP + 21, h, 0 if v == -1 else v)):
                if (nh, nv) != (h, v):
                    go = [SPEED, angle[(nh, nv)], 1] if (nh, nv) != (0, 0) else [0, -1, 1]
                    moves.append((ev, [(SET_MOTION, go), (GOTO, ['p%d,%d' % (nh, nv)])]))
            states['p%d,%d' % (h, v)] = moves + [(FIRE, [(BEGIN_FIRE, [])]),
                                                 (FIRE_UP, [(END_FIRE, [])]),
                                                 (KILLED, [(LOSE, [])]),
                                                 (PLAY, [(HUD_MODE, [2])]),   # HUD bar = own health
                                                 (PLAY_NO_BAR, [(HUD_MODE, [1])])]   # the top right is the mission's
    return states


def enemy_states(name, cover):
    """Enemy: fires while it has a target; hurt, a rifleman ducks into cover (not targetable,
    not firing) until its cover timer; its death leaves an explosion."""
    boom = (KILLED, [(PLACE_ACTOR, [71, 0, WORLD_ANIMS['explosion']])])   # type 10 = level 4's controller
    fight = [(ENTER, [(TARGET_FLAG, [])]), (TARGET, [(BEGIN_FIRE, [])]),
             (NO_TARGET, [(END_FIRE, [])]), boom]
    if not cover:
        return {name: fight}
    fight.append((HURT, [(END_FIRE, []), (SET_ENABLED, [0]), (GOTO, [name + ' cover'])]))
    return {name: fight,
            name + ' cover': [(COVER_END, [(SET_ENABLED, [1]), (GOTO, [name])]), boom]}


def level_states(level):
    """Level controller (type level + 6): preloads the world sprites; after the briefing the
    mission runs (level 0 opens a dialog first); every second it counts the living enemies
    (type 28): the count answers ALIVE next frame, a second without an answer wins (mission 4:
    the charges instead, charge_states; mission 3 also the contact zone, contact_states)."""
    play = PLAY_NO_BAR if level == CONTACT_LEVEL else PLAY
    start = [(SEND_TO_TYPE, [play - 125, 23]), (GOTO, ['charges' if level == CHARGE_LEVEL else 'run'])]
    if level == 0:
        start = [(DIALOG, [0, 0, 1, -1, 0, 0, 1])] + start
    # group 7 (menu sprites) stays loaded for the pause menu
    return {'level%d' % level: [(ENTER, [(PRELOAD, [WORLD_GROUP, 0]), (PRELOAD, [7, 0])]), (BRIEFED, start)]}


def charge_states():
    """Mission 4: a tick after play starts (the soldier has set HUD mode 2 by then) HUD mode 0 shows
    the count of charges to place (99); every charge is made at CHARGE_CELL two ticks after the last
    was set and takes control (97 [1]); 5 sets it: the count drops, control goes back (97 [0]). All
    set: the mission is won a tick later; the level's countdown (COUNTDOWN) running out loses it."""
    s = {'charges': [(TICK, [(GOTO, ['charge %d' % CHARGES])])],
         'charges set': [(TICK, [(WIN, [])])],
         'charge': [(ENTER, [(MOVE_TO_CELL, list(CHARGE_CELL)), (AIM_LOCK, [1])] +     # the soldier stops:
                     [(SEND_TO_TYPE, [e - 125, 23]) for e in (FIRE_UP, RIGHT + 21, LEFT + 21, DOWN + 21, UP + 21)]),
                    (FIRE, [(SEND_TO_TYPE, [PLACED - 125, 5]), (AIM_LOCK, [0]), (GOTO, ['charge set'])])],
         'charge set': []}
    for n in range(CHARGES, 0, -1):
        give = [(PLACE_ACTOR, [CHARGE, 0, WORLD_ANIMS['charge']]), (GOTO, ['placing %d' % n])]
        s['charge %d' % n] = [(TICK, ([(HUD_MODE, [0]), (SET_COUNT, [0, n])] if n == CHARGES else []) + give)]
        s['placing %d' % n] = [(PLACED, [(SET_COUNT, [0, n - 1]), (GOTO, ['rest %d' % (n - 1) if n > 1 else 'charges set'])])]
        if n < CHARGES:
            s['rest %d' % n] = [(TICK, [(GOTO, ['charge %d' % n])])]      # the soldier has 1-2 s between charges
    for name in s:
        if name not in ('charge', 'charge set'):                        # the controller's states
            s[name].append((TIME_UP, [(LOSE, [])]))                   # the countdown ran out first
    return s


def contact_states():
    """Contact zone (type 200): while the soldier is in its box, component 31 shows the HUD icon
    CONTACT_ICON; on entering (component 34) command 108 adds the seconds he still has to stay there.
    Each timer tick counts them down and the last one wins; leaving starts over."""
    states = {'contact': [(ZONE_IN, [(HUD_ICON, [CONTACT_ICON, CONTACT_HOLD]), (GOTO, ['contact%d' % CONTACT_HOLD])])]}
    for n in range(CONTACT_HOLD, 0, -1):
        tick = [(WIN, [])] if n == 1 else [(HUD_ICON, [CONTACT_ICON, n - 1]), (GOTO, ['contact%d' % (n - 1)])]
        states['contact%d' % n] = [(TICK, tick), (ZONE_OUT, [(GOTO, ['contact'])])]
    return states


def script_tables():
    states = {'run': [(TICK, [(COUNT_ALIVE, [28, 0, ALIVE - 125]), (GOTO, ['armed'])])],
              'armed': [(ALIVE, [(GOTO, ['run'])]), (TICK, [(WIN, [])])],
              'effect': [(TICK, [(REMOVE_UNIT, [])])],
              'bullet': [(243, [(REMOVE_UNIT, [])])]}
    states.update(player_states())
    states.update(enemy_states('rifleman', True))
    states.update(enemy_states('scout', False))
    states.update(charge_states())
    states.update(contact_states())
    types = {4: (-1, None), 5: (-1, None), 21: (4, None), 28: (21, None)}
    timer = lambda ms, n, repeats, low: c(16, ms, n, 0, repeats, -1, low)
    for level in range(15):
        states.update(level_states(level))
        clock = [c(32, COUNTDOWN[level], TIME_UP - 125, 1, -1, 0)] if level in COUNTDOWN else []
        types[level + 6] = (5, ('level%d' % level, [timer(1000, TICK - 125, 32000, 0)] + clock))
    types[23] = (21, ('player', unit(WORLD_ANIMS['player'], 100, 2, (28, 1, -1),
                                     (150, 1000, 3, 10, 70, 1, 1), [c(1, 1, 1, 18, 13), c(9)])))
    types[29] = (28, ('rifleman', unit(WORLD_ANIMS['rifleman'], 30, 0, (23, 1, 7 * 1024),
                                       (300, 1500, 3, 4, 70, 1, 1),
                                       [timer(2500, COVER_END - 125, 32000, 1500)])))
    types[31] = (28, ('scout', unit(WORLD_ANIMS['scout'], 20, 0, (23, 1, 6 * 1024),
                                    (400, 1200, 2, 3, 70, 1, 1), [c(29, KEEP, KEEP, KEEP, KEEP, KEEP)])))
    types[CHARGE] = (-1, ('charge', [c(39, WORLD_GROUP, 0, 0, 0), c(13, WORLD_ANIMS['charge'], 1, 0, 0, 1),
                                     c(1, 1, 1, 18, 13)]))
    # level 4: enemies with a health meter over them (comp 42: y offset, -14 = just above a
    # 16 px unit; sprite handle) and pinned scouts of ours calling for help (comp 44: text, 5 s)
    for t, parent in ((240, 29), (241, 31)):
        types[t] = (parent, (types[parent][1][0], types[parent][1][1] + [c(42, -14, KEEP)]))
    types[242] = (21, (None, [c(39, WORLD_GROUP, 0, 0, 0), c(13, WORLD_ANIMS['player'] + 2, 1, 0, 0, 1),
                              c(44, text(570360420))]))
    types[200] = (4, ('contact', [c(39, WORLD_GROUP, 0, 0, 0), c(13, WORLD_ANIMS['zone'], 1, 0, 0, 1),
                                  c(10, -1, 0, 0, 0), c(31, 23, CONTACT_ICON, *[KEEP] * 7), c(34, 23, 0, KEEP),
                                  timer(1000, TICK - 125, 32000, 0)]))
    types[98] = (21, (None, [c(39, WORLD_GROUP, 0, 0, 0), c(13, WORLD_ANIMS['cover'], 1, 0, 0, 1),
                             c(10, -1, 0, 0, 0)]))
    types[70] = (-1, ('bullet', [c(39, WORLD_GROUP, 0, 0, 0), c(13, WORLD_ANIMS['bullet'], 1, 0, 0, 0),
                                 c(22, KEEP, KEEP, KEEP, KEEP, 17476, 0, 0)]))
    for t, anim in ((3, 'hit'), (71, 'explosion')):    # 3/11 = the engine's hit effect
        types[t] = (-1, ('effect', [c(39, WORLD_GROUP, 0, 0, 0), c(13, WORLD_ANIMS[anim], 1, 0, 0, 0),
                                    timer(500, TICK - 125, 1, 0)]))

    names = list(states)
    index = {n: i for i, n in enumerate(names)}
    pool, links, groups, handlers, actions = [], [], [], [], []
    for t in range(NTYPES):
        parent, template = types.get(t, (-1, None))
        if template is None:
            links.append((parent, -1))
            continue
        links.append((parent, len(pool)))
        first, comps = template
        pool.append(index[first] if first else -1)
        for kind, params in comps:
            pool += [kind] + params
        pool.append(-1)
    for n in names:
        groups.append(len(handlers))
        for event, acts in states[n]:
            handlers.append((event, len(actions)))
            for cmd, args in acts:
                args = [index[a] if isinstance(a, str) else a for a in args]
                actions.append((cmd, len(pool)))
                pool += args
    groups.append(len(handlers))
    handlers.append((-1, len(actions)))
    out = struct.pack('>5h', len(links), len(groups), len(handlers), len(actions), len(pool))
    for pair in links:
        out += struct.pack('>hh', *pair)
    out += struct.pack('>%dh' % len(groups), *groups)
    for pair in handlers + actions:
        out += struct.pack('>hh', *pair)
    out += struct.pack('>%dh' % len(pool), *pool)
    return out


# ---------------------------------------------------------------- level streams (/20c + L)
# One 20 x 15 layout of 24 px tiles for all 15 levels (format: data/FORMATS.md "Level streams").
LAYOUT = [
    '####################',
    '#..................#',
    '#..............R...#',
    '#....##......c.....#',
    '#....##............#',
    '#..........S.......#',
    '#.......c..........#',
    '#..........####..R.#',
    '#..........####.c..#',
    '#...S..............#',
    '#..........c.......#',
    '#..P...............#',
    '#......###.........#',
    '#..................#',
    '####################',
]
LAYOUTS = {CONTACT_LEVEL: LAYOUT[:13] + ['#................Z.#'] + LAYOUT[14:],     # 'Z' the contact's spot
           4: [row.replace('R', 'r').replace('S', 's') for row in LAYOUT]}   # 'r', 's' with a meter
LAYOUTS[4][7] = '#.....H.H..####..r.#'                                         # 'H' pinned scouts
TILE = 24
ACTORS = {'P': 23, 'R': 29, 'S': 31, 'c': 98,     # 'P' player, 'R' rifleman, 'S' scout, 'c' cover
          'Z': 200, 'r': 240, 's': 241, 'H': 242}


def level_stream(level):
    layout = LAYOUTS.get(level, LAYOUT)
    rows, cols = len(layout), len(layout[0])
    tiles = bytes(1 if ch == '#' else 2 if ch == 'Z' else 0 for row in layout for ch in row)
    parts = [struct.pack('>bbhhbb', 1, 0, 0, 0, cols, rows) + tiles]
    for r, row in enumerate(layout):              # blockers: runs of wall tiles per row
        col = 0
        while col < cols:
            if row[col] == '#':
                end = col
                while end < cols and row[end] == '#':
                    end += 1
                parts.append(struct.pack('>bhhhh', 3, col * TILE, r * TILE, (end - col) * TILE, TILE))
                col = end
            else:
                col += 1
    actors = [(ACTORS[ch], col * TILE + TILE // 2, r * TILE + TILE // 2, 1 if ch in 'RSrs' else 0)
              for r, row in enumerate(layout) for col, ch in enumerate(row) if ch in ACTORS]
    section = struct.pack('>bbb', 2, 1, len(actors))
    for t, x, y, left in actors:
        section += struct.pack('>hhhb', t, x, y, left)
    parts.append(section)
    head = struct.pack('>bbb', 1, 1, 0)           # one tileset slot (0), used
    return head + struct.pack('>bhh', len(parts), cols * TILE, rows * TILE) + b''.join(parts)


def level_streams():
    return [level_stream(level) for level in range(15)]


SCRIPT_TABLES = script_tables()
LEVELS = level_streams()


# ---------------------------------------------------------------- sprites (graphics helper)
# Fills the sprite hooks above: images (bank /9), image objects, sprite ids, rectangles and the
# groups 0, 1, 5, 7, 8, plus tileset 0 (/1e8, /1fa).  Meaning of the tables: data/FORMATS.md
# "Sprites" and ActorState.java.  Ids are handed out in the order things are made here.
def canvas(w, h, c=0):
    return [[c] * w for _ in range(h)]


def fill(img, x, y, w, h, c):
    for yy in range(max(0, y), min(len(img), y + h)):
        for xx in range(max(0, x), min(len(img[0]), x + w)):
            img[yy][xx] = c


def oval(img, cx, cy, rx, ry, c):
    for yy in range(len(img)):
        for xx in range(len(img[0])):
            if ((xx + .5 - cx) / rx) ** 2 + ((yy + .5 - cy) / ry) ** 2 <= 1:
                img[yy][xx] = c


def outline(img, c):
    """Transparent pixels next to a drawn one get colour c."""
    h, w = len(img), len(img[0])
    near = [(x, y) for y in range(h) for x in range(w) if not img[y][x] and any(
        0 <= x + dx < w and 0 <= y + dy < h and img[y + dy][x + dx] not in (0, c)
        for dx, dy in ((1, 0), (-1, 0), (0, 1), (0, -1)))]
    for x, y in near:
        img[y][x] = c
    return img


def plte(palette):
    """PLTE data + CRC: the chunk GameScreen swaps in at offset 41."""
    data = b''.join(struct.pack('>I', c)[1:] for c in palette)
    return data + struct.pack('>I', zlib.crc32(b'PLTE' + data))


SOLDIER = [0, 0x1a1a14, 0x5a6b32, 0x34451e, 0xd8a878, 0x141414, 0x3a2a18]   # player colours
RIFLEMAN = [0, 0x101010, 0x7a8090, 0x6a2418, 0xd8a878, 0x141414, 0x202020]  # palette chunk 0
SCOUT = [0, 0x1a1a14, 0xa8905a, 0x5a4028, 0xd8a878, 0x141414, 0x3a2a18]
UP, RIGHT, DOWN, LEFT = 0, 5, 3, 6          # Sprite.TRANS_NONE / ROT90 / ROT180 / ROT270


def soldier(step, cap):
    """16 x 16 soldier seen from above, facing up, rifle in the right hand."""
    img = canvas(16, 16)
    fill(img, 4, 10 if step else 12, 3, 3, 6)
    fill(img, 9, 13 if step else 12, 3, 3, 6)
    oval(img, 8, 9, 6, 3.5, 2)
    fill(img, 11, 5, 2, 3, 4)
    fill(img, 11, 0, 2, 6, 5)
    oval(img, 8, 8.5, 2.5 if cap else 3.3, 2.5 if cap else 3.3, 3)
    if cap:
        fill(img, 7, 5, 3, 1, 3)
    return outline(img, 1)


def define_sprites():
    global PALETTE_CHUNK
    PALETTE_CHUNK = plte(RIFLEMAN)

    def image(rows, palette, trans=(0,)):
        IMAGES.append(png(rows, palette, trans))
        return len(IMAGES) - 1

    def obj(k, pal=-1):
        s = len(SPRITE_OBJECTS) + 1
        SPRITE_OBJECTS[s] = (k, pal)
        return s

    def sid(s, t=0):
        i = len(SPRITES) + 1
        SPRITES[i] = (s, t, 0)
        return i

    def rect(colour, w, h, kind=0):
        RECTS[len(RECTS)] = (colour, w, h, kind)
        return 858 + len(RECTS)

    class Group:
        def __init__(self, g):
            self.d = GROUPS[g] = dict(frames=[], layers=[], anims=[], masks=[([], 0)])

        def frame(self, modules, boxes=()):
            """modules/boxes: [(id, x, y)] relative to the origin; returns the frame index."""
            self.d['frames'].append(list(modules))
            self.d['layers'].append(list(boxes))
            for i, _, _ in modules:
                if i < 859 and i not in self.d['masks'][0][0]:
                    self.d['masks'][0][0].append(i)
            return len(self.d['frames']) - 1

        def anim(self, *steps, at=None):
            """steps: (frame, ms); the animation takes number `at` (default: the next one)."""
            a = self.d['anims']
            at = len(a) if at is None else at
            a.extend([None] * (at + 1 - len(a)))
            a[at] = list(steps)
            return at

    # group 1: world sprites (animation numbers as in WORLD_ANIMS)
    world = Group(1)
    body = rect(-1, 10, 10, 1)
    muzzle = rect(-1, 1, 1, 2)
    unit_frames = {}
    for who, pal in (('player', SOLDIER), ('rifleman', None), ('scout', SCOUT)):
        frames = []
        for step in (0, 1):
            if who == 'rifleman':
                s = obj(SPRITE_OBJECTS[unit_frames['player'][step][0]][0], 0)
            else:
                s = obj(image(soldier(step, who == 'scout'), pal))
            frames.append((s, step))
        unit_frames[who] = frames
        for n, (t, mx, my) in enumerate(((UP, 4, -8), (RIGHT, 8, 4), (DOWN, -4, 8), (LEFT, -8, -4))):
            f = [world.frame([(sid(s, t), -8, -8)], [(body, -5, -5), (muzzle, mx, my)]) for s, _ in frames]
            world.anim((f[0], 250), (f[1], 250), at=WORLD_ANIMS[who] + n)
    bullet = image([[0, 2, 0], [2, 1, 2], [0, 2, 0]], [0, 0xfff0a0, 0xffb020])
    world.anim((world.frame([(sid(obj(bullet)), -1, -1)], [(rect(-1, 3, 3, 1), -1, -1)]), 1000),
               at=WORLD_ANIMS['bullet'])
    bags = canvas(24, 12)
    for r, y in enumerate((1, 6)):
        for x in range(-3 if r else 0, 24, 6):
            oval(bags, x + 3, y + 2.5, 3, 2.5, 2 + (x // 6 + r) % 2)
    bags = outline(bags, 1)
    cover = image(bags, [0, 0x3a3020, 0xb89a60, 0x9a7e48])
    world.anim((world.frame([(sid(obj(cover)), -12, -6)], [(rect(-1, 24, 12, 1), -12, -6)]), 1000),
               at=WORLD_ANIMS['cover'])
    blasts = []
    for size, core, mid, edge in ((12, 1, 2, 3), (20, 2, 3, 3), (20, 4, 5, 4)):
        img = canvas(size, size)
        oval(img, size / 2, size / 2, size / 2, size / 2, edge)
        oval(img, size / 2, size / 2, size / 3, size / 3, mid)
        oval(img, size / 2, size / 2, size / 6, size / 6, core)
        k = image(img, [0, 0xfff080, 0xff9020, 0xc03010, 0x606060, 0x909090])
        blasts.append((world.frame([(sid(obj(k)), -size // 2, -size // 2)]), 80))
    world.anim(*blasts, at=WORLD_ANIMS['explosion'])
    hits = []
    for r in (4, 2.5):
        img = canvas(8, 8)
        oval(img, 4, 4, r, r, 1)
        oval(img, 4, 4, r / 2, r / 2, 2)
        hits.append((world.frame([(sid(obj(image(img, [0, 0xc01818, 0xff7070]))), -4, -4)]), 80))
    world.anim(*hits, at=WORLD_ANIMS['hit'])
    charge = canvas(10, 8)
    fill(charge, 0, 2, 10, 6, 1)
    fill(charge, 1, 3, 8, 4, 2)
    fill(charge, 4, 0, 2, 3, 3)
    world.anim((world.frame([(sid(obj(image(charge, [0, 0x201810, 0xa06a30, 0xff3020]))), -5, -4)],
                            [(rect(-1, 10, 8, 1), -5, -4)]), 1000), at=WORLD_ANIMS['charge'])
    world.anim((world.frame([], [(rect(-1, 24, 24, 1), -12, -12)]), 1000), at=WORLD_ANIMS['zone'])   # a box, not drawn
    assert None not in world.d['anims']

    # group 0 (stage 6 selects it and shows its animation 7): soldier and rifleman, 4 directions each
    props = Group(0)
    for who in ('player', 'rifleman'):
        for t in (UP, RIGHT, DOWN, LEFT):
            props.anim((props.frame([(sid(unit_frames[who][0][0], t), -8, -8)]), 1000))

    # group 5: HUD.  0 rifle, 1/7/6 mode icons of setHudMode (states 0, 1, 2-3), 2 soldier
    # (first mode icon), 3 ammo round (a blank column apart), 4 empty and 9 full bar segment, 10 bar cap,
    # 5 health meter of a unit (kind 42: 9 steps, full to empty), 8 timer meter (kind 43)
    hud = Group(5)
    ink = [0, 0xe0e0d0, 0xb0b0a0, 0xd0a040, 0xc02020]

    def icon(rows):
        img = [['.#ox'.index(ch) for ch in row] for row in rows]
        w, h = len(img[0]), len(img)
        return hud.frame([(sid(obj(image(img, ink))), -(w // 2), -(h // 2))])
    rifle = icon(['....................', '.##############.....', '#################...',
                  '#####.......######..', '####........###.....', '.##.........#.......'])
    assert hud.anim((rifle, 1000)) == 0
    assert hud.anim((icon(['......##......', '....######....', '...########...', '..##########..',
                           '..##########..', '...########...', '.....#..#.....', '....######....',
                           '...#..##..#...', '..#...##...#..', '......##......', '.....#..#.....']), 1000)) == 1
    soldier_icon = icon(['...######...', '..########..', '.##########.', '.###....###.', '..#.#..#.#..',
                         '..#......#..', '...#....#...', '....####....', '..########..', '.##########.'])
    assert hud.anim((soldier_icon, 1000)) == 2
    assert hud.anim((hud.frame([(sid(obj(image([['.o#'.index(c) + (c == '#') for c in r] for r in
                                             ['.oo..', 'oooo.', 'oooo.', '####.', '####.', '####.', '####.',
                                              '####.', '####.']], ink))), 0, -4)]), 1000)) == 3
    assert hud.anim((hud.frame([(rect(0x404038, 4, 8), 0, -4)]), 1000)) == 4
    back = rect(0x000000, 16, 3)
    meter = [hud.frame([(back, -8, 0)] + ([(rect(0x40c040, 16 - 2 * n, 3), -8, 0)] if n < 8 else []))
             for n in range(9)]
    assert hud.anim(*[(f, 1000) for f in meter]) == 5
    assert hud.anim((icon(['...#....', '..###...', '.#####..', '#######.', '#######.', '.#####..',
                           '..###...']), 1000)) == 6
    assert hud.anim((icon(['..........', '.#########', '.#########', '.#####....', '.###......',
                           '.##.......']), 1000)) == 7
    timer_back = rect(0x303030, 12, 2)
    timer = [hud.frame([(timer_back, -6, 0)] + ([(rect(0xe0c030, 12 - 3 * n, 2), -6, 0)] if n < 4 else []))
             for n in range(5)]
    assert hud.anim(*[(f, 1000) for f in timer]) == 8
    assert hud.anim((hud.frame([(rect(0xd0a040, 4, 8), 0, -4)]), 1000)) == 9
    assert hud.anim((hud.frame([(rect(0xe0e0d0, 2, 10), 0, -5)]), 1000)) == 10

    # group 7: menu.  0 title (top-left origin), 1 background (top-centre origin),
    # 2 mark left of an item, 3 mark of the selected item (its height spaces the rows)
    menu = Group(7)
    title = canvas(112, 18, 2)
    fill(title, 0, 0, 112, 1, 1)
    fill(title, 0, 17, 112, 1, 1)
    blit_text(title, 'CALL OF DUTY', 3)
    menu.anim((menu.frame([(sid(obj(image(title, [0, 0xc0b070, 0x2a3018, 0xf0e8c0], ()))), 0, 0)]), 1000))
    bg = canvas(160, 56)
    for y in range(56):
        for x in range(160):
            bg[y][x] = 1 + ((x * 7 + y * 13) // 23 + (x // 9) * (y // 7)) % 3
    oval(bg, 80, 28, 20, 20, 4)
    star = [(80 + 16 * __import__('math').sin(a * 4 * 3.14159 / 5), 28 - 16 * __import__('math').cos(a * 4 * 3.14159 / 5)) for a in range(5)]
    for y in range(56):
        for x in range(160):
            inside = sum(1 for i in range(5) if ((star[(i + 1) % 5][0] - star[i][0]) * (y + .5 - star[i][1])
                                                 - (star[(i + 1) % 5][1] - star[i][1]) * (x + .5 - star[i][0])) > 0)
            if inside >= 4:
                bg[y][x] = 5
    back_k = image(bg, [0, 0x1c2210, 0x222a14, 0x283018, 0x3a4424, 0x8a9a5a], ())
    menu.anim((menu.frame([(sid(obj(back_k)), -80, 0)]), 1000))
    menu.anim((menu.frame([(sid(obj(image([[0, 1, 0], [1, 1, 1], [0, 1, 0]], [0, 0xa0a090]))), -9, 3)]), 1000))
    mark = [[1 if x <= y < 11 - x else 0 for x in range(6)] for y in range(11)]
    menu.anim((menu.frame([(sid(obj(image(mark, [0, 0xe0a030]))), -13, 0)]), 250),
              (menu.frame([(sid(obj(image(mark, [0, 0xffe080]))), -12, 0)]), 250))

    # group 8: dialog portraits 40 x 48 (top-left origin); the dialog shows animation banner + 1:
    # 0 radio HQ, 1 soldier, 2 sergeant, 3 enemy officer
    faces = Group(8)
    for hat, kit, extra in ((0x303030, 0x4a5a6a, 'set'), (0x34451e, 0x5a6b32, ''),
                            (0x2a3a1a, 0x4a5a2a, 'tash'), (0x505a60, 0x6a2418, 'star')):
        img = canvas(40, 48, 1)
        oval(img, 20, 52, 19, 14, 2)
        oval(img, 20, 24, 10, 13, 3)
        fill(img, 14, 21, 3, 2, 4)
        fill(img, 23, 21, 3, 2, 4)
        fill(img, 17, 32, 6, 1, 4)
        oval(img, 20, 14, 12, 8, 5)
        fill(img, 8, 16, 24, 2, 5)
        if extra == 'set':
            fill(img, 8, 18, 3, 10, 4)
            fill(img, 29, 18, 3, 10, 4)
        if extra == 'tash':
            fill(img, 15, 29, 10, 2, 4)
        if extra == 'star':
            fill(img, 19, 9, 3, 3, 6)
        img = outline(img, 4)
        k = image(img, [0, 0x101410, kit, 0xd8a878, 0x101010, hat, 0xd02020], ())
        faces.anim((faces.frame([(sid(obj(k)), 0, 0)]), 1000))

    # tileset 0: 24 x 24 tiles in one column: 0 ground, 1 wall, 2 dirt, 3 sandbag wall
    rng = __import__('random').Random(7)
    strip = canvas(24, 96)
    for y in range(24):
        for x in range(24):
            strip[y][x] = 1 + (rng.random() < .15)
            strip[24 + y][x] = 3 if y % 8 == 7 or (x + (y // 8) * 12) % 24 == 23 else 4
            strip[48 + y][x] = 5 + (rng.random() < .2)
            strip[72 + y][x] = 7 if (y % 6 in (0, 5) or (x + 6 * (y // 6 % 2)) % 12 in (0, 11)) else 8
    TILESETS.append((struct.pack('>hhh', 24, 24, 4) + b''.join(struct.pack('>hb', 24 * f, 0) for f in range(4)),
                     png(strip, [0, 0x4a5230, 0x566038, 0x303030, 0x6a6a64, 0x6a5434, 0x7a6440,
                                 0x4a3a20, 0xa08a5a], ())))


define_sprites()


# ---------------------------------------------------------------- level data
def levels():
    out = {name(0x20c + i): d for i, d in enumerate(LEVELS)}
    for i, (metrics, image) in enumerate(TILESETS):
        out[name(0x1e8 + i)] = metrics
        out[name(0x1fa + i)] = image
    out['22e'] = SCRIPT_TABLES
    return out


# ---------------------------------------------------------------- MIDI
# Tunes: (program, tempo bpm, 'NOTE:eighths ...'), R = rest.
TUNES = {
    '227': (56, 120, 'C5:1 E5:1 G5:1 C6:3 G5:1 C6:4'),                   # intro jingle
    '221': (48, 96, 'A4:2 C5:2 E5:2 A5:2 G5:2 E5:1 D5:1 E5:4 R:2 '
                    'D5:2 C5:2 B4:2 C5:1 B4:1 A4:6'),                    # menu tune
    '21b': (38, 140, 'E3:1 E3:1 G3:1 E3:1 A3:1 E3:1 G3:1 F#3:1 '
                     'E3:1 E3:1 G3:1 E3:1 B3:1 A3:1 G3:1 D3:1'),         # level loop
}
NOTES = {'C': 0, 'D': 2, 'E': 4, 'F': 5, 'G': 7, 'A': 9, 'B': 11}


def vlq(n):
    b = [n & 0x7f]
    while n > 127:
        n >>= 7
        b.insert(0, 0x80 | (n & 0x7f))
    return bytes(b)


def smf(program, bpm, notes, tpq=96):
    ev = b'\0\xff\x51\x03' + struct.pack('>I', 60000000 // bpm)[1:] + b'\0' + bytes([0xc0, program])
    wait = 0
    for tok in notes.split():
        n, d = tok.split(':')
        ticks = int(d) * tpq // 2
        if n == 'R':
            wait += ticks
            continue
        key = 12 * (int(n[-1]) + 1) + NOTES[n[0]] + n.count('#')
        ev += vlq(wait) + bytes([0x90, key, 100]) + vlq(ticks) + bytes([0x80, key, 0])
        wait = 0
    ev += vlq(wait) + b'\xff\x2f\0'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, tpq) + b'MTrk' + struct.pack('>I', len(ev)) + ev


def midi():
    return {f: smf(*t) for f, t in TUNES.items()}


# ---------------------------------------------------------------- main
def main():
    files = {}
    for family in (bank16, strings, loose_images, font, sprite_tables, anim_groups,
                   image_banks, levels, midi):
        files.update(family())
    os.makedirs(OUT, exist_ok=True)
    for f, data in sorted(files.items()):
        with open(os.path.join(OUT, f), 'wb') as fh:
            fh.write(data)
    print('wrote %d files (%d bytes) to %s' % (len(files), sum(map(len, files.values())), OUT))


if __name__ == '__main__':
    main()
