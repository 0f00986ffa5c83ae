/*
 * Searches the game lists and shows popular words. onCreate wires the box, the search button, the
 * IME search action, the text watcher and the clear icon, then fetches the popular words. Each
 * word becomes a clickable chip. The screen switches between three panes: the popular words, the
 * results and the no-result text. showHotWords and search each set all three. search() queries
 * searchGames once for the classic mode and once for the open-room mode, then reports the word.
 * Subclasses change the behaviour through getFromStr, getGamePlayKey and searchGames.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.SearchGameAdapter;
import com.uc108.mobile.gamelibrary.cache.SearchGameCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Game search: a search box and the popular search words of the server
 * (api/PopularSearch/GetPopularSearchList). A search looks the word up in the local game lists
 * (classic and play-together games, SearchGameCacheManager), shows the matches with
 * SearchGameAdapter, whose "more" rows open SearchGameResultActivity, and reports the word to
 * the server (api/Statistics/ClientSearchLog). The intent extra "from" names the screen the
 * search was opened from.
 */
public class GameSearchActivity extends BaseActivity {

    /**
     * Read once in onCreate through the getFromStr hook and handed to the adapter on each search
     * with results.
     */
    protected String fromStr;
    protected EditText mSearchEt;
    protected ImageView mClearIv;
    protected TextView mSearchTv;
    protected LinearLayout mHotWordsLl;
    protected LinearLayout mHotWordsContentLl;
    protected TextView mNoResultTv;
    protected RecyclerView mResultRv;
    protected SearchGameAdapter mSearchGameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance skips all setup, so none of the view fields are set.
        if (isRecreate) {
            return;
        }
        setContentView(R.layout.activity_game_search);
        fromStr = getFromStr();
        initView();
        getHotKeyWords();
    }

    private void initView() {
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mClearIv = (ImageView) findViewById(R.id.iv_search_clear);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mHotWordsLl = (LinearLayout) findViewById(R.id.ll_hot_words);
        mHotWordsContentLl = (LinearLayout) findViewById(R.id.ll_hot_words_content);
        mNoResultTv = (TextView) findViewById(R.id.tv_no_result);
        mResultRv = (RecyclerView) findViewById(R.id.rv_search_result);
        mResultRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the RecyclerView as well as the context.
        mSearchGameAdapter = new SearchGameAdapter(this, mResultRv);
        mResultRv.setAdapter(mSearchGameAdapter);

        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a box holding only spaces reaches search as empty and
                // shows the toast.
                search(mSearchEt.getText().toString().trim());
            }
        });
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mSearchEt.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box goes back to the popular words.
                boolean empty = TextUtils.isEmpty(s);
                mClearIv.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (empty) {
                    // Runs for every way the box becomes empty, including the clear icon, so the
                    // results and the no-result text are hidden.
                    showHotWords();
                }
            }
        });
        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this icon and brings back
                // the popular words.
                mSearchEt.setText("");
            }
        });
    }

    protected String getFromStr() {
        return getIntent().getStringExtra("from");
    }

    /**
     * "1" asks for the words of the classic game search, "2" for the play-together search.
     */
    protected String getGamePlayKey() {
        // The same key is sent with the popular-words request and with the uploaded search word.
        return "1";
    }

    private void getHotKeyWords() {
        HallRequestManager.getInstance().getHotKeyWords(new HallRequestManager.HotKeyWordsListener() {
            @Override
            public void onError(VolleyError error) {
                // A failed request hides the panel and is not retried.
                mHotWordsLl.setVisibility(View.GONE);
            }

            @Override
            public void onResult(List<HotKeyword> baseBeans) {
                setHotWords(baseBeans);
            }
        }, getRequestTag(), getGamePlayKey());
    }

    private void setHotWords(List<HotKeyword> hotKeywords) {
        // Old chips are removed first, so a second reply does not add duplicates.
        mHotWordsContentLl.removeAllViews();
        if (CollectionUtils.isEmpty(hotKeywords)) {
            mHotWordsLl.setVisibility(View.GONE);
            return;
        }
        for (final HotKeyword hotKeyword : hotKeywords) {
            // Null entries and blank titles are skipped. If every entry is skipped, the container
            // has no children and showHotWords keeps the panel hidden.
            if (hotKeyword == null || TextUtils.isEmpty(hotKeyword.getTitle())) {
                continue;
            }
            TextView wordTv = (TextView) getLayoutInflater().inflate(R.layout.item_hot_word, mHotWordsContentLl, false);
            wordTv.setText(hotKeyword.getTitle());
            wordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires afterTextChanged with non-empty text, so only the clear icon
                    // changes. The caret is moved to the end, then the untrimmed title is
                    // searched.
                    mSearchEt.setText(hotKeyword.getTitle());
                    mSearchEt.setSelection(hotKeyword.getTitle().length());
                    search(hotKeyword.getTitle());
                }
            });
            mHotWordsContentLl.addView(wordTv);
        }
        // Words that arrive after a search has already shown a result pane are added without
        // hiding that pane.
        if (mResultRv.getVisibility() != View.VISIBLE && mNoResultTv.getVisibility() != View.VISIBLE) {
            showHotWords();
        }
    }

    private void showHotWords() {
        // The panel is shown only when at least one chip exists.
        mHotWordsLl.setVisibility(mHotWordsContentLl.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        mResultRv.setVisibility(View.GONE);
        mNoResultTv.setVisibility(View.GONE);
    }

    protected void search(String searchKey) {
        // Empty input only shows a toast: the panes stay as they are and nothing is uploaded.
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtils.showToastNoRepeat(R.string.please_input_content);
            return;
        }
        // Both modes are always queried; a subclass's searchGames may return an empty list for
        // either one.
        List<AppBean> classicAppBeans = searchGames(searchKey, GameMode.MODE_CLASSIC);
        List<AppBean> roomAppBeans = searchGames(searchKey, GameMode.MODE_OPEN_ROOM);
        mHotWordsLl.setVisibility(View.GONE);
        // Example: no classic matches and two open-room matches shows the results; no matches in
        // either mode shows the no-result text.
        if (CollectionUtils.isEmpty(classicAppBeans) && CollectionUtils.isEmpty(roomAppBeans)) {
            mResultRv.setVisibility(View.GONE);
            mNoResultTv.setVisibility(View.VISIBLE);
        } else {
            mNoResultTv.setVisibility(View.GONE);
            mResultRv.setVisibility(View.VISIBLE);
            // The direct-search flag and the source are set before the lists are handed to the
            // adapter.
            mSearchGameAdapter.setIsDirectSearch(true, fromStr);
            mSearchGameAdapter.setAppBeans(classicAppBeans, roomAppBeans);
        }
        // The word is reported whether or not anything matched.
        uploadSearchKeyword(searchKey);
    }

    /**
     * The games of one mode whose name, title or keywords match; an empty list for a mode this
     * screen does not search.
     */
    @SuppressWarnings("unchecked")
    protected List<AppBean> searchGames(String searchKey, GameMode gameMode) {
        List<AppBean> appBeans = (List<AppBean>) SearchGameCacheManager.getInstance().getSearchGameList(searchKey, false, gameMode);
        // A null cache answer becomes an empty list, so the isEmpty checks and the adapter always
        // get a list.
        return appBeans == null ? new ArrayList<AppBean>() : appBeans;
    }

    private void uploadSearchKeyword(String searchKey) {
        HotKeyword hotKeyword = new HotKeyword();
        hotKeyword.setTitle(searchKey);
        // Each search is reported as one entry with a count of 1.
        hotKeyword.setClickNum(1);
        List<HotKeyword> keywords = new ArrayList<>();
        keywords.add(hotKeyword);
        // The upload reply and its errors are ignored.
        HallRequestManager.getInstance().uploadSearchKeyword(new HallRequestManager.UploadDataListener() {
            @Override
            public void onResult(int successed) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, keywords, getRequestTag(), getGamePlayKey());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed, replacing the default closing animation.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
    }
}
