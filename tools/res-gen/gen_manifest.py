import pickle,re,json,collections
files,info=pickle.load(open('/tmp/res/scan.pkl','rb'))
CL,occ=pickle.load(open('/tmp/res/occ.pkl','rb'))
ACT={'android.app.Activity','android.support.v7.app.AppCompatActivity','android.support.v4.app.FragmentActivity','android.app.ListActivity','android.app.TabActivity','android.preference.PreferenceActivity','android.app.ActivityGroup','android.support.v7.app.ActionBarActivity'}
SVC={'android.app.Service','android.app.IntentService','android.app.job.JobService'}
RCV={'android.content.BroadcastReceiver'}
def kind(q,depth=0):
    if depth>20 or not q: return None
    if q in ACT: return 'activity'
    if q in SVC: return 'service'
    if q in RCV: return 'receiver'
    if q in CL: return kind(CL[q].get('extq'),depth+1)
    s=q.rsplit('.',1)[-1].split('$')[-1]
    if s.endswith('Activity'): return 'activity'
    if s.endswith('Service'): return 'service'
    if s.endswith('Receiver'): return 'receiver'
    return None
comps=collections.defaultdict(list)
for q,cl in CL.items():
    if cl['kind']!='class': continue
    hdr=info[cl['file']]['clean'][cl['hdr']-40:cl['start']]
    if re.search(r'\babstract\b',hdr.split('\n')[-1] if '\n' in hdr else hdr): continue
    k=kind(cl.get('extq'))
    if not k: continue
    if '$' in q:
        if not re.search(r'\bstatic\b',info[cl['file']]['clean'][cl['hdr']-60:cl['hdr']].split('\n')[-1]): continue
    comps[k].append(q)
for k in comps: comps[k].sort(); print(k,len(comps[k]))
def chain(q,d=0):
    if not q or d>20: return []
    return [q]+(chain(CL[q].get('extq'),d+1) if q in CL else [])
comps['dialog']=sorted(a for a in comps['activity'] if any('Dialog' in x.rsplit('.',1)[-1] for x in chain(a)))
json.dump(comps,open('/tmp/res/comps.json','w'),indent=0)
# permissions asked for in code
perms=set()
for p,t in files.items():
    perms|=set(re.findall(r'Manifest\.permission\.([A-Z_]+)',t))
    perms|=set(re.findall(r'"android\.permission\.([A-Z_]+)"',t))
print(sorted(perms))
exec(open(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/common.py').read())
missing=collections.defaultdict(set)
for p,d in info.items():
    for m in re.finditer(r'\b([A-Z]\w*(?:\.[A-Z]\w*)*)\.class\b',d['clean']):
        n=m.group(1)
        if not re.search(r'(Activity|Service|Receiver)$',n): continue
        q=resolve(n,d)
        if q and q not in CL and q.startswith(('com.zalvafen','com.elnoro','cn.com')):
            missing[kind(q) or '?'].add(q)
print({k:sorted(v) for k,v in missing.items()})
json.dump({k:sorted(v) for k,v in missing.items()},open('/tmp/res/missingcomps.json','w'))
