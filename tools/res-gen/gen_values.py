import pickle, os, re, hashlib, json
CL,occ=pickle.load(open('/tmp/res/occ.pkl','rb'))
P=pickle.load(open('/tmp/res/place.pkl','rb'))
RES=__import__('os').path.abspath(__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/../..')+'/src/main/res'; V=RES+'/values'; os.makedirs(V,exist_ok=True)
names=lambda rt: sorted(set(o['nm'] for o in occ if o['rt']==rt))
def esc(s): return s.replace('&','&amp;').replace('<','&lt;').replace("'","\\'").replace('"','\\"')
H='<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
# strings
d={}
for l in list(open(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/strings.tsv',encoding='utf-8'))+list(open(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/strings_layout.tsv',encoding='utf-8')):
    l=l.rstrip('\n')
    if l: k,v=l.split('\t',1); d[k]=v
out=H
for k in sorted(d):
    v=d[k]
    out+='    <string name="%s">%s</string>\n'%(k,esc(v).replace('\\\\n','\\n'))
# ResourceIds-related
out+='</resources>\n'; open(V+'/strings.xml','w',encoding='utf-8').write(out)
# colors
CV={'black':'#FF000000','white':'#FFFFFFFF','transparent':'#00000000','red':'#FFE53935','deepred':'#FFC62828','shallow_red':'#FFFF8A80',
'green':'#FF2BB673','greendeep':'#FF1B8A54','green_bg':'#FFE8F7EF','gray':'#FF999999','graydeep':'#FF666666','graylight':'#FFCCCCCC',
'blackgray':'#FF333333','blackpale':'#FF555555','palegray':'#FFEEEEEE','whitgray':'#FFF5F5F5','orange':'#FFFF9800','orangedeep':'#FFF3681C',
'divider':'#FFE5E5E5','theme_color':'#FF3D91FE','theme_main':'#FF3D91FE','theme_main_5':'#FF3D91FE','main_head_bar_bg':'#FF3D91FE',
'status_bar_color':'#FF3D91FE','status_bar_color_end':'#FF62A8FF','status_bar_default':'#FF3D91FE','system_bar_color':'#FF3D91FE',
'colorPrimary':'#FF3D91FE','colorPrimaryDark':'#FF2B6FCC','colorAccent':'#FFF3681C',
'tabnormal':'#FF888888','tabon':'#FF3D91FE','checkblack':'#FF333333','checkpurple':'#FF7E57C2','commonReminder':'#FF3D91FE','specialReminder':'#FFF3681C',
'conditiontext':'#FF3D91FE','conditiontextdefault':'#FF666666','coupon_history':'#FFBBBBBB','cta_bg_blue':'#FF1E88E5','cta_faceRect':'#FF00C853',
'cta_text_white':'#FFFFFFFF','dpt_gray':'#FFF0F0F0','fullflowgray':'#FF9E9E9E','fullflowgreen':'#FF2BB673','newcolor':'#FF3D91FE','normal_bg':'#FFF3F3F3',
'normal_bg1':'#FFFAFAFA','redallarea':'#FFFF542C','togetherbg':'#FFF0F7FF','tv_most':'#FF222222','user_head':'#FF3D91FE','bg_scan':'#99000000',
'Calendar_DayBgColor':'#FFFFFFFF','Calendar_WeekFontColor':'#FF666666','isHoliday_BgColor':'#FFFFEBEE','isPresentMonth_FontColor':'#FF333333',
'isToday_BgColor':'#FFBBDEFB','unPresentMonth_FontColor':'#FFCCCCCC'}
out=H
for n in sorted(set(names('color'))|{'colorPrimary'}):
    v=CV.get(n)
    if not v and n.startswith('yjk_'): v='#FF'+n[4:].upper()
    if not v: raise SystemExit('color '+n)
    out+='    <color name="%s">%s</color>\n'%(n,v)
out+='</resources>\n'; open(V+'/colors.xml','w').write(out)
# dimens
DV={'headbar_right_icon_left_right_padding':'10dp','headbar_right_icon_width_height':'24dp','headbar_right_text_padding':'10dp','headbar_right_text_size':'15sp'}
out=H
for n in names('dimen'):
    v=DV.get(n) or (n[2:]+'px' if re.fullmatch(r'px\d+',n) else None)
    out+='    <dimen name="%s">%s</dimen>\n'%(n,v)
out+='</resources>\n'; open(V+'/dimens.xml','w').write(out)
# arrays
open(V+'/arrays.xml','w',encoding='utf-8').write(H+'''    <string-array name="user_integral_rules">
        <item>1. 积分可通过完成每日任务、预约挂号、体检等方式获得。</item>
        <item>2. 积分可在积分商城兑换优惠券或礼品。</item>
        <item>3. 积分有效期为获得之日起一年，过期自动清零。</item>
        <item>4. 如发现违规获取积分，平台有权扣除相应积分。</item>
    </string-array>
    <string-array name="user_integral_notice">
        <item>1. 健康值可按当前比例兑换积分。</item>
        <item>2. 兑换成功后不可撤销。</item>
        <item>3. 每日兑换次数有限，请合理安排。</item>
    </string-array>
</resources>
''')
# styles
open(V+'/styles.xml','w').write(H+'''    <style name="AppTheme" parent="Theme.AppCompat.Light.NoActionBar">
        <item name="colorPrimary">@color/colorPrimary</item>
        <item name="colorPrimaryDark">@color/status_bar_color</item>
        <item name="colorAccent">@color/orangedeep</item>
    </style>
    <style name="Theme_DialogActivity" parent="Theme.AppCompat.Light.Dialog">
        <item name="windowNoTitle">true</item>
    </style>
    <style name="dialog" parent="Theme.AppCompat.Light.Dialog">
        <item name="windowNoTitle">true</item>
        <item name="android:windowBackground">@android:color/transparent</item>
        <item name="android:windowIsFloating">true</item>
        <item name="android:backgroundDimEnabled">true</item>
    </style>
    <style name="dialogStyle" parent="dialog" />
    <style name="share_dialog" parent="dialog" />
    <style name="time_dialog" parent="dialog" />
    <style name="BlackProgressDialog" parent="Theme.AppCompat.Light.Dialog.Alert">
        <item name="android:windowBackground">@android:color/transparent</item>
        <item name="android:backgroundDimEnabled">true</item>
    </style>
    <style name="anim_dialog_style">
        <item name="android:windowEnterAnimation">@anim/open_slide_in</item>
        <item name="android:windowExitAnimation">@anim/close_slide_out</item>
    </style>
    <style name="umeng_socialize_dialog_animations">
        <item name="android:windowEnterAnimation">@anim/open_slide_in</item>
        <item name="android:windowExitAnimation">@anim/close_slide_out</item>
    </style>
    <style name="MyTextAppearance" parent="TextAppearance.AppCompat.Widget.ActionBar.Title">
        <item name="android:textColor">@color/white</item>
        <item name="android:textSize">18sp</item>
    </style>
    <style name="ToolbarTitleAppearance" parent="TextAppearance.AppCompat.Widget.ActionBar.Title">
        <item name="android:textColor">@color/white</item>
        <item name="android:textSize">22sp</item>
    </style>
    <style name="fourteenwhite">
        <item name="android:textSize">14sp</item>
        <item name="android:textColor">@color/white</item>
    </style>
    <style name="eightteen_white">
        <item name="android:textSize">18sp</item>
        <item name="android:textColor">@color/white</item>
    </style>
    <style name="text_thirtytwo_red_color">
        <item name="android:textSize">32sp</item>
        <item name="android:textColor">@color/red</item>
    </style>
    <style name="text_twelve_default_color">
        <item name="android:textSize">12sp</item>
        <item name="android:textColor">@color/graydeep</item>
    </style>
</resources>
''')
# attrs + styleables (views read them by index: the attrs are named so that their alphabetical order is that index order)
STY=''
for l in open(''+__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/styleables.txt'):
    p=l.split()
    if not p: continue
    assert [x.split(':')[0] for x in p[1:]]==sorted(x.split(':')[0] for x in p[1:]), p[0]
    STY+='    <declare-styleable name="%s">\n'%p[0]+''.join('        <attr name="%s" format="%s" />\n'%tuple(x.split(':')) for x in p[1:])+'    </declare-styleable>\n'
open(V+'/attrs.xml','w').write(H+'''    <declare-styleable name="HsTabPagerIndicator">
        <attr name="hsTabIndicatorColor" format="color" />
        <attr name="hsTabVisibleSize" format="integer" />
    </declare-styleable>
    <declare-styleable name="OverlayView">
        <attr name="bounds_height" format="dimension" />
        <attr name="bounds_left" format="dimension" />
        <attr name="bounds_margin_top" format="dimension" />
        <attr name="bounds_top" format="dimension" />
        <attr name="bounds_width" format="dimension" />
        <attr name="corner_color" format="color" />
        <attr name="corner_length" format="dimension" />
        <attr name="corner_stroke_width" format="dimension" />
        <attr name="hint_color" format="color" />
        <attr name="hint_margin_top" format="dimension" />
        <attr name="hint_size" format="dimension" />
        <attr name="hint_text" format="string" />
        <attr name="scan_line_color" format="color" />
        <attr name="scan_line_height" format="dimension" />
        <attr name="scan_line_speed" format="integer" />
    </declare-styleable>
    <declare-styleable name="MultiStateView">
        <attr name="emptyView" format="reference" />
        <attr name="errorView" format="reference" />
        <attr name="loadingView" format="reference" />
        <attr name="networkErrorView" format="reference" />
        <attr name="viewState" format="enum">
            <enum name="content" value="0" />
            <enum name="error" value="1" />
            <enum name="empty" value="2" />
            <enum name="loading" value="3" />
            <enum name="networkError" value="4" />
        </attr>
    </declare-styleable>
%s    <declare-styleable name="PickerView">
        <attr name="isLoop" format="boolean" />
    </declare-styleable>
</resources>
'''%STY)
# ids
placed=P['placed']
ids=set(names('id'))
pinned_ids={'decode':2131296449,'decode_failed':2131296450,'decode_succeeded':2131296451,'quit':2131297000,'restart_preview':2131297041,
 'return_scan_result':2131297042,'sv_scan':2131297165,'content':2131296412,'day_pv':2131296448,'empty':2131296480,'error':2131296486,
 'hour_pv':2131296616,'hour_text':2131296617,'loading':2131296877,'minute_pv':2131296897,'minute_text':2131296898,'month_pv':2131296900,
 'networkError':2131296912,'tv_cancle':2131297301,'tv_select':2131297478,'tv_title':2131297505,'year_pv':2131297613}
# 'content','empty','error','loading','networkError' are also enum names of viewState; ids are a separate type
out=H
for n in sorted((ids|set(pinned_ids))):
    out+='    <item name="%s" type="id" />\n'%n
out+='</resources>\n'; open(V+'/ids.xml','w').write(out)
# public.xml pins
pins=[('id',k,v) for k,v in pinned_ids.items()]
pins+=[('layout','activity_capture',2131492906),('layout','layout_dialog_selector',2131493204),('color','colorPrimary',2131099719),('color','white',2131099910),('style','time_dialog',2131821184)]
attrs=dict(zip(['bounds_height','bounds_left','bounds_margin_top','bounds_top','bounds_width','corner_color','corner_length','corner_stroke_width','hint_color','hint_margin_top','hint_size','hint_text','scan_line_color','scan_line_height','scan_line_speed'],
 [2130968648,2130968649,2130968650,2130968651,2130968652,2130968754,2130968755,2130968756,2130968835,2130968836,2130968837,2130968838,2130969024,2130969025,2130969026]))
attrs.update({'emptyView':2130968779,'errorView':2130968785,'loadingView':2130968960,'networkErrorView':2130968979,'viewState':2130969196,'isLoop':2130968858})
pins+=[('attr',k,v) for k,v in attrs.items()]
out=H
for t,n,v in sorted(pins,key=lambda x:x[2]):
    out+='    <public type="%s" name="%s" id="0x%08x" />\n'%(t,n,v)
out+='</resources>\n'; open(V+'/public.xml','w').write(out)
print('ids in ids.xml',len(ids|set(pinned_ids)))
