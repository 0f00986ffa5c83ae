/*
 * Builds the flower-sending panel from a layout and keeps two counts: ownCount, the flowers the
 * user has, and sendCount, the number chosen. The minus and plus buttons move sendCount by one
 * through setSendCount. That method clamps it to 1..ownCount, or to 0 when nothing is owned, and
 * enables each button only while it can still move the count. resetFlowerCount sets ownCount and
 * restarts the choice; init calls it once with the profile API's count, and callers may call it
 * again. Close and send clicks go to listeners the caller sets, and send goes out only for a
 * positive count.
 */
package com.uc108.mobile.api.hall.widget.flowerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.R;

/**
 * Panel for sending flowers to a friend: shows the flowers owned, lets the user pick how many to
 * send (1 up to the number owned) with minus and plus, and sends or closes.
 */
public class SendFlowerView extends LinearLayout {

    /**
     * Told when the close button is clicked; a click before a listener is set does nothing.
     */
    public interface CloseListener {
        void close();
    }

    public interface SendFlowerListener {
        void sendFlower(int count);
    }

    private TextView ownCountTv;
    private TextView sendCountTv;
    private View minusView;
    private View plusView;
    private int ownCount;
    private int sendCount;
    private CloseListener closeListener;
    private SendFlowerListener sendFlowerListener;

    public SendFlowerView(Context context) {
        super(context);
        init(context);
    }

    public SendFlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Attaching to this panel makes the layout's views its children, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_send_flower, this, true);
        ownCountTv = (TextView) findViewById(R.id.tv_send_flower_own);
        sendCountTv = (TextView) findViewById(R.id.tv_send_flower_count);
        minusView = findViewById(R.id.btn_send_flower_minus);
        plusView = findViewById(R.id.btn_send_flower_plus);
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSendCount(sendCount - 1);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSendCount(sendCount + 1);
            }
        });
        findViewById(R.id.btn_send_flower_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.close();
                }
            }
        });
        findViewById(R.id.btn_send_flower_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no flowers owned, sendCount is 0 and the click is dropped.
                if (sendFlowerListener != null && sendCount > 0) {
                    sendFlowerListener.sendFlower(sendCount);
                }
            }
        });
        // Shown open from the start (FriendAddActivity), the panel knows the user's flowers itself.
        resetFlowerCount(ApiManager.getProfileApi().getFlowerCounts());
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setSendFlowerListener(SendFlowerListener sendFlowerListener) {
        this.sendFlowerListener = sendFlowerListener;
    }

    /**
     * Sets the flowers owned; the count to send starts again at 1 (0 when none are owned).
     */
    public void resetFlowerCount(int ownCount) {
        // A negative count is treated as 0.
        this.ownCount = Math.max(ownCount, 0);
        ownCountTv.setText(getResources().getString(R.string.send_flower_own, this.ownCount));
        // Example: with 5 owned the choice starts at 1; with 0 owned it is 0.
        setSendCount(this.ownCount > 0 ? 1 : 0);
    }

    public int getSendCount() {
        return sendCount;
    }

    private void setSendCount(int count) {
        // The lower bound is 1 while any flowers are owned, else 0.
        int min = ownCount > 0 ? 1 : 0;
        // Example with ownCount 5: 7 becomes 5 and 0 becomes 1. With ownCount 0, every value
        // becomes 0.
        sendCount = Math.max(min, Math.min(count, ownCount));
        sendCountTv.setText(String.valueOf(sendCount));
        // Disabling each button at its bound keeps it from offering a step the clamp would undo;
        // with ownCount 0 both buttons are disabled.
        minusView.setEnabled(sendCount > min);
        plusView.setEnabled(sendCount < ownCount);
    }
}
