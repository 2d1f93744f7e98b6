/*
 * Holds a group title together with the array of option strings, both stored exactly as passed.
 */
package com.alsadex.modules.lns.details.adapters;

public class OptionGroup {

    public String title;
    public String options[];

    public OptionGroup(String title, String[] options){
        this.title = title;
        this.options = options;
    }
}
