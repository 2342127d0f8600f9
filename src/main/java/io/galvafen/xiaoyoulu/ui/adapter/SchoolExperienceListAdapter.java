/*
 * Shows a person's school records as list rows. createView inflates
 * item_schoolfellow_schoolexperience and wraps it in a holder whose fields look up the row's text
 * views. updateView then fills those views from the record at the given position.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.SchoolExperienceInfo;

/**
 * 就读经历
 */
public class SchoolExperienceListAdapter extends ListAdapter<SchoolExperienceInfo> {


    public SchoolExperienceListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder createView(Context context, int position, SchoolExperienceInfo item) {
        return new DataHodler(LayoutInflater.from(getContext()).inflate(R.layout.item_schoolfellow_schoolexperience,
                null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, SchoolExperienceInfo item) {
        final DataHodler dataHodler = (DataHodler) viewHolder;
        // The record is fetched by position through getItem rather than taken from the item
        // argument.
        SchoolExperienceInfo schoolExperience = getItem(position);
        dataHodler.tv_school_grade.setText(schoolExperience.getSchool());
        // The grade is wrapped in parentheses, so a grade "A" shows as "(A)". The start year below
        // gets a fixed suffix appended.
        dataHodler.tv_grade.setText("(" + schoolExperience.getGrade() + ")");
        dataHodler.tv_department.setText(schoolExperience.getDepartment());
        dataHodler.tv_start_year.setText(schoolExperience.getStartYear() + "级");
        dataHodler.tv_class.setText(schoolExperience.getClassName());
    }

    private class DataHodler extends ViewHolder {

        /**
         * Field initializers run after super(convertView) has returned, so these lookups happen
         * once per holder rather than on every bind.
         */
        TextView tv_school_grade = (TextView) findViewById(R.id.tv_school_grade);
        TextView tv_department = (TextView) findViewById(R.id.tv_department);
        TextView tv_start_year = (TextView) findViewById(R.id.tv_start_year);
        TextView tv_grade = (TextView) findViewById(R.id.tv_grade);
        TextView tv_class = (TextView) findViewById(R.id.tv_class);

        public DataHodler(View convertView) {
            super(convertView);
        }
    }

}
