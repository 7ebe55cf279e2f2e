/*
 * Event carrying the index of the home tab to switch to.
 */
package com.obreno.huashenghua.common.model.event;

/**
 * 首页切换到指定标签
 */
public class EventChangeMainTab{
    public final int tab;

    public EventChangeMainTab(int tab){
        this.tab=tab;
    }
}
