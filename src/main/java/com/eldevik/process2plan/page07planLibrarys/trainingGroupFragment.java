package com.eldevik.process2plan.page07planLibrarys;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevik.process2plan.page00planselect.PlanItemAdapter;
import com.eldevik.process2plan.page00planselect.PublicPlanPackageSummary;
import com.eldevik.process2plan.page03currentplandetail.TrainingPlanDetailActivity;
import com.eldevik.process2plan.page04importplan.ImportPlanActivity;
import com.eldevik.strength.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's training groups (public then custom) from the "PublicPlanPackageSummaryList"
 * argument; a row opens the group's detail, tv_add_plan opens the group library. Both are started
 * from the hosting activity with request 9002, which handles the library's result.
 */
public class trainingGroupFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<PublicPlanPackageSummary> PublicPlanPackageSummaryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View trainingGroup = inflater.inflate(R.layout.fragment_training_group, null);

        // The list is null while the first sync round of the plan screen has not finished.
        PublicPlanPackageSummaryList = getArguments().getParcelableArrayList("PublicPlanPackageSummaryList");
        // An empty list keeps the adapter and row taps away from null, and shows no rows.
        if (PublicPlanPackageSummaryList == null) {
            PublicPlanPackageSummaryList = new ArrayList<PublicPlanPackageSummary>();
        }
        ListView listView = (ListView) trainingGroup.findViewById(R.id.contentListView);
        // The adapter and the click handler share this list, so a row position indexes it
        // directly.
        listView.setAdapter(new PlanItemAdapter(getActivity(), PublicPlanPackageSummaryList));
        listView.setOnItemClickListener(this);

        trainingGroup.findViewById(R.id.tv_add_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity starts it rather than the fragment, so the result goes to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(new Intent(getActivity(), ImportPlanActivity.class), 9002);
            }
        });
        return trainingGroup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped summary is passed under the "plan" key.
        getActivity().startActivityForResult(new Intent(getActivity(), TrainingPlanDetailActivity.class)
                .putExtra("plan", PublicPlanPackageSummaryList.get(position)), 9002);
    }
}
