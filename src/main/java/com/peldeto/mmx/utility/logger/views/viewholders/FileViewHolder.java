/*
 * Holds one row of a file list in a RecyclerView: the constructor finds the row's text view and
 * container and makes the container the click target, setFileName shows a name, setSelected tints
 * the row, and a click is passed on to the IFileItemClick callback as an adapter position.
 */
package com.peldeto.mmx.utility.logger.views.viewholders;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mmx.utility.logger.R;

public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    LinearLayout allView;

    IFileItemClick mIFileItemClick;

    public interface IFileItemClick {
        void onFileItemClick(int position);
    }

    String fileName;
    TextView fileNameTextView;

    public FileViewHolder(View view, IFileItemClick iFileItemClick) {
        super(view);
        //set callback iFileItemClick
        mIFileItemClick = iFileItemClick;

        fileNameTextView = view.findViewById(R.id.item_msg);
        allView = view.findViewById(R.id.item_view);

        allView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position is read when the click happens, not stored at binding, so it follows later
        // inserts and removals; with a null callback, clicks do nothing.
        if (mIFileItemClick != null) mIFileItemClick.onFileItemClick(getAdapterPosition());
    }

    public void setFileName(String msg) {
        //save the file name
        fileName = msg;

        fileNameTextView.setText(msg);
    }

    public void setSelected(boolean selected) {
        if (selected) {
            allView.setBackgroundColor(Color.LTGRAY);
        } else {
            allView.setBackgroundColor(Color.WHITE);
        }
    }
}
