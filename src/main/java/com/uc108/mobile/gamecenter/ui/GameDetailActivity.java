/*
 * Shows one game's detail screen. It reads the game bean and a source string from the launching
 * Intent, builds the views, then asks the server for detail data and draws the header,
 * screenshots, news, gift packs, comments and a row of other games. When the bean has no usable
 * appId, getGameDetail first resolves it from the game cache, reloading the full game list if the
 * cache misses, and only then calls initGameDetailNetData. The success callback fills fields that
 * initDetail and initOtherData read, so those two must run after the fields are assigned. A back
 * counter passes through activity results: a child detail page returns its count, this page adds
 * one and hands the total to its own caller when it closes.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.ctimageloader.view.build.CtGenericDraweeHierarchyBuilder;
import com.uc108.ctimageloader.view.build.CtScaleType;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.ExpandListView;
import com.uc108.mobile.basecontent.widget.ObservableScrollView;
import com.uc108.mobile.basecontent.widget.ScrollViewListener;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.bean.GameGiftBean;
import com.uc108.mobile.gamecenter.bean.NewsArea;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.CommentAdapter;
import com.uc108.mobile.gamecenter.ui.adapter.GameGiftAdapter;
import com.uc108.mobile.gamecenter.ui.adapter.SimpleNewsAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.widget.AlwaysMarqueeTextView;
import com.uc108.mobile.gamecenter.widget.ExpandableTextView;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情页
 */
public class GameDetailActivity extends BaseGameActivity {
	/**
	 * Prefix for this page's debug log lines.
	 */
	private String mytag = "HMT_GameDetailActivity_";
	/**
	 * Request code checked in onActivityResult; results with any other code do not touch the back
	 * count.
	 */
	public static final int GAME_DETAIL_ACTIVITY = 1008;
	/**
	 * Intent extra key used both to read a child page's count and to write this page's result.
	 */
	public static final String BACK_COUNT = "backCount";
	private EmptyView mEmptyView;
	private ObservableScrollView mObScrollView;
	private RelativeLayout mHeaderRL;
	private TextView toolBarTV;
	private ImageView moreIV,gameShareIV,messageCloseIV,bannerShadowIV,headerDefaultImg;
	private RelativeLayout messagePlayRL;
	private AlwaysMarqueeTextView messagePlayTV;
	private ImageButton mBackIBtn;
	private Share mShare;
	private CtSimpleDraweView headerBackGroundIV;
	// view
	private CtSimpleDraweView mIvIcon;
	private TextView mTvName;
	private TextView mTvSize;
	private TextView playGameTV;
	private String mMoreGiftListUrl;
	/**
	 * Child page's returned count plus one, or 0 if no such result has arrived; passed to
	 * CommonUtil.checkBackCount and to the caller through putResult.
	 */
	private int mBackCount= 0;
	/**
	 * News area id from the detail response; 0 means none, which hides the comment section and
	 * makes the news "more" row do nothing.
	 */
	private int mNewsAreaId = 0;
	/**
	 * Header image height, measured 500 ms after a successful load. While it is still 0, every
	 * scroll position y >= 0 puts the game name in the toolbar.
	 */
	private int mHeaderViewHeight=0;
	// 游戏详情简介
	private ExpandableTextView mTvDetail;
	
	private ExpandListView newsListView;
	private LinearLayout imagesLayout, newsLL,fellowPlayLL,fellowPlayParentLL,mGameGiftsLL;
	private TextView updateTimeTV, versionNameTV, feedbackTV;
	
	private int screenWidth;

	private RelativeLayout mNewsMoreRL,  mCommentMoreRL, mGiftsMoreRL;
	
	private SimpleNewsAdapter mSimpleNewsAdapter;

	/**
	 * Replaced by the response list on success and pushed to the adapter through setNews, so the
	 * list handed to the adapter's constructor is only the initial empty one.
	 */
	private List<News> mNewsList = new ArrayList<News>();
	private View mDivierView;

