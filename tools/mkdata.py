#!/usr/bin/env python3
"""Builds the game's binary resources into src/main/resources/ from data/.

Usage: python3 tools/mkdata.py      (Python 3, standard library only)

Every file is named as the game opens it: "/" + lower-case hex of the entry id
(id & 0x7fff).  Formats: ../shared/notes/resources.md and data/FORMATS.md.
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
. ./././././.#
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
