/*
 * Renders a list of alumni, where each row shows an avatar, name, school record fields, company,
 * city and a job line. updateView binds the user at a position into a holder. It first writes
 * every field, then maps the status string to a number and the number to the job line. Because the
 * employed case can hide the job line, the line is made visible again at the start of every bind.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 校友录
 */
public class SchoolFellowListAdapter extends ListAdapter<ListUserInfo> {

    public SchoolFellowListAdapter(Context mContext) {
        super(mContext);

    }

    @Override
    public ViewHolder createView(Context context, int position, ListUserInfo item) {
        return new DataHodler(LayoutInflater.from(getContext()).inflate(R.layout.item_school_fellow, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, ListUserInfo item) {
        final DataHodler dataHodler = (DataHodler) viewHolder;
        ListUserInfo listUserInfo = getItem(position);
        // The avatar URL is passed as given, with no resize query.
        GImageLoader.getInstance().displayImage(listUserInfo.getHeadimg(), dataHodler.item_iv_photoUrl,
                XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
        dataHodler.item_tv_schoolfellowName.setText(listUserInfo.getName());
        // The nested school record must not be null. It is fetched three times, once each for
        // department, start year and class.
        dataHodler.item_tv_departments.setText(listUserInfo.getSchoolExperienceEnity().getDepartment());
        dataHodler.item_tv_yearGrade.setText(listUserInfo.getSchoolExperienceEnity().getStartYear() + "级");
        dataHodler.item_tv_className.setText(listUserInfo.getSchoolExperienceEnity().getClassName());
        // Company and city are written for every status. Only the employed branch below sets the
        // company a second time.
        dataHodler.item_tv_company.setText(listUserInfo.getCompany());
        dataHodler.item_tv_city.setText(listUserInfo.getCity());
        dataHodler.item_tv_job_position.setVisibility(View.VISIBLE);
        // -1 remains the value for any status not matched in the first switch.
        int type = -1;
        // Status must not be null, since a switch on a null String throws NullPointerException. An
        // unknown status leaves type at -1, so the switch below clears the job text.
        switch (listUserInfo.getStatus()) {
            case "atSchool":
                type = 0;
                break;
            case "jobSearch":
                type = 1;
                break;
            case "Employment":
                type = 2;
                break;
        }
        // For example, "jobSearch" maps to 1 and shows the job-seeking label, while "Employment"
        // with an empty position maps to 2 and hides the job line.
        switch (type) {
            case 0:
                dataHodler.item_tv_job_position.setText("在校生");
                break;
            case 1:
                dataHodler.item_tv_job_position.setText("求职中");
                break;
            case 2:
                // An empty position hides the job line rather than leaving a blank line.
                if (StringUtils.isEmpty(listUserInfo.getPosition())) {
                    dataHodler.item_tv_job_position.setVisibility(View.GONE);
                } else {
                    dataHodler.item_tv_job_position.setText(listUserInfo.getPosition());
                }
                dataHodler.item_tv_company.setText(listUserInfo.getCompany());
                break;
            default:
                dataHodler.item_tv_job_position.setText("");
                break;
        }

    }

    private class DataHodler extends ViewHolder {

        /**
         * Field initializers run after the ViewHolder constructor has returned, so these lookups
         * happen once per inflated row.
         */
        CircleImageView item_iv_photoUrl = (CircleImageView) findViewById(R.id.item_iv_photoUrl);
        TextView item_tv_city = (TextView) findViewById(R.id.item_tv_city);
        TextView item_tv_className = (TextView) findViewById(R.id.item_tv_className);
        TextView item_tv_company = (TextView) findViewById(R.id.item_tv_company);
        TextView item_tv_departments = (TextView) findViewById(R.id.item_tv_departments);
        TextView item_tv_schoolfellowName = (TextView) findViewById(R.id.item_tv_schoolfellowName);
        TextView item_tv_yearGrade = (TextView) findViewById(R.id.item_tv_yearGrade);
        TextView item_tv_job_position = (TextView) findViewById(R.id.item_tv_job_position);

        public DataHodler(View convertView) {
            super(convertView);
        }
    }

}
