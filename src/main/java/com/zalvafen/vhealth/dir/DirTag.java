/*
 * Marks DirEntry constants for DirManager, which reads it at runtime; an empty path means use the
 * constant's value.
 */
package com.zalvafen.vhealth.dir;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface DirTag {
	
	public String path() default "";
	
	public int type();
	

}
