/*
 * Holds an object, an optional text tag and a Class value together; the two-argument constructor
 * leaves the tag null.
 */
package com.eldevik.process2plan.page03currentplandetail;

public class CurrentPlanDetailActivityDataItem {
    Object obj;
    String tag;
    Class<?> myClass;

    public CurrentPlanDetailActivityDataItem(Object obj, Class<?> myClass){
        this.obj = obj;
        this.myClass = myClass;
    }

    public CurrentPlanDetailActivityDataItem(Object obj, String tag, Class<?> myClass){
        this.obj = obj;
        this.tag = tag;
        this.myClass = myClass;
    }
}
