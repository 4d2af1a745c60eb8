/*
 * Holds LogObject entries in arrival order and binds each one to a row through LogViewHolder.
 * Entries are only appended one at a time or dropped all together.
 */
package com.peldeto.mmx.utility.logger.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mmx.utility.logger.R;
import com.peldeto.mmx.utility.logger.views.models.LogObject;
import com.peldeto.mmx.utility.logger.views.viewholders.LogViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ListLogsAdapter extends RecyclerView.Adapter<LogViewHolder> {
    private List<LogObject> logsList = new ArrayList<>();

    public void addLogToList(LogObject log){
        logsList.add(log);
        // The new entry's index is the last position, so the third entry is reported at position 2
        // and only that row is bound.
        notifyItemInserted(logsList.size() - 1);
    }

    public void clean(){
        // Every entry goes at once, so a full data-set change is signalled instead of per-item
        // removals.
        logsList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.liste_item,parent,false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        holder.setLog(logsList.get(position));
    }

    @Override
    public int getItemCount() {
        return logsList.size();
    }
}
