/*
 * Lists talent groups, each row showing a title and an inner grid of subtopics. One
 * InsideGridViewAdapter per group is created in the constructor and kept by list position, so grid
 * state such as selection stays with its group while row views are recycled. setSelect,
 * setUnSelect and setGridViewNotify reach one group's grid adapter by list position. Taps in a
 * grid are reported to OnTalentNameClick with both positions and the tapped subtopic's fields.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevel.R;
import com.calbevel.bean.returnbean.SubTopic;
import com.calbevel.bean.returnbean.TalentListBean;
import com.calbevel.ui.view.InsideGrideView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

public class TalentListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<TalentListBean.Data.Talent> talents;
    private OnTalentNameClick onTalentNameClick;
    /**
     * Holds one grid adapter per group of the constructor's list; resetList leaves it unchanged,
     * so list positions are valid only up to that first list's size.
     */
    private ArrayList<InsideGridViewAdapter> insideGridViewAdapters;

    public TalentListAdapter(Context context, ArrayList<TalentListBean.Data.Talent> tals) {
        this.context = context;
        this.talents = tals;
        this.layoutInflater = LayoutInflater.from(context);
        this.insideGridViewAdapters = new ArrayList<>();
        // The size is read once here; talents must be non-null and already hold every group.
        for (int i = 0; i < talents.size(); i++) {
            insideGridViewAdapters.add(new InsideGridViewAdapter(context));
        }
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void resetList(ArrayList<TalentListBean.Data.Talent> talents) {
        this.talents = talents;
    }

    public void setSelect(int listPosition, int gridPosition) {
        insideGridViewAdapters.get(listPosition).setSelect(gridPosition);
    }

    public void setUnSelect(int listPosition, int gridPosition) {
        insideGridViewAdapters.get(listPosition).setUnSelect(gridPosition);
    }

    /**
     * Redraws only the grid of one group, leaving the outer list as is.
     */
    public void setGridViewNotify(int listPosition) {
        insideGridViewAdapters.get(listPosition).notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return talents.size();
    }

    @Override
    public TalentListBean.Data.Talent getItem(int position) {
        return talents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int listPosition, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_listview_talent, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The item is read after the holder is set up, so a recycled row is refilled entirely from
        // this position's group.
        TalentListBean.Data.Talent data = getItem(listPosition);

        viewHolder.talent_tile.setText(StringUtil.isNotEmpty(data.title) ? data.title : "");
        // The group's own adapter is refilled with the current subtopics and reattached, so
        // whatever it holds beyond the list follows the group rather than the recycled view.
        insideGridViewAdapters.get(listPosition).resetList(data.subtopic);
        viewHolder.talent_gridview.setAdapter(insideGridViewAdapters.get(listPosition));

        viewHolder.talent_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int gridPosition, long id) {
                // onTalentNameClick must be set before any grid tap, otherwise this call throws
                // NullPointerException. The subtopic is read from the grid's adapter at the tapped
                // position and cast to SubTopic.
                onTalentNameClick.onTalentNameClick(listPosition, gridPosition,
                        ((SubTopic) adapterView.getItemAtPosition(gridPosition)).id,
                        ((SubTopic) adapterView.getItemAtPosition(gridPosition)).title,
                        ((SubTopic) adapterView.getItemAtPosition(gridPosition)).starTime,
                        ((SubTopic) adapterView.getItemAtPosition(gridPosition)).studyTime);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.talent_tile)
        TextView talent_tile;
        @BindView(R.id.talent_gridview)
        InsideGrideView talent_gridview;

        /**
         * Looks up both views once per inflated row; the holder then travels on the view's tag.
         */
        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    public void setOnTalentNameClick(OnTalentNameClick onTalentNameClick){
        this.onTalentNameClick = onTalentNameClick;
    }

    /**
     * Receives the group position, the cell position, and the tapped subtopic's id, title, star
     * time and study time.
     */
    public interface OnTalentNameClick {
        void onTalentNameClick(int listPosition, int gridPosition,
                               String id, String title, String starTime, String studyTime);
    }
}
