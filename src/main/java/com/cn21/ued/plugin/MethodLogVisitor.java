/*
 * ASM5 method visitor that passes every event on unchanged to the wrapped visitor, plus a name
 * helper.
 */
package com.cn21.ued.plugin;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class MethodLogVisitor extends MethodVisitor {

    public MethodLogVisitor(MethodVisitor visitor) {
        super(Opcodes.ASM5, visitor);
    }

    /**
     * Converts dotted names to slash form, for example "a.b.C" becomes "a/b/C".
     */
    public static String className2Path(String className) {
        return className.replace('.', '/');
    }
}
