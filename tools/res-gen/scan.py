import os, re, json, sys
SRC=__import__('os').path.abspath(__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/../..')+'/src/main/java'
def clean(t):
    # blank comments and string/char literals, keep positions; collect strings
    out=list(t); i=0; n=len(t); strs=[]
    while i<n:
        c=t[i]
        if t.startswith('//',i):
            j=t.find('\n',i); j=n if j<0 else j
            for k in range(i,j): out[k]=' '
            i=j; continue
        if t.startswith('/*',i):
            j=t.find('*/',i+2); j=n if j<0 else j+2
            for k in range(i,j):
                if out[k]!='\n': out[k]=' '
            i=j; continue
        if c=='"' or c=="'":
            if t.startswith('"""',i):
                j=t.find('"""',i+3); j=n if j<0 else j+3
            else:
                j=i+1
                while j<n and t[j]!=c and t[j]!='\n':
                    if t[j]=='\\': j+=1
                    j+=1
                j+=1
            strs.append((i,t[i:j]))
            for k in range(i+1,j-1): out[k]='_' if out[k]!='\n' else '\n'
            i=j; continue
        i+=1
    return ''.join(out), strs
files={}
for root,ds,fs in os.walk(SRC):
    for f in fs:
        if f.endswith('.java') or f.endswith('.kt'):
            p=os.path.join(root,f); files[p]=open(p,encoding='utf-8',errors='replace').read()
classre=re.compile(r'\b(class|interface|enum|object)\s+([A-Z]\w*)\s*(<[^{]*?>)?\s*(?:\([^{]*?\))?\s*(?:(?:extends|:)\s*([\w.]+))?[^{;]*?\{')
info={}   # per file
for p,t in files.items():
    c,strs=clean(t)
    pk=re.search(r'^\s*package\s+([\w.]+)',c,re.M); pk=pk.group(1) if pk else ''
    imps={}; wild=[]
    for m in re.finditer(r'^\s*import\s+(static\s+)?([\w.]+)(\.\*)?\s*;?',c,re.M):
        if m.group(1): continue
        if m.group(3): wild.append(m.group(2))
        else: imps[m.group(2).split('.')[-1]]=m.group(2)
    # brace matching
    match={}; st=[]
    for i,ch in enumerate(c):
        if ch=='{': st.append(i)
        elif ch=='}' and st: match[st.pop()]=i
    classes=[]
    for m in classre.finditer(c):
        ob=m.end()-1
        if ob not in match: continue
        ext=m.group(4)
        if m.group(1) in('interface',): ext=None
        classes.append(dict(kind=m.group(1),name=m.group(2),ext=ext,start=ob,end=match[ob],hdr=m.start()))
    # nesting names
    for cl in classes:
        outer=[o for o in classes if o['start']<cl['start'] and o['end']>cl['end']]
        outer.sort(key=lambda o:o['start'])
        cl['qual']=pk+'.'+'$'.join([o['name'] for o in outer]+[cl['name']])
        cl['outer']=outer[-1]['qual'] if False else (pk+'.'+'$'.join([o['name'] for o in outer]) if outer else None)
    info[p]=dict(pkg=pk,imps=imps,wild=wild,classes=classes,clean=c,strs=strs,match=match)
json.dump({p:{k:v for k,v in d.items() if k not in('clean','strs','match')} for p,d in info.items()},open('/tmp/res/scan.json','w'))
import pickle; pickle.dump((files,info),open('/tmp/res/scan.pkl','wb'))
print(len(files), sum(len(d['classes']) for d in info.values()))
