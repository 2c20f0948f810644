import pickle, os, re, zlib, struct, hashlib
CL,occ=pickle.load(open('/tmp/res/occ.pkl','rb'))
RES=__import__('os').path.abspath(__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/../..')+'/src/main/res'
names=lambda rt: sorted(set(o['nm'] for o in occ if o['rt']==rt))
X='<?xml version="1.0" encoding="utf-8"?>\n'
A='xmlns:android="http://schemas.android.com/apk/res/android"'
# anims
os.makedirs(RES+'/anim',exist_ok=True)
def tr(fx,tx,fy='0',ty='0',dur=300): return '<translate %s\n    android:duration="%d"\n    android:fromXDelta="%s" android:toXDelta="%s"\n    android:fromYDelta="%s" android:toYDelta="%s" />\n'%(A,dur,fx,tx,fy,ty)
AN={'right_in':tr('100%p','0'),'right_out':tr('0','100%p'),'left_in':tr('-100%p','0'),'left_out':tr('0','-100%p'),
 'slide_right_in':tr('100%p','0'),'slide_right_out':tr('0','100%p'),
 'open_slide_in':tr('0','0','100%p','0'),'open_slide_out':tr('0','0','0','-100%p'),'close_slide_in':tr('0','0','-100%p','0'),'close_slide_out':tr('0','0','0','100%p'),
 'ani_shake':'<translate %s\n    android:duration="500"\n    android:fromXDelta="0" android:toXDelta="10"\n    android:interpolator="@android:anim/cycle_interpolator"\n    android:repeatCount="3" />\n'%A,
 'zoomin':'<scale %s\n    android:duration="300" android:fromXScale="0.5" android:toXScale="1.0"\n    android:fromYScale="0.5" android:toYScale="1.0"\n    android:pivotX="50%%" android:pivotY="50%%" />\n'%A,
 'zoomout':'<scale %s\n    android:duration="300" android:fromXScale="1.0" android:toXScale="0.5"\n    android:fromYScale="1.0" android:toYScale="0.5"\n    android:pivotX="50%%" android:pivotY="50%%" />\n'%A,
 'loading':'<rotate %s\n    android:duration="1000" android:fromDegrees="0" android:toDegrees="360"\n    android:interpolator="@android:anim/linear_interpolator"\n    android:pivotX="50%%" android:pivotY="50%%" android:repeatCount="-1" />\n'%A,
 'loading_anim':'<rotate %s\n    android:duration="1000" android:fromDegrees="0" android:toDegrees="360"\n    android:interpolator="@android:anim/linear_interpolator"\n    android:pivotX="50%%" android:pivotY="50%%" android:repeatCount="-1" />\n'%A,
 'rotat_half_minus':'<rotate %s\n    android:duration="200" android:fromDegrees="180" android:toDegrees="0"\n    android:fillAfter="true" android:pivotX="50%%" android:pivotY="50%%" />\n'%A,
 'rotate_zero_add':'<rotate %s\n    android:duration="200" android:fromDegrees="0" android:toDegrees="180"\n    android:fillAfter="true" android:pivotX="50%%" android:pivotY="50%%" />\n'%A}
for n in names('anim'):
    open(RES+'/anim/%s.xml'%n,'w').write(X+AN[n])
# menu
os.makedirs(RES+'/menu',exist_ok=True)
open(RES+'/menu/menu_delete.xml','w').write(X+'<menu %s>\n    <item\n        android:id="@+id/action_delete"\n        android:title="删除" />\n</menu>\n'%A)
# colours for art
PAL=[(0x3D,0x91,0xFE),(0x2B,0xB6,0x73),(0xF3,0x68,0x1C),(0x7E,0x57,0xC2),(0xE5,0x39,0x35),(0x00,0x96,0x88),(0x8D,0x6E,0x63),(0x54,0x6E,0x7A)]
ON=re.compile(r'(_on|_selected|_select|select|_uped|ed$|_red|_org|_orange|checked)$')
OFF=(0xB0,0xB0,0xB0)
def colour(n):
    if re.search(r'(_on|_selected|_uped|_collected|collection_on|has_collect|info_collected|imzaned|vipselect|_select$|open_eye|pw_show|_up$|tipsup|_on$)',n): return (0x3D,0x91,0xFE)
    if re.search(r'(_off|unselect|unshow|close_eye|gray|default|_def|unvip|invalid|_down$|tipsdown|unscreen|non_activate|expired|out_of_date)',n): return OFF
    h=int(hashlib.md5(n.encode()).hexdigest(),16); return PAL[h%len(PAL)]
def png(path,w,h,rgb,shape='rect'):
    rows=[]
    cx,cy,r=(w-1)/2,(h-1)/2,min(w,h)/2
    for y in range(h):
        row=b'\x00'
        for x in range(w):
            inside = shape=='rect' or (x-cx)**2+(y-cy)**2<=r*r
            row+=bytes(rgb)+(b'\xff' if inside else b'\x00')
        rows.append(row)
    raw=zlib.compress(b''.join(rows),9)
    def ch(t,d): return struct.pack('>I',len(d))+t+d+struct.pack('>I',zlib.crc32(t+d)&0xffffffff)
    open(path,'wb').write(b'\x89PNG\r\n\x1a\n'+ch(b'IHDR',struct.pack('>IIBBBBB',w,h,8,6,0,0,0))+ch(b'IDAT',raw)+ch(b'IEND',b''))
os.makedirs(RES+'/mipmap',exist_ok=True)
MIPS=names('mipmap'); OFFSET=set(); ONSET=set()
for n in MIPS:
    for m in MIPS:
        if m!=n and m.startswith(n) and m[len(n):] in ('_on','_selected','_select','ed','_uped','_red','_org'):
            OFFSET.add(n); ONSET.add(m)
for a_,b_ in (('vipunselect','vipselect'),('icon_pw_unshow','icon_pw_show'),('icon_close_eye','icon_open_eye'),('btn_message_default','btn_message_selected'),('icon_rating_star_gray','icon_rating_star_orange'),('icon_register_quick_doctor_gray','icon_register_quick_doctor'),('icon_sort_default','icon_sort_up'),('icon_default_point','icon_current_point')):
    OFFSET.add(a_); ONSET.add(b_)
def colour2(n):
    if n in ONSET: return (0x3D,0x91,0xFE)
    if n in OFFSET: return OFF
    return colour(n)
for n in MIPS:
    big=re.search(r'(bg|banner|guide|splash|center_bg|setmeal_bg|hos_bg|resource_bg|resource_hbg|deatail)',n)
    w,h=(96,64) if big else (48,48)
    shape='oval' if re.search(r'(avatar|head|point|circle|dot|female|male)',n) else 'rect'
    png(RES+'/mipmap/%s.png'%n,w,h,colour2(n),shape)
# drawables
os.makedirs(RES+'/drawable',exist_ok=True)
def hexc(c,a='FF'): return '#%s%02X%02X%02X'%(a,*c)
def shape(c,oval=False,radius=None,stroke=None):
    s='<shape %s\n    android:shape="%s">\n    <solid android:color="%s" />\n'%(A,'oval' if oval else 'rectangle',c)
    if radius: s+='    <corners android:radius="%s" />\n'%radius
    if stroke: s+='    <stroke android:width="1dp" android:color="%s" />\n'%stroke
    s+='    <size android:width="48dp" android:height="48dp" />\n</shape>\n'
    return X+s
def selector(on,off,pressed=None):
    return X+'''<selector %s>
    <item android:state_enabled="false">%s</item>
    <item android:state_pressed="true">%s</item>
    <item android:state_checked="true">%s</item>
    <item android:state_selected="true">%s</item>
    <item>%s</item>
</selector>
'''%(A,*[('\n        <shape android:shape="rectangle">\n            <solid android:color="%s" />\n            <corners android:radius="4dp" />\n        </shape>\n    '%c) for c in ('#FFDDDDDD',pressed or on,on,on,off)])
for n in names('drawable'):
    p=RES+'/drawable/%s.xml'%n
    if re.search(r'(selector|seletor|switch_select_bg)',n):
        if 'common_btn' in n: open(p,'w').write(selector('#FFCCCCCC','#00000000'))
        elif n.startswith('btn_') and 'add' not in n: open(p,'w').write(selector('#FF3D91FE','#FF3D91FE','#FF2B6FCC'))
        else: open(p,'w').write(selector('#FF3D91FE','#FFF0F0F0'))
    elif n in('iosloading',):
        open(p,'w').write(X+'<animation-list %s\n    android:oneshot="false">\n    <item android:drawable="@drawable/bg_circlegray" android:duration="150" />\n    <item android:drawable="@drawable/bg_circlegreen" android:duration="150" />\n</animation-list>\n'%A)
    elif re.search(r'(circle|oval)',n):
        open(p,'w').write(shape('#FF2BB673' if ('green' in n or 'select' in n) else '#FFBBBBBB',oval=True))
    elif re.search(r'(corner|round|shape|bg|background|layout|tag)',n):
        c='#FFFFFFFF'
        if 'green' in n: c='#FF2BB673'
        elif 'gray' in n or 'invaild' in n or 'stop' in n: c='#FFCCCCCC'
        elif 'blue' in n: c='#FF3D91FE'
        elif 'letout' in n or 'orderstate' in n: c='#FFF0F7FF'
        open(p,'w').write(shape(c,radius='6dp',stroke='#FFE5E5E5'))
    else:
        c=hexc(colour(n))
        open(p,'w').write(shape(c,radius='4dp'))
print('anims',len(names('anim')),'mipmaps',len(names('mipmap')),'drawables',len(names('drawable')))
