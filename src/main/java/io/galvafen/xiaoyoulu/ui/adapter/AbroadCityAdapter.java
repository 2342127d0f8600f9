package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.galvafen.xiaoyoulu.R;

import java.util.List;

/**
 * Lists city names, one row per string in the list handed to the constructor, and fills each row's
 * city-name text view. Row views are recycled through a DataHolder kept in the view tag.
 */
public class AbroadCityAdapter extends BaseAdapter {
    private List<String> cityList;
    private LayoutInflater layoutInflater;

    public AbroadCityAdapter(Activity context,List<String> cityList) {
        this.cityList = cityList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dataHolder;
        // A recycled view is reused only when it carries a DataHolder tag; otherwise a fresh row
        // is inflated and tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = layoutInflater.inflate(R.layout.item_abroad_city, null);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);
        } else {
            dataHolder = (DataHolder) convertView.getTag();
        }
        dataHolder.refreshData(cityList.get(position));
        return convertView;
    }

    /**
     * Holds the text view found once per inflated row, so rebinding skips the findViewById lookup.
     */
    private class DataHolder{
        TextView tv_city_name;
        public DataHolder(View convertView) {
            tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
        }

        public void refreshData(String cityName){
            tv_city_name.setText(cityName);
        }
    }
}
