/*
 * Shows alumni associations as rows with an image and the association's name, and reports a tap
 * with the bound association to the ItemClickListener. The list can be replaced through
 * setAssociationList and may be null, in which case no rows are shown.
 */
package com.jalrato.android.client.components.more.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.more.alumniasso.model.AlumniAssoData;

import java.util.List;

public class AlumniAssoAdapter extends RecyclerView.Adapter<AlumniAssoAdapter.ViewHolder> {
    private Context context;
    private List<AlumniAssoData.Association> associationList;
    private ItemClickListener listener;

    public AlumniAssoAdapter(Context context, List<AlumniAssoData.Association> associationList, ItemClickListener listener) {
        this.context = context;
        this.associationList = associationList;
        this.listener = listener;
    }

    /**
     * Replaces the list without a notify call, so the caller must refresh the adapter for the
     * change to appear.
     */
    public void setAssociationList(List<AlumniAssoData.Association> associationList) {
        this.associationList = associationList;
    }

    @Override
    public int getItemCount() {
        if (associationList == null) {
            return 0;
        } else {
            return associationList.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_alumni_asso_row, viewGroup, false);
        return new AlumniAssoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final AlumniAssoData.Association association = associationList.get(i);
        if (association != null) {

            /*******************************************IMAGE******************************************/
            ImageLoader imageLoader = new ImageLoader();
            // The URL is resolved by getImageUrl and is "" when the association has no image.
            imageLoader.loadImage(context, getImageUrl(association), viewHolder.image);

            // The association's name goes into the view called tvCity; a null or empty name shows
            // as blank text.
            viewHolder.tvCity.setText(TextUtils.isEmpty(association.getName()) ? "" : association.getName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(association);
                }
            });
        }
    }

    private String getImageUrl(AlumniAssoData.Association association) {
        String image = "";
        if (!TextUtils.isEmpty(association.getImage())) {
            image = association.getImage();
            if (!image.contains("http") && !image.contains("www")
                    && (image.contains("images") || image.contains("/users"))) {
                image = Utils.getBaseURL(context) + image;
            } else if (!image.contains("http") && !image.contains("www")) {
                image = Utils.getImageBaseURL(context) + image;
            }
        }
        return image;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tvCity;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            tvCity = itemView.findViewById(R.id.tvCity);
        }
    }

    public interface ItemClickListener {
        void onItemClick(AlumniAssoData.Association association);
    }
}
