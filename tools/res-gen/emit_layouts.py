import re, json, pickle, collections, subprocess, os
files,info=pickle.load(open('/tmp/res/scan.pkl','rb'))
CL,occ=pickle.load(open('/tmp/res/occ.pkl','rb'))
P=pickle.load(open('/tmp/res/place.pkl','rb'))
place={L:{i:list(t) for i,t in v.items()} for L,v in P['place'].items()}
OUT=__import__('os').path.abspath(__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/../..')+'/src/main/res/layout'; os.makedirs(OUT,exist_ok=True)
CP=open('/work/build/classpath.txt').read().strip()+':/work/build/t/classes'
jcache=json.load(open('/tmp/res/javap.json')) if os.path.exists('/tmp/res/javap.json') else {}
def javap(names):
    names=[n for n in names if n not in jcache]
    if not names: return
    r=subprocess.run(['javap','-cp',CP]+names,capture_output=True,text=True)
    for m in re.finditer(r'^(?:public |protected |private )?((?:abstract |final |static )*)(class|interface) ([\w.$]+)(?:<[^ ]*>)?(?: extends ([\w.$]+))?',r.stdout,re.M):
        jcache[m.group(3)]=dict(abstract='abstract' in m.group(1),iface=m.group(2)=='interface',sup=m.group(4))
    for n in names: jcache.setdefault(n,None)
def chain(t,depth=0):
    if depth>30 or not t: return []
    if t in CL:
        return [t]+chain(CL[t].get('extq'),depth+1)
    if t.startswith(('com.zalvafen','com.elnoro','cn.com.chinatelecom')): return [t,'android.view.View']  # missing
    javap([t]); j=jcache.get(t)
    if not j: return [t]
    return [t]+chain(j['sup'],depth+1)
def isview(t):
    ch=chain(t)
    if 'android.view.View' in ch: return True
    for x in ch:
        if x in CL and CL[x]['kind']=='interface': return False
        j=jcache.get(x) if x not in CL else None
        if j and j['iface']: return False
    last=ch[-1] if ch else t
    if last in CL: return True
    j=jcache.get(last)
    if j is None: return True      # unknown class (missing or not on the classpath): taken as a view
    return False                   # a known class whose chain has no View (String, Object...)
def pick(types):
    ts=[t if t!='FrameLayout' else 'android.widget.FrameLayout' for t in types]
    ts=[t for t in ts if t and isview(t)]
    if not ts: return 'android.view.View',False
    cnt=collections.Counter(ts); best=None
    cands=set(ts)
    if len(cands)>1: cands.discard('android.view.View')
    # keep those that are not ancestors of another candidate
    leaves=[t for t in cands if not any(t!=u and t in chain(u) for u in cands)]
    conflict=len(leaves)>1
    if conflict:
        # prefer missing/project (unknown chain) over framework; then frequency
        leaves.sort(key=lambda t:(-(not t.startswith('android.')), -cnt[t], t))
    return leaves[0],conflict
CONCRETE={'android.view.ViewGroup':'android.widget.LinearLayout','android.widget.AdapterView':'android.widget.ListView','android.widget.AbsListView':'android.widget.ListView',
 'android.widget.CompoundButton':'android.widget.CheckBox','android.widget.AbsSeekBar':'android.widget.SeekBar','android.widget.AbsSpinner':'android.widget.Spinner'}
def tagof(t):
    t=CONCRETE.get(t,t)
    if t.startswith(('android.widget.','android.view.','android.webkit.')) and t.count('.')==2 and '$' not in t:
        return t.split('.')[-1],None
    if '$' in t: return 'view',t
    return t,None
def isgroup(t):
    ch=chain(CONCRETE.get(t,t)); return 'android.view.ViewGroup' in ch
BIG={'ListView','GridView','ExpandableListView','android.support.v7.widget.RecyclerView','android.support.v4.view.ViewPager','WebView','android.support.v4.widget.SwipeRefreshLayout','ScrollView','com.amap.api.maps2d.MapView'}
BTN={'confirm':'确定','ok':'确定','cancel':'取消','cancle':'取消','submit':'提交','save':'保存','login':'登录','register':'注册','pay':'支付','next':'下一步','send':'发送','search':'搜索',
 'delete':'删除','del':'删除','sure':'确定','back':'返回','close':'关闭','retry':'重试','reload':'重新加载','commit':'提交','add':'添加','edit':'编辑','share':'分享','code':'获取验证码','agree':'同意','refuse':'拒绝','exit':'退出','logout':'退出登录'}
def btntext(i):
    for k,v in BTN.items():
        if k in i.lower(): return v
    return '确定'
conflicts=[]; stats=collections.Counter()
EXTRA_TYPES={}
def emit(L,ids,root=None,roottv=False):
    lines=['<?xml version="1.0" encoding="utf-8"?>']
    ns='xmlns:android="http://schemas.android.com/apk/res/android"'
    if roottv:
        lines.append('<TextView %s\n    android:id="@android:id/text1"\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"\n    android:padding="8dp"\n    android:textColor="#333333" />'%ns)
        return '\n'.join(lines)+'\n'
    ids=dict(ids); nestL={}
    for A,kids in NEST.get(L,{}).items():
        if A not in ids: continue
        tA,_=pick(ids[A])
        if tA=='android.view.ViewStub':
            for k,tk in kids.items(): STUBCHILD.setdefault('stub_'+A,{}).setdefault(k,[]).extend(tk)
        elif tA=='android.view.View' or isgroup(tA) or not tA.startswith('android.'):
            nestL[A]=kids
            if tA=='android.view.View': ids[A]=['android.widget.LinearLayout']
        else:
            for k,tk in kids.items(): ids.setdefault(k,[]).extend(tk)
    items=[]
    for i in sorted(ids, key=lambda x: (ORDER.get((L,x),10**9),x)):
        t,cf=pick(ids[i])
        if L+'/'+i in EXTRA.get('types',{}): t=EXTRA['types'][L+'/'+i]; cf=False
        if t=='android.view.View' and i not in NEST.get(L,{}):
            # untyped lookups: an image or text view by its name, which is still a View for the code
            if re.match(r'(iv|img|image)(_|[A-Z])',i): t='android.widget.ImageView'
            elif re.match(r'tv(_|[A-Z])',i): t='android.widget.TextView'
        if cf: conflicts.append((L,i,sorted(set(ids[i]))))
        items.append((i,t))
    rt=root or 'android.widget.LinearLayout'
    rtag,rcls=tagof(rt)
    rootgroup=isgroup(rt) or rt.startswith(('com.zalvafen','com.elnoro','cn.com')) and rt not in CL
    if not rootgroup and items:
        rt='android.widget.LinearLayout'; rtag,rcls='LinearLayout',None
        stats['rootdrop']+=1
    th=EXTRA.get('tabhost',{}).get(L)
    scroll = not th and root is None and len(items)>10 and not any(tagof(t)[0] in BIG or tagof(t)[0].endswith(('RecyclerView','ListView','ViewPager','WebView','RefreshLayout','ScrollView','Listview','GridView','MapView')) for i,t in items)
    ind='    '
    attrs=[ns]
    if rcls: attrs.append('class="%s"'%rcls)
    attrs+=['android:layout_width="match_parent"','android:layout_height="%s"'%('match_parent' if not scroll else 'match_parent')]
    if rtag=='LinearLayout' or rt.endswith('LinearLayout') or rt.endswith('RadioGroup'): attrs.append('android:orientation="vertical"')
    if scroll:
        lines.append('<ScrollView %s>'%('\n    '.join(attrs)))
        lines.append('    <LinearLayout\n        android:layout_width="match_parent"\n        android:layout_height="wrap_content"\n        android:orientation="vertical">')
        ind='        '; close=['    </LinearLayout>','</ScrollView>']
        inlin=True
    else:
        lines.append('<%s %s>'%(rtag,'\n    '.join(attrs))); close=['</%s>'%rtag]
        inlin = rtag=='LinearLayout'
    radios=[(i,t) for i,t in items if t=='android.widget.RadioButton']
    groups=[(i,t) for i,t in items if t=='android.widget.RadioGroup']
    for i,t in items:
        if groups and t=='android.widget.RadioButton': continue
        tag,cls=tagof(t)
        a=['android:id="@+id/%s"'%i]
        if cls: a.insert(0,'class="%s"'%cls)
        big = tag in BIG or tag.endswith(('RecyclerView','ListView','ViewPager','WebView','RefreshLayout','Listview','GridView','MapView','ScrollView','MultiStateView','PtrFrameLayout','FrameLayout'))
        grp=isgroup(t)
        w='match_parent' if (grp or big or tag in('EditText','View')) else 'wrap_content'
        h='wrap_content'
        if big and inlin and not scroll: h='0dp'; a2=['android:layout_weight="1"']
        else: a2=[]
        if big and scroll: h='300dp'
        a+=['android:layout_width="%s"'%w,'android:layout_height="%s"'%h]+a2
        if tag=='View' and not cls: a[-1 if not a2 else -2]='android:layout_height="%s"'%('1dp' if re.search(r'(line|divider|split|space|alpha|dot|point)',i,re.I) else '40dp')
        if tag in('Button',) or t.endswith('Button') and 'Image' not in t and 'Radio' not in t: a.append('android:text="%s"'%btntext(i))
        if tag=='RadioButton': a.append('android:text="%s"'%EXTRA['texts'].get(i,i))
        if i in EXTRA.get('src',{}) and ('Image' in tag): a.append('android:src="%s"'%EXTRA['src'][i])
        elif tag=='ImageView' and 'arrow' in i.lower(): a.append('android:src="@mipmap/arrow_right"')
        if tag=='ViewStub': a.append('android:layout="@layout/stub_%s"'%i); STUBS.add(i)
        if tag=='LinearLayout' or t.endswith('RadioGroup'): a.append('android:orientation="vertical"')
        if t.endswith('RadioGroup'):
            rg=EXTRA.get('radiogroups',{}).get(L,{})
            mine=[(ri,rt2) for ri,rt2 in radios if rg.get(ri,groups[0][0])==i]
            kids=EXTRA.get('radiochildren',{}).get(L+'/'+i,[])
            if mine or kids:
                lines.append(ind+'<%s\n%s>'%(tag,'\n'.join(ind+'    '+x for x in a)))
                for ri,rt2 in mine:
                    lines.append(ind+'    <RadioButton\n%s    android:id="@+id/%s"\n%s    android:layout_width="wrap_content"\n%s    android:layout_height="wrap_content"\n%s    android:text="%s" />'%(ind+'    ',ri,ind+'    ',ind+'    ',ind+'    ',EXTRA['texts'].get(ri,ri)))
                for k in kids:
                    lines.append(ind+'    <RadioButton\n%s    android:layout_width="wrap_content"\n%s    android:layout_height="wrap_content"\n%s    android:text="%s" />'%(ind+'    ',ind+'    ',ind+'    ',k))
                lines.append(ind+'</%s>'%tag)
                continue
        if i in nestL:
            lines.append(ind+'<%s\n%s>'%(tag,'\n'.join(ind+'    '+x for x in a)))
            for k in sorted(nestL[i], key=lambda x: (ORDER.get((L,x),10**9),x)):
                tk,_=pick(nestL[i][k]); ktag,kcls=tagof(tk)
                ka=(['class="%s"'%kcls] if kcls else [])+['android:id="@+id/%s"'%k,'android:layout_width="%s"'%('match_parent' if isgroup(tk) else 'wrap_content'),'android:layout_height="wrap_content"']
                if ktag=='LinearLayout': ka.append('android:orientation="vertical"')
                if ktag=='View' and not kcls: ka[-1]='android:layout_height="%s"'%('1dp' if re.search(r'(line|divider|split|space)',k,re.I) else '40dp'); ka[-2]='android:layout_width="match_parent"'
                if ktag=='Button': ka.append('android:text="%s"'%btntext(k))
                if ktag=='ViewStub': ka.append('android:layout="@layout/stub_%s"'%k); STUBS.add(k)
                lines.append(ind+'    <%s\n%s />'%(ktag,'\n'.join(ind+'        '+x for x in ka)))
            lines.append(ind+'</%s>'%tag)
            continue
        lines.append(ind+'<%s\n%s />'%(tag,'\n'.join(ind+'    '+x for x in a)))
    if th:
        lines.append(ind+'<%s\n%s    android:id="@android:id/tabhost"\n%s    android:layout_width="match_parent"\n%s    android:layout_height="0dp"\n%s    android:layout_weight="1">'%(th,ind,ind,ind,ind))
        lines.append(ind+'    <LinearLayout\n'+ind+'        android:layout_width="match_parent"\n'+ind+'        android:layout_height="match_parent"\n'+ind+'        android:orientation="vertical">')
        lines.append(ind+'        <FrameLayout\n'+ind+'            android:id="@android:id/tabcontent"\n'+ind+'            android:layout_width="match_parent"\n'+ind+'            android:layout_height="0dp"\n'+ind+'            android:layout_weight="1" />')
        lines.append(ind+'        <TabWidget\n'+ind+'            android:id="@android:id/tabs"\n'+ind+'            android:layout_width="match_parent"\n'+ind+'            android:layout_height="wrap_content" />')
        lines.append(ind+'    </LinearLayout>')
        lines.append(ind+'</%s>'%th)
    lines+=close
    return '\n'.join(lines)+'\n'
STUBS=set()
STUBCHILD={}
NEST=P.get('nest',{})
ORDER=P.get('order',{})
EXTRA=json.load(open(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/extra.json',encoding='utf-8'))
for L,m in EXTRA.get('add',{}).items():
    for i,t in m.items(): place.setdefault(L,{}).setdefault(i,[]).append(t)
n=0
allL=set(P['layoutsall'])|set(place)
for L in sorted(allL):
    rc=P['rootcast'].get(L)
    root=None
    if rc:
        root,_=pick(list(rc))
        if root=='android.view.View': root=None
    open(os.path.join(OUT,L+'.xml'),'w').write(emit(L,place.get(L,{}),root,L in P['roottv'] and not place.get(L)))
    n+=1
for s in sorted(STUBS):
    if 'stub_'+s in allL: continue
    sp=dict(place.get('stub_'+s,{}))
    for k,v in STUBCHILD.get('stub_'+s,{}).items(): sp.setdefault(k,[]).extend(v)
    open(os.path.join(OUT,'stub_'+s+'.xml'),'w').write(emit('stub_'+s,sp))
json.dump(jcache,open('/tmp/res/javap.json','w'))
print('layouts',n,'stubs',len(STUBS),stats,'conflicts',len(conflicts))
for c in conflicts: print(c)
import shutil, glob
for f in glob.glob(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/manual/*.xml'):
    L=os.path.basename(f)[:-4]
    gen=set(re.findall(r'@\+id/(\w+)',open(OUT+'/'+L+'.xml').read())) if os.path.exists(OUT+'/'+L+'.xml') else set()
    man=set(re.findall(r'@\+id/(\w+)',open(f).read()))
    if gen-man: print('MANUAL LAYOUT LACKS',L,sorted(gen-man))
    shutil.copy(f, OUT+'/'+L+'.xml')
print('manual',len(glob.glob(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/manual/*.xml')))
