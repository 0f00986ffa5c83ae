/*
 * Displays one message passed in the intent extras, as plain text or as HTML in a WebView
 * depending on the "hasWebView" extra. initView picks which of the two views is visible, and
 * initData fills the title, a time line and the body in the matching view. The WebView opens
 * tapped links inside itself, reports load errors in a short toast, and is destroyed in onDestroy.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.util.CommonUtil;

public class MessageDetailActivity extends BaseActivity{
	
	private ImageButton mBackIBtn;
	private TextView messageTitleTV;
	private TextView messageTimeTV;
	private TextView messageContentTV;
	private WebView contentWV;
	private ScrollView messageDetailSV;
	private boolean hasWebView = false;//是否有图文
	private Message message;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// Reads both extras directly from getExtras(), so the launching intent must carry them.
		message = (Message)getIntent().getExtras().getSerializable("message");
		hasWebView = getIntent().getExtras().getBoolean("hasWebView");
		initView();
		
		initData();
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the base class's onDestroy runs.
		contentWV.destroy();
		super.onDestroy();
	}
	
	
	private void initView() {
		messageDetailSV = (ScrollView) findViewById(R.id.message_detail_sv);
		
		mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			}
		});
		messageTitleTV = (TextView)findViewById(R.id.message_title_tv);
		messageTimeTV = (TextView)findViewById(R.id.message_time_tv);
		messageContentTV = (TextView)findViewById(R.id.message_content_tv);
		contentWV = (WebView)findViewById(R.id.message_content_wv);
		contentWV.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the WebView still handles
				// scrolling and taps.
				return false;
			}
		});
		if(hasWebView){
			contentWV.setVisibility(View.VISIBLE);
			messageContentTV.setVisibility(View.GONE);
		}else {
			contentWV.setVisibility(View.GONE);
			messageContentTV.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData() {
		messageTitleTV.setText(message.getTitle());
		
		// Example: a showTime of "0" or an empty one falls back to the raw create time; any other
		// value is read as a long and formatted by CommonUtil.getShowDate.
		if (!TextUtils.isEmpty(message.getShowTime())&&!message.getShowTime().equals("0")) {
			messageTimeTV.setText(CommonUtil.getShowDate(Long.valueOf(message.getShowTime())));
		}else {
			messageTimeTV.setText(message.getCreateTime());
		}
		
		if(!hasWebView){
			messageContentTV.setText(message.getContent());
		}else {
			contentWV.getSettings().setDefaultFontSize(15);
			// Loads the message body as HTML in UTF-8 with an empty history URL.
			contentWV.loadDataWithBaseURL("fake://not/needed", message.getContent(), "text/html", "utf-8", "");
			contentWV.setWebViewClient(new WebViewClient() {
				@Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loads tapped links in this same WebView and returns true, so no other app is
					// asked to open them.
					view.loadUrl(url);
		            return true;
		        }
		        @Override
		        public void onReceivedError(WebView view, int errorCode,
		                String description, String failingUrl) {
		            Toast.makeText(MessageDetailActivity.this, "Oh no! " + description,
		                    Toast.LENGTH_SHORT).show();
		           
		        }
			});
		}
	}
	
}
