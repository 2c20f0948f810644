import re, json, pickle, collections, subprocess, os
files,info=pickle.load(open('/tmp/res/scan.pkl','rb'))
CL,occ=pickle.load(open('/tmp/res/occ.pkl','rb'))
exec(open(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/common.py').read())
LOOKUP={'findViewById','findView','findClickableView','findViewWithClick','findViewAttachOnclick','bindClick','findOptionalView',
 'bindClickView','setClickListener','findViewAndListen','setOnClick','setViewClickListener','setText','setTextViewText','setProgressBar',
 'setImageResource','setImageUrl','setAvatarUrl','getView','get','findContentView','initCameraView','setOnClickPendingIntent','setViewVisibility',
 'setImageViewResource','setImageViewBitmap','setTextColor','setVisible','setOnClickListener','setBackgroundRes','setImageBitmap','setChecked',
 'setText2','setVisibility2','setOnClickListener2','setTextColor2','setBackgroundColor2','setImageResource2','getTextView','getImageView','$','find','setTag2'}
CONTAINER={'add','replace','a','b','findFragmentById','showFragment'}
METHTYPE={'setText':'TextView','setText2':'TextView','setTextViewText':'TextView','setTextColor':'TextView','setTextColor2':'TextView','setProgressBar':'ProgressBar',
 'setImageResource':'ImageView','setImageResource2':'ImageView','setImageUrl':'ImageView','setAvatarUrl':'ImageView','setImageViewResource':'ImageView',
 'setImageViewBitmap':'ImageView','setImageBitmap':'ImageView','setChecked':'CheckBox','getTextView':'TextView','getImageView':'ImageView','initCameraView':'FrameLayout'}
# class text access
def cls_text(q):
    cl=CL[q]; return info[cl['file']]['clean'][cl['start']:cl['end']]
subs=collections.defaultdict(set)
for q,cl in CL.items():
    if cl.get('extq'): subs[cl['extq']].add(q)
def all_subs(q,seen=None):
    seen=seen or set()
    for s in subs.get(q,()):
        if s not in seen: seen.add(s); all_subs(s,seen)
    return seen
MAINM={'getLayoutId','setContentLayoutId','getLayoutRes2','getLayoutResId','getLayoutRes','setContentId','getContentViewId','getLayout'}
mainL=collections.defaultdict(set)
classL=collections.defaultdict(set); mbL=collections.defaultdict(set)
rootcast={}; roottv=set(); extra=collections.defaultdict(dict)  # extra[layout][id]=type
layoutsall=set()
for o in occ:
    if o['rt']!='layout': continue
    L=o['nm']; layoutsall.add(L)
    classL[o['cls']].add(L); mbL[(o['cls'],o['mb'])].add(L)
    call=o['call'] or ''; d=info[o['file']]
    if call=='setContentView' or (o['mname'] or '') in MAINM or (call=='inflate' and o['mname']=='onCreateView' and o['argi']==0):
        mainL[o['cls']].add(L)
    if call.startswith('new '):
        t=resolve(call[4:],d)
        if t in CL: classL[t].add(L)
        if call[4:] in('ArrayAdapter',) and 'R.id.' not in (o.get('args') or ''): roottv.add(L)
        if call[4:] in('ArrayAdapter','SimpleAdapter','SimpleCursorAdapter'):
            for i in re.findall(r'R\.id\.(\w+)',o.get('args') or ''): extra[L][i]='TextView'
    if o['cast'] and call in('inflate',) and o['argi']==0:
        args=[a.strip() for a in (o.get('args') or '').split(',')]
        ok = len(args)==1 or (len(args)>=2 and (args[1]=='null' or (len(args)>=3 and args[2]=='false')))
        if o['recv'] and o['recv'].split('.')[-1]=='View' or 'View.inflate' in (o['recv'] or ''):
            pass
        if call=='inflate' and o['argi']==1:  # View.inflate(ctx, L, root)
            ok = len(args)>=3 and args[2]=='null'
        if ok: rootcast.setdefault(L,set()).add(resolve(o['cast'],d))
    if o['cast'] and call=='inflate' and o['argi']==1:
        args=[a.strip() for a in (o.get('args') or '').split(',')]
        if len(args)>=3 and args[2]=='null': rootcast.setdefault(L,set()).add(resolve(o['cast'],d))
BARE={'','this','super','getActivity()','activity','mActivity','getWindow()','getView()','mContext','context','getContext()'}
def main_layouts(q):
    if mainL.get(q): return set(mainL[q])
    # inherited main layout: nearest ancestor with a main layout, only if this class has no layouts
    return set()
EX=json.load(open(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/extra.json'))
for q,ls in EX.get('classlayouts',{}).items():
    classL[q]|=set(ls); mainL[q]|=set(ls); layoutsall.update(ls)
def outer_of(q):
    return q.rsplit('$',1)[0] if '$' in q.rsplit('.',1)[-1] else None
def class_layouts(q,depth=0):
    if classL.get(q): return set(classL[q])
    oq=outer_of(q)
    if oq and oq in CL:
        r=class_layouts(oq,depth+1)
        if r: return r
    r=set()
    for s in all_subs(q): r|=classL.get(s,set())
    return r
place=collections.defaultdict(lambda: collections.defaultdict(list))  # layout->id->[types]
nestreq=[]; order={}; idsonly=set(); unplaced=set(); other=collections.defaultdict(set)
radioish=re.compile(r'^(rb|rbtn|radio)|_rb_|_rb$|radio')
for o in occ:
    if o['rt']!='id': continue
    call=o['call'] or ''; nm=o['nm']; d=info[o['file']]
    kind='other'; typ=None
    if call in('setTag','getTag') and o['argi']==0: kind='tag'
    elif call=='setTag2': kind='tag' if o['argi']==1 else 'lookup'
    elif call in CONTAINER and o['argi']==0 and (call not in ('add','a','b') or (o.get('args') or '').count(',')>=1): kind='lookup'; typ='FrameLayout'
    elif call=='get' and not o['cast'] and not (o['argi']==0 and (o.get('args') or '').count(',')==0): kind='other'
    elif re.search(r'new\s+int\s*\[\s*\]\s*\{[^}]*$', d['clean'][max(0,o['pos']-200):o['pos']]) and 'SimpleAdapter' not in d['clean'][max(0,o['pos']-400):o['pos']]:
        kind='lookup'; typ='android.view.View'   # ids handed to a holder/adapter helper to bind (e.g. click targets)
    elif call in ('put','add','a','b'): kind='other'
    elif call in LOOKUP or o['cast']:
        kind='lookup'
        if call in('setTag','getTag','put','add','equals'): kind='other'
    if kind=='lookup' and not typ:
        if o['cast']: typ=o['cast']
        elif o['assign'] and o['assign'][0]: typ=o['assign'][0]
        elif o['assign']:
            f=o['assign'][2]
            m=re.search(r'\b([A-Z][\w.]*)(?:<[^;=()]*?>)?\s+'+re.escape(f)+r'\s*[;=,]',d['clean'])
            if not m: 
                m=re.search(r'\b(?:var|val)\s+'+re.escape(f)+r'\s*:\s*([A-Z][\w.]*)',d['clean'])
            if m: typ=m.group(1)
        if not typ and o.get('mret'): typ=o['mret']
        if not typ: typ=METHTYPE.get(call)
        if typ: typ=resolve(typ,d)
        if not typ: typ='android.view.View'
    if kind!='lookup':
        if kind=='tag': idsonly.add(nm)
        else: other[o['cls']].add(nm)
        continue
    c=d['clean']; dest=None; recv=(o['recv'] or '')
    parent=None
    pr=re.search(r'(?:findViewById|findView)\s*\([^()]*R\.id\.(\w+)\s*\)\s*\)?$',recv)
    if pr and 'R.layout.' not in recv:
        parent=pr.group(1)
    elif re.fullmatch(r'[\w.]+',recv) and recv not in ('this','super'):
        last=recv.split('.')[-1]
        for txt in ((c[o['mb'][0]:o['mb'][1]] if o['mb'] else ''), cls_text(o['cls'])):
            pm=[m for m in re.finditer(r'\b'+re.escape(last)+r'\s*=\s*([^;]*)',txt) if 'R.layout.' not in m.group(1)]
            pm=[re.findall(r'R\.id\.(\w+)',m.group(1)) for m in pm]
            pm=[x[-1] for x in pm if x]
            if pm: parent=pm[0]; break
    if parent and parent!=nm:
        nestreq.append((o['cls'],parent,nm,typ)); continue
    if 'R.layout.' in recv:
        dest=set(re.findall(r'R\.layout\.(\w+)',recv))
    if not dest:
        rv=re.sub(r'^this\.','',recv)
        if re.fullmatch(r'\w+',rv) and rv not in('this','super'):
            txt=c[o['mb'][0]:o['mb'][1]] if o['mb'] else ''
            ls=set(re.findall(r'\b'+re.escape(rv)+r'\s*=\s*[^;]*?R\.layout\.(\w+)',txt))
            if not ls:
                ls=set(re.findall(r'\b'+re.escape(rv)+r'\s*=\s*[^;]*?R\.layout\.(\w+)',cls_text(o['cls'])))
            if ls: dest=ls
    bare = recv in BARE
    if not dest and bare and main_layouts(o['cls']): dest=main_layouts(o['cls'])
    if not dest and o['mb'] and mbL.get((o['cls'],o['mb'])): dest=set(mbL[(o['cls'],o['mb'])])
    spread=False
    if not dest:
        dest=class_layouts(o['cls']); spread=True
    if spread or (bare and not main_layouts(o['cls'])):
        for s in all_subs(o['cls']): dest=dest|(mainL.get(s) or classL.get(s,set()))
    if not dest: unplaced.add(nm); continue
    for L in dest:
        place[L][nm].append(typ)
        order.setdefault((L,nm),len(order))
for L_,m_ in EX.get('add',{}).items():
    for i_,t_ in m_.items(): place[L_][i_].append(t_); layoutsall.add(L_)
nest=collections.defaultdict(lambda: collections.defaultdict(dict))
for q,A,nm,typ in nestreq:
    LA=[L for L in place if A in place[L]]
    rel=class_layouts(q)|set(classL.get(q,()))
    for s_ in all_subs(q): rel|=classL.get(s_,set())
    LA2=[L for L in LA if L in rel] or LA
    if not LA2: unplaced.add(nm); continue
    for L in LA2:
        nest[L][A].setdefault(nm,[]).append(typ)
        order.setdefault((L,nm),len(order))
for L,m in extra.items():
    for i,t in m.items(): place[L][i].append('android.widget.TextView')
# radio ids: other ids radio-ish in classes whose layouts have RadioGroup
for L,m in json.load(open(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/extra.json')).get('classlayouts',{}).items(): pass
radiomb=set()
for o in occ:
    if o['rt']=='id' and o['mb'] and (o['call'] or '') not in LOOKUP:
        c=info[o['file']]['clean']; txt=c[o['mb'][0]:o['mb'][1]]
        if o['mname']=='onCheckedChanged' and 'RadioGroup' in c[max(0,o['mb'][0]-200):o['mb'][0]] or 'getCheckedRadioButtonId' in txt:
            radiomb.add((o['cls'],o['nm']))
for q,ids in other.items():
    for nm in ids:
        if radioish.search(nm) or (q,nm) in radiomb:
            for L in class_layouts(q):
                if nm not in place[L]: place[L][nm].append('android.widget.RadioButton')
allids=set(o['nm'] for o in occ if o['rt']=='id')
placed=set(i for L in place for i in place[L])|set(i for L in nest for A in nest[L] for i in nest[L][A])
pickle.dump(dict(nest={L:{A:dict(v) for A,v in m.items()} for L,m in nest.items()},order=order,place={L:dict(v) for L,v in place.items()},rootcast=rootcast,roottv=roottv,layoutsall=layoutsall,allids=allids,placed=placed,unplaced=unplaced,idsonly=idsonly,other={k:set(v) for k,v in other.items()},classL={k:set(v) for k,v in classL.items()}),open('/tmp/res/place.pkl','wb'))
print('layouts',len(layoutsall),'with ids',len(place),'ids',len(allids),'placed',len(placed),'unplaced-lookups',len(unplaced-placed),'not placed total',len(allids-placed))
print(sorted(unplaced-placed)[:80])
print('rootcast',{k:v for k,v in list(rootcast.items())[:30]})
