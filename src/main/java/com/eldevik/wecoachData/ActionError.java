/*
 * Maps one row of the ActiveAndroid "ActionError" table: a named error with a unique actionErrorId
 * and an indexed shipAction value. Static helpers look up one error by id, return just its name
 * with an empty-string fallback, or list all errors sorted by id.
 */
package com.eldevik.wecoachData;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

//错误动作
@Table(name = "ActionError")
public class ActionError extends ORMModel{
	/**
	 * REPLACE on conflict makes saving a row with an existing actionErrorId overwrite it.
	 */
	@Column(name = "actionErrorId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private int actionErrorId;
	@Column(name = "actionErrorName")
    private String actionErrorName;
	
	/**
	 * Indexed so that queries filtering on shipAction can use the index.
	 */
	@Column(name = "shipAction", index = true)
    private int shipAction;
	
	public static ActionError selectByActionErrorId(int aactionErrorId){
        return new Select()
                .from(ActionError.class)
                .where("actionErrorId = ?",aactionErrorId)
                .executeSingle();
    }

    public static String getActionErrorInfoById(int actionErrorId) {
        ActionError actionError = new Select()
                .from(ActionError.class)
                .where("actionErrorId = ?",actionErrorId)
                .executeSingle();
        // A missing id yields "" instead of null, so callers can display the result directly.
        return actionError!=null?actionError.getActionErrorName():"";
    }
	
	public static List<ActionError> selectAllActionErrors(){
        return new Select()
                .from(ActionError.class)
                .orderBy("actionErrorId ASC")
                .execute();
    }

	public int getActionErrorId() {
		return actionErrorId;
	}

	public void setActionErrorId(int actionErrorId) {
		this.actionErrorId = actionErrorId;
	}

	public String getActionErrorName() {
		return actionErrorName;
	}

	public void setActionErrorName(String actionErrorName) {
		this.actionErrorName = actionErrorName;
	}

	public int getShipAction() {
		return shipAction;
	}

	public void setShipAction(int shipAction) {
		this.shipAction = shipAction;
	}
}
