/*
 * A ListView with pull-to-refresh and load-more. A header whose height follows the finger opens at
 * the top; releasing it past threshold calls onRefresh, otherwise it collapses. A footer row loads
 * more when clicked, or when scrolling stops with the footer in view. The refreshing and loading
 * flags block repeat calls until the owner calls stopRefresh or stopLoadMore, and a listener must
 * be set before either can start.
 */
package cn.britenor.weixue.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener listener;
    private LinearLayout headerContent;
    private TextView hintView;
    private TextView timeView;
    private TextView footerView;
    /**
     * The drag distance in pixels, 60 dp scaled by density (120 px at density 2), past which a
     * release starts a refresh.
     */
    private int threshold;
    /**
     * Current header height in pixels; 0 means closed.
     */
    private int height = 0;
    /**
     * Raw Y of the previous touch event, or -1 when there is no gesture baseline.
     */
    private float lastY = -1;
    private boolean refreshEnable = true;
    private boolean loadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setText("下拉刷新");
        timeView = new TextView(context);
        headerContent.addView(hintView);
        headerContent.addView(timeView);
        // A height of 0 keeps the header hidden until a drag opens it; it is added as a
        // non-selectable header row.
        header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        LinearLayout footer = new LinearLayout(context);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, threshold / 4, 0, threshold / 4);
        footerView.setText("查看更多");
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoadMore();
            }
        });
        footer.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        // The list listens to its own scroll state, so a later setOnScrollListener call would
        // replace this and stop automatic load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        timeView.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        hintView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    private void setHeaderHeight(int h) {
        height = Math.max(h, 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        params.height = height;
        headerContent.setLayoutParams(params);
    }

    private void startLoadMore() {
        // Blocks a second call while one is pending, and any load while the footer is disabled.
        if (loadEnable && !loading) {
            loading = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Grows only while the header row is at the top or the first data row sits flush
                // at the top, and only when the header is already open or the drag is downward, so
                // dragging up can close it again.
                if (refreshEnable && !refreshing && (getFirstVisiblePosition() == 0 || getFirstVisiblePosition() == 1 && getChildAt(0).getTop() >= 0) && (height > 0 || dy > 0)) {
                    // Dividing by 1.8 damps the pull: a 90 px drag adds 50 px of header.
                    setHeaderHeight((int) (height + dy / 1.8f));
                    hintView.setText(height > threshold ? "松开刷新数据" : "下拉刷新");
                    if (getFirstVisiblePosition() != 0) {
                        setSelection(0);
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                if (!refreshing && height > threshold) {
                    refreshing = true;
                    hintView.setText("正在刷新...");
                    // Holds the header at threshold height while refreshing, until stopRefresh
                    // closes it.
                    setHeaderHeight(threshold);
                    listener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so the last position is the footer row
        // itself.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
