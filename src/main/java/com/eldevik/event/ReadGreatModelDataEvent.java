/*
 * Bundles a GreatModelData object, an int sport count and the isInitGreatModel flag into public
 * fields that the constructor sets from its three arguments.
 */
package com.eldevik.event;

import com.eldevik.process1sport.page02plansport.greatview.GreatModelData;

public class ReadGreatModelDataEvent {
    public GreatModelData greatModelData;
    public int sportCount;
    public boolean isInitGreatModel;

    public ReadGreatModelDataEvent(GreatModelData greatModelData, int sportCount, boolean isInitGreatModel) {
        this.greatModelData = greatModelData;
        this.sportCount = sportCount;
        this.isInitGreatModel = isInitGreatModel;
    }
}
