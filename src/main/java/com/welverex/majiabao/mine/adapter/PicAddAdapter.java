/*
 * Feeds a picture grid of up to maxCount cells from a list of image paths, appending an add tile
 * while there is room. Each cell shows either a picture with a delete button or the add tile. Taps
 * on them go to the single OnClickListener set by the host, as add() or delete(position).
 */
package com.welverex.majiabao.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welverex.majiabao.R;

import java.util.List;

public class PicAddAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself is kept, so later changes to it show once the adapter is notified.
     */
    private List<String> list;
    private LayoutInflater inflater;
    /**
     * Cap on the number of cells shown; 3 unless setMaxCount changes it.
     */
    private int maxCount = 3;

    public PicAddAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // With maxCount 3: two pictures give 3 cells, the last being the add tile; three or more
        // give exactly 3 picture cells, so further entries are not shown; a null list gives no
        // cells.
        if (list != null && list.size() < maxCount) {
            return list.size() + 1;
        } else if (list != null && list.size() >= maxCount) {
            return maxCount;
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mj_pic_add_rv_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because convert views are reused for other positions; the delete
        // handler reads this field when tapped, so it reports the current position.
        holder.setPosition(position);

        // The last cell is the add tile only when the count exceeds the list size, which holds
        // only while the list is below maxCount.
        if (getCount() > list.size() && position == getCount() - 1) {
            holder.imgAdd.setVisibility(View.VISIBLE);
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgPic.setVisibility(View.GONE);


        } else {
            holder.imgAdd.setVisibility(View.GONE);
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgPic.setVisibility(View.VISIBLE);
            Glide.with(context).load(list.get(position)).into(holder.imgPic);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imgPic, imgDelete, imgAdd;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public ViewHolder(View itemView) {
            imgPic = itemView.findViewById(R.id.pic_img);
            imgDelete = itemView.findViewById(R.id.delete_img);
            imgAdd = itemView.findViewById(R.id.add_img);

            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.add();
                }
            });

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.delete(position);
                }
            });

        }


    }

    private OnClickListener clickListener;

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMaxCount(int maxCount) {
        // Nothing is refreshed here; the new cap applies at the next getCount call.
        this.maxCount = maxCount;
    }

    public interface OnClickListener {
        void add();

        void delete(int position);
    }

}
