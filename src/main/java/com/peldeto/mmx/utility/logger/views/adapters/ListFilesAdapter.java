/*
 * Binds a list of log file names to rows and tracks one selected row by index. FileViewHolder
 * reports row taps back through IFileItemClick. A tap moves the selection and rebinds only the old
 * and new rows.
 */
package com.peldeto.mmx.utility.logger.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mmx.utility.logger.R;
import com.peldeto.mmx.utility.logger.views.viewholders.FileViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ListFilesAdapter extends RecyclerView.Adapter<FileViewHolder> implements FileViewHolder.IFileItemClick{

    /**
     * -1 means no selection; any other value is an index into logFiles.
     */
    int selectedItem = -1;
    private List<String> logFiles = new ArrayList<>();

    public void setLogFiles(List<String> logsList){
        // The list passed in is kept as is, not copied; the selection follows the same file name,
        // or is cleared if that file is no longer in the list.
        String selectedName = (selectedItem >= 0 && selectedItem < logFiles.size()) ? logFiles.get(selectedItem) : null;
        this.logFiles = logsList;
        // Example: with b selected in [a, b, c], the list [b, c] gives index 0, while [c] gives -1
        // and clears the selection.
        selectedItem = selectedName == null ? -1 : logsList.indexOf(selectedName);
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.liste_item,parent,false);
        return new FileViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        holder.setFileName(logFiles.get(position));
        if (position == selectedItem) {
            holder.setSelected(true);
        } else {
            holder.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return logFiles.size();
    }

    @Override
    public void onFileItemClick(int pos) {
        // Tapping the selected row again changes nothing, so a selection cannot be undone by
        // tapping. Moving from row 2 to row 5 rebinds just rows 2 and 5.
        if(selectedItem!=pos) {
            int oldSelectedItem = selectedItem;
            selectedItem = pos;
            notifyItemChanged(oldSelectedItem);
            notifyItemChanged(selectedItem);
        }
    }

    /**
     * setLogFiles keeps selectedItem either -1 or inside the current list, so this get stays in
     * range.
     */
    public String getSelectedFileName() {
        if(selectedItem!=-1)
            return logFiles.get(selectedItem);
        else
            return null;
    }
}
