// Stand-in for the ActiveAndroid ORM: a table row; save() inserts a new row or updates the loaded one by its Id.
package com.activeandroid;

public abstract class Model {

    /** Row id; null until the object is inserted or loaded from the database. */
    Long mId;

    public Model() {
    }

    public void save() {
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, null, ActiveAndroid.values(this));
        } else {
            ActiveAndroid.getDatabase().update(table, ActiveAndroid.values(this), "Id = ?",
                    new String[]{String.valueOf(mId)});
        }
    }

    public void delete() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.tableName(getClass()), "Id = ?",
                new String[]{String.valueOf(mId)});
    }
}
