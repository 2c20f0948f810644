#!/usr/bin/env python3
"""Developer tool, run by tools/excludes: writes, between EXCLUDED-BEGIN/END in README.md, each file
of the pom's exclude list with the first error javac gave it in the round it was dropped (the gap
that keeps it out, or the excluded class it needs)."""
import re, sys, os
rounds = sorted((d for d in os.listdir(sys.argv[1]) if d.startswith('r')), key=lambda d: int(d[1:]))
reason = {}
for d in rounds:
    lines = open(os.path.join(sys.argv[1], d, 'errors.txt'), encoding='utf-8', errors='replace').read().split('\n')
    for i, l in enumerate(lines):
        m = re.match(r'src/main/java/(\S+\.java):\d+: error: (.*)', l)
        if not m or m.group(1) in reason:
            continue
        msg = m.group(2)
        for j in range(i + 1, min(i + 5, len(lines))):
            s = lines[j].strip()
            if s.startswith('symbol:'):
                msg += ' ' + s[len('symbol:'):].strip()
                break
            if re.match(r'\S+\.java:\d+: error', lines[j]):
                break
        reason[m.group(1)] = msg.replace('|', '/')[:140]
pom = open('pom.xml').read()
block = re.search(r'<!--EXCLUDES-BEGIN-->(.*?)<!--EXCLUDES-END-->', pom, re.S).group(1)
ex = re.findall(r'<exclude>(.*?)</exclude>', block)
body = '\n'.join('- `%s`: %s' % (f, reason.get(f, 'excluded by hand')) for f in ex)
readme = open('README.md', encoding='utf-8').read()
readme = re.sub(r'(<!--EXCLUDED-BEGIN-->).*?(<!--EXCLUDED-END-->)', lambda m: m.group(1) + '\n' + body + '\n' + m.group(2), readme, flags=re.S)
open('README.md', 'w', encoding='utf-8').write(readme)
