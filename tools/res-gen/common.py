fw=json.load(open('/tmp/res/fw.json'))
FW={}
for pk,names in fw.items():
    for n in names: FW.setdefault(n,pk.replace('/','.')+n)
def resolve(name,d):
    name=re.sub(r'<.*','',name).strip().rstrip('[]').strip()
    if not name: return None
    if '.' in name:
        a,rest=name.split('.',1)
        if a[0].islower(): return name
        r=resolve(a,d); return r+'$'+rest.replace('.','$') if r else None
    if name in d['imps']: return d['imps'][name]
    for cl in d['classes']:
        if cl['name']==name: return cl['qual']
    q=d['pkg']+'.'+name
    if q in CL: return q
    for w in d['wild']:
        if w+'.'+name in CL: return w+'.'+name
        if w in('android.widget','android.view','android.webkit') and name in FW: return FW[name]
    if name in FW: return FW[name]
    if name in('String','Object','Integer','int','boolean','long','Long','Boolean','Double','List','Map','Runnable','Unit'): return 'java.lang.'+name
    return d['pkg']+'.'+name
