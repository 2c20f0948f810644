/*
 * Groovy closure that InjectPluginImpl.apply passes to project.afterEvaluate. Both doCall forms
 * return null without using their argument, so the hook runs no work.
 */
package com.cn21.ued.plugin;

import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

public class InjectPluginImpl$_apply_closure1 extends Closure implements GeneratedClosure  {
    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    public static transient boolean __$stMC;

    /**
     * The owner and the this-object are both the plugin instance that created the closure.
     */
    public InjectPluginImpl$_apply_closure1(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
        $getCallSiteArray();
    }

    private static CallSiteArray $createCallSiteArray() {
        Class c = InjectPluginImpl$_apply_closure1.class;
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
        if (((Object) this).getClass() != InjectPluginImpl$_apply_closure1.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = $staticClassInfo;
        if (info == null) {
            info = ClassInfo.getClassInfo(((Object) this).getClass());
            $staticClassInfo = info;
        }
        return info.getMetaClass();
    }

    /**
     * A call with no arguments goes to the one-argument form with a null project.
     */
    public Object doCall() {
        $getCallSiteArray();
        return doCall(null);
    }

    /**
     * Receives the evaluated project, ignores it and returns null.
     */
    public Object doCall(Object project) {
        $getCallSiteArray();
        return null;
    }

}
