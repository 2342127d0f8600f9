/*
 * Feeds a sticky-header list with ReuseInfo entries, one row per entry showing its name and, when
 * it has one, its area code. The header for a row comes from the entry's letter. getHeaderId turns
 * that letter into a number with XiaoYouLuUtil.getLetterIndex, and getHeaderView uses the same
 * number as an index into XiaoYouLuUtil.letter to label the header. The header library compares
 * these ids to decide which rows share a header. Row views and header views are both recycled by
 * storing a holder in the view's tag.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LetterListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as given and read by position here and in DataHolder, so changes
     * to it show only after the list view is told to refresh.
     */
    private List<ReuseInfo> mlist;

    public LetterListAdapter(Activity activity, List<ReuseInfo> list) {
        this.activity = activity;
        this.mlist = list;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public ReuseInfo getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dataHolder;
        // A null convertView means there is no recycled row, so one is inflated and its holder is
        // kept as the tag; a reused row gets its holder back from the tag and skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_and_school_name, parent, false);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);
        } else {
            dataHolder = (DataHolder) convertView.getTag();
        }
        dataHolder.refreshData(position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // getHeaderId's result is cast to int and used directly as an array index, so
        // getLetterIndex must return a value inside XiaoYouLuUtil.letter's bounds.
        HeadlerDataHolder headlerDataHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_letter_index, parent, false);
            headlerDataHolder = new HeadlerDataHolder();
            headlerDataHolder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
            convertView.setTag(headlerDataHolder);
        } else {
            headlerDataHolder = (HeadlerDataHolder) convertView.getTag();
        }

        //按header id显示对应的字母
        headlerDataHolder.tv_letter.setText(XiaoYouLuUtil.letter[(int) getHeaderId(position)]);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        ReuseInfo info = getItem(position);
        // Entries whose letters map to the same index get the same header id, and that shared id
        // puts them under one header.
        return XiaoYouLuUtil.getLetterIndex(info.getLetter());
    }

    private class DataHolder {
        private TextView tv_name;
        private TextView tv_code;

        public DataHolder(View convertView) {
            initView(convertView);
        }

        public void initView(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_code = (TextView) convertView.findViewById(R.id.tv_city_code);
        }


        public void refreshData(int position) {
            ReuseInfo info = LetterListAdapter.this.getItem(position);
            tv_name.setText(info.getName());
            // An area code is written only when it is non-empty, so "852" shows as "+852".
            if (StringUtils.isNotEmpty(info.getArea_code())) {
                tv_code.setText("+"+info.getArea_code());
            }
        }
    }
    private class HeadlerDataHolder {
        private TextView tv_letter;
    }
}
