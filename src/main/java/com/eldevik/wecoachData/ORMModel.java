/*
 * Maps the insert, update and delete calls of the ActiveAndroid models here onto Model.save or
 * Model.delete, and adds list writes that run every save inside a single transaction.
 */
package com.eldevik.wecoachData;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public class ORMModel extends Model {

    public void insert() {
        save();
    }

    public void update() {
        save();
    }

    public void DeleteAsForeignKey() {
        delete();
    }

    public static void insertList(List<? extends Model> list){
        if(list!=null){
            ActiveAndroid.beginTransaction();
            try {
                for(Model aModel:list){
                    aModel.save();
                }
                // Reached only if no save threw; without it, endTransaction rolls the whole list
                // back.
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static void updateList(List<? extends Model> list){
        insertList(list);
    }

}