	/**
	 * Other games from the detail response; initOtherData shows at most four of them.
	 */
	private List<AppBean> gameList = new ArrayList<AppBean>();

	/** 礼包列表 */
	private ExpandListView mGameGiftListView;
	private GameGiftAdapter mGameGiftAdapter;
	/**
	 * Replaced on success and pushed to mGameGiftAdapter through setGameGifts.
	 */
	private List<GameGiftBean> mGameGiftBeanList = new ArrayList<GameGiftBean>();
	
	private TextView mCommentTV;
	private RelativeLayout mCommentRL;
	private ExpandListView mCommentLV;
	private CommentAdapter mCommentAdapter;
	private List<Comment> mCommentList = new ArrayList<Comment>();
	/**
	 * Total comment count from the server, which may differ from mCommentList.size(); it decides
	 * both the "more" row and the count label.
	 */
	private int mCommentCount = 0;
	private TextView mCommentCountTV;
	
	/**
	 * Screenshot size, computed once in onCreate and shared by every screenshot view that
	 * initDetail adds.
	 */
	private LinearLayout.LayoutParams imageParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup here and teardown in onDestroy are guarded by the same isRecreate flag, so they
		// run in pairs.
		if (!isRecreate) {
			setContentView(R.layout.activity_new_game_detail);
			
			mAppBean = (AppBean) getIntent().getSerializableExtra("app_bean");
			// from_str is passed on to the news and comment pages opened from this screen.
			mFromStr=getIntent().getExtras().getString("from_str");

			screenWidth = Utils.displayMetrics().widthPixels;
			
			int margins=PxUtils.dip2px(6);
	        // Integer division truncates before the multiply. At 1080 px wide and density 3
	        // (margins 18 px): (1080 - 36) / 27 = 38, times 10 gives width 380; 380 / 21 = 18,
	        // times 35 gives height 630.
	        int width = (screenWidth - margins*2) / 27 * 10;
	        int heigh = width / 21 * 35;
			imageParams = new LinearLayout.LayoutParams(width, heigh);
			imageParams.setMargins(0, 0, margins, 0);

			// The views must exist before initData starts the request whose callbacks write to
			// them, and before initListener attaches listeners to them.
			initUI();
			initData();
			initListener();
			registerDownloadListener();
		}
	}
	
	private void initListener() {
		mNewsMoreRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGameNewsActtivity();
			}
		});
		moreIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast repeat taps are ignored, so only one popup opens.
				if (!CommonUtilsInHall.isFastDouleClick()) {
					showPopupWindow(v);
				}
			}
		});

		// The scroll listener switches the toolbar text between the page title and the game name.
		mObScrollView.setScrollViewListener(scrollViewListener);
		mCommentMoreRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看更多评论
				showGameCommentActtivity(false);
			}
		});

		mGiftsMoreRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看更多礼包,跳转H5礼包列表
				showGiftWebActivity();
			}
		});
		mCommentTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 写评论
				showGameCommentActtivity(true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tag passed here is the same one given to every request this page makes.
		if (!isRecreate) {
			// 取消注册监听
			unregisterDownloadListener();
			// 取消请求
			HallRequestManager.getInstance().removeRequest(getRequestTag());
		}
	}
	
	@Override
	protected void unregisterDownloadListener() {
		super.unregisterDownloadListener();
		// Also drops the game-update receiver added in registerDownloadListener.
		HallBroadcastManager.getInstance().unregiterGameUpdateBroadcastReceiver(mGameUpdateReceiver);
	}
	
	/**
	 * 注册下载监听
	 */
	@Override
	protected void registerDownloadListener(){
		super.registerDownloadListener();
		// A game-update broadcast for this page's game replaces mAppBean with the bean it carries
		// and re-renders the header and button. initDetail clears the screenshot row first, so
		// repeated broadcasts do not stack images.
		mGameUpdateReceiver=new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
			
			@Override
			public void onGameUpdate(Intent intent, BroadcastReceiver broadcastReceiver) {
				AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
				// isThisGame filters out broadcasts that are about other games.
				if (!isThisGame(appBean)) {
					return;
				}
				mAppBean=appBean;
				initDetail();
				initDownloadState();
				
			}
		});
		// 添加broadcastReceiver
		HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(mGameUpdateReceiver);
	}

	private void initUI() {
		// 滚动控件的header
		mHeaderRL = ((RelativeLayout) findViewById(R.id.header_detail_rl));
		moreIV = (ImageView)findViewById(R.id.iv_detail);
		mDivierView = findViewById(R.id.game_detail_divier);
		headerBackGroundIV = (CtSimpleDraweView) findViewById(R.id.header_bg_iv);
		headerDefaultImg = (ImageView) findViewById(R.id.iv_default_img);
		bannerShadowIV = (ImageView) findViewById(R.id.iv_banner_shadow);
		messagePlayRL = (RelativeLayout)findViewById(R.id.message_play_rl);
		messagePlayTV = (AlwaysMarqueeTextView)findViewById(R.id.message_play_tv);
		messageCloseIV = (ImageView)findViewById(R.id.message_close_iv);
		
		messageCloseIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				messagePlayRL.setVisibility(View.GONE);
			}
		});
		
		// Download button shared with the base class; initDownloadState sets its state.
		mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);
		//分享
		gameShareIV = (ImageView) findViewById(R.id.game_share_iv);
		gameShareIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开分享
				UIHelper.showShareApp2WXActivity(mContext, mShare);
			}
		});
		toolBarTV = (TextView) findViewById(R.id.toolbar_tv);
		// 内容主控试图
		mObScrollView = (ObservableScrollView) findViewById(R.id.content_scv);
		// 空View
		mEmptyView = (EmptyView)findViewById(R.id.empty_view);
		// 返回按钮
		mBackIBtn = (ImageButton)findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_back).setOnClickListener(mOnClickListener);

		// 游戏详情icon
		mIvIcon = (CtSimpleDraweView) findViewById(R.id.iv_icon);
		// 游戏名称
		mTvName = (TextView) findViewById(R.id.tv_name);
		// 游戏大小
		mTvSize = (TextView) findViewById(R.id.game_size_tv);
		// 游戏人气
		playGameTV = (TextView) findViewById(R.id.play_num_tv);
		//公告
		messagePlayRL = (RelativeLayout)findViewById(R.id.message_play_rl);
		messageCloseIV = (ImageView)findViewById(R.id.message_close_iv);
		
		messageCloseIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				messagePlayRL.setVisibility(View.GONE);
			}
		});

		// 更新时间
		updateTimeTV = (TextView) findViewById(R.id.update_time_tv);

		versionNameTV = (TextView) findViewById(R.id.version_name_tv);
		// 反馈
		feedbackTV = (TextView) findViewById(R.id.feedback_tv);
		feedbackTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A gameProperty of 3 opens feedback with argument 15; any other value uses 14.
				if (mAppBean.gameProperty == 3) {
					ApiManager.getFriendApi().openFeedBackActivity(mContext, 15);
				}else {
					ApiManager.getFriendApi().openFeedBackActivity(mContext, 14);
				}
			}
		});

		fellowPlayParentLL = ((LinearLayout)findViewById(R.id.fellow_play_parent_ll));
		fellowPlayLL = ((LinearLayout)findViewById(R.id.fellow_play_ll));

		// 新闻
		newsLL = (LinearLayout) findViewById(R.id.ll_news);
		newsListView = (ExpandListView) findViewById(R.id.news_lv);
		mSimpleNewsAdapter = new SimpleNewsAdapter(mContext, mNewsList);
		newsListView.setAdapter(mSimpleNewsAdapter);
		newsListView.setOnItemClickListener(mSimpleNewsAdapter);
		mNewsMoreRL = (RelativeLayout) findViewById(R.id.rl_news_more);
		// 推荐图片布局
		imagesLayout = (LinearLayout) findViewById(R.id.imageslayout_ll);
		// 游戏详情简介
		mTvDetail = (ExpandableTextView) findViewById(R.id.game_detail_etv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The description's top margin is 2 dp on API 19 and above, and 10 dp below that.
		if (Build.VERSION.SDK_INT >= 19) {
			params.setMargins(0, PxUtils.dip2px(2), 0, 0);
		}else {
			params.setMargins(0, PxUtils.dip2px(10), 0, 0);
		}
		mTvDetail.setLayoutParams(params);
		
		/** 礼包相关 */
		mGameGiftsLL = (LinearLayout)findViewById(R.id.ll_game_gitfs);
		// 评论列表更多按钮
		mCommentMoreRL = (RelativeLayout) findViewById(R.id.rl_comments_more);
		// 礼包列表更多按钮
		mGiftsMoreRL = (RelativeLayout) findViewById(R.id.rl_gifts_more);
		// 礼包列表
		mGameGiftListView = (ExpandListView) findViewById(R.id.lv_game_gifts);
		// The adapter starts with the empty field list; initOtherData later supplies the real
		// items through setGameGifts.
		mGameGiftAdapter = new GameGiftAdapter(mContext, mGameGiftBeanList);
		mGameGiftListView.setAdapter(mGameGiftAdapter);
		mGameGiftListView.setOnItemClickListener(mGameGiftAdapter);

		/**评论部分*/
		mCommentTV = (TextView) findViewById(R.id.tv_i_want_comment);
		mCommentRL = (RelativeLayout) findViewById(R.id.rl_game_comments);
		mCommentLV = (ExpandListView) findViewById(R.id.lv_comments);
		mCommentCountTV = (TextView) findViewById(R.id.tv_comment_count);
		// This adapter uses the in-detail comment layout; items arrive later through setComment.
		mCommentAdapter = new CommentAdapter(this, mCommentList, CommentAdapter.CommentLayoutType.COMMENT_IN_GAME_DETAIL);
		mCommentLV.setAdapter(mCommentAdapter);
	}

	private void initData() {

		// 游戏简介
		getGameDetail();
	}

	/**
	 * 网络之后的界面渲染
	 */
	private void initGameDetailNetData() {
		// The listener splits outcomes three ways: a transport error shows a reload prompt, a
		// failed result shows the server's reason as "no content", and success renders the page.
		HallRequestManager.getInstance().getGameDetailData(mAppBean, new HallRequestManager.GameDetailListener() {

			@Override
			public void onError(VolleyError error) {// 失败
				dealError(error);
			}

			@Override
			public void onResult(boolean isSuccessed, String reason, AppBean result, List<AppBean> fellowList,
					List<News> gameNewList, NewsArea newsArea, List<Message> messageList, Share share,
					List<Comment> commentList, int commentCount, List<GameGiftBean> gameGiftBeanList,
					String giftPackageListUrl, String h5Url) {
				if (isSuccessed) {// 成功
					// mAppBean is replaced before initDownloadState and initDetail so both use the
					// server's bean. The remaining fields are set before initOtherData reads them.
					mAppBean = result;
					// 大家都在玩
					gameList = fellowList;
					initDownloadState();
					renderUI(messageList);
					// When newsArea is null, mNewsAreaId keeps its previous value, which starts at
					// 0.
					if (newsArea != null) {
						mNewsAreaId = newsArea.getId();
					}
					mShare = share;
					mNewsList = gameNewList;
					mCommentList = commentList;
					mGameGiftBeanList = gameGiftBeanList;
					mMoreGiftListUrl = giftPackageListUrl;
					mCommentCount = commentCount;

					initDetail();
					initOtherData();
					// Hides the loading view and measures the header once layout has had time to
					// settle.
					doPostDelay();
				} else {
					mEmptyView.setNoContent(reason);
				}
			}
		}, getRequestTag());
	}
	
	/**
	 * 网络失败时的消息处理
	 * 
	 * @param error
	 */
	private void dealError(VolleyError error){
		// With no network response (for example a timeout), nothing is appended to the failure
		// text; otherwise the HTTP status is appended, such as 404.
		String statusCode="";
		if(error.networkResponse!=null){
			statusCode=String.valueOf(error.networkResponse.statusCode);
		}
		mEmptyView.setReload(getResources().getString(R.string.load_fail) + statusCode, new OnClickListener() {

			@Override
			public void onClick(View v) {
				getGameDetail();
			}
		});
	}
	
	private void doPostDelay(){
		// The 500 ms delay lets the layout params set by initDetail take effect before the height
		// is read for the scroll listener.
		headerBackGroundIV.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mHeaderViewHeight=headerBackGroundIV.getHeight();
			}
		}, 500);
		mEmptyView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEmptyView.setVisibility(View.GONE);
			}
		}, 500);
	}
	
	private void renderUI(final List<Message> messageList){
		// Only the first message is shown, and tapping the bar opens that same message.
		if (CollectionUtils.isNotEmpty(messageList)) {
			
			// The divider is hidden while the notice bar is visible.
			mDivierView.setVisibility(View.GONE);
			messagePlayRL.setVisibility(android.view.View.VISIBLE);
			messagePlayTV.setText(messageList.get(0).getTitle());
			messagePlayTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showMessageDetail(mContext, messageList.get(0), true);
				}
			});
		}
	}
	
	/**
	 * 请求游戏的详情
	 */
	private void getGameDetail() {
		// With a null bean nothing happens, and the loading state is not shown.
		if (mAppBean!= null) {
			mEmptyView.setLoading(R.string.loading);
			// An appId that is null or "0" means the bean must first be swapped for the cached one
			// with the same package name.
			if (mAppBean.appId == null || mAppBean.appId.equals("0")) {
				if (GameCacheManager.getInstance().getAppCache(mAppBean.gamePackageName) != null) {
					mAppBean = GameCacheManager.getInstance().getAppCache(mAppBean.gamePackageName);
					this.initGameDetailNetData();
				}else {
					// On a cache miss, the full game list is fetched and the cache is checked
					// again. If the game is still missing, the original bean is used for the
					// detail request.
					GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
						@Override
						public void onResult(List<AppBean> appbeanList, String versionKey, List<TcyTag> typeTags,
								List<TcyTag> typeTags1) {
							if (GameCacheManager.getInstance().getAppCache(mAppBean.gamePackageName) != null) {
								mAppBean = GameCacheManager.getInstance().getAppCache(mAppBean.gamePackageName);
							}
							// The detail request and its UI work are moved onto the UI thread,
							// because this callback's thread is not assumed to be that thread.
							mContext.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									initGameDetailNetData();
								}
							});
						}
						@Override
						public void onError(int statusCode, String responseString) {
							// No VolleyError exists here, so the reload message carries no status
							// code.
							dealError2(null);
						}
					}, getRequestTag(), false);
				}
			}else {
				initGameDetailNetData();
			}
		}
		
	}
	
	/**
	 * Like dealError, but it accepts a null error and posts its work to the UI thread.
	 */
	private void dealError2(final VolleyError error){
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String statusCode="";
				if(error!=null && error.networkResponse!=null){
					statusCode=String.valueOf(error.networkResponse.statusCode);
				}
				mEmptyView.setReload(getResources().getString(R.string.load_fail) + statusCode, new OnClickListener() {

					@Override
					public void onClick(View v) {
						getGameDetail();
					}
				});
			}
		});
	}
	
	/**
	 * 初始化游戏头部
	 * */
	public void initDetail() {
		if (mAppBean != null) {
			// A background image switches the header to a banner whose height is 13/36 of the
			// screen width, such as 1080 → 390 px. The shadow overlay gets the same params;
			// without an image, the default header image shows instead.
			if(!TextUtils.isEmpty(mAppBean.getClassicInfo().backgroundImg)){
				mDivierView.setVisibility(View.GONE);
				// screenWidth is refreshed here and is also used later for item widths in
				// initOtherData.
				screenWidth = Utils.displayMetrics().widthPixels;
				int itemHeight=screenWidth * 13 / 36;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, itemHeight);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				headerBackGroundIV.setLayoutParams(params);
				HallFrescoImageLoader.loadImage(headerBackGroundIV, mAppBean.getClassicInfo().backgroundImg);
				headerDefaultImg.setVisibility(View.GONE);
                bannerShadowIV.setVisibility(View.VISIBLE);
				bannerShadowIV.setLayoutParams(params);
			}else {
				bannerShadowIV.setVisibility(View.GONE);
				headerDefaultImg.setVisibility(View.VISIBLE);
			}

			HallFrescoImageLoader.loadImage(mIvIcon, mAppBean.getClassicInfo().appIcon);
			mTvName.setText(getGameDetailShowName(true));
			mTvSize.setText(mAppBean.gameSize);

			//游戏人气
			String playNum = CommonUtil.getShowPlayNum(mAppBean.startNum);
			SpannableString spannableString = new SpannableString(playNum + getString(R.string.text_playgame));
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange)), 0,
					playNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			playGameTV.setText(spannableString);
			
			mTvDetail.setText(mAppBean.appDetail);
			// 游戏相关截图
			imagesLayout.setVisibility(View.VISIBLE);
			// The row is cleared first, so calling this again replaces the screenshots instead of
			// adding more.
			imagesLayout.removeAllViews();
			List<String> bigImageList = new ArrayList<String>();
			String[] imagesEdit;
			//拼玩大图地址
			for (int i = 0; i < mAppBean.screenShots.size(); i++) {
				String bigImage;
				if (mAppBean.screenShots.get(i).contains("@")) {
					imagesEdit = mAppBean.screenShots.get(i).split("@");
					bigImage = imagesEdit[0] + "@" + Utils.displayMetrics().widthPixels + "x"
							+ Utils.displayMetrics().heightPixels + "-5rc";
				} else {
					bigImage = mAppBean.screenShots.get(i);
				}
				bigImageList.add(bigImage);
			}
			
			// Thumbnails load the original URLs. Each click handler gets its index and the full
			// large-image list, so the viewer opens at the tapped image.
			for (int i = 0; i < mAppBean.screenShots.size(); i++) {
				CtSimpleDraweView imageview = new CtSimpleDraweView(mContext);
				CtGenericDraweeHierarchyBuilder builder = new CtGenericDraweeHierarchyBuilder(mContext);
				builder.setFadeDuration(300);
				builder.setPlaceholderImage(getResources().getDrawable(R.drawable.ic_game_detail_default));
				builder.setActualImageScaleType(CtScaleType.CENTER_CROP);
				imageview.setCtGenericDraweeHierarchyBuilder(builder);
				imageview.setLayoutParams(imageParams);
				HallFrescoImageLoader.loadImage(imageview, mAppBean.screenShots.get(i));
				imagesLayout.addView(imageview);
				imageview.setOnClickListener(new OnImageItemClick(i, bigImageList));
			}

			// 游戏更新时间
			updateTimeTV.setText(getString(R.string.text_update_to) + mAppBean.appLastModifyDatetime);
			
			// 游戏版本
			versionNameTV.setText(getString(R.string.text_version) + mAppBean.gameVersion);
		}
	}

	/**
	 * 游戏详情中显示的游戏名称
	 */
	private String getGameDetailShowName(boolean withSubname){
		// Gives "Area(Game)" when the classic-mode area name differs from the game name, otherwise
		// just the game name. With withSubname and a non-empty subAppName, titleLog and then
		// subAppName are appended; the toolbar passes false.
		StringBuilder showGameName = new StringBuilder();
		String areaName = mAppBean.getGameAreaName(GameMode.MODE_CLASSIC,false);
		String gameName = mAppBean.gameName;
		if(areaName.equals(gameName)){
			showGameName.append(gameName);
		} else {
			showGameName.append(areaName);
			showGameName.append("(");
			showGameName.append(gameName);
			showGameName.append(")");
		}
		
		if(withSubname && !TextUtils.isEmpty(mAppBean.subAppName)){
			showGameName.append(mAppBean.titleLog);
			showGameName.append(mAppBean.subAppName);
		}
		
		return showGameName.toString();
	}
	
	/**
	 * 游戏详情其他数据的初始化
	 */
	private void initOtherData(){
		// At most three news items are shown. For example, five items show the first three plus
		// the "more" row, and three items show all three with no "more" row.
		if (!CollectionUtils.isNotEmpty(mNewsList)) {
			newsLL.setVisibility(View.GONE);
		} else {
			// 显示新闻数据
			newsLL.setVisibility(View.VISIBLE);
			if (mNewsList.size() > 3) {
				mSimpleNewsAdapter.setNews(mNewsList.subList(0, 3));
				mNewsMoreRL.setVisibility(View.VISIBLE);
			} else {
				mSimpleNewsAdapter.setNews(mNewsList);
				mNewsMoreRL.setVisibility(View.GONE);
			}
		}
		
		// 礼包列表
		if (!CollectionUtils.isNotEmpty(mGameGiftBeanList)) {
			mGameGiftsLL.setVisibility(View.GONE);
		} else {
			mGameGiftsLL.setVisibility(View.VISIBLE);
			mGameGiftAdapter.setAppBean(mAppBean);
			if (mGameGiftBeanList.size() > 2) {
				// 显示两条数据
				mGiftsMoreRL.setVisibility(View.VISIBLE);
				mGameGiftAdapter.setGameGifts(mGameGiftBeanList.subList(0, 2));
			} else {
				// 显示两条以内数据
				mGiftsMoreRL.setVisibility(View.GONE);
				mGameGiftAdapter.setGameGifts(mGameGiftBeanList);
			}
		}
		// 游戏评论
		if (mNewsAreaId == 0) {
			// 没有新闻区时不显示评论模块
			mCommentRL.setVisibility(View.GONE);
		} else {
			mCommentRL.setVisibility(View.VISIBLE);
			// Whether to cut the list to two comes from the server count mCommentCount, not from
			// mCommentList.size().
			if (mCommentCount > 2) {
				mCommentAdapter.setComment(mCommentList.subList(0, 2));
				mCommentMoreRL.setVisibility(View.VISIBLE);
			} else {
				mCommentAdapter.setComment(mCommentList);
				mCommentMoreRL.setVisibility(View.GONE);
			}

			if (mCommentCount != 0) {
				// 显示评论人数
				mCommentCountTV.setText(CommonUtil.getShowNum(mCommentCount) + getString(R.string.text_number_join_comment));
			} else {
				mCommentCountTV.setText(getString(R.string.text_comment_empty));
			}
		}
		/***
		 * 大家都在玩
		 */
		int itemWidth = (screenWidth - PxUtils.dip2px(4) * 2) / 4;
		int itemHeight = itemWidth + PxUtils.dip2px(0);
		int i=0;

		if (CollectionUtils.isNotEmpty(gameList)) {
			fellowPlayParentLL.setVisibility(View.VISIBLE);
			for (final AppBean appBean : gameList) {
				// Only the first four games are added; the loop steps past the rest without adding
				// them.
				if(i>=4){
					continue;
				}
				LinearLayout fellowPlayItemLL = (LinearLayout) View.inflate(mContext, R.layout.item_fellow_play_game, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
				params.setMargins(0, 0, 0, 0);
				fellowPlayItemLL.setLayoutParams(params);
				final CtSimpleDraweView gameIconIV = (CtSimpleDraweView) fellowPlayItemLL.findViewById(R.id.iv_icon);
				TextView gameNameTV = (TextView) fellowPlayItemLL.findViewById(R.id.game_name_tv);
				HallFrescoImageLoader.loadImage(gameIconIV, appBean.getClassicInfo().appIcon);
				gameNameTV.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC,false));
				fellowPlayLL.addView(fellowPlayItemLL);
				final int index=i;
				fellowPlayItemLL.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!CommonUtilsInHall.isFastDouleClick()) {
							// The event name combines the slot index and this game's abbreviation,
							// for example "fellow_play_1_xx&click". It is logged and also passed
							// on to the next detail page.
							String fellowPlayClickEvent = "fellow_play_" + index + "_" + mAppBean.gameAbbreviation+"&click";
							EventUtil.onEvent(fellowPlayClickEvent);
							UIHelper.showGameDetailActivity(mContext, appBean, false, fellowPlayClickEvent);
						}
					}
				});
				i++;
			}
		} else {
			// 没有游戏
			fellowPlayParentLL.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before finish so the caller receives this page's back count.
		putResult();
		CommonUtil.checkBackCount(mContext, mBackCount);
		// 结束activity
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(mytag+"::onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// A child result adds one: a child that returns 2 leaves this page with 3. A null data
		// Intent leaves the count unchanged.
		if(requestCode==GAME_DETAIL_ACTIVITY && data != null){
			LogUtil.d(mytag+"::onActivityResult() backCount ="+data.getIntExtra(BACK_COUNT, 0));
			mBackCount=data.getIntExtra(BACK_COUNT, 0) + 1;
			LogUtil.d(mytag+"::onActivityResult() this.mBackCount ="+this.mBackCount);
		}
	}

	private void putResult(){
		Intent intent = new Intent();
		intent.putExtra(BACK_COUNT, mBackCount);
		LogUtil.d(mytag + "::putResult()->mBackCount = " + mBackCount);
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void initDownloadState() {
		super.initDownloadState();
	}

	/**
	 * 显示新闻资讯更多activity
	 */
	private void showGameNewsActtivity() {
		// With no news area id, the "more" tap does nothing.
		if (mNewsAreaId != 0) {
			UIHelper.showGameNewsActtivity(mContext, String.valueOf(mNewsAreaId), mAppBean, mShare, mFromStr);
		}
	}
	
	/**
	 * 显示评论更多Activity
	 */
	private void showGameCommentActtivity(boolean isShowSoftInput){
		if (!CommonUtilsInHall.isFastDouleClick()) {
			UIHelper.showGameCommentActtivity(mContext, String.valueOf(mNewsAreaId), mAppBean, mShare, mFromStr,isShowSoftInput);
		}
	}
	
	/**
	 * 显示礼包更多
	 */
	private void showGiftWebActivity() {
		if (!CommonUtilsInHall.isFastDouleClick()) {
			UIHelper.showGiftWebActivity(mContext, mMoreGiftListUrl, getString(R.string.text_gift_list), mAppBean);
		}
	}
	
	/**
	 * The toolbar back button and the ll_back area both close the page like hardware back, but
	 * also apply an exit animation.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (v == mBackIBtn || vId == R.id.ll_back) {
				putResult();
				CommonUtil.checkBackCount(mContext, mBackCount);
				GameDetailActivity.this.finish();
				overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			}
		}
	};
	
	ScrollViewListener scrollViewListener=new ScrollViewListener() {
		@Override
		public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
           // 滚过头部后标题显示游戏名
            if (mAppBean != null) {
				// The toolbar shows the game name without its subname once the scroll passes the
				// measured header height, and the page title otherwise.
				if (mHeaderViewHeight <= y) {
					toolBarTV.setText(getGameDetailShowName(false));
				} else {
					toolBarTV.setText(getResources().getString(R.string.game_detail));
				}
			}

		}
		
		@Override
		public void adjustScroll(int scrollHeight) {
		}
	};
	
	/**
	 * Remembers which screenshot was tapped and the full large-image list, so the viewer can open
	 * at that index.
	 */
	private class OnImageItemClick implements View.OnClickListener {
		private int currentItem;
		private List<String> imageList;

		public OnImageItemClick(int currentItem, List<String> imageList) {
			this.currentItem = currentItem;
			this.imageList = imageList;
		}

		@Override
		public void onClick(View v) {
			UIHelper.showImageViewActivity(mContext, imageList, currentItem);
		}
	}

}
