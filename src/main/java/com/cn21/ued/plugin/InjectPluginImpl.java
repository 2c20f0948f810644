/*
 * Gradle plugin entry point. apply registers the "uxpluginConfig" extension of type
 * InjectPluginParams, then adds an InjectTransform to the Android BaseExtension. It also ensures
 * build/classestemp exists, records that directory in DataHelper's shared map as "pluginTmpDir",
 * and finally queues an empty afterEvaluate closure. Every project call is dynamic: $ins[i]
 * dispatches to the name stored in ss[i] by $createCallSiteArray_1, so an index in a method body
 * and its slot in that table must change together.
 */
package com.cn21.ued.plugin;

import com.android.build.gradle.BaseExtension;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.io.File;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class InjectPluginImpl implements GroovyObject,  Plugin<Project> {
    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    private static ClassInfo $staticClassInfo$;
    public static transient boolean __$stMC;
    private transient MetaClass metaClass;

    public InjectPluginImpl() {
        $getCallSiteArray();
        metaClass = $getStaticMetaClass();
    }

    @Override
    public void apply(Project project) {
        CallSite[] $ins = $getCallSiteArray();
        // project.extensions.create("uxpluginConfig", InjectPluginParams). Build scripts can then
        // configure targetPackages in a uxpluginConfig block.
        $ins[0].call(($ins[1].callGetProperty(project)), "uxpluginConfig", InjectPluginParams.class);
        // Dispatches by name to the static registerTransform below (slot 2). Slot 3 does the same
        // for initDir.
        $ins[2].callStatic(InjectPluginImpl.class, project);
        $ins[3].callStatic(InjectPluginImpl.class, project);
        $ins[4].call(project, new InjectPluginImpl$_apply_closure1(this, this));
    }

    public static Object registerTransform(Project project) {
        CallSite[] $ins = $getCallSiteArray();
        // project.extensions.getByType(BaseExtension). This needs an Android plugin that
        // contributes a BaseExtension, because getByType throws when none is registered.
        BaseExtension baseExtension = (BaseExtension)ScriptBytecodeAdapter.castToType(($ins[5].call(($ins[6].callGetProperty(project)), BaseExtension.class)),BaseExtension.class);
        // Slot 7 is a constructor site, so this runs new InjectTransform(project).
        InjectTransform transform = (InjectTransform)ScriptBytecodeAdapter.castToType(($ins[7].callConstructor(InjectTransform.class, project)), InjectTransform.class);
        // baseExtension.registerTransform(transform). Its result is passed back to the caller.
        return $ins[8].call(baseExtension, transform);
    }

    public static void initDir(Project project) {
        CallSite[] $ins = $getCallSiteArray();
        // new File(project.buildDir, "classestemp").
        File file = (File)ScriptBytecodeAdapter.castToType(($ins[9].callConstructor(File.class, ($ins[10].callGetProperty(project)), "classestemp")),File.class);
        // Creates the directory only when exists() is false. mkdir makes a single level and its
        // result is not checked.
        if (!DefaultTypeTransformation.booleanUnbox($ins[11].call(file))) $ins[12].call(file);
        // Equivalent to DataHelper.ext.pluginTmpDir = file. Setting a property on a map stores it
        // under that key in objMap.
        ScriptBytecodeAdapter.setProperty(file, null, ($ins[13].callGetProperty(DataHelper.class)), (String)("pluginTmpDir"));
    }

    private static CallSiteArray $createCallSiteArray() {
        // 14 slots, matching indices 0 to 13 used in the method bodies.
        String[] ss = new String[14];
        $createCallSiteArray_1(ss);
        return new CallSiteArray(InjectPluginImpl.class, ss);
    }

    /**
     * Each entry is the method or property name for the call site with the same index.
     * "<$constructor$>" marks constructor calls. Repeated names such as "extensions" still need
     * their own slot, because each call site is separate.
     */
    private static void $createCallSiteArray_1(String[] ss) {
        ss[0] = "create";
        ss[1] = "extensions";
        ss[2] = "registerTransform";
        ss[3] = "initDir";
        ss[4] = "afterEvaluate";
        ss[5] = "getByType";
        ss[6] = "extensions";
        ss[7] = "<$constructor$>";
        ss[8] = "registerTransform";
        ss[9] = "<$constructor$>";
        ss[10] = "buildDir";
        ss[11] = "exists";
        ss[12] = "mkdir";
        ss[13] = "ext";
    }

    private static CallSite[] $getCallSiteArray() {
        CallSiteArray array;
        // Same lazy rebuild as the other classes: the array is recreated whenever the soft
        // reference is absent or cleared.
        if ($callSiteArray == null || (array = (CallSiteArray) $callSiteArray.get()) == null) {
            array = $createCallSiteArray();
            $callSiteArray = new SoftReference<>(array);
        }
        return array.array;
    }

    protected MetaClass $getStaticMetaClass() {
        if (((Object) this).getClass() != InjectPluginImpl.class) {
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
