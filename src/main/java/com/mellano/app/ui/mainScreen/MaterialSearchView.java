/*
 * Builds its panel in code: a horizontal bar with a back button, a weighted EditText and a clear
 * button, above a suggestions ListView, all hidden until showSearch. mIsSearchOpen guards
 * showSearch and closeSearch, so each acts only on a real state change and notifies the
 * SearchViewListener after the flag flips. A TextWatcher reports changed text and toggles the
 * clear button. The keyboard's action key goes to onSubmitQuery. Suggestions arrive through
 * setSuggestions or setAdapter and show only while the panel is open and has rows.
 */
package com.mellano.app.ui.mainScreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mellano.app.R;

/**
 * Search bar laid over the toolbar, opened by a menu item (setMenuItem). It has a back button, the
 * query field, a clear button and a list of suggestions below; typing and submitting are reported
 * to the OnQueryTextListener. Built in code, so it needs no layout of its own.
 */
public class MaterialSearchView extends FrameLayout {

    private final LinearLayout mSearchLayout;
    private final EditText mSearchSrcTextView;
    private final ImageButton mBackBtn;
    private final ImageButton mEmptyBtn;
    private final ListView mSuggestionsListView;

    /**
     * True from showSearch until closeSearch; it also decides whether new suggestions become
     * visible.
     */
    private boolean mIsSearchOpen = false;
    /**
     * Read when setSuggestions builds its SearchAdapter, so it must be set before suggestions are
     * given.
     */
    private boolean mEllipsize = false;
    /**
     * Last text reported to the listener; setting the same text again reports nothing.
     */
    private String mOldQueryText = "";
    private Drawable suggestionIcon;
    private OnQueryTextListener mOnQueryChangeListener;
    private SearchViewListener mSearchViewListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 8dp to pixels. At density 1.5, 8 × 1.5 gives a pad of 12 px; fractions are
        // truncated by the int cast.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        mBackBtn = new ImageButton(context);
        mBackBtn.setBackground(null);
        mBackBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_arrow_back_24));
        mBackBtn.setOnClickListener(v -> closeSearch());

        mSearchSrcTextView = new EditText(context);
        mSearchSrcTextView.setBackground(null);
        mSearchSrcTextView.setSingleLine(true);
        mSearchSrcTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchSrcTextView.setPadding(pad, pad, pad, pad);

        mEmptyBtn = new ImageButton(context);
        mEmptyBtn.setBackground(null);
        mEmptyBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_close_24));
        mEmptyBtn.setVisibility(GONE);
        // Clearing the text fires the TextWatcher, which hides this button again and reports "" to
        // the query listener.
        mEmptyBtn.setOnClickListener(v -> mSearchSrcTextView.setText(null));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(mBackBtn);
        // A width of 0 with weight 1 gives the field all the space the two buttons leave.
        bar.addView(mSearchSrcTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mEmptyBtn);

        mSuggestionsListView = new ListView(context);
        mSuggestionsListView.setVisibility(GONE);

        mSearchLayout = new LinearLayout(context);
        mSearchLayout.setOrientation(LinearLayout.VERTICAL);
        mSearchLayout.setBackgroundColor(Color.WHITE);
        mSearchLayout.setVisibility(GONE);
        mSearchLayout.addView(bar);
        mSearchLayout.addView(mSuggestionsListView);
        // The panel is this FrameLayout's only child, so hiding it leaves the view showing
        // nothing.
        addView(mSearchLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible exactly while there is text.
                mEmptyBtn.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                String newText = s.toString();
                // Only real changes are reported. mOldQueryText is updated even with no listener
                // set, so a listener added later sees only text that differs from the current
                // text.
                if (mOnQueryChangeListener != null && !newText.equals(mOldQueryText)) {
                    mOnQueryChangeListener.onQueryTextChange(newText);
                }
                mOldQueryText = newText;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchSrcTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action submits, whatever actionId is, and returning true consumes
                // it.
                onSubmitQuery();
                return true;
            }
        });
    }

    /**
     * A listener that returns false leaves the submit to this view, which closes the search.
     */
    private void onSubmitQuery() {
        CharSequence query = mSearchSrcTextView.getText();
        // Blank or whitespace-only text is ignored: nothing is reported and the panel stays open.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            // With no listener set, the panel also closes.
            if (mOnQueryChangeListener == null || !mOnQueryChangeListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
            }
        }
    }

    public void setMenuItem(MenuItem menuItem) {
        // Replaces any click listener already on the item. Returning true consumes the click, so
        // the activity's onOptionsItemSelected does not get it.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public void showSearch() {
        if (mIsSearchOpen) {
            return;
        }
        // Clearing first makes the panel always open empty; the watcher reports "" if the text had
        // been something else.
        mSearchSrcTextView.setText(null);
        mSearchLayout.setVisibility(VISIBLE);
        mSearchSrcTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchSrcTextView, 0);
        mIsSearchOpen = true;
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!mIsSearchOpen) {
            return;
        }
        // Text is cleared before hiding, so the query listener may receive "" while the panel
        // closes.
        mSearchSrcTextView.setText(null);
        mSuggestionsListView.setVisibility(GONE);
        mSearchLayout.setVisibility(GONE);
        mSearchSrcTextView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchSrcTextView.getWindowToken(), 0);
        // The flag changes before the listener runs, so isSearchOpen() already returns false
        // inside onSearchViewClosed.
        mIsSearchOpen = false;
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    /**
     * Shows the given rows as suggestions. Trailing blank entries (callers pad their arrays with
     * "") are left out; the others keep their positions, which callers use as indexes.
     */
    public void setSuggestions(String[] suggestions) {
        int count = suggestions.length;
        // {"a","","b","",""} gives count 3 and shows "a", "", "b": the middle blank keeps its
        // place, so position 2 still maps to "b".
        while (count > 0 && TextUtils.isEmpty(suggestions[count - 1])) {
            count--;
        }
        String[] shown = new String[count];
        System.arraycopy(suggestions, 0, shown, 0, count);
        // The icon and the ellipsize flag are read now; setting them later affects only the next
        // call.
        setAdapter(new SearchAdapter(getContext(), shown, suggestionIcon, mEllipsize));
    }

    public void setAdapter(ListAdapter adapter) {
        mSuggestionsListView.setAdapter(adapter);
        boolean hasRows = adapter != null && !adapter.isEmpty();
        // Suggestions given while the panel is closed stay hidden, and showSearch does not reveal
        // them; the list appears only when setAdapter runs while the panel is open.
        mSuggestionsListView.setVisibility(mIsSearchOpen && hasRows ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mSuggestionsListView.setOnItemClickListener(listener);
    }

    public void setHint(CharSequence hint) {
        mSearchSrcTextView.setHint(hint);
    }

    public void setBackIcon(Drawable drawable) {
        mBackBtn.setImageDrawable(drawable);
    }

    public void setCloseIcon(Drawable drawable) {
        mEmptyBtn.setImageDrawable(drawable);
    }

    /**
     * Used only by later setSuggestions calls.
     */
    public void setSuggestionIcon(Drawable drawable) {
        suggestionIcon = drawable;
    }

    /**
     * Voice input is not offered; callers only ever turn it off.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void setEllipsize(boolean ellipsize) {
        mEllipsize = ellipsize;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
