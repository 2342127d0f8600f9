/*
 * Shows alumni entries from a FriendInfo list as rows with an avatar, name, city, department,
 * entry year, class and a status-dependent company and job line. Each row's holder lives in its
 * view tag and is rebound on every getView; refreshData fills the common fields and then
 * showStatus decides what the company and job views say from the entry's status string. The avatar
 * is loaded through GImageLoader into an ImageViewAware wrapper made once per holder, with a
 * loading placeholder.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.FriendInfo;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

public class FriendAdapter extends BaseAdapter {

    private List<FriendInfo.DataEntity> userList;

    private LayoutInflater layoutInflater;

    public FriendAdapter(Activity c,List<FriendInfo.DataEntity> userList) {
        layoutInflater = LayoutInflater.from(c);
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DataHolder dataHolder;
        // A recycled view without a holder tag is replaced by a freshly inflated row.
        if (convertView == null || convertView.getTag() == null) {
            convertView = layoutInflater.inflate(R.layout.item_friend_fellow, null);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);
        }else {
            dataHolder = (DataHolder)convertView.getTag();
        }
        dataHolder.refreshData(userList.get(position));
        return convertView;
    }

    private class DataHolder {
        private CircleImageView item_iv_photoUrl;
        private ImageViewAware item_iva_photoUrl;
        private TextView item_tv_schoolfellowName;
        private TextView item_tv_city;
        private TextView item_tv_company;
        private TextView item_tv_departments;
        private TextView item_tv_yearGrade;
        private TextView item_tv_className;
        private TextView item_tv_job_position;

        public DataHolder(View parent) {
            initView(parent);
        }

        public void initView(View parent) {
            item_iv_photoUrl = (CircleImageView) parent.findViewById(R.id.item_iv_photoUrl);
            // The wrapper is created once with the holder and reused for every image request made
            // through this row.
            item_iva_photoUrl = new ImageViewAware(item_iv_photoUrl, false);
            item_tv_schoolfellowName = (TextView) parent.findViewById(R.id.item_tv_schoolfellowName);
            item_tv_city = (TextView) parent.findViewById(R.id.item_tv_city);
            item_tv_departments = (TextView) parent.findViewById(R.id.item_tv_departments);
            item_tv_yearGrade = (TextView) parent.findViewById(R.id.item_tv_yearGrade);
            item_tv_className = (TextView) parent.findViewById(R.id.item_tv_className);
            item_tv_job_position = (TextView) parent.findViewById(R.id.item_tv_job_position);
            item_tv_company = (TextView) parent.findViewById(R.id.item_tv_company);
        }

        public void refreshData(FriendInfo.DataEntity dataEntity) {

            // The placeholder drawable reaches the loader through the display options built by
            // XiaoYouLuUtil; the URL comes straight from getHeadimg.
            GImageLoader.getInstance().displayImage(dataEntity.getHeadimg(), item_iva_photoUrl, XiaoYouLuUtil
                    .getDisplayOptions(R.drawable.ic_user_photo_loading));

            item_tv_schoolfellowName.setText(dataEntity.getName());

            item_tv_city.setText(dataEntity.getCity());

            // getSchoolExperience must return non-null, since it is dereferenced on each of these
            // three lines.
            item_tv_departments.setText(dataEntity.getSchoolExperience().getDepartment());
            // String concatenation makes setText receive text whatever type getStart_year returns,
            // followed by a fixed suffix.
            item_tv_yearGrade.setText(dataEntity.getSchoolExperience().getStart_year()+"级");
            item_tv_className.setText(dataEntity.getSchoolExperience().getClassName());

        showStatus(dataEntity);
        }

    /**
     * getStatus must not be null, because a switch on a String throws NullPointerException for
     * null. A status other than the three cases leaves both views as the previous binding of this
     * row left them.
     */
    private void showStatus(FriendInfo.DataEntity dataEntity){
        switch (dataEntity.getStatus()){
            case "Employment":
                // The job line is shown only for a non-empty position; visibility is set in both
                // branches because a reused row may have been hidden or shown before.
                if(!StringUtils.isEmpty(dataEntity.getPosition())){
                    item_tv_job_position.setVisibility(View.VISIBLE);
                    item_tv_job_position.setText(dataEntity.getPosition());
                }else{
                    item_tv_job_position.setVisibility(View.GONE);
                }
                item_tv_company.setText(dataEntity.getCompany());
                break;
            case "atSchool":
                // For students and job seekers the job line is hidden and the company view carries
                // a fixed status label instead of a company name.
                item_tv_job_position.setVisibility(View.GONE);
                item_tv_company.setText("在校生");
                break;
            case "jobSearch":
                item_tv_job_position.setVisibility(View.GONE);
                item_tv_company.setText("已毕业求职中");
                break;
        }
    }
    }
}
