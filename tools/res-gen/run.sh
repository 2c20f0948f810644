set -e
cd "$(dirname "$0")"; mkdir -p /tmp/res
python3 scan.py
python3 analyze.py > /tmp/res/analyze.log
python3 gen_layouts.py > /tmp/res/gen_layouts.log
rm -rf ../../src/main/res/layout
python3 emit_layouts.py > /tmp/res/emit.log
python3 - <<'PY'
import pickle
CL,occ=pickle.load(open('/tmp/res/occ.pkl','rb'))
names=set(o['nm'] for o in occ if o['rt']=='string')
d=set(l.split('\t',1)[0] for l in open('strings.tsv',encoding='utf-8') if l.strip())
m=sorted(names-d)
if m: print('MISSING STRINGS',m)
PY
python3 gen_values.py
python3 gen_art.py
python3 gen_manifest.py > /tmp/res/manifest.log
python3 gen_manifest2.py
