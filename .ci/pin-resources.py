#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the committed R.java: every resource that
res/ defines (or, for ids, that the code or a layout uses) is pinned to its id in R.java, so that
aapt gives it that id. Run from the project's root after adding or removing resources."""
import os, re, glob
R = open('src/main/java/tv/jaltetor/R.java', encoding='utf-8').read()
ids, kind = {}, None
for m in re.finditer(r'class (\w+) \{|int (\w+)=(0x[0-9a-f]+);', R):
    if m.group(1): kind = m.group(1)
    else: ids[(kind, m.group(2))] = m.group(3)
res = 'src/main/res'
defined = set()
for f in glob.glob(res + '/*/*'):
    folder, name = os.path.basename(os.path.dirname(f)).split('-')[0], os.path.basename(f).split('.')[0]
    if folder != 'values':
        defined.add((folder, name))
        continue
    if os.path.basename(f) in ('public.xml', 'ids.xml'): continue
    for m in re.finditer(r'<(string|color|dimen|style|string-array|array|integer|bool|item)\b([^>]*)>', open(f, encoding='utf-8').read()):
        name = re.search(r'name="([^"]+)"', m.group(2)).group(1)
        t = m.group(1)
        if t == 'item':
            tm = re.search(r'type="(\w+)"', m.group(2))
            if not tm: continue
            t = tm.group(1)
        defined.add(({'string-array': 'array'}.get(t, t), name.replace('.', '_')))
used_ids = set(re.findall(r'R\.id\.(\w+)', ' '.join(open(f, encoding='utf-8').read() for f in glob.glob('src/main/java/**/*.java', recursive=True))))
for f in glob.glob(res + '/layout*/*.xml'):
    used_ids |= set(re.findall(r'@\+?id/(\w+)', open(f, encoding='utf-8').read()))
used_ids = sorted(n for n in used_ids if ('id', n) in ids)
styles = {}
for f in glob.glob(res + '/values*/*.xml'):
    for n in re.findall(r'<style name="([^"]+)"', open(f, encoding='utf-8').read()): styles[n.replace('.', '_')] = n
pins = []
for (t, n), v in sorted(ids.items(), key=lambda kv: kv[1]):
    if t == 'id' and n in used_ids: pins.append((t, n, v))
    elif t != 'id' and (t, n) in defined: pins.append((t, styles.get(n, n) if t == 'style' else n, v))
with open(res + '/values/public.xml', 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by .ci/pin-resources.py: each resource pinned to its id in R.java -->\n<resources>\n')
    for t, n, v in pins: o.write('    <public type="%s" name="%s" id="%s" />\n' % (t, n, v))
    o.write('</resources>\n')
with open(res + '/values/ids.xml', 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by .ci/pin-resources.py: aapt v1 needs a pinned id defined in values -->\n<resources>\n')
    for n in used_ids: o.write('    <item type="id" name="%s" />\n' % n)
    o.write('</resources>\n')
print('%d pins, %d ids' % (len(pins), len(used_ids)))
