#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and values/ids.xml) from the resources that exist under src/main/res,
with the ids that src/main/java/com/ralmebex/main/R.java gives. ids.xml declares every R.id that a layout uses
(@+id/ or @id/) or the code names (R.id.x). Prints resources that R.java lacks (they would take a free slot)."""
import os, re, glob
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
R = open('src/main/java/com/ralmebex/main/R.java', encoding='utf-8').read()
ids = {}
for m in re.finditer(r'static final class (\w+)\s*\{(.*?)\n\s*\}', R, re.S):
    t = m.group(1)
    for n, v in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)', m.group(2)):
        ids[(t, n)] = v
res = 'src/main/res'
have = set()
for d in os.listdir(res):
    t = d.split('-')[0]
    if t == 'values':
        for f in glob.glob(os.path.join(res, d, '*.xml')):
            if os.path.basename(f) in ('public.xml', 'ids.xml'): continue
            x = open(f, encoding='utf-8').read()
            for tag, n in re.findall(r'<(string|color|style|dimen|drawable|array|string-array|integer-array|bool|integer)\s+name="([^"]+)"', x):
                tt = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                have.add((tt, n.replace('.', '_'), n))
            for tt, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', x):
                have.add((tt, n, n))
    else:
        for f in os.listdir(os.path.join(res, d)):
            n = f.split('.')[0]
            have.add((t, n, n))
used_ids = set()
for f in glob.glob(res + '/layout*/*.xml'):
    used_ids |= set(re.findall(r'@\+?id/(\w+)', open(f, encoding='utf-8').read()))
for root, _, fs in os.walk('src/main/java'):
    for f in fs:
        if f.endswith('.java') and f != 'R.java':
            used_ids |= set(re.findall(r'(?<!android\.)R\.id\.(\w+)', open(os.path.join(root, f), encoding='utf-8', errors='replace').read()))
for root, _, fs in os.walk('stubs/java'):
    for f in fs:
        if f.endswith('.java'):
            used_ids |= set(re.findall(r'(?<!android\.)R\.id\.(\w+)', open(os.path.join(root, f), encoding='utf-8', errors='replace').read()))
idlines = []
for n in sorted(used_ids):
    if ('id', n) in ids:
        idlines.append('    <item type="id" name="%s" />' % n)
        have.add(('id', n, n))
    else:
        print('WARNING: id not in R.java:', n)
open(res + '/values/ids.xml', 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(idlines) + '\n</resources>\n')
lines = []
order = ['attr', 'drawable', 'layout', 'anim', 'color', 'string', 'style', 'dimen', 'id']
for t, rn, n in sorted(have, key=lambda h: (order.index(h[0]) if h[0] in order else 99, ids.get((h[0], h[1]), ''))):
    if (t, rn) in ids:
        lines.append('    <public type="%s" name="%s" id="%s" />' % (t, n, ids[(t, rn)]))
    else:
        print('WARNING: not in R.java (takes a free slot):', t, n)
open(res + '/values/public.xml', 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n    <!-- generated from src/main/java/com/ralmebex/main/R.java for the resources that exist -->\n' + '\n'.join(lines) + '\n</resources>\n')
print('public.xml:', len(lines), 'entries; ids.xml:', len(idlines))
