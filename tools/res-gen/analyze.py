import re, json, pickle, collections, bisect
files,info=pickle.load(open('/tmp/res/scan.pkl','rb'))
fw=json.load(open('/tmp/res/fw.json'))
FW={}
for pk,names in fw.items():
    for n in names: FW.setdefault(n,pk.replace('/','.')+n)
# class index
CL={}
for p,d in info.items():
    for cl in d['classes']:
        cl['file']=p; CL[cl['qual']]=cl
bysimple=collections.defaultdict(list)
for q,cl in CL.items(): bysimple[cl['name']].append(q)
def resolve(name,d):
    name=re.sub(r'<.*','',name).strip().rstrip('[]')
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
    if name in('String','Object','Integer','int','boolean','long','Long','Boolean','Double','List','Map','Runnable'): return 'java.lang.'+name
    return d['pkg']+'.'+name   # missing class in same package
for q,cl in CL.items():
    cl['extq']=resolve(cl['ext'],info[cl['file']]) if cl['ext'] else None
LOOKUP={'findViewById','findView','findClickableView','findViewWithClick','findViewAttachOnclick','bindClick','findOptionalView',
 'bindClickView','setClickListener','findViewAndListen','setOnClick','setViewClickListener','setText','setTextViewText','setProgressBar',
 'setImageResource','setImageUrl','setAvatarUrl','getView','get','findContentView','initCameraView','setOnClickPendingIntent','setViewVisibility',
 'setImageViewResource','setImageViewBitmap','setTextColor','setVisible','setOnClickListener','setBackgroundRes','setImageBitmap','setChecked','setTextView','getTextView','getImageView'}
CONTAINER={'add','replace','a','b','findFragmentById','c'}
METHTYPE={'setText':'android.widget.TextView','setTextViewText':'android.widget.TextView','setTextColor':'android.widget.TextView','setProgressBar':'android.widget.ProgressBar',
 'setImageResource':'android.widget.ImageView','setImageUrl':'android.widget.ImageView','setAvatarUrl':'android.widget.ImageView','setImageViewResource':'android.widget.ImageView',
 'setImageViewBitmap':'android.widget.ImageView','setImageBitmap':'android.widget.ImageView','setChecked':'android.widget.CheckBox','getTextView':'android.widget.TextView','getImageView':'android.widget.ImageView'}
def lparen(c,p):
    dep=0; i=p-1
    while i>=0:
        ch=c[i]
        if ch==')': dep+=1
        elif ch=='(':
            if dep==0: return i
            dep-=1
        elif ch in ';{}' and dep==0: return -1
        i-=1
    return -1
def expr_start(c,i):
    # i = index of first char of method name; walk left over receiver chain
    j=i
    while True:
        k=j-1
        while k>=0 and c[k] in ' \t\n': k-=1
        if k>=0 and c[k]=='.':
            k-=1
            while k>=0 and c[k] in ' \t\n': k-=1
            if c[k]==')':
                dep=0
                while k>=0:
                    if c[k]==')': dep+=1
                    elif c[k]=='(':
                        dep-=1
                        if dep==0: break
                    k-=1
                k-=1
            while k>=0 and (c[k].isalnum() or c[k] in '_$'): k-=1
            j=k+1; continue
        return j
def stmt_start(c,p):
    i=p
    while i>0 and c[i-1] not in ';{}': i-=1
    return i
