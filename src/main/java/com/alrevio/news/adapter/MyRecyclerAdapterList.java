/*
 * Binds NewsModel items to item_news rows and passes row taps on to an optional listener. The
 * adapter reads size and items from the caller's list at each call, so nothing is copied.
 * onCreateViewHolder inflates a row, and its ViewHolder caches the three text views and registers
 * itself as the row's click handler. A tap reports the view and the adapter position to whatever
 * listener setClickListener last stored, and it is dropped while none is set.
 */
package com.alrevio.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevio.news.R;
import com.alrevio.news.model.NewsModel;

import java.util.List;

/**
 * Rows of title, date and author over the caller's list, which it keeps: changes to that list show
 * after notifyDataSetChanged.
 */
public class MyRecyclerAdapterList extends RecyclerView.Adapter<MyRecyclerAdapterList.ViewHolder> {

    private final Context context;
    private final List<NewsModel> newsModels;
    private ItemClickListener clickListener;

    public MyRecyclerAdapterList(Context context, List<NewsModel> newsModels) {
        this.context = context;
        this.newsModels = newsModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout's params resolve against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes the shared list directly, so items removed from that list without a
        // notify call would make get throw on the next bind.
        NewsModel newsModel = newsModels.get(position);
        holder.title.setText(newsModel.getTitle());
        holder.date.setText(newsModel.getDate());
        holder.author.setText(newsModel.getAuthor());
    }

    @Override
    public int getItemCount() {
        return newsModels.size();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView date;
        TextView author;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            author = itemView.findViewById(R.id.author);
            // The holder is the click handler, so each row gets its listener once when it is
            // created rather than on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps that come before setClickListener do nothing.
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter change
                // is waiting for layout, and it is passed on as it is.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
