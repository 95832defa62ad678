/*
 * Data holder for one set of an action: its number, its order and the heart-rate samples recorded
 * during it.
 */
package com.eldevik.process7newsport;

import com.eldevik.jsonData.BaseDataMo;

import java.util.ArrayList;

public class SportActionGroupOss extends BaseDataMo{

    public int groupNum=0;
    public int groupOrder=0;
    public ArrayList<Float> heartRates=new ArrayList<>();

    public SportActionGroupOss() {
    }
}
