// Stand-in for the ActiveAndroid ORM: the rest of a Select or Delete; where clauses are ANDed, values are parameters.
package com.activeandroid.query;

import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause) {
        mWhere.append(mWhere.length() > 0 ? " AND (" : "(").append(clause).append(")");
        return this;
    }

    public From where(String clause, Object... args) {
        for (Object arg : args) {
            // Each argument is bound here as its String.valueOf text, so a Boolean binds as
            // "true". ActiveAndroid binds booleans as 1 or 0.
            mArguments.add(String.valueOf(arg));
        }
        return where(clause);
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = ActiveAndroid.tableName(mType);
        if (mDelete) {
            ActiveAndroid.getDatabase().delete(table, where(), arguments());
            return null;
        }
        return (List<T>) ActiveAndroid.load(mType, ActiveAndroid.getDatabase().query(table, null, where(),
                arguments(), null, null, mOrderBy, mLimit));
    }

    public <T extends Model> T executeSingle() {
        mLimit = "1";
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        String table = ActiveAndroid.tableName(mType);
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "SELECT COUNT(*) FROM " + table
                + (mWhere.length() > 0 ? " WHERE " + mWhere : ""), arguments());
    }

    private String where() {
        return mWhere.length() > 0 ? mWhere.toString() : null;
    }

    private String[] arguments() {
        return mArguments.toArray(new String[0]);
    }
}
