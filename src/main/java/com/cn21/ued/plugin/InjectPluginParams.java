/*
 * Configuration object that Gradle creates for the "uxpluginConfig" extension. It holds the set of
 * package names a build script lists under targetPackages. Script access such as
 * uxpluginConfig.targetPackages goes through getProperty and setProperty to the metaclass, which
 * resolves the Java getter and setter. The remaining members are the same Groovy call-site and
 * metaclass plumbing as in DataHelper.
 */
package com.cn21.ued.plugin;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;
import java.util.HashSet;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

public class InjectPluginParams implements GroovyObject {
    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    private static ClassInfo $staticClassInfo$;
    public static transient boolean __$stMC;
    private HashSet<String> targetPackages;
    private transient MetaClass metaClass;

    public InjectPluginParams() {
        $getCallSiteArray();
        // An empty Groovy list cast to HashSet, so the field starts as an empty set rather than
        // null.
        this.targetPackages = (HashSet<String>)ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.createList(new Object[]{}),HashSet.class);
        metaClass = $getStaticMetaClass();
    }

    private static CallSiteArray $createCallSiteArray() {
        Class c = InjectPluginParams.class;
        String[] ss = new String[0];
        return new CallSiteArray(c, ss);
    }

    private static CallSite[] $getCallSiteArray() {
        CallSiteArray array;
        if ($callSiteArray == null || (array = (CallSiteArray) $callSiteArray.get()) == null) {
            array = $createCallSiteArray();
            $callSiteArray = new SoftReference<>(array);
        }
        return array.array;
    }

    protected MetaClass $getStaticMetaClass() {
        if (((Object) this).getClass() != InjectPluginParams.class) {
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

    /**
     * Returns the live set. Adding to it changes the configuration directly.
     */
    public HashSet<String> getTargetPackages() {
        return targetPackages;
    }

    public Object invokeMethod(String s, Object o) {
        return getMetaClass().invokeMethod(this, s, o);
    }

    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    /**
     * Property writes from build scripts go through here. The metaclass maps them to setters such
     * as setTargetPackages.
     */
    public void setProperty(String s, Object o) {
        getMetaClass().setProperty(this, s, o);
    }

    /**
     * Stores the caller's set itself without copying it, so later changes by the caller show here.
     */
    public void setTargetPackages(HashSet<String> targetPackages) {
        this.targetPackages = targetPackages;
    }
}
