/*
 * Lists TwoEntity names as industry detail items through the library ListAdapter, shrinking the
 * font for names that take more than one line.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.TwoEntity;

public class IndustryDetailsAdapter extends ListAdapter<TwoEntity> {

    private Context context;
    private Logger logger = LoggerFactory.getLogger(IndustryDetailsAdapter.class);

    public IndustryDetailsAdapter(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    @Override
    public ViewHolder createView(Context context, int position, TwoEntity item) {
        return new DataHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_industry_details, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, TwoEntity item) {
        setData(viewHolder, position);
    }

    private void setData(ViewHolder viewHolder, int position) {
        DataHolder dataHolder = (DataHolder) viewHolder;
        TwoEntity modelInfo = getItem(position);
        String modelname = modelInfo.getName();
        // An empty or null name skips the whole update, leaving text and size as they were.
        if (!StringUtils.isEmpty(modelname)) {
            dataHolder.item_tv_industry.setText(modelname);
            // The line count is read right after setText: more than one line uses the font_15
            // dimension, otherwise font_17. Sizes are passed in raw pixels because
            // getDimensionPixelSize already converted the dimension.
            if (dataHolder.item_tv_industry.getLineCount() > 1) {
                dataHolder.item_tv_industry.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_15));
            } else {
                dataHolder.item_tv_industry.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_17));
            }
        }
    }

    class DataHolder extends ViewHolder {
        /**
         * Looked up by a field initializer, which runs after super(parent) returns.
         */
        TextView item_tv_industry = (TextView) findViewById(R.id.item_btn_industry);

        public DataHolder(View parent) {
            super(parent);
        }
    }
}
