/*
 * Shows the action library as a grid of actions with a back button. onCreate hides the title bar,
 * sets the layout and builds the data provider before wiring the grid, because initActionGrid
 * reads its list from that provider.
 */
package com.eldevik.process2plan.page01actionlibrary;

import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import com.eldevik.strength.AppLog;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;

import java.util.List;
import java.util.Map;

public class ActionLibraryActivity extends GroundActivity {

    private GridView actionGridView;
    private ImageButton backButton;
    ActionDataProvider actionDataProvider;

    long createTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Hide the window title.去掉标题栏*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set activity layout
        setContentView(2130903044);

        // Must exist before initActionGrid runs, since the grid's rows come from getActionList.
        actionDataProvider = new ActionDataProvider(this);
        AppLog.info("ActionLibraryAdapter", "onCreate");

        initActionGrid();
        initBackButton();

        // Taken after the grid and back button are wired, so it marks the end of setup rather than
        // its start.
        createTimeMillis = System.currentTimeMillis();
    }

    private void initActionGrid() {
        actionGridView = (GridView) this.findViewById(R.id.action_library_action_grid);
        // Each map must hold its values under the keys imageView, nameTextView and focusTextView.
        // The adapter binds them, in that order, to the image, name and focus views of each grid
        // cell.
        List<Map<String, Object>> actionList = actionDataProvider.getActionList();

        //set adapter for grid view
        SimpleAdapter adapter = new SimpleAdapter(this,
                actionList,
                2130903043,
                new String[]{"imageView", "nameTextView", "focusTextView"},
                new int[]{R.id.action_item_image, R.id.action_item_name, R.id.action_item_focus});
        actionGridView.setAdapter(adapter);
        // Clicks on grid cells go to ActionItemClickListener, which is given this activity.
        actionGridView.setOnItemClickListener(new ActionItemClickListener(this));
    }

    private void initBackButton() {
        backButton = (ImageButton) findViewById(R.id.action_library_back_button);
        backButton.setOnClickListener(new BackClickListener(this));
    }
}
