/*
 * Record of one performed action: its id, count, duration, order, heat, and the per-group data
 * that getHeartRate averages into a display string.
 */
package com.eldevik.process7newsport;

import com.eldevik.jsonData.BaseDataMo;

import java.util.ArrayList;
import java.util.List;

public class SportActionOss extends BaseDataMo{

    public int actionId;
    public int actionNum;
    public int actionDuration;
    public int actionOrder;
    public List<SportActionGroupOss> recordPackageActionGroups=new ArrayList<>();
    public int actionHeat;

    public SportActionOss() {
    }

    /**
     * Averages every sample above 1 across all groups and truncates the result to an int. For
     * samples 80, 0.5 and 91, 0.5 is skipped and 171 / 2 = 85.5 gives "85". With no groups or no
     * qualifying samples the result stays "--".
     */
    public String getHeartRate(){
        String retHeartRate="--";
        if(recordPackageActionGroups!=null&&recordPackageActionGroups.size()>0){
            int hrLength=0;
            float heartRate=0;
            for(SportActionGroupOss groupData:recordPackageActionGroups){
                ArrayList<Float> heartRates=  groupData.heartRates;
                if(heartRates!=null&&heartRates.size()>0){
                    for(Float hr:heartRates){
                        if(hr>1){
                            heartRate+=hr;
                            hrLength++;
                        }
                    }
                }
            }
            if(hrLength>0&&heartRate>0){
                heartRate=heartRate/(hrLength*1.0f);
                retHeartRate=""+(int)heartRate;
            }
        }

        return retHeartRate;
    }
}
