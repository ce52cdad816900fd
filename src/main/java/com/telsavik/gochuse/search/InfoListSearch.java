/*
 * Builds a search panel shown in a TransitionDialog, with an input field, a button that switches
 * between search and cancel, a delete button and a history list whose footer clears the history.
 * showSearch resets the field, loads stored history through SearchHelper and shows the dialog,
 * then raises the soft keyboard 300 ms later through mSearchHandler. A query sent by the keyboard
 * action, by the button while it is tagged search, or by tapping a history row is saved by
 * SearchHelper and then passed to the InfoSearchCallBack, so setCallBack must be called before any
 * search. A TextWatcher keeps the button mode, the delete button and the list visibility in step
 * with the typed text.
 */
package com.telsavik.gochuse.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.view.TransitionDialog;

import java.util.ArrayList;
import java.util.List;

public class InfoListSearch implements View.OnClickListener {
	/**
	 * These tags are set on mDoSearchBtn by showSearchDo; onClick reads the tag, not the label, to
	 * choose between searching and closing.
	 */
	private static final String TAG_SEARCH = "search";
	private static final String TAG_CANCEL = "cancel";
	private Context mContext;
	private LayoutInflater mInflater;

	private EditText mEditText;
	private Button mDoSearchBtn;
	private ImageButton mDeleteBtn;
	private View mSearchBg;
	private ListView mSearcherHistoryList;
	private TextView mSearchEmptyText;

	/**
	 * Set by clearEdit just before its setText(""), so the watcher's next afterTextChanged returns
	 * at once and resets it instead of reacting to the programmatic clear.
	 */
	private boolean mIsClear;

	private TransitionDialog mDialog;
	private SearchHelper mSearchHelper;

	private InfoSearchCallBack mInfoSearch;

	private InputMethodManager mInputManager;

	public InfoListSearch(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		mSearchHelper = new SearchHelper(mContext);
		init();
	}

	public InfoListSearch setCallBack(InfoSearchCallBack infoSearch) {
		this.mInfoSearch = infoSearch;
		return this;
	}

