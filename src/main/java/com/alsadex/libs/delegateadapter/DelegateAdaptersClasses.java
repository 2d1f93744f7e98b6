/*
 * Runtime-visible annotation on a dispatcher subclass, listing the delegate classes instantiated
 * at construction.
 */
package com.alsadex.libs.delegateadapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DelegateAdaptersClasses {
    Class<? extends DelegateAdapter<?>>[] delegateAdapters();
}
