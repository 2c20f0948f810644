import json
c=json.load(open('/tmp/res/comps.json')); m=json.load(open('/tmp/res/missingcomps.json'))
acts=sorted(set(c['activity'])|set(m.get('activity',[]))|{'com.elnoro.activity.wxapi.WXEntryActivity','com.elnoro.activity.wxapi.WXPayEntryActivity'}-{'com.zalvafen.vhealth.ui.activities.WelcomeActivity','cn.com.chinatelecom.account.cert.ui.BaseActivity'})
svcs=sorted(set(c['service'])|set(m.get('service',[])))
W='com.zalvafen.vhealth.module.splash.activity.WelcomeActivity'
AW=['com.zalvafen.vhealth.nothing.ui.activity.AwakeActivity','com.zalvafen.vhealth.ui.activities.main.AwakeActivity']
L=['<?xml version="1.0" encoding="utf-8"?>','<manifest xmlns:android="http://schemas.android.com/apk/res/android"','    package="com.elnoro.activity">','    <uses-sdk android:minSdkVersion="16" android:targetSdkVersion="28" />','']
for p in ['INTERNET','ACCESS_NETWORK_STATE','ACCESS_WIFI_STATE','ACCESS_COARSE_LOCATION','ACCESS_FINE_LOCATION','CAMERA','READ_EXTERNAL_STORAGE','WRITE_EXTERNAL_STORAGE','READ_PHONE_STATE','READ_PHONE_NUMBERS','READ_SMS','CALL_PHONE','VIBRATE','WAKE_LOCK','REQUEST_INSTALL_PACKAGES','INSTALL_SHORTCUT']:
    ns='com.android.launcher.permission.' if p=='INSTALL_SHORTCUT' else 'android.permission.'
    L.append('    <uses-permission android:name="%s%s" />'%(ns,p))
L+=['','    <application','        android:name="com.zalvafen.vhealth.YjkApplication"','        android:allowBackup="false"','        android:icon="@mipmap/logo"','        android:label="@string/app_name"','        android:theme="@style/AppTheme"','        android:usesCleartextTraffic="true">',
'        <meta-data android:name="YJK_CHANNEL" android:value="1" />','        <meta-data android:name="UMENG_CHANNEL" android:value="1" />','']
L+=['        <activity android:name="%s">'%W,'            <intent-filter>','                <action android:name="android.intent.action.MAIN" />','                <category android:name="android.intent.category.LAUNCHER" />','            </intent-filter>','        </activity>']
L+=['        <!-- Deep link: vhealth://HOST, the hosts nothing/ui/activity/AwakeActivity dispatches on. -->','        <activity','            android:name="%s"'%AW[0],'            android:exported="true">','            <intent-filter>','                <action android:name="android.intent.action.VIEW" />','                <category android:name="android.intent.category.DEFAULT" />','                <category android:name="android.intent.category.BROWSABLE" />']
L+=['                <data android:scheme="vhealth" android:host="%s" />'%h for h in ('askdoc','famousdoc','register','docvod','uri')]
L+=['            </intent-filter>','        </activity>','        <activity android:name="%s" />'%AW[1]]
for a in acts:
    if a==W or a in AW: continue
    ex=' android:exported="true"' if a.startswith('com.elnoro.activity') else ''
    if a in c.get('dialog',[]): ex+=' android:theme="@style/dialogStyle"'
    L.append('        <activity android:name="%s"%s />'%(a.replace('$','$'),ex))
L.append('')
for s in svcs: L.append('        <service android:name="%s" />'%s)
L+=['        <receiver','            android:name="com.zalvafen.vhealth.service.MyReceiver"','            android:exported="false">','            <intent-filter>',
'                <action android:name="cn.jpush.android.intent.NOTIFICATION_RECEIVED" />','                <action android:name="cn.jpush.android.intent.NOTIFICATION_OPENED" />','                <action android:name="android.net.conn.CONNECTIVITY_CHANGE" />','                <category android:name="com.elnoro.activity" />','            </intent-filter>','        </receiver>',
'        <receiver','            android:name="com.zalvafen.vhealth.service.JPushBindReceiver"','            android:exported="false">','            <intent-filter>','                <action android:name="cn.jpush.android.intent.RECEIVE_MESSAGE" />','                <category android:name="com.elnoro.activity" />','            </intent-filter>','        </receiver>',
'        <receiver android:name="com.zalvafen.vhealth.business.common.MainBroadCastReceiver" android:exported="false" />','',
'        <provider','            android:name="android.support.v4.content.FileProvider"','            android:authorities="com.elnoro.activity.fileprovider"','            android:exported="false"','            android:grantUriPermissions="true">','            <meta-data','                android:name="android.support.FILE_PROVIDER_PATHS"','                android:resource="@xml/file_paths" />','        </provider>','    </application>','</manifest>','']
open(__import__('os').path.abspath(__import__('os').path.dirname(__import__('os').path.abspath(__file__))+'/../..')+'/src/main/AndroidManifest.xml','w').write('\n'.join(L))
print(len(acts),len(svcs))
