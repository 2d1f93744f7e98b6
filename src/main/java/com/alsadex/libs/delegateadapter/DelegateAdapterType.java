/*
 * Runtime-visible class annotation tying a delegate to one ViewType and the item type strings it
 * renders.
 */
package com.alsadex.libs.delegateadapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DelegateAdapterType {
    public ViewType viewType();

    public String[] type();
}