	private void init() {
		mInputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View view = mInflater.inflate(R.layout.infolist_search_view, null);
		view.findViewById(R.id.home_search_bg).setOnClickListener(this);
		mEditText = (EditText) view.findViewById(R.id.searcherInputEditText);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only IME_NULL triggers a search; any other action id returns false so the
				// default editor handling still runs.
				if (actionId == EditorInfo.IME_NULL) {
					softKeyboardShow(false);
					String text = mEditText.getText().toString();
					search(text);
					onSearchBack(false);
					return true;
				}
				return false;
			}
		});
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		mDoSearchBtn = (Button) view.findViewById(R.id.home_search_dosearcher_button);
		mDeleteBtn = (ImageButton) view.findViewById(R.id.search_del_btn);
		// Hidden until the watcher sees typed text.
		mDeleteBtn.setVisibility(View.GONE);

		mSearchBg = view.findViewById(R.id.WBSearch_Bg);
		mSearcherHistoryList = (ListView) view
				.findViewById(R.id.searcherHistoryListView);

		mSearcherHistoryList.setVerticalScrollBarEnabled(true);// 设置显示滚动条
		mSearcherHistoryList.setScrollbarFadingEnabled(true);// 设置滚动条逐渐消失
		mSearcherHistoryList.setItemsCanFocus(false);// 将Item焦点去除

		// The footer holds the clear-history button, so it is always the last row after the
		// history items; it is no list item, so a tap beside the button searches nothing.
		View footView = mInflater.inflate(R.layout.searcher_viewitem_delete, null);
		mSearcherHistoryList.addFooterView(footView, null, false);

		footView.findViewById(R.id.searcherRecommendButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						clearHistory();
					}
				});

		mSearchEmptyText = (TextView) view.findViewById(R.id.empty_searcher_text);
		// The inflated panel is placed inside the dialog's button container, and taps on the
		// dialog background are routed to onClick.
		mDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);
		mDialog.setContentView(R.layout.search_dialog_view);
		mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(this);
		((ViewGroup) mDialog.findViewById(R.id.TransitionDialogButtons)).addView(view);
		initListener();
	}

	/**
	 * The stored history is removed, the empty text is shown and an empty adapter replaces the old
	 * one so no stale rows remain.
	 */
	private void clearHistory() {
		mSearchHelper.clearSharePrefSearchList();
		showSearchHistory(true);
		mSearcherHistoryList.setAdapter(new SearchAdapter(mContext,
				new ArrayList<String>()));
	}

	private void showSearchDo(boolean search) {
		if (search) {
			mDoSearchBtn.setText(R.string.search_btn_text);
			mDoSearchBtn.setTag(TAG_SEARCH);
		} else {
			mDoSearchBtn.setText(R.string.cancel);
			mDoSearchBtn.setTag(TAG_CANCEL);
		}
	}

	public void showSearch() {
		if (!mDialog.isShowing()) {
			showSearchDo(false);
			mEditText.requestFocus();
			mEditText.setText("");
			mDeleteBtn.setVisibility(View.GONE);
			initSearchHistoryView();
			mDialog.show();
			// The keyboard is requested after the dialog is shown, through a delayed message
			// rather than directly.
			mSearchHandler.sendEmptyMessageDelayed(SHOW_HIDE_INPUT, 300);
		}
	}

	public void hideSearch() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Hiding is done only while the input method is active.
	 */
	private void softKeyboardShow(boolean show) {
		if(show){
			mInputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		}else{
			if (mInputManager.isActive()) {
				mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
		}
	}

	private void clearEdit() {
		mIsClear = true;
		mEditText.setText("");
		showSearchDo(false);
		mDeleteBtn.setVisibility(View.GONE);
	}

	private void onSearchBack(boolean softKeyboard) {
		clearEdit();
		if (softKeyboard) {
			softKeyboardShow(false);
		}
	}

	private static final int SHOW_HIDE_INPUT = 1301;
	/**
	 * Created without a Looper argument, so it uses the Looper of the thread that constructs
	 * InfoListSearch.
	 */
	private Handler mSearchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_HIDE_INPUT:
				softKeyboardShow(true);
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mIsClear) {
				mIsClear = false;
				return;
			}
			// With spans present, start ends as the largest span start and end as the smallest
			// span end; for "hello" with spans 0–3 and 2–5 this gives start 2 and end 3, which
			// falls to the else branch and shows the search button.
			CharacterStyle[] characterStyles = s.getSpans(0, s.length(),
					CharacterStyle.class);
			mDeleteBtn.setVisibility(View.VISIBLE);
			if (characterStyles != null && characterStyles.length > 0) {
				int start = -1;
				int end = s.length();
				for (int i = 0; i < characterStyles.length; i++) {
					int istart = s.getSpanStart(characterStyles[i]);
					int iend = s.getSpanEnd(characterStyles[i]);
					if (istart > start) {
						start = istart;
					}
					if (iend < end) {
						end = iend;
					}
				}
				if(start<=0&&end>s.length()){
					showSearchDo(false);
				}else{
					showSearchDo(true);
				}
			} else {
				String content = s.toString();
				// Empty text: no delete button, cancel mode and the list hidden.
				if (content.length() == 0) {
					mDeleteBtn.setVisibility(View.GONE);
					showSearchDo(false);
					mSearcherHistoryList.setVisibility(View.GONE);
				} else if (content.trim().length() == 0) {
					clearEdit();
					mSearcherHistoryList.setVisibility(View.VISIBLE);
				} else {
					showSearchDo(true);
					mDeleteBtn.setVisibility(View.VISIBLE);
					mSearcherHistoryList.setVisibility(View.GONE);
				}
			}
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the list still scroll and handle item clicks after the keyboard
			// is hidden.
			softKeyboardShow(false);
			return false;
		}
	};

	private void initListener() {
		mDoSearchBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mSearcherHistoryList.setOnTouchListener(touchListener);
		mEditText.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_search_dosearcher_button:
			softKeyboardShow(false);
			if (TAG_SEARCH.equals(v.getTag())) {
				String text = mEditText.getText().toString();
				search(text);
			} else {
				hideSearch();
			}
			// Runs after both branches, so the field is emptied and the button returns to cancel
			// mode whether or not a search happened.
			onSearchBack(false);
			break;
		case R.id.search_del_btn:
			clearEdit();
			// After clearing, the keyboard is raised again so the user can type at once.
			softKeyboardShow(true);
			break;
		case R.id.TransitionDialogBackground:
			// A background tap only clears the field and hides the keyboard; it does not dismiss
			// the dialog.
			onSearchBack(true);
			break;
		}
	}

	private void search(String str) {
		// Null and empty strings are dropped here; whitespace-only text passes, and SearchHelper
		// then skips storing it while the callback still receives it.
		if (!TextUtils.isEmpty(str)) {
			onStartSearch(str);
		}
	}

	private void onStartSearch(String text) {
		// History is saved before the callback runs; mInfoSearch is used without a check, so
		// setCallBack must have been called.
		mSearchHelper.saveSearchHistory(text);
		mInfoSearch.doSearch(text);
	}

	private void showSearchHistory(boolean isHistoryEmpty) {
		if (isHistoryEmpty) {
			mSearcherHistoryList.setVisibility(View.GONE);
			mSearchEmptyText.setVisibility(View.VISIBLE);
		} else {
			mSearcherHistoryList.setVisibility(View.VISIBLE);
			mSearchEmptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Null or empty lists show the empty text; otherwise the adapter and the click listener are
	 * built from the same list, so row positions index it directly.
	 */
	public void showSearchHistory(List<String> historyList) {
		if (historyList == null) {
			showSearchHistory(true);
		}else{
			int size=historyList.size();
			if (size >= 0) {
				if (size == 0) {
					showSearchHistory(true);
					return;
				}
				showSearchHistory(false);
				SearchAdapter ssa = new SearchAdapter(mContext,historyList);
				mSearcherHistoryList.setAdapter(ssa);
			}
			mSearcherHistoryList.setOnItemClickListener(new SearchItemClickListener(historyList));
		}
	}

	private class SearchItemClickListener implements AdapterView.OnItemClickListener {
		private List<String> mSearchList;

		public SearchItemClickListener(List<String> list) {
			mSearchList = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			softKeyboardShow(false); // 隐藏软键盘
			// The footer was added as non-selectable, so only history rows reach this listener and
			// position stays within mSearchList.
			String searcherItem = mSearchList.get(position);
			String text="";
			if(!TextUtils.isEmpty(searcherItem)){
				// Every '?' is removed before searching, e.g. "a?b" becomes "ab"; an empty item
				// leaves text as "".
				text= searcherItem.replaceAll("\\?", "");
			}
			onStartSearch(text);
			onSearchBack(false);
		}
	}

	private void initSearchHistoryView() {
		// The background is made visible before the stored history decides whether the list or the
		// empty text shows.
		mSearchBg.setVisibility(View.VISIBLE);
		List<String> historyList = mSearchHelper.getSearchHistory();
		showSearchHistory(historyList);
	}

	/**
	 * Receives each query that is started from the panel.
	 */
	public interface InfoSearchCallBack {
		public void doSearch(String searchKey);
	}
}
