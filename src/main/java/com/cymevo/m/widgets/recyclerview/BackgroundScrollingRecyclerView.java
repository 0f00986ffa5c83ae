/*
 * Stacks a refreshable foreground list over a two-item background list and scrolls the background
 * by a vertical offset derived from the foreground's scrolling. On each foreground scroll event
 * the listener records the height and top of the first visible row and sums the recorded heights
 * up to it with getScrollY. It then clamps the total to the screen height and scrolls the
 * background by the change since the last event. The background image and color go to image views
 * that BackgroundAdapter exposes, so the setters do nothing while those views are null.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.adapter.BackgroundAdapter;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.uc108.ctimageloader.HallImageLoader;

import java.util.ArrayList;

/**
 * 说明：可以显示一张背景图，背景图高度跟随前景RecyclerView一起滚动 <br/>
 */

public class BackgroundScrollingRecyclerView extends RelativeLayout {
    /**
     * 前景列表的layoutManager
     */
    private CtLinearLayoutManager ctLinearLayoutManager;

    /**
     * 前景列表，可以上下滚动
     */
    public SwipeRefreshRecyclerView foregroundRv;

    /**
     * 背景列表，跟随前景列表的滚动而跟着滚
     */
    private CustomRecyclerView backgroundRv;

    /*背景适配器*/
    private BackgroundAdapter backgroundAdapter;

    /*屏幕高度*/
    public static int screenHeight;

    public BackgroundScrollingRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public BackgroundScrollingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackgroundScrollingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widgets_layout_backgroundscrollingrecyclerview, this, true);
        //初始化屏幕高度
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Static, so each new instance overwrites the value shared by every instance; it is the
        // upper bound for the background offset.
        screenHeight = metrics.heightPixels;

        backgroundRv = (CustomRecyclerView) findViewById(R.id.backgroundRv);
        backgroundRv.setLayoutManager(new CtLinearLayoutManager(context));
        // The background list is given two entries, 0 and 1; the setters below reach its views
        // only through the adapter's firstImageView and secondImageView fields.
        ArrayList<Integer> dataList = new ArrayList<>();
        dataList.add(0);
        dataList.add(1);
        backgroundAdapter = new BackgroundAdapter(dataList);
        backgroundRv.setAdapter(backgroundAdapter);

        foregroundRv = (SwipeRefreshRecyclerView) findViewById(R.id.foregroundRv);
        foregroundRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Offset currently applied to the background; only the difference from it is scrolled,
            // so the background tracks an absolute position rather than summing raw deltas.
            private int backgroundNowY;
            // Records persist for the listener's lifetime, so rows seen earlier keep counting in
            // getScrollY after they scroll away. A row that was never the first visible one has no
            // record and adds nothing.
            private SparseArray<ItemRecord> recordSp = new SparseArray<ItemRecord>();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The manager is fetched on the first scroll event, not in init, so a layout
                // manager set after construction is picked up. If it is not a
                // CtLinearLayoutManager, scroll events do nothing.
                if (ctLinearLayoutManager == null && foregroundRv.getLayoutManager() instanceof CtLinearLayoutManager) {
                    ctLinearLayoutManager = (CtLinearLayoutManager) foregroundRv.getLayoutManager();
                }
                if (ctLinearLayoutManager != null) {
                    int firstVisibleItemPosition = ctLinearLayoutManager.findFirstVisibleItemPosition();
                    // Records are keyed one below the adapter position, so the first item is
                    // stored under -1. getScrollY counts keys from -1, so every recorded row
                    // before the first visible one adds its height.
                    firstVisibleItemPosition--;
                    View view = ctLinearLayoutManager.getChildAt(0);
                    // With no attached child there is nothing to measure, so the event is skipped
                    // and the background offset stays as it was.
                    if (null == view) {
                        return;
                    }
                    ItemRecord itemRecord = recordSp.get(firstVisibleItemPosition);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = view.getHeight();
                    itemRecord.top = view.getTop();
                    recordSp.append(firstVisibleItemPosition, itemRecord);
                    // Worked example: rows of 100 px, first visible position 3, top -30. The key
                    // is 2, keys -1 to 1 add 300, and the result is 300 + 30 = 330.
                    int scrollY = getScrollY(firstVisibleItemPosition, recordSp);
                    // Clamped to the range 0 to screenHeight, so the background moves at most one
                    // screen height however far the list scrolls.
                    if (scrollY > screenHeight) {
                        scrollY = screenHeight;
                    } else if (scrollY < 0) {
                        scrollY = 0;
                    }
                    // Only the change is scrolled: with backgroundNowY at 300 and a new scrollY of
                    // 330, the background moves by 30 px.
                    int dxx = scrollY - backgroundNowY;
                    // The foreground's horizontal delta is passed through unchanged.
                    backgroundRv.scrollBy(dx, dxx);
                    backgroundNowY = scrollY;
                    super.onScrolled(recyclerView, dx, dy);
                }

            }

        });


    }
    /**
     * Adds the heights of records keyed from -1 up to, but not including, the given key, then
     * subtracts that key's top. A missing key gives top 0, so the result is then just the sum.
     */
    private int getScrollY(int currentFirstVisibleItem, SparseArray recordSp) {
        int height = 0;
        for (int i = -1; i < currentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (itemRecord != null) {
                height += itemRecord.height;

            }
        }
        ItemRecord itemRecordd = (ItemRecord) recordSp.get(currentFirstVisibleItem);
        if (itemRecordd == null) {
            itemRecordd = new ItemRecord();
        }
        return height - itemRecordd.top;

    }

    /************对外接口*****************/
    /**
     * 设置背景大图
     *
     * @param url
     */
    public void setBackgroundImage(String url) {
        // Loads only when the adapter has already created its first image view; otherwise the URL
        // is dropped, not kept for later.
        if(backgroundAdapter.firstImageView!=null) {
            HallImageLoader.getInstance().loadImage(backgroundAdapter.firstImageView, Uri.parse(url), true, null);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overrides the View method: the color goes to the adapter's second image view instead of
        // this layout's own background, and nothing happens while that view is null.
        if(backgroundAdapter.secondImageView!=null) {
            backgroundAdapter.secondImageView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Pixel measurements of one foreground row, taken while it was the first visible one: its
     * height and its top relative to the list.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }


}