occ=[]
R=re.compile(r'(?<![\w.])(?:[\w.]*?\.)?R\s*\.\s*(\w+)\s*\.\s*(\w+)')
for p,d in info.items():
    c=d['clean']; cls=d['classes']
    pairs=sorted(d['match'].items())
    for m in R.finditer(c):
        pre=re.sub(r'R\s*\.\s*\w+\s*\.\s*\w+$','',m.group(0))
        if pre and pre not in('com.elnoro.activity.','com.zalvafen.vhealth.','com.bumptech.glide.'): 
            if pre.startswith('android.'): continue
        if pre=='com.bumptech.glide.': continue
        rt,nm=m.group(1),m.group(2); pos=m.start()
        own=None
        for cl in cls:
            if cl['start']<pos<cl['end'] and (own is None or cl['start']>own['start']): own=cl
        if own is None: continue
        # member block: brace directly inside class body
        mb=None
        for o,e in pairs:
            if o>own['start'] and o<pos<e:
                if mb is None or o<mb[0]: mb=(o,e)
        # ensure mb is directly in own (not nested class) -- nested classes have own=that class so fine
        # find hdr of member block (method name)
        mname=None; mret=None
        if mb:
            ss=stmt_start(c,mb[0]); hdr=c[ss:mb[0]]
            mm=re.search(r'(\w+)\s*\([^)]*\)\s*(throws[\w\s,.]*)?$',hdr.strip())
            mname=mm.group(1) if mm else None
            mr=re.search(r'([A-Z][\w.]*)(?:<[^()]*>)?\s+\w+\s*\([^)]*\)\s*(throws[\w\s,.]*)?$',hdr.strip())
            mret=mr.group(1) if mr else None
        o=dict(file=p,cls=own['qual'],rt=rt,nm=nm,pos=pos,mb=mb,mname=mname)
        lp=lparen(c,pos)
        call=None;cast=None;recv=None;assign=None;argn=None
        if lp>=0:
            k=lp-1
            while k>=0 and c[k] in ' \t\n': k-=1
            e=k+1
            while k>=0 and (c[k].isalnum() or c[k] in '_$'): k-=1
            call=c[k+1:e]
            if c[k+1-1:k+1]=='>' : pass
            es=expr_start(c,k+1)
            recv=c[es:k+1].strip().rstrip('.').strip()
            # 'new' before call
            before=c[max(0,es-60):es]
            if re.search(r'\bnew\s+$',before): call='new '+call
            # kotlin generic
            mk=re.match(r'\s*<\s*([\w.]+)\s*>',c[e:lp])
            if mk: cast=mk.group(1)
            mc=re.search(r'\(\s*([A-Z][\w.]*)\s*(<[^()]*>)?\s*\)\s*$',before)
            if mc and not re.search(r'[\w>]\s*\(\s*[A-Z][\w.]*\s*(<[^()]*>)?\s*\)\s*$',before):
                cast=mc.group(1); es2=es-(len(before)-mc.start())
            else: es2=es
            # kotlin 'as Type' after the call
            ma=re.match(r'[^;\n]*?\)\s+as\??\s+([A-Z][\w.]*)',c[pos:pos+200])
            if ma and not cast and p.endswith('.kt'): cast=ma.group(1)
            # assignment
            k2=es2-1
            while k2>=0 and c[k2] in ' \t\n(': k2-=1
            if c[max(0,k2-5):k2+1]=='return': o['mret']=mret
            if c[k2]=='=' and c[k2-1] not in '=!<>':
                ss=stmt_start(c,k2); lhs=c[ss:k2].strip()
                mv=re.search(r'(?:([A-Z][\w.]*(?:<[^=]*>)?)\s+)?((?:\w+\.)*)(\w+)$',lhs)
                if mv: assign=(mv.group(1),mv.group(2),mv.group(3))
            # arg index & args of call
            depth=0;argi=0;i=lp+1
            while i<pos:
                ch=c[i]
                if ch in '([{': depth+=1
                elif ch in ')]}': depth-=1
                elif ch==',' and depth==0: argi+=1
                i+=1
            argn=argi
            # full args text
            dep=0;i=lp
            while i<len(c):
                if c[i]=='(': dep+=1
                elif c[i]==')':
                    dep-=1
                    if dep==0: break
                i+=1
            o['args']=c[lp+1:i]
        o.update(call=call,cast=cast,recv=recv,assign=assign,argi=argn)
        occ.append(o)
pickle.dump((CL,occ),open('/tmp/res/occ.pkl','wb'))
c=collections.Counter((o['rt']) for o in occ); print(c)
print(collections.Counter(o['call'] for o in occ if o['rt']=='layout').most_common(30))
