/*
 * Builds the settings list from two parallel arrays and routes each row tap, by its position, to a
 * screen or to logout. Logout clears the account state through SqliteIniter and then restarts the
 * app at WelcomeActivity in a fresh task.
 */
package com.eldevik.process4set.page00set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.eldevik.process0login.page1welcome.WelcomeActivity;
import com.eldevik.process4set.page02setpassword.SetPasswordActivity;
import com.eldevik.process4set.page03setabout.SetAboutActivity;
import com.eldevik.process6proficiency.page00proficiencysummary.ProficiencySummaryActivity;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.wecoachDataInit.SqliteIniter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings tab: change password, about, self test and log out, one list row each.
 */
public class SetActivity extends GroundActivity implements AdapterView.OnItemClickListener {

    /**
     * ROW_NAMES and ROW_ICONS are parallel, so index i of each makes row i, and onItemClick relies
     * on that same order. Reordering one array means reordering the other and the switch cases
     * too.
     */
    private static final String[] ROW_NAMES = {"修改密码", "关于", "自我测试", "退出登录"};
    private static final int[] ROW_ICONS = {R.drawable.set_activity_setpassword, R.drawable.set_activity_setabout,
            R.drawable.set_activity_self_test, R.drawable.set_activity_logout};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_set);

        // Each row map uses the keys "icon" and "name". SimpleAdapter binds them to setTitleIcon
        // and setTextName by matching the positions of its from and to arrays.
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ROW_NAMES.length; i++) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("icon", ROW_ICONS[i]);
            row.put("name", ROW_NAMES[i]);
            rows.add(row);
        }
        ListView listView = (ListView) findViewById(R.id.SetInfoListView);
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.activity_set_listitem_set,
                new String[]{"icon", "name"}, new int[]{R.id.setTitleIcon, R.id.setTextName}));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the index into ROW_NAMES. The last row, position 3, falls through to
        // default, and so does any position above 2, which logs out.
        switch (position) {
            case 0:
                startActivity(new Intent(this, SetPasswordActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, SetAboutActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, ProficiencySummaryActivity.class));
                break;
            default:
                logout();
                break;
        }
    }

    /**
     * SqliteIniter.doLogout clears the local account state and tells the server; then the app starts
     * over from the welcome screen, which routes a logged-out user to the guide.
     */
    private void logout() {
        // This runs before the welcome screen starts, so that screen reads the already cleared
        // state.
        SqliteIniter.doLogout();

        Intent intent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TASK, which takes effect only together with NEW_TASK, removes every activity in
        // the current task, including the tab host. Back then cannot return to the logged-in
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing this activity as well leaves nothing of it behind the new task.
        finish();
    }
}
