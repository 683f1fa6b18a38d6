/*
 * Shows a read-only, vertically scrolling list of diet comments passed in through the launching
 * intent under EXTRA_COMMENTS. onCreate binds the views, sets up the toolbar with an up button,
 * and hands the string list to a nested adapter that inflates one item layout per comment. The up
 * button simply behaves like back.
 */
package com.galdador.abeing_gateway.diet;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;

import java.util.ArrayList;
import java.util.List;

public class DietCommentActivity extends BaseActivity {
    public static final String EXTRA_COMMENTS = "extra_comments";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_comments)
    RecyclerView mCommentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_comment);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This may be null when the intent has no such extra; the adapter then reports zero items.
        ArrayList<String> comments = getIntent().getStringArrayListExtra(EXTRA_COMMENTS);

        CommentAdapter adapter = new CommentAdapter();
        adapter.setComments(comments);

        // The custom drawable replaces the decoration's default divider between the vertical rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.diet_comment_divider));
        mCommentsList.addItemDecoration(decoration);
        mCommentsList.setLayoutManager(new LinearLayoutManager(this));
        mCommentsList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
        private List<String> mComments;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_comment_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // This is never reached with a null list, because getItemCount returns 0 in that case
            // and no rows are bound.
            holder.comment.setText(mComments.get(position));
        }

        @Override
        public int getItemCount() {
            return mComments == null ? 0 : mComments.size();
        }

        /**
         * Keeps the given list reference and does not notify the view. It is called before
         * setAdapter, so the first layout already sees the list.
         */
        public void setComments(List<String> comments) {
            mComments = comments;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView comment;

            ViewHolder(View itemView) {
                super(itemView);
                // Looks up the text view once per holder, so rebinding a recycled row only sets
                // its text.
                comment = itemView.findViewById(R.id.tv_comment);
            }
        }
    }
}
