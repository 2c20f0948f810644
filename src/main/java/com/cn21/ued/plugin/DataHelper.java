/*
 * Holds one static map that serves as shared data for the plugin. InjectPluginImpl.initDir reads
 * it as the Groovy property DataHelper.ext and stores the temporary directory in it under the key
 * "pluginTmpDir". The rest is Groovy runtime plumbing: a call-site cache kept behind a
 * SoftReference and rebuilt once it is cleared, and a metaclass that is looked up lazily and
 * routes dynamic property and method access.
 */
package com.cn21.ued.plugin;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

public class DataHelper implements GroovyObject {
    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    private static ClassInfo $staticClassInfo$;
    public static transient boolean __$stMC;
    /**
     * One map per loaded class, shared by every caller in the build. It starts empty and gains
     * keys only through writers such as initDir.
     */
    public static Map objMap = ScriptBytecodeAdapter.createMap(new Object[]{});
    private transient MetaClass metaClass;

    public DataHelper() {
        $getCallSiteArray();
        metaClass = $getStaticMetaClass();
    }

    /**
     * Groovy resolves the static property "ext" on this class to this getter, so writes to
     * DataHelper.ext land in objMap.
     */
    public static Map getExt() {
        $getCallSiteArray();
        return objMap;
    }

    private static CallSiteArray $createCallSiteArray() {
        Class c = DataHelper.class;
        // No call sites, because the class makes no dynamic calls of its own.
        String[] ss = new String[0];
        return new CallSiteArray(c, ss);
    }

    private static CallSite[] $getCallSiteArray() {
        CallSiteArray array;
        // The cache is rebuilt whenever the reference is missing or the garbage collector has
        // cleared it. The check is unsynchronized, so concurrent first calls may each build an
        // array.
        if ($callSiteArray == null || (array = (CallSiteArray) $callSiteArray.get()) == null) {
            array = $createCallSiteArray();
            $callSiteArray = new SoftReference<>(array);
        }
        return array.array;
    }

    protected MetaClass $getStaticMetaClass() {
        // Subclasses get their metaclass through initMetaClass. Only the exact class uses the
        // cached ClassInfo.
        if (((Object) this).getClass() != DataHelper.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = $staticClassInfo;
        if (info == null) {
            info = ClassInfo.getClassInfo(((Object) this).getClass());
            $staticClassInfo = info;
        }
        return info.getMetaClass();
    }

    public MetaClass getMetaClass() {
        MetaClass metaClass = this.metaClass;
        if (metaClass != null) {
            return metaClass;
        }
        this.metaClass = $getStaticMetaClass();
        return this.metaClass;
    }

    public Object getProperty(String s) {
        return getMetaClass().getProperty(this, s);
    }

    public Object invokeMethod(String s, Object o) {
        return getMetaClass().invokeMethod(this, s, o);
    }

    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    public void setProperty(String s, Object o) {
        getMetaClass().setProperty(this, s, o);
    }
}
