/*
 * Search overlay that starts hidden, inflates view_material_search into itself, and wires the edit
 * box, suggestion list, tint and voice button in the constructor. openSearch shows it, fading in
 * if enabled, focuses the edit box and lists suggestions; closeSearch only hides it and notifies.
 * Submitting a non-empty query, from the keyboard's search action or from setQuery, moves it to
 * the front of an in-memory history, and each text change refilters that history by substring.
 * Each of the three listeners is optional and checked for null before use.
 */
package com.rallavio.searchviewmodule;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索浮层：打开后输入查询，提交过的查询作为建议列在输入框下方，按输入过滤
 */
public class MaterialSearchView extends FrameLayout {
    private final EditText mSearchEdit;
    private final ListView mSuggestionList;
    private final View mTint;
    /**
     * Holds the filtered part of mSuggestions that the list shows; positions from list clicks
     * index into this, not into mSuggestions.
     */
    private final ArrayAdapter<String> mSuggestionAdapter;
    // 提交过的查询
    private final List<String> mSuggestions = new ArrayList<>();
    private boolean mShouldAnimate = true;
    private OnQueryTextListener mOnQueryTextListener;
    private SearchViewListener mSearchViewListener;
    private OnVoiceClickedListener mOnVoiceClickedListener;

    public interface OnQueryTextListener {
        /**
         * Returning true keeps the overlay open after a submit; returning false, or having no
         * listener, closes it.
         */
        boolean onQueryTextSubmit(String query);

        /**
         * This view ignores the return value.
         */
        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewOpened();

        void onSearchViewClosed();
    }

    public interface OnVoiceClickedListener {
        void onVoiceClicked();
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_material_search, this, true);
        mSearchEdit = findViewById(R.id.search_edit);
        mSuggestionList = findViewById(R.id.search_suggestions);
        mTint = findViewById(R.id.search_tint);
        mSuggestionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mSuggestionList.setAdapter(mSuggestionAdapter);
        setVisibility(GONE);

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action submits; any other action returns false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on each change, including text set by setQuery, before the listener
                // sees the new text.
                showSuggestions();
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.search_voice).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVoiceClickedListener != null) {
                    mOnVoiceClickedListener.onVoiceClicked();
                }
            }
        });
        // 点击浮层空白处关闭
        mTint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
    }

    public void openSearch() {
        setVisibility(VISIBLE);
        if (mShouldAnimate) {
            // Starts fully transparent so the 200 ms animation fades from 0 to 1.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
        mSearchEdit.requestFocus();
        showSuggestions();
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewOpened();
        }
    }

    public void closeSearch() {
        // The text and history are kept, so reopening filters by the last query.
        setVisibility(GONE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    /**
     * 提交查询：记为建议，交给监听；监听未处理(返回false)时关闭浮层
     */
    private void submit() {
        String query = mSearchEdit.getText().toString().trim();
        // Blank or whitespace-only input is ignored: nothing is recorded and the listener is not
        // called.
        if (query.isEmpty()) {
            return;
        }
        // Removing before inserting keeps each query once, newest first; with history [b, a],
        // submitting a gives [a, b].
        mSuggestions.remove(query);
        mSuggestions.add(0, query);
        if (mOnQueryTextListener == null || !mOnQueryTextListener.onQueryTextSubmit(query)) {
            closeSearch();
        }
    }

    /** 按输入过滤建议 */
    private void showSuggestions() {
        String text = mSearchEdit.getText().toString().trim();
        mSuggestionAdapter.clear();
        for (String suggestion : mSuggestions) {
            // Case-sensitive substring match in history order; empty text matches every entry, so
            // the whole history shows.
            if (suggestion.contains(text)) {
                mSuggestionAdapter.add(suggestion);
            }
        }
    }

    public void setQuery(String query, boolean submit) {
        mSearchEdit.setText(query);
        // Puts the cursor at the end; query must be non-null since its length is read.
        mSearchEdit.setSelection(query.length());
        if (submit) {
            // submit reads the edit box again, so it acts on the text just set, trimmed.
            submit();
        }
    }

    public String getSuggestionAtPosition(int position) {
        // The position refers to the filtered list on screen, the same one the item click
        // listeners report.
        return mSuggestionAdapter.getItem(position);
    }

    /** 清空建议 */
    public void clearSuggestions() {
        mSuggestions.clear();
        // Clears the history and the shown list together so they stay in step.
        mSuggestionAdapter.clear();
    }

    /** 页面恢复时按当前输入重新列出建议 */
    public void activityResumed() {
        showSuggestions();
    }

    public void adjustTintAlpha(float alpha) {
        // Changes only the tint's alpha, not the whole overlay's.
        mTint.setAlpha(alpha);
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        mShouldAnimate = shouldAnimate;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public void setOnVoiceClickedListener(OnVoiceClickedListener listener) {
        mOnVoiceClickedListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mSuggestionList.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mSuggestionList.setOnItemLongClickListener(listener);
    }
}
