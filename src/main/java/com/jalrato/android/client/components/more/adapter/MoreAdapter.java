/*
 * Lists the fixed options of the More menu, pairing each string from the more_options_array
 * resource with the drawable at the same index in iconsArray. Taps are passed to ItemClickListener
 * with both the index and the option text, so the caller can branch on either.
 */
package com.jalrato.android.client.components.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {

    private String[] optionsArray;
    private int[] iconsArray;
    private ItemClickListener listener;
    private Context context;

    public interface ItemClickListener {
        void onItemClick(int position, String item);
    }

    public MoreAdapter(Context context, ItemClickListener listener) {
        this.listener = listener;
        this.optionsArray = context.getResources().getStringArray(R.array.more_options_array);
        // Icons match options by index only, so reordering or inserting an entry in the string
        // array needs the same change here; some drawables repeat for different options.
        iconsArray = new int[]{R.drawable.icon_about_us, R.drawable.icon_vc_message, R.drawable.icon_vc_message, R.drawable.icon_profile, R.drawable.icon_group, R.drawable.icon_invite_alumni, R.drawable.icon_contact_us, R.drawable.icon_general_settings, R.drawable.icon_settings, R.drawable.icon_help_center, R.drawable.icon_privacy_policy, R.drawable.icon_version, R.drawable.icon_sign_out, R.drawable.icon_version, R.drawable.icon_message};
    }

    @Override
    public int getItemCount() {
        // The row count comes from the string array alone.
        if (optionsArray == null)
            return 0;

        return optionsArray.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_more_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.icon.setImageResource(iconsArray[position]);
        holder.tvOption.setText(optionsArray[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound; the options array is never
                // changed after construction.
                listener.onItemClick(position, optionsArray[position]);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView tvOption;

        public ViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.icon);
            tvOption = view.findViewById(R.id.tvOption);
        }
    }
}
